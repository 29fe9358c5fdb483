/*
 * Payment screen for one order. initData reads the order number, user id and order type from the
 * fragment arguments and requests the order detail, whose response fills the title, count, dates
 * and price. The user toggles between Alipay and WeChat Pay, with Alipay as the default, and
 * confirms. Confirming requests a payment order for the chosen channel, but only once the detail
 * has loaded. Server responses come back through onHttpHandle, keyed by action strings, and their
 * payload goes to the matching pay helper. The outcome arrives through mHandler or a local
 * broadcast, and both open MyPayDialog.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.addresschoose.AddressChooseActivity;
import cn.pridavo.xlive.aui.checklog.CheckLogActivity;
import cn.pridavo.xlive.aui.pay.alipay.AliPayUtils;
import cn.pridavo.xlive.aui.pay.alipay.AlipayData;
import cn.pridavo.xlive.aui.pay.alipay.PayResult;
import cn.pridavo.xlive.aui.pay.wxpay.WXPayUtil;
import cn.pridavo.xlive.aui.pay.wxpay.WeixinData;
import cn.pridavo.xlive.base.AppManager;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.OrderDetail;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.FormatUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.CustomToast;
import cn.pridavo.xlive.view.RippleView;

import com.google.gson.Gson;

/**
 * 支付页面
 */
public class PayFragment extends BaseFragment implements RippleView.OnRippleCompleteListener
{

    /**
     * Requests pass className as their tag, and the three action strings below are className
     * followed by an API constant; onHttpHandle compares incoming actions with them to tell the
     * responses apart.
     */
    String      className         = getClass().getName();
    String      action_setWeiXinPaly = className + API.setWeiXinPaly;
    String      action_setAliPaly    = className + API.setAliPaly;
    String      action_getOrderDetail = className + API.getOrderDetail;

    private ImageView               mIvZhifubao, mIvPayIszhifubao, mIvWeixin, mIvPayIsweixin;
    private RippleView              mRvPayZhifubao, mRvPayWeixin, mRvPayOk;
    private TextView                mTvPayTitle, mTvPayData, mTvPayCount, mTvPayChenckData, mTvPayRoomCount, mTvPayPrice;
    private boolean                 isSelectWeiXin     = false;                                                                     // false支付宝,true微信支付
    private OrderDetail             orderDetail;
    private String                  orderNo;
    private String                  userId;
    /**
     * Order type from the arguments: 1 shows a quantity in 张 and a single date, 2 shows rooms in 间
     * and a check-in to check-out range; any other value keeps the layout's own labels, and only
     * the title and price are filled.
     */
    private int type ;

    /**
     * Receives the local pay-result broadcast; it is registered in initData and unregistered in
     * onDestroyView.
     */
    PayFragment.ActionReceiver      actionReceiver     = new PayFragment.ActionReceiver();
    /**
     * Action name a sender must use for the pay-result broadcast, whose boolean extra "data" says
     * whether payment went through.
     */
    public static String            action_payCallBack = "action_payType";

    /**
     * Panel that is hidden when the right_img view is tapped; nothing here shows it again.
     */
    private RelativeLayout ll_second;



