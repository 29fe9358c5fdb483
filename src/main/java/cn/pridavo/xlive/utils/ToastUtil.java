package cn.pridavo.xlive.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts. One toast is kept so a new one replaces the old one and cancel() can hide it.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(Context context, String msg) {
        show(context, msg, false);
    }

    /** A toast in the middle of the screen. */
    public static void CenterShow(Context context, String msg) {
        show(context, msg, true);
    }

    public static void showNetWorkFailure(Context context) {
        CenterShow(context, "网络连接失败,请检查网络");
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void log(String msg) {
        Log.d(LogUtil.tag, msg);
    }

    private static void show(Context context, String msg, boolean center) {
        if (context == null) {
            return;
        }
        cancel();
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
