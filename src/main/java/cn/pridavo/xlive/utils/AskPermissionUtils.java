/*
 * Checks runtime permissions, asks the system for any that are missing under request code 111, and
 * later interprets the system's reply. askPermission either runs the callback at once, when
 * nothing is missing, or issues a request. The result then comes back to the activity, and its
 * permissions and grant results are passed to handlePermissionRequest. That method runs the same
 * callback when every listed permission was granted, and otherwise builds a dialog naming the
 * denied permission groups, with its buttons wired to the caller's listeners.
 */
package cn.pridavo.xlive.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:申请权限工具类
 */

public class AskPermissionUtils {

    /**
     * Runs once the needed permissions are known to be held, either directly from askPermission or
     * from handlePermissionRequest.
     */
    public interface PermissionAskCallback {
        void afterGettingPermission();
    }

    /**
     * Requests only when the check returns PERMISSION_DENIED. The callback runs right away
     * only if the permission is already granted.
     */
    public static void askPermission(Activity activity, PermissionAskCallback permissionAskCallback, String permission) {
        int isHasPermission = ContextCompat.checkSelfPermission(activity, permission);
        switch (isHasPermission) {
            case PackageManager.PERMISSION_DENIED://无权限，请求权限
                // The callback is not called here; the request only starts the asynchronous system
                // prompt, whose answer arrives with request code 111.
                ActivityCompat.requestPermissions(activity, new String[]{permission}, 111);
                break;
            case PackageManager.PERMISSION_GRANTED://有权限
                if (permissionAskCallback != null) {
                    permissionAskCallback.afterGettingPermission();
                }
                break;
        }
    }

    public static void askPermission(Activity activity, PermissionAskCallback permissionAskCallback, String[] permissions) {
        List<String> permissionNeed = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            int isHasPermission = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (isHasPermission != PackageManager.PERMISSION_GRANTED) {
                permissionNeed.add(permissions[i]);
            }
        }
        // Only permissions not yet granted are requested, so with CAMERA granted and CALL_PHONE
        // not, the prompt lists CALL_PHONE alone. An empty input array leaves the list empty and
        // runs the callback at once.
        if (permissionNeed.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionNeed.toArray(new String[permissionNeed.size()]), 111);
        } else {//有权限
            if (permissionAskCallback != null) {
                permissionAskCallback.afterGettingPermission();
            }
        }
    }

    /**
     * 根据权限组显示不同的提示
     */
    private static void handleDialog(Activity context,
                                     DialogInterface.OnClickListener confirmListener,
                                     DialogInterface.OnClickListener cancelListener,
                                     String... permissions) {
        // The message starts with the settings path, gets one line per recognised permission and
        // ends with a closing line. Each entry is handled separately, so a denied storage pair
        // adds the storage line twice.
        String manager = "在设置-应用-我行我宿-权限中开启\n\n";
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    manager += "位置信息权限\n";
                    // break only leaves the switch, so location permissions carry on through the
                    // loop just as the other cases do with continue.
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    manager += "储存空间权限\n";
                    continue;
                case Manifest.permission.CALL_PHONE:
                    manager += "拨打电话权限\n";
                    continue;
                case Manifest.permission.READ_SMS:
                    manager += "短信读取权限\n";
                    continue;
                case Manifest.permission.READ_CONTACTS:
                    manager += "读取联系人权限\n";
                    continue;
                // A permission outside these groups ends the method before showMessage, so a
                // denied list such as CALL_PHONE plus CAMERA shows no dialog at all.
                default:
                    return;
            }
        }
        manager += "\n以正常使用我行我宿功能";
        showMessage(manager, confirmListener, cancelListener, context);
    }

    private static void showMessage(String message,
                                    DialogInterface.OnClickListener confirmListener,
                                    DialogInterface.OnClickListener cancelListener, Activity context) {
        // A null listener leaves that button simply dismissing the dialog.
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(message)
                .setPositiveButton("去设置", confirmListener)
                .setNegativeButton("取消", cancelListener)
                .create()
                .show();
    }

    public static void handlePermissionRequest(String[] permissions, int[] grantResults, Activity activity
            , PermissionAskCallback permissionAskCallback
            , DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        // A single permission is judged from grantResults[0]. An empty permissions array matches
        // neither branch, so nothing happens.
        if (permissions.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户点击同意授权
                if (permissionAskCallback != null) {
                    permissionAskCallback.afterGettingPermission();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                handleDialog(activity, confirmListener, cancelListener, permissions[0]);
            }
        } else if (permissions.length > 1) {
            List<String> permissionNeed = new ArrayList<>();
            // Denied entries are picked by position, which relies on grantResults being parallel
            // to permissions.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionNeed.add(permissions[i]);
                }
            }
            if (permissionNeed.size() == 0) {
                if (permissionAskCallback != null) {
                    permissionAskCallback.afterGettingPermission();
                }
            } else if (permissionNeed.size() > 0) {
                handleDialog(activity, confirmListener, cancelListener, permissionNeed.toArray(new String[permissionNeed.size()]));
            }
        }
    }
}
