package cn.pridavo.xlive.view;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/*
* 短信监听
* */

public class SMSContentObserver extends ContentObserver {

    private Context mContext;
    private Handler mHandler;
    private boolean isGoing = false;
    private String targetAddress = null;
    private String observerContent = null;
    private int type = -1;
    Object lock = new Object();


    /**
     * The handler is also passed to super, so onChange is delivered through it. observerContent
     * must be non-null, because contains throws on null.
     */
    public SMSContentObserver(Context c, Handler h, String targetAddress, final String observerContent) {
        super(h);
        this.mContext = c;
        this.mHandler = h;
        this.observerContent = observerContent;

    }

    @Override
    public void onChange(boolean selfChange) {
        // The lock serializes overlapping onChange calls. Only the first row the query returns is
        // examined.
        synchronized (lock) {
            if (!isGoing) {
                Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/"), null, null, null, null);
                String address = null;
                String smsContent = null;
                if (cursor.moveToFirst()) {
                    address = cursor.getString(cursor.getColumnIndex("address"));
                    smsContent = cursor.getString(cursor.getColumnIndex("body"));
                    type = cursor.getInt(cursor.getColumnIndex("type"));
                    Log.e("===", "type" + type);

                }
                cursor.close();

                // type 2 is a sent message
                if (address != null && smsContent != null && smsContent.contains(observerContent) && type == 2) {
                    Log.e("===", "信息内容含有某种关键字");
                    // The receiver gets what = 1, with the matching message's address in obj.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = address;
                    msg.what = 1;
                    msg.sendToTarget();
                }
            }
        }
    }
}