    /**
     * 支付宝返回后的回调函数
     */
    private Handler                 mHandler           = new Handler()
                                                       {
                                                           // Only the Alipay path posts here, with what == SDK_PAY_FLAG
                                                           // and the result string in obj. Only status "9000"
                                                           // counts as paid; every other status is shown as a
                                                           // cancel.
                                                           public void handleMessage(Message msg)
                                                           {
                                                               switch (msg.what) {
                                                               case AliPayUtils.SDK_PAY_FLAG: {
                                                                   // PayResult parses the raw string the Alipay call
                                                                   // posted, and only its status code is read here.
                                                                   PayResult payResult = new PayResult((String) msg.obj);
                                                                   String resultInfo = payResult.getResultStatus();
                                                                   if (TextUtils.equals(resultInfo, "9000")) {
                                                                       // The success dialog is built on the current
                                                                       // activity and opened in its paid state.
                                                                       MyPayDialog myPayDialog = new MyPayDialog(getActivity());
                                                                       myPayDialog.show(true);
                                                                   } else {
                                                                       CustomToast.showToast(getActivity(), "支付取消");
                                                                   }
                                                                   break;
                                                               }
                                                               default:
                                                                   break;
                                                               }
                                                           };
                                                       };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_pay, null);
    }

    @Override
    protected void initData()
    {
        initTitle("支付");
        // getArguments is dereferenced directly, so arguments must be set; a missing "type" reads
        // as 0, which matches neither type branch.
        Bundle bundle = getArguments();

        orderNo = bundle.getString("order");
        userId = bundle.getString("user_id");
        type = bundle.getInt("type");

        // The views must exist before the order request goes out, since its response writes into
        // them.
        assignViews();

        // 注册支付结果广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action_payCallBack);
        // Registered on the application context's local manager, so the same receiver instance can
        // be unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(BaseApp.mContext).registerReceiver(actionReceiver, intentFilter);

        getOrderDetail(orderNo, userId, type);
    }

    /**
     * 初始化控件
     */
    private void assignViews()
    {
        initTitle("支付");
        initReceiver(new String[]
        { action_setAliPaly, action_setWeiXinPaly, action_getOrderDetail });

        mTvPayTitle = (TextView) findViewById(R.id.tv_pay_title);
        mTvPayData = (TextView) findViewById(R.id.tv_pay_date);
        mTvPayCount = (TextView) findViewById(R.id.tv_pay_count);
        mTvPayChenckData = (TextView) findViewById(R.id.tv_pay_chenck_data);
        mTvPayRoomCount = (TextView) findViewById(R.id.tv_pay_room_count);
        mTvPayPrice = (TextView) findViewById(R.id.tv_pay_price);

        mRvPayZhifubao = (RippleView) findViewById(R.id.rv_pay_zhifubao);
        mIvZhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        mIvPayIszhifubao = (ImageView) findViewById(R.id.iv_pay_iszhifubao);

        mRvPayWeixin = (RippleView) findViewById(R.id.rv_pay_weixin);
        mIvWeixin = (ImageView) findViewById(R.id.iv_weixin);
        mIvPayIsweixin = (ImageView) findViewById(R.id.iv_pay_isweixin);

        mRvPayOk = (RippleView) findViewById(R.id.rv_pay_ok);

        mRvPayZhifubao.setOnRippleCompleteListener(this);
        mRvPayWeixin.setOnRippleCompleteListener(this);
        mRvPayOk.setOnRippleCompleteListener(this);

        // Alipay starts checked, which matches the default of false in isSelectWeiXin.
        mIvPayIszhifubao.setImageResource(R.mipmap.i_advance_check);

        ll_second = (RelativeLayout) findViewById(R.id.ll_second);
        findViewById(R.id.right_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_second.setVisibility(View.GONE);
            }
        });

        if(type == 1){
            mTvPayCount.setText("数  量  ");
            mTvPayData.setText("出游日期");

        }else if(type == 2){
            mTvPayData.setText("入住/离宿日期");
            mTvPayCount.setText("房  间  数  ");

        }
    }

    @Override
    public void onHttpHandle(String action, String data)
    {
        // An empty payload counts as a network failure for every action, and the progress dialog
        // shown before the request is dismissed.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showNetWorkFailure(mContext);
            dismissDialogProgress();
        } else {
            // A status of 1, read through JsonUtil, means success for each action; otherwise the
            // server's message is shown as a toast.
            if (action.equals(action_getOrderDetail)) {
                LogUtil.log("======订单详情:" + data);
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handlerOrderDetail(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                    // Without the order detail there is nothing to pay, so a failed load closes
                    // the host activity.
                    getActivity().finish();
                }
            }
            if (action.equals(action_setAliPaly)) {
                LogUtil.log("======支付宝:" + data);
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1) {
                    handlerAliPay(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            }
            if (action.equals(action_setWeiXinPaly)){
                LogUtil.log("======微信支付:"+data);
                dismissDialogProgress();
                int status = JsonUtil.getStatus(data);
                if (status == 1){
                    handlerWeiXinPaly(data);
                }else{
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            }
        }
    }
    /**
     * 解析微信支付订单返回数据
     */
    private void handlerWeiXinPaly(String data) {
        Gson gson = new Gson();
        // The response body is mapped onto WeixinData and its data part goes to WXPayUtil; unlike
        // the Alipay path, no handler is passed here.
        WeixinData weixinData = gson.fromJson(data,WeixinData.class);
        LogUtil.log("=======微信支付解析数据:"+weixinData.toString());
        WXPayUtil payUtil = new WXPayUtil();
        payUtil.pay(getActivity(), weixinData.data);
    }

    /**
     * 解析支付宝订单返回数据
     */
    private void handlerAliPay(String data)
    {
        Gson gson = new Gson();
        AlipayData alipayData = gson.fromJson(data, AlipayData.class);
        LogUtil.log("=======支付宝解析数据:" + alipayData.toString());
        AliPayUtils aliPayUtils = new AliPayUtils();
        // mHandler is passed so that the Alipay result is posted back as an SDK_PAY_FLAG message
        // and judged by its status code.
        aliPayUtils.runAliPay(getActivity(), mHandler, alipayData.data);
    }

    /**
     * 解析订单信息
     */
    private void handlerOrderDetail(String data)
    {
        Gson gson = new Gson();
        // Kept in a field for onComplete: a pay tap does nothing while it is null, and its
        // total_price is sent with the pay request.
        orderDetail = gson.fromJson(data, OrderDetail.class);
        mTvPayTitle.setText(orderDetail.data.chn_name);
        if(type == 1){
            mTvPayRoomCount.setText(orderDetail.data.room_num+"张");
            mTvPayChenckData.setText(orderDetail.data.checkin_time);
        }else if(type == 2){
            mTvPayRoomCount.setText(orderDetail.data.room_num+"间");
            // Both dates are converted from the yyyy-MM-dd form to the month-day form MM月dd日 and
            // joined with " - " as check-in to check-out.
            String timeS = FormatUtil.formatTime(orderDetail.data.checkin_time,
                    "yyyy-MM-dd", "MM月dd日");
            String timeE = FormatUtil.formatTime(orderDetail.data.checkout_time,
                    "yyyy-MM-dd", "MM月dd日");
            mTvPayChenckData.setText(timeS+" - "+timeE);
        }

        // The price is shown as the server sent it, prefixed with a ¥ sign.
        mTvPayPrice.setText("¥" + orderDetail.data.total_price);
    }

    @Override
    public void onComplete(RippleView rippleView)
    {
        // The first two branches only record the chosen channel; the third sends the pay request.
        if (mRvPayZhifubao.getId() == rippleView.getId()) { // 支付宝支付
            isSelectWeiXin = false;
        } else if (rippleView.getId() == mRvPayWeixin.getId()) { // 微信支付
            isSelectWeiXin = true;
        } else if (mRvPayOk.getId() == rippleView.getId() && orderDetail != null) { // 支付
            if (isSelectWeiXin) {
                LogUtil.log("======使用微信支付");
                showDialogProgress("正在加载...");
                // total_price goes through Integer.parseInt, so it must be a plain whole-number
                // string or NumberFormatException is thrown. Example: tapping WeChat and then OK
                // sets the flag to true and sends orderNo, the parsed price and className.
                HttpGetController.getInstance().setWeixinPlay(orderNo,Integer.parseInt(orderDetail.data.total_price),className);
            } else {
                LogUtil.log("======使用阿里支付");
                showDialogProgress("正在加载...");
                HttpGetController.getInstance().setAliPaly(orderNo, Integer.parseInt(orderDetail.data.total_price), className);
            }
        }
        // Runs after every tap, the pay button included, so the two check marks always match
        // isSelectWeiXin.
        if (isSelectWeiXin) {
            mIvPayIszhifubao.setImageResource(R.mipmap.i_andvance_uncheck);
            mIvPayIsweixin.setImageResource(R.mipmap.i_advance_check);
        } else {
            mIvPayIszhifubao.setImageResource(R.mipmap.i_advance_check);
            mIvPayIsweixin.setImageResource(R.mipmap.i_andvance_uncheck);

        }
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetail(String orderId, String userId, int type)
    {
        // The progress dialog is dismissed in onHttpHandle when the response, or an empty one,
        // arrives.
        showDialogProgress("加载订单...");
        HttpGetController.getInstance().getOrderDetail(orderId, userId,type, className);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Undoes the registration from initData, so the receiver, which uses this fragment's
        // activity, stops getting broadcasts once the view is gone.
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
        }
    }

    /**
     * 广播接收器
     * 
     */
    class ActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing extra counts as not paid and produces only the cancel toast.
            boolean payed = intent.getBooleanExtra("data", false);
            LogUtil.log("======payed:" + payed);
            if (payed) {
                MyPayDialog myPayDialog = new MyPayDialog(getActivity());
                myPayDialog.show(payed);
            } else {
                CustomToast.showToast(context, "支付取消");
            }
        }
    }

    /**
     * Result dialog for a paid or failed outcome; show(boolean) sets the icon and texts to match
     * before the dialog appears.
     */
    class MyPayDialog extends Dialog implements android.view.View.OnClickListener {

        private ImageView mIvPayIcon;
        private TextView              mTvPayData, mTvBackHome, mTvCheckLog;
        /**
         * Remembers the last outcome, so the second button knows whether to open the order list or
         * just close.
         */
        private boolean               isPayOk = true;

        public MyPayDialog(Context mContext) {
            super(mContext, R.style.defaultDialog);
            // init sets the layout and looks up the views that show(boolean) fills later.
            init();
            // 点击其他区域不会消失
            setCanceledOnTouchOutside(false);
        }

        private void assignViews() {
            mIvPayIcon = findViewById(R.id.iv_pay_icon);
            mTvPayData = findViewById(R.id.tv_pay_data);
            mTvBackHome = findViewById(R.id.tv_back_home);
            mTvCheckLog = findViewById(R.id.tv_check_log);

            mTvBackHome.setText("返回首页");
            mTvBackHome.setOnClickListener(this);
            mTvCheckLog.setOnClickListener(this);
        }

        private void init() {
            setContentView(R.layout.view_pay_ok);
            assignViews();
        }

        public void show(boolean isPayOk) {
            this.isPayOk = isPayOk;

            if (isPayOk) {
                mIvPayIcon.setImageResource(R.mipmap.pay_ok);
                mTvPayData.setText("你已经支付成功,祝您消费愉快!");
                mTvCheckLog.setText("查看订单");
            } else {
                mIvPayIcon.setImageResource(R.mipmap.pay_cancle);
                mTvPayData.setText("很遗憾,您的这次支付失败!");
                mTvCheckLog.setText("重新支付");
            }
            // Dialog.show is called only after the icon and texts are set for this outcome.
            super.show();
        }

        @Override
        public void onClick(View v) {
            // Going home finishes AddressChooseActivity and HotelDetailActivity through
            // AppManager, then finishes the host activity.
            if (v.getId() == mTvBackHome.getId()) {
                dismiss();
                AppManager.getAppManager().finishActivity(AddressChooseActivity.class);
                AppManager.getAppManager().finishActivity(HotelDetailActivity.class);
                getActivity().finish();

            } else if (v.getId() == mTvCheckLog.getId()) {
                // After a success the order-list screen opens and the pay screen closes; after a
                // failure the dialog just closes and leaves the pay screen open for another try.
                if (isPayOk) {
                    Intent intent = new Intent(mContext, CheckLogActivity.class);
                    startActivity(intent);
                    dismiss();
                    getActivity().finish();

                } else {
                    dismiss();
                }
            }
        }
    }

}
