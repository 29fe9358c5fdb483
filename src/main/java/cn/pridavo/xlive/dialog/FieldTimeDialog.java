/*
 * Shows a dialog that requests door session times for a ticket, date and supplier, and listens for
 * the reply on the app-wide LocalBroadcastManager. show registers the receiver, sends the request
 * through HttpGetController and then shows the dialog. ActionReceiver passes each matching
 * broadcast's action and "data" extra to onHttpHandle, which checks the status and either hands
 * the JSON on or toasts the server message. Dismissing or cancelling unregisters the receiver, so
 * a reply that arrives after the dialog closes is not delivered here.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import java.util.List;

public class FieldTimeDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, View.OnClickListener {
    /**
     * The runtime class name is passed to the request call and also prefixes the action the
     * receiver listens for, so both sides are built from the same string.
     */
    String className = this.getClass().getName();
    String action_getDoorFileds = className + API.getDoorFileds;

    /**
     * One receiver instance lives as long as the dialog, so every register and unregister call
     * refers to the same object.
     */
    ActionReceiver actionReceiver = new ActionReceiver();
    private RecyclerView mRvDialogFileds;
    private final Context mContext;
    private List<String> fileds;

    public FieldTimeDialog(Context context) {
        super(context, R.style.defaultDialog);
        init();
        mContext = context;
        // The receiver is registered here, and again in show after onDismiss or onCancel has
        // unregistered it.
        initReceiver();
        setOnDismissListener(this);
        setOnCancelListener(this);

    }

    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action_getDoorFileds);
        // Registration uses the LocalBroadcastManager of BaseApp.mContext rather than the dialog's
        // context, matching the instance used in every unregister call.
        LocalBroadcastManager.getInstance(BaseApp.mContext).registerReceiver(actionReceiver, intentFilter);
    }

    private void assignViews() {


    }

    public void init() {

        this.setContentView(R.layout.view_fileds_show);
        assignViews();

        setOnDismissListener(this);
        setOnCancelListener(this);

    }

    public void show(int ticketId, String travelDate, int supplierId) {
        // The request is sent before the dialog is shown. The reply arrives later, in
        // onHttpHandle. Unregistering first keeps a single registration on the first show.
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
        initReceiver();
        getDoorFiledsDetail(ticketId, travelDate, supplierId);
        super.show();
    }

    /**
     * 获取场次详情
     */
    private void getDoorFiledsDetail(int ticketId, String travelDate, int supplierId) {
        HttpGetController.getInstance().getDoorFiledsDetail(ticketId, travelDate, supplierId, className);
    }

    @Override
    public void onDismiss(DialogInterface dia) {
        LogUtil.log("onDismiss");
        // Cancelling a dialog is followed by a dismiss, so this can run right after onCancel has
        // already unregistered the receiver.
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);

    }

    @Override
    public void onCancel(DialogInterface dia) {
        LogUtil.log("onCancel");
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 处理服务器接收的数据
     */
    public void onHttpHandle(String action, String data) {

        LogUtil.log("========room详情" + data);
        // Nothing happens for null or empty data, so neither the success path nor the error toast
        // runs.
        if (!TextUtils.isEmpty(data)) {
            //获取场次时间的结果
            if (action.equals(action_getDoorFileds)) {
                // Status 1 counts as success; any other status shows the message taken from the
                // same JSON.
                if (JsonUtil.getStatus(data) == 1) {
                    handlerDataiRoomlList(data);
                } else
                    ToastUtil.show(BaseApp.mContext, JsonUtil.getMsg(data));

            }


        }

    }

    /**
     * 处理roomlist
     */
    private void handlerDataiRoomlList(String data) {

    }

    class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // getStringExtra yields null when the extra is missing, and onHttpHandle then treats
            // the payload as empty.
            String dataString = intent.getStringExtra("data");
            onHttpHandle(action, dataString);

        }
    }


}
