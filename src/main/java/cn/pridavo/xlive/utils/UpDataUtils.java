package cn.pridavo.xlive.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 静默检查更新
 */
public class UpDataUtils {

    /**
     * Asks UMeng whether a newer version exists and only stores the answer in "HASUPDATE", which the
     * settings screen shows as a red point. Status 0 is an update, 1 none; 2 and 3 (no Wi-Fi, timeout)
     * leave the flag as it was.
     */
    public static void checkUpdataMsg(Activity activity) {
        final Context context = activity.getApplicationContext();
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                if (updateStatus == 0) {
                    PrefUtils.setBoolean(context, "HASUPDATE", true);
                } else if (updateStatus == 1) {
                    PrefUtils.setBoolean(context, "HASUPDATE", false);
                }
            }
        });
        UmengUpdateAgent.update(context);
    }
}
