/*
 * Static screen helpers: dp and px conversion, screen size, showing and hiding the keyboard, a
 * foreground check and double-back-to-exit. The back timer in lastBackTime is a single static
 * field shared by all activities.
 */
package cn.pridavo.xlive.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class ScreenUtil {

    /**
     * Time of the last unconfirmed back press; 0 means none is pending.
     */
    private static long lastBackTime;

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5 +
        // 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 5px at density 1.5 is 3.33 + 0.5, truncated to 3dp.
        return (int) (px / scale + 0.5f);
    }

    public static int ScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int ScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showKeyBroad(View view) {
        // Focus is requested first because showSoftInput acts on a focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBroad(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** True when the top activity of the app's task is the named class. */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    /**
     * Back pressed twice within two seconds leaves: the first press shows a hint and is consumed
     * (true), the second is left to the activity (false).
     */
    public static boolean onKeyDown(Activity activity, KeyEvent event) {
        long now = System.currentTimeMillis();
        // A first press, or one more than 2000 ms after the last, arms the timer: presses at 0 and
        // 1500 ms exit, presses at 0 and 2500 ms show the hint again.
        if (now - lastBackTime > 2000) {
            lastBackTime = now;
            ToastUtil.show(activity, "再按一次退出程序");
            return true;
        }
        // Reset so that a third quick press is treated as a fresh first press.
        lastBackTime = 0;
        return false;
    }
}
