package cn.pridavo.xlive.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The reply receiver of a BaseActivity or BaseFragment: hands each local broadcast of the actions
 * it listens for, with its "data" extra, to onHttpHandle.
 */
abstract class ReplyReceiver extends BroadcastReceiver {

    private Context mContext;

    abstract void onHttpHandle(String action, String data);

    @Override
    public void onReceive(Context context, Intent intent) {
        onHttpHandle(intent.getAction(), intent.getStringExtra("data"));
    }

    /** Listens for these actions, in place of those it listened for before. */
    void listen(Context context, String... actions) {
        unregister();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        mContext = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    void unregister() {
        if (mContext != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
            mContext = null;
        }
    }
}
