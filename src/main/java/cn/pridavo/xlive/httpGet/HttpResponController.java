package cn.pridavo.xlive.httpGet;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.pridavo.xlive.base.BaseApp;

/**
 * Hands every reply to the screens as a local broadcast: the action is className + API path, the
 * body is the String extra "data" (empty when the request failed).
 */
public class HttpResponController implements IHttpResponListener {

    private static final HttpResponController instance = new HttpResponController();

    public static HttpResponController getInstance() {
        return instance;
    }

    @Override
    public void onHttpRespon(String action, String response) {
        Intent intent = new Intent(action);
        intent.putExtra("data", response);
        LocalBroadcastManager.getInstance(BaseApp.mContext).sendBroadcast(intent);
    }
}
