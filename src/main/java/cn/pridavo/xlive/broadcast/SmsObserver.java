package cn.pridavo.xlive.broadcast;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store; when a message arrives, reads the newest received message and sends its
 * verification code (the first run of 4 to 6 digits) to the handler as what 55, obj the code.
 */
public class SmsObserver extends ContentObserver {

    public static final int MSG_CODE = 55;
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context mContext;
    private final Handler mHandler;
    private String lastCode;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        String body = readNewestBody();
        if (body == null) {
            return;
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            String code = matcher.group();
            // One arriving message can be reported more than once.
            if (code.equals(lastCode)) {
                return;
            }
            lastCode = code;
            mHandler.obtainMessage(MSG_CODE, code).sendToTarget();
        }
    }

    private String readNewestBody() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } catch (SecurityException e) {
            // READ_SMS not granted: the code is typed in by hand.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
