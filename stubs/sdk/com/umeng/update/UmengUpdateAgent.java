// Stand-in for the UMeng update SDK's UmengUpdateAgent. There is no UMeng update server here (the app's own
// version check goes to the stub server), so update() always answers status 1, no update, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateReturned(NO_UPDATE, null);
                }
            });
        }
    }

    /** Only ever asked for after status 0, which the stand-in never answers: there is no update to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
