package cn.pridavo.xlive.base;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Stack of the open activities that registered themselves, so a screen can close others by class.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /** Finishes every stacked activity of the class. */
    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
