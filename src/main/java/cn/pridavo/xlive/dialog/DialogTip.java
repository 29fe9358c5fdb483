package cn.pridavo.xlive.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogTip {
    private static AlertDialog.Builder alertDialog;

    /**
     * The builder is rebuilt on every call, so each dialog uses this call's context and message,
     * and dropped after the dialog is shown, so it keeps no Activity alive.
     */
    public static void showTipDialog(Context context, String data) {
        if (alertDialog != null)
            alertDialog = null;
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).setMessage(data);
        }
        alertDialog.create().show();
        alertDialog = null;
    }
}
