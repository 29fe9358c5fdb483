/*
 * Shows one order's details and drives its payment, cancellation and refund actions. getData reads
 * the order keys from the host activity's intent and requests the details. assignViews binds the
 * views, and handlerButton sets the two buttons from the status and payStatus extras. Replies
 * arrive in onHttpHandle, which picks a branch by action string and then fills the views, finishes
 * the activity or opens a dialog. The button listeners send further requests whose replies come
 * back the same way, and Pay hands off to OrderActivity's pay fragment.
 */
package cn.pridavo.xlive.aui.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.OrderOrderDetail;
import cn.pridavo.xlive.bean.OrderRefundBean;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dialog.RefundReasonDialog;
import cn.pridavo.xlive.dialog.RefundTipsDialog;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;

import com.google.gson.Gson;

public class OrderDetailFragment extends BaseFragment implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView hotelName;
    private TextView hotelAddress;
    private TextView hotelPhone;
    private TextView orderID;
    private TextView orderTime;
    private TextView roomName;
    private TextView roomNum;
    private TextView checkInTime;
    private TextView favor;
    private TextView totalPrice;
    private TextView userName;
    private TextView userPhone;
    private TextView buyKnow;
    private ImageView buyKnowArrows;
    private ImageView back;
    private LinearLayout llBuyKnow;
    private LinearLayout llBuyKnowID;
    private LinearLayout llHotelAddress;
    private LinearLayout llHotelPhone;
    private Button btnPay;
    private Button btnRefund;
    private TextView roomNameText;
    private TextView userNameText;
    private TextView checkInTimeText;

    /**
     * Records which arrow icon the purchase-notes row shows. It flips on each tap of that row.
     */
    private boolean isShow = false;

    /**
     * Each action below is this class's name followed by an API constant. onActivityCreated
     * registers all four, and onHttpHandle compares the incoming action with them to choose a
     * branch, so no two may share a value.
     */
    private String className = this.getClass().getName();
    private String action_getOrderDetail = className + API.getOrderOrderDetail;
    private String action_setCancelPay = className + API.setCancelPay;
    private String action_commitRefund = className + API.commitRefund;
    private String action_getRefund = className + API.getRefund;

    private String userID;
    private String orderOn;
    private String id;
    private String hotelID;
    private String status;
    private String payStatus;
    private OrderOrderDetail orderOrderDetail;
    private AlertDialog.Builder dialog;
    private ImageView cancel_img;
    private RelativeLayout ll_second;
    private LinearLayout ll_first;
    private RefundReasonDialog.Builder refundBuilder;
    /**
     * Stays "0" unless source2type maps source to "1" or "2". Pay passes it on, and
     * openPayFragment parses it as an int.
     */
    private String type = "0";//请求支付的渠道
    private String source;
    /**
     * Public so that OrderActivity.onKeyDown can dismiss the dialog. It is null until the first
     * successful refund-info reply.
     */
    public RefundTipsDialog.Builder tipsBuilder;
    /**
     * Bound to the looper of the thread that builds the fragment. Message 1 scrolls the page to
     * the bottom, running after the current click has been handled.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root.
        return inflater.inflate(R.layout.fragment_order_detail, null);
    }

    @Override
    protected void initData() {
        // getData must run first, because handlerButton, reached through assignViews, reads
        // status, payStatus and type, which getData sets.
        getData();
        assignViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // These are the four reply actions that onHttpHandle tells apart.
        String[] actions = {action_getOrderDetail, action_setCancelPay, action_commitRefund, action_getRefund};
        initReceiver(actions);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the views and makes this fragment the click listener for the back icon, purchase-notes
     * row, address row, phone row and close icon. It then sets up the buttons, so it needs the
     * intent values that getData reads.
     */
    @SuppressLint("CutPasteId")
    private void assignViews() {
        scrollView = (ScrollView) findViewById(R.id.sv_order);
        hotelName = (TextView) findViewById(R.id.tv_order_hotel_name);
        hotelAddress = (TextView) findViewById(R.id.tv_order_hotel_address);
        hotelPhone = (TextView) findViewById(R.id.tv_order_hotel_phone);
        orderID = (TextView) findViewById(R.id.tv_order_id);
        orderTime = (TextView) findViewById(R.id.tv_order_order_time);
        roomNameText = (TextView) findViewById(R.id.tv_order_room_name_text);
        roomName = (TextView) findViewById(R.id.tv_order_room_name);
        roomNum = (TextView) findViewById(R.id.tv_order_room_number);
        checkInTimeText = (TextView) findViewById(R.id.tv_order_check_in_time_text);
        checkInTime = (TextView) findViewById(R.id.tv_order_check_in_time);
        favor = (TextView) findViewById(R.id.tv_order_favor);
        totalPrice = (TextView) findViewById(R.id.tv_order_total_price);
        userNameText = (TextView) findViewById(R.id.tv_order_user_name_text);
        userName = (TextView) findViewById(R.id.tv_order_user_name);
        userPhone = (TextView) findViewById(R.id.tv_order_user_phone);
        buyKnow = (TextView) findViewById(R.id.tv_order_buy_know);
        buyKnowArrows = (ImageView) findViewById(R.id.iv_order_arrows);
        back = (ImageView) findViewById(R.id.iv_order_title_back);
        llBuyKnow = (LinearLayout) findViewById(R.id.ll_order_buy_know);
        llBuyKnowID = (LinearLayout) findViewById(R.id.ll_order_buy_know_id);
        llHotelAddress = (LinearLayout) findViewById(R.id.ll_order_hotel_address);
        llHotelPhone = (LinearLayout) findViewById(R.id.ll_order_hotel_phone);
        btnRefund = (Button) findViewById(R.id.btn_refund);
        btnPay = (Button) findViewById(R.id.btn_order_pay);
        cancel_img = (ImageView) findViewById(R.id.right_img);
        ll_second = (RelativeLayout) findViewById(R.id.ll_second);
        ll_first = (LinearLayout) findViewById(R.id.ll_first);

        back.setOnClickListener(this);
        llBuyKnow.setOnClickListener(this);
        llHotelAddress.setOnClickListener(this);
        llHotelPhone.setOnClickListener(this);
        cancel_img.setOnClickListener(this);

        handlerButton();
    }

    /**
     * Reads the order keys passed by whoever started OrderActivity, then requests the details for
     * userID and orderOn. The progress dialog stays open until onHttpHandle gets the reply.
     */
    private void getData() {
        showDialogProgress("正在加载...");
        Intent intent = getActivity().getIntent();
        userID = intent.getStringExtra("USEID");
        orderOn = intent.getStringExtra("ORDERID");
        hotelID = intent.getStringExtra("HOTELID");
        id = intent.getStringExtra("ID");
        status = intent.getStringExtra("STATUS");
        payStatus = intent.getStringExtra("PAYSTATUS");
        source = intent.getStringExtra("SOURCE");
        // Must run before handlerButton so that Pay receives the mapped type.
        source2type(source);//将source转换为type
        HttpGetController.getInstance().getOrderOrderDetail(userID, orderOn, className);
    }

    /**
     * Maps the order source to the pay channel: "1" or "3" give "2", "2" gives "1", and any other
     * value leaves type at "0". For example, source "3" sets type "2".
     */
    private void source2type(String source) {
        if (source.equals("1") || source.equals("3")) {
            type = "2";
        } else if (source.equals("2")) {
            type = "1";
        }
    }

    /**
     * With status "0": payStatus "0" and "2" attach Pay; "1" offers cancel and refund; "5", "6"
     * and "8" show the refund-review state with TipsRefund; "7" shows a refused refund with
     * TipsRefund; "3", "4" and "9" disable the main button, and "9" also disables the refund
     * button. Status "1" marks the order finished. Unlisted values leave the buttons as the layout
     * defines them.
     */
    private void handlerButton() {
        if (status.equals("0")) {
            if (payStatus.equals("0")) {
                handButton("去支付", true, new Pay(userID, orderOn, type));
            } else if (payStatus.equals("1")) {
                // The main button gets the cancel listener and is then hidden, so in this state
                // only the refund button shows.
                handButton("取消订单", true, new CancelPay());
                refundButton("申请退款", true, new ApplyRefund());
                btnPay.setVisibility(View.GONE);
            } else if (payStatus.equals("2")) {
                handButton("重新支付", true, new Pay(userID, orderOn, type));
            } else if (payStatus.equals("3")) {
                handButton("已取消", false, null);
            } else if (payStatus.equals("4")) {
                handButton("已过期", false, null);
            } else if (payStatus.equals("5")) {
                handButton("退款确认中", false, null);
                refundButton("退款审核中", true, new TipsRefund());
            } else if (payStatus.equals("6")) {
                handButton("退款确认中", false, null);
                refundButton("退款审核中", true, new TipsRefund());
            } else if (payStatus.equals("7")) {
                handButton("退款失败", false, null);
                refundButton("退款不通过", true, new TipsRefund());
            } else if (payStatus.equals("8")) {
                handButton("退款确认中", false, null);
                refundButton("退款审核中", true, new TipsRefund());
            } else if (payStatus.equals("9")) {
                handButton("退款成功", false, null);
                refundButton("已退款", false, null);
            }
        } else if (status.equals("1")) {
            handButton("已完成", false, null);
        }
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty body means the request failed. The progress dialog is closed and nothing else
        // is handled, except that a failed refund-info request lets TipsRefund send again.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(mContext);
            if (action.equals(action_getRefund)) isClick = false;
        } else {
            // A status other than 1 means the order could not be loaded, so the message is shown
            // and the whole activity is closed.
            if (action.equals(action_getOrderDetail)) {
                LogUtil.log("======订单详情信息:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    handlerOrderDetail(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    getActivity().finish();
                }
            }
            if (action.equals(action_setCancelPay)) {
                dismissDialogProgress();
                LogUtil.log(data);
                if (JsonUtil.getStatus(data) == 1) {
                    // Code 0 means the order was cancelled and the page closes. Code 302 asks the
                    // user to confirm, and showCancelPay then resends with flag 1. Any other code
                    // only closes the progress dialog.
                    int code = JsonUtil.getCode(data);
                    if (code == 0) {
                        ToastUtil.show(mContext, JsonUtil.getMsg(data));
                        getActivity().finish();
                    } else if (code == 302) {
                        //弹出确认取消的对话框
                        showCancelPay(JsonUtil.getMsg(data));
                    }
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    LogUtil.log(data);
                }
            }
            if (action.equals(action_commitRefund)) {
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    // The refund-reason dialog closes only on success, so after an error the user
                    // can edit the reason and retry.
                    refundBuilder.dismiss();
                    ToastUtil.show(mContext, "申请成功!");
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    LogUtil.log(data);
                }
            }
            if (action.equals(action_getRefund)) {
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    // The builder is created once and reused, so later taps only update the reason
                    // text and listener.
                    OrderRefundBean bean = new Gson().fromJson(data, OrderRefundBean.class);
                    if (tipsBuilder == null) {
                        tipsBuilder = new RefundTipsDialog.Builder(mContext);
                    }
                    tipsBuilder.setReason(bean.data.refund_msg);
                    tipsBuilder.setCloseClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    tipsBuilder.create().show();
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    LogUtil.log(data);
                }

                // Cleared on both outcomes so that TipsRefund can send again.
                isClick = false;
            }
        }
    }

    //数据填充控件
    private void handlerOrderDetail(String data) {
        orderOrderDetail = new Gson().fromJson(data, OrderOrderDetail.class);
        hotelName.setText(orderOrderDetail.data.chn_name);
        hotelAddress.setText(orderOrderDetail.data.address);
        orderID.setText(orderOrderDetail.data.order_no);
        orderTime.setText(orderOrderDetail.data.add_time);
        if (source.equals("1") || source.equals("3")) {
            roomNameText.setText("房        型");
            checkInTimeText.setText("入住时间");
            String checkInTimeString = orderOrderDetail.data.checkin_time + "~" + orderOrderDetail.data.checkout_time;
            checkInTime.setText(checkInTimeString);
        } else if (source.equals("2")) {
            roomNameText.setText("票        型");
            checkInTimeText.setText("出游时间");
            String checkInTimeString = orderOrderDetail.data.checkin_time;
            checkInTime.setText(checkInTimeString);
            userNameText.setText("出游人姓名");
        }
        // An empty telephone hides the phone row, which also removes the dial action.
        if (orderOrderDetail.data.telephone.isEmpty()) {
            llHotelPhone.setVisibility(View.GONE);
        } else {
            llHotelPhone.setVisibility(View.VISIBLE);
            hotelPhone.setText(orderOrderDetail.data.telephone);
        }
        roomName.setText(orderOrderDetail.data.room_title);
        // A count of "1" is hidden, while "2" shows as "x2".
        if (orderOrderDetail.data.room_num.equals("1")) {
            roomNum.setVisibility(View.GONE);
        } else {
            roomNum.setVisibility(View.VISIBLE);
            String roomNumString = "x" + orderOrderDetail.data.room_num;
            roomNum.setText(roomNumString);
        }
        // A coupon price of 10 shows "-￥10" and a total of 200 shows "￥200". Both values are taken
        // from the reply as they are.
        String favorString = "-￥" + orderOrderDetail.data.coupon_price;
        favor.setText(favorString);
        String totalPriceString = "￥" + orderOrderDetail.data.total_price;
        totalPrice.setText(totalPriceString);
        userName.setText(orderOrderDetail.data.checkin_person);
        userPhone.setText(orderOrderDetail.data.checkin_person_phone);
        // This only hides the block; the tips text is still set on the next line.
        if (TextUtils.isEmpty(orderOrderDetail.data.live_tips)) {
            llBuyKnowID.setVisibility(View.GONE);
        }
        buyKnow.setText(orderOrderDetail.data.live_tips);
    }

    /**
     * The address and phone cases read orderOrderDetail or the text it filled, so they depend on
     * the detail reply having been handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_order_title_back:
                getActivity().finish();
                break;
            case R.id.right_img:
                // Hides the second panel; nothing here sets it visible again.
                ll_second.setVisibility(View.GONE);
                break;
            case R.id.ll_order_hotel_address:
                Intent address = new Intent(getActivity(), LookMapActivity.class);
                address.putExtra("HOTELNAME", orderOrderDetail.data.chn_name);
                address.putExtra("ADDRESS", orderOrderDetail.data.address);
                // latitude and longitude arrive as strings and are parsed to doubles for
                // LookMapActivity.
                address.putExtra("LATITUDE", Double.parseDouble(orderOrderDetail.data.latitude));
                address.putExtra("LONGITUDE", Double.parseDouble(orderOrderDetail.data.longitude));
                startActivity(address);
                break;
            case R.id.ll_order_hotel_phone:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The number is whatever text handlerOrderDetail set.
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:" + hotelPhone.getText()));
                startActivity(phone);
                break;
            case R.id.ll_order_buy_know:
                // Both branches post message 1 so the page scrolls to the bottom after the tap;
                // only the arrow icon and isShow differ.
                if (isShow) {
                    buyKnowArrows.setImageResource(R.mipmap.i_andvance_index);
                    handler.sendEmptyMessage(1);
                    isShow = false;
                } else {
                    buyKnowArrows.setImageResource(R.mipmap.i_andvance_pull);
                    handler.sendEmptyMessage(1);
                    isShow = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm cancellation after the server replied with code 302. The builder is
     * kept, but each call makes a new content view and dialog, so each listener closes its own
     * dialog.
     */
    public void showCancelPay(String msg) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(mContext, R.style.MyChekcLogDialog);
        }

        final View dialogView = View.inflate(mContext, R.layout.view_check_dialog, null);
        dialog.setView(dialogView, 0, 0, 0, 0);
        final AlertDialog alertDialog = dialog.create();

        TextView content = dialogView.findViewById(R.id.tv_check_dialog);
        content.setText(msg);
        alertDialog.show();

        dialogView.findViewById(R.id.btn_check_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the cancel again with flag 1 where CancelPay sent 0, using the user ID
                // from the intent. The reply returns to onHttpHandle under action_setCancelPay.
                HttpGetController.getInstance().setCancelPay(hotelID, Integer.parseInt(id), Integer.parseInt(userID), 1, className);
                alertDialog.dismiss();
                showDialogProgress("正在加载...");
            }
        });

        dialogView.findViewById(R.id.btn_check_dialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Sets the main button's text, enabled state and listener; passing null removes the previous
     * listener. Visibility is left as it was.
     */
    public void handButton(String btnText, boolean isEnable, OnClickListener l) {
        btnPay.setText(btnText);
        btnPay.setEnabled(isEnable);
        btnPay.setOnClickListener(l);
    }

    /**
     * Unlike handButton, this also makes the refund button visible.
     */
    public void refundButton(String btnText, boolean isEnable, OnClickListener l) {
        btnRefund.setVisibility(View.VISIBLE);
        btnRefund.setText(btnText);
        btnRefund.setEnabled(isEnable);
        btnRefund.setOnClickListener(l);
    }

    /**
     * Set by TipsRefund and cleared when the refund-info response, or its failure, is handled, so
     * repeated taps do not send duplicate requests.
     */
    private boolean isClick = false;

    /**
     * Requests the refund result message, which onHttpHandle shows in tipsBuilder. isClick makes
     * taps ignored while a request is pending.
     */
    private class TipsRefund implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (isClick)
                return;
            isClick = true;
            showDialogProgress("正在加载...");
            HttpGetController.getInstance().getRefund(userID, orderOn, className);
        }
    }

    /**
     * Opens the refund-reason dialog. The builder is reused across taps and its listeners are set
     * again each time. An empty reason is rejected before any request, and onHttpHandle closes the
     * dialog only once the refund is accepted.
     */
    private class ApplyRefund implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (refundBuilder == null) {
                refundBuilder = new RefundReasonDialog.Builder(mContext);
            }
            refundBuilder.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String reason = refundBuilder.getReason();
                    if ("" .equals(reason)) {
                        toast("申请理由不可为空哦~");
                    } else {
                        showDialogProgress("正在提交...");
                        HttpGetController.getInstance().commitRefund(userID, orderOn, reason, className);
                    }
                }
            });

            refundBuilder.setCloseClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            refundBuilder.create().show();
        }
    }

    private class CancelPay implements OnClickListener {
        @Override
        public void onClick(View v) {
            showDialogProgress("正在加载...");
            // Sends the first cancel request with flag 0, taking the user ID from the stored login
            // rather than the intent. A 302 reply leads to showCancelPay.
            HttpGetController.getInstance().setCancelPay(hotelID, Integer.parseInt(id), SettingDao.getInstance().getUser().data.user_id, 0, className);
        }
    }

    /**
     * Keeps the order values captured when handlerButton built it and passes them to
     * OrderActivity.openPayFragment. The host activity must be an OrderActivity, or the cast in
     * onClick fails.
     */
    private class Pay implements View.OnClickListener {
        private String orderOn;
        @SuppressWarnings("FieldCanBeLocal")
        private String userID;
        private String type;

        public Pay(String userID, String orderOn, String type) {
            super();
            this.userID = userID;
            this.orderOn = orderOn;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            OrderActivity activity = (OrderActivity) getActivity();
            activity.openPayFragment(orderOn, userID, type);
        }
    }
}
