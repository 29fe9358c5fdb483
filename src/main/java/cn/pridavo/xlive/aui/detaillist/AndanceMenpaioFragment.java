/*
 * Runs a ticket order form. initData wires the views, fills name and phone for a logged-in user,
 * reads the bundle arguments, requests the ticket detail and starts watching the SMS provider.
 * Server replies come back through onHttpHandle, matched on action strings built from the class
 * name. The detail reply stores doorTicket, and the count buttons, the screening dialog and submit
 * all wait for it to be non-null. The detail reply also sets the price and discount that
 * countPrice turns into the shown total. Submit checks the form, sends a serialized TicketOrder,
 * and the order reply opens payment, first saving a new user when nobody was logged in.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.DoorTicket;
import cn.pridavo.xlive.bean.OrderInfo;
import cn.pridavo.xlive.bean.TicketOrder;
import cn.pridavo.xlive.broadcast.SmsObserver;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.InputMethodUtil;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PatternUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.RippleView;
import cn.pridavo.xlive.view.WheelView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Both listener interfaces route to this class: plain clicks go to onClick, and ripple buttons
 * (minus, plus, submit) go to onComplete once their animation ends.
 */
public class AndanceMenpaioFragment extends BaseFragment implements
        View.OnClickListener, RippleView.OnRippleCompleteListener {


    private TextView mTvMenpaioName;
    private TextView mTvCheckInTime;
    private TextView mTvRoomStyle;
    private TextView mTvAndvanceBedStyle;
    private TextView mTvAndvanceBreakfast;
    private RippleView mRvAndvanceMenpaioCut;
    private TextView mTvAndvanceMenpaioCount;
    private RippleView mRvAndvanceMenpiaoAdd;
    private RelativeLayout mRlAdvanceTimeCount;
    private TextView mTvName;
    private EditText mEdAdvanceMenpiaoUsername;
    private EditText mEdAdvanceMenpiaoIphone;
    private View mViewAdvanceLine;
    private LinearLayout mLlAdvanceMenpiaoTongxunlu;
    private LinearLayout mLlAndvanceNologin;
    private EditText mEdAndvanceMenpiaoCode;
    private TextView mTvAdvanceMenpiaoCheckCode;
    private RelativeLayout mRlAndvanceBill;
    private LinearLayout mRlAndvanceKnow;
    private ImageView mIvAdvanceMenpiaoPull;
    private TextView mTvAndvanceMenpaioKnow;
    private LinearLayout mLlAdvanceMenpiaoRoot;
    private ScrollView mSvAdvanceMenpiaoMain;
    private TextView mTvAndanceMenpiaoPriance;
    private TextView mTvAndvanceMenpiaoUnprice;
    private RippleView mRvAndvanceMenpiaoOrder;
    private TextView mTvSelectFiled;



    /**
     * The class name is both the tag passed to every HttpGetController call and the prefix of the
     * three action strings below, so a reply is matched by string equality with one of them.
     */
    String className = getClass().getName();

    /**
     * These three strings are registered through initReceiver in onActivityCreated and compared in
     * onHttpHandle; renaming one side without the other silently drops that reply.
     */
    String action_getProductDoorTicketDetail = className+API.getProductDoorTicketDetail;
    String action_getSmsCode = className+ API.getSmsCode;
    String action_getDoorTicketOrder = className+ API.getDoorTicketOrder;
    private String travelDate;
    private int ticketId;
    private int supplierId;
    private int priceMnepaio;
    /**
     * Mirrors the number in the count TextView; the minus and plus handlers re-read the text
     * before changing it, so the view is the source of truth.
     */
    private int countMnepaio;
    /**
     * Discounted total rounded up by countPrice; it is sent as the order's ViviAmount.
     */
    private int AllTotalPriceMnepaio;
    private int favourPriceMnepaio;
    private boolean isOpenCheckInKnow = false;
    /**
     * Multiplier applied to the list price; the 0.96 default only lasts until handlerProductDetail
     * replaces it with 1 - coupon_rate.
     */
    private float favourMnepaio = 0.96f;
    private DoorTicket doorTicket;
    private SmsObserver mObserver;
    /**
     * Index into screeningList; -1 means no screening chosen yet, and submit refuses to send while
     * the list is non-empty and this is still -1.
     */
    private int filedsPosition = -1;
    /**
     * Taken from the "userprice" argument and copied unchanged into the order's Price field,
     * separate from priceMnepaio, which comes from the server.
     */
    private int Price;
    /**
     * Captured at submit so handlerOrderInfo can store it as the mobile of a user created from the
     * order reply.
     */
    private String phoneNumber;
    private String userCity;
    private String userLatitude;
    private String userLongitude;
    private String ticketTips;

    /**
     * The SmsObserver receives this handler. MSG_CODE carries the received code in obj and fills
     * the code box. What 2 scrolls to the bottom after the tips are expanded.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == SmsObserver.MSG_CODE){
                mEdAndvanceMenpiaoCode.setText(""+msg.obj.toString());
            }else if (msg.what == 2){
                // Sent as a message rather than called directly, so the scroll runs on a later
                // pass of the main queue instead of inside the click callback that changed the
                // line count.
                mSvAdvanceMenpiaoMain.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
    };

    /**
     * Must run before anything that touches the view fields; initData calls it first.
     */
    private void assignViews() {


        mTvMenpaioName = (TextView) findViewById(R.id.tv_menpaio_name);
        mTvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time);
        mTvRoomStyle = (TextView) findViewById(R.id.tv_room_style);
        mTvAndvanceBedStyle = (TextView) findViewById(R.id.tv_andvance_bed_style);
        mTvAndvanceBreakfast = (TextView) findViewById(R.id.tv_andvance_breakfast);
        mRvAndvanceMenpaioCut = (RippleView) findViewById(R.id.rv_andvance_menpaio_cut);
        mTvAndvanceMenpaioCount = (TextView) findViewById(R.id.tv_andvance_menpaio_count);
        mRvAndvanceMenpiaoAdd = (RippleView) findViewById(R.id.rv_andvance_menpiao_add);
        mRlAdvanceTimeCount = (RelativeLayout) findViewById(R.id.rl_advance_time_count);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mEdAdvanceMenpiaoUsername = (EditText) findViewById(R.id.ed_advance_menpiao_username);
        mEdAdvanceMenpiaoIphone = (EditText) findViewById(R.id.ed_advance_menpiao_iphone);
        mViewAdvanceLine = findViewById(R.id.view_advance_line);
        mLlAdvanceMenpiaoTongxunlu = (LinearLayout) findViewById(R.id.ll_advance_menpiao_tongxunlu);
        mLlAndvanceNologin = (LinearLayout) findViewById(R.id.ll_andvance_nologin);
        mEdAndvanceMenpiaoCode = (EditText) findViewById(R.id.ed_andvance_menpiao_code);
        mTvAdvanceMenpiaoCheckCode = (TextView) findViewById(R.id.tv_advance_menpiao_check_code);
        mTvSelectFiled = (TextView) findViewById(R.id.tv_select_filed);



        mRvAndvanceMenpaioCut.setOnRippleCompleteListener(this);
        mRvAndvanceMenpiaoAdd.setOnRippleCompleteListener(this);
        mRlAdvanceTimeCount.setOnClickListener(this);
        mTvAdvanceMenpiaoCheckCode.setOnClickListener(this);
        mLlAdvanceMenpiaoTongxunlu.setOnClickListener(this);



        mRlAndvanceBill = (RelativeLayout) findViewById(R.id.rl_andvance_bill);
        mRlAndvanceKnow = (LinearLayout) findViewById(R.id.rl_andvance_menpiao_know);
        mIvAdvanceMenpiaoPull = (ImageView) findViewById(R.id.iv_advance_menpiao_pull);
        mTvAndvanceMenpaioKnow = (TextView) findViewById(R.id.tv_andvance_menpaio_know);
        mRlAndvanceKnow.setOnClickListener(this);

        mLlAdvanceMenpiaoRoot = (LinearLayout) findViewById(R.id.ll_advance_menpiao_root);
        mSvAdvanceMenpiaoMain = (ScrollView) findViewById(R.id.sv_advance_menpiao_main);





        mTvAndanceMenpiaoPriance = (TextView) findViewById(R.id.tv_andance_menpiao_priance);
        mTvAndvanceMenpiaoUnprice = (TextView) findViewById(R.id.tv_andvance_menpiao_unprice);
        mRvAndvanceMenpiaoOrder = (RippleView) findViewById(R.id.rv_andvance_menpiao_order);
        mRvAndvanceMenpiaoOrder.setOnRippleCompleteListener(this);


    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_andvance_menpiao, null);
    }

    @Override
    protected void initData() {
        initTitle("提交订单");
        assignViews();
        // A logged-in user needs no SMS code, so the code row and its divider are hidden and the
        // stored name and mobile are pre-filled.
        if (SettingDao.getInstance().isLogin()) {
            mLlAndvanceNologin.setVisibility(View.GONE);
            mViewAdvanceLine.setVisibility(View.GONE);
            User user = SettingDao.getInstance().getUser();
            mEdAdvanceMenpiaoUsername.setText(user.data.username);
            mEdAdvanceMenpiaoIphone.setText(user.data.mobile);
        } else {
            mLlAndvanceNologin.setVisibility(View.VISIBLE);
        }

        //获取传递過来的数据
        getBundleData(getArguments());

        // 执行网路请求
        getProductDetail();

        initSmsData();
    }

    private void initSmsData() {
        mObserver = new SmsObserver(mContext,mHandler);
        Uri uri = Uri.parse("content://sms");
        getActivity().getContentResolver().registerContentObserver(uri,true,mObserver);

    }

    /**
     * Missing int keys read as 0 and missing string keys as null, following Bundle's defaults.
     */
    public void getBundleData(Bundle bundle_) {
        ticketId = bundle_.getInt("ticket_id");
        travelDate = bundle_.getString("travel_date");
        supplierId = bundle_.getInt("supplier_id");
        userCity = bundle_.getString("city");
        userLatitude = bundle_.getString("latitude");
        userLongitude = bundle_.getString("longitude");
        Price = bundle_.getInt("userprice");
        ticketTips = bundle_.getString("ticket_tips");
        LogUtil.log("======传递过来的参数ticketId:" + ticketId + "======travelDate:" + travelDate + "=====checkOut:" + supplierId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Receivers for all three actions are registered here; input handling is set up after
        // super returns because it needs the root and edit views.
        initReceiver(action_getDoorTicketOrder,action_getProductDoorTicketDetail, action_getSmsCode);
        super.onActivityCreated(savedInstanceState);
        initInputMethod();
    }

    private void initInputMethod() {
        InputMethodUtil inputMethodUtil = new InputMethodUtil((BaseActivity) mContext);
        inputMethodUtil.setupUI(mLlAdvanceMenpiaoRoot, mEdAdvanceMenpiaoIphone, mEdAdvanceMenpiaoUsername, mEdAndvanceMenpiaoCode);
    }

    /**
     * An empty body counts as a network failure for every action. Otherwise each branch closes the
     * progress dialog and treats status 1 as success, showing the server message for any other
     * status.
     */
    @Override
    public void onHttpHandle(String action, String data) {
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(mContext);
        } else {
            if (action.equals(action_getProductDoorTicketDetail)) {
                LogUtil.log("======产品详情:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    handlerProductDetail(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            } else if (action.equals(action_getDoorTicketOrder)) {
                LogUtil.log("======订单信息:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    handlerOrderInfo(data);
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            } else if (action.equals(action_getSmsCode)) {
                LogUtil.log("======验证码信息:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    ToastUtil.show(mContext, "验证码发送成功!");
                    // Sixty seconds at one-second ticks: the send button is disabled and shows the
                    // remaining seconds until onFinish restores it.
                    TimeCount timeCount = new TimeCount(60000,1000);
                    timeCount.start();
                } else {
                    ToastUtil.show(mContext, JsonUtil.getMsg(data));
                }
            }
        }
    }

    /**
     * For a guest, the order reply doubles as sign-up. A User is built from the phone typed at
     * submit and the user_id parsed from the reply's string, which throws if that string is not
     * numeric. The user is saved in SettingDao and a login broadcast is sent. The cast below
     * requires the host activity to be DetailListActivity.
     */
    private void handlerOrderInfo(String data) {
        OrderInfo orderInfo = new Gson().fromJson(data,OrderInfo.class);
        if(!SettingDao.getInstance().isLogin()){
            User user = new User();
            User.DataEntity dataUser = new User.DataEntity();
            dataUser.mobile = phoneNumber;
            dataUser.user_id = Integer.parseInt(orderInfo.data.user_id);
            dataUser.username = orderInfo.data.username;
            user.data = dataUser;

            LogUtil.log("======user:" + user.toString());
            SettingDao.getInstance().setUser(user);
            Intent intent = new Intent(HomeActivity.action_Login);
            intent.putExtra("data", HomeActivity.action_Login);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
        ((DetailListActivity)mContext).openPayFragment(orderInfo.data.order_no,orderInfo.data.user_id,1);

    }

    /**
     * Assigning doorTicket unlocks the count buttons, the screening dialog and submit.
     */
    private void handlerProductDetail(String data) {
        doorTicket = new Gson().fromJson(data,DoorTicket.class);
        mTvMenpaioName.setText(doorTicket.data.ticketInfo.name);
        mTvCheckInTime.setText(doorTicket.data.ticketInfo.travel_date);

        // The screening row only appears when the ticket has screenings; submit applies the same
        // test to require a choice.
        if(doorTicket.data.screeningList.size()>0){
            mRlAdvanceTimeCount.setVisibility(View.VISIBLE);
        }else {
            mRlAdvanceTimeCount.setVisibility(View.GONE);
        }
        mTvAndvanceMenpaioKnow.setText(Html.fromHtml(ticketTips));
        priceMnepaio = doorTicket.data.ticketInfo.vivi_price;
        // Count starts from whatever the count TextView shows when the detail arrives.
        countMnepaio = Integer.parseInt(mTvAndvanceMenpaioCount.getText().toString().trim());
        // For example, coupon_rate 0.04 gives a multiplier of 0.96.
        favourMnepaio = 1.0f-doorTicket.data.ticketInfo.coupon_rate;

        countPrice();
        LogUtil.log("========优惠价格:"+favourPriceMnepaio+"======总价:"+AllTotalPriceMnepaio);
    }

    @Override
    public void onClick(View v) {
        // Toggles the tips between two lines and up to sixty, swapping the arrow icon, then queues
        // a scroll to the bottom.
        if(v.getId() == mRlAndvanceKnow.getId()){//入住须知
            if(isOpenCheckInKnow){
                isOpenCheckInKnow = false;
                mIvAdvanceMenpiaoPull.setImageResource(R.mipmap.i_andvance_index);
                mTvAndvanceMenpaioKnow.setMaxLines(2);
            }else {
                isOpenCheckInKnow = true;
                mIvAdvanceMenpiaoPull.setImageResource(R.mipmap.i_andvance_pull);
                mTvAndvanceMenpaioKnow.setMaxLines(60);
            }
            mHandler.sendEmptyMessage(2);
        }else if(mTvAdvanceMenpiaoCheckCode.getId() == v.getId()){
            // Empty or badly formatted numbers only show a toast. A valid number shows progress
            // and requests a code, and the READ_SMS request lets the observer read the incoming
            // message.
            String number = mEdAdvanceMenpiaoIphone.getText().toString().trim();
            if(TextUtils.isEmpty(number)){
                ToastUtil.show(mContext,"请输入手机号码!");
            }else {
                if(PatternUtil.isPhone(number)){
                    showDialogProgress("正在生成验证码...");
                    HttpGetController.getInstance().getSmsCode(""+number,5,className);
                    AskPermissionUtils.askPermission(getActivity(), null, Manifest.permission.READ_SMS);
                }else {
                    ToastUtil.show(mContext,"手机号码格式不对!");
                }
            }
        }else if(mLlAdvanceMenpiaoTongxunlu.getId() == v.getId()){

            // The picker only opens after READ_CONTACTS is granted; request code 99 is the one
            // onActivityResult handles.
            final AskPermissionUtils.PermissionAskCallback callback = new AskPermissionUtils.PermissionAskCallback() {
                @Override
                public void afterGettingPermission() {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setData(Uri.parse("content://com.android.contacts/contacts"));
                    startActivityForResult(intent, 99);
                }
            };
            AskPermissionUtils.askPermission(getActivity(), callback, Manifest.permission.READ_CONTACTS);



        }else if (mRlAdvanceTimeCount.getId() == v.getId() && doorTicket!=null){
            new MyDialogFiled(mContext).show(doorTicket.data.screeningList);
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The count never drops below 1, and it does not change before the detail loads. For
        // example, 3 becomes 2, the label is updated and countPrice reruns.
        if(rippleView.getId() == mRvAndvanceMenpaioCut.getId()){//减
            countMnepaio = Integer.parseInt(mTvAndvanceMenpaioCount.getText().toString().trim());
            if(countMnepaio != 1 && doorTicket!=null){
                countMnepaio--;
                mTvAndvanceMenpaioCount.setText(""+countMnepaio);
                countPrice();
            }
        }else if (rippleView.getId() == mRvAndvanceMenpiaoAdd.getId()){//加
            countMnepaio = Integer.parseInt(mTvAndvanceMenpaioCount.getText().toString().trim());
            if(doorTicket != null){
                countMnepaio++;
                mTvAndvanceMenpaioCount.setText(""+countMnepaio);
                countPrice();
            }
        }else if (rippleView.getId() == mRvAndvanceMenpiaoOrder.getId()){//提交
            // 产品详情未加载成功时不能提交
            if(doorTicket == null){
                return;
            }

            // Validation runs in this order: name, phone present, phone format, the code for
            // guests, then the screening. A failure shows a toast and sends nothing. TCAmount and
            // AgentAmount are fixed at 0, and the ID card and email fields are empty.
            TicketOrder ticketOrder = new TicketOrder();
            ticketOrder.PriceId = ticketId;
            ticketOrder.TravelDate = travelDate;
            ticketOrder.Tickets = countMnepaio;
            ticketOrder.TCAmount = 0;
            ticketOrder.AgentAmount = 0;
            ticketOrder.Price = Price;
            ticketOrder.userCity = userCity;
            ticketOrder.userLatitude = userLatitude;
            ticketOrder.userLongitude = userLongitude;
            ticketOrder.supplierId = ""+supplierId;
            ticketOrder.TravelerIdCardNo = "";
            ticketOrder.BookEmail = "";
            ticketOrder.ViviAmount = AllTotalPriceMnepaio;
            ticketOrder.sceneryId =doorTicket.data.ticketInfo.scenery_id;
            String useName = mEdAdvanceMenpiaoUsername.getText().toString().trim();
            if(TextUtils.isEmpty(useName)){
                ToastUtil.show(mContext,"用户名不能为空...");
            }else {
                ticketOrder.TravelerName = useName;
                phoneNumber = mEdAdvanceMenpiaoIphone.getText().toString().trim();
                if(TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show(mContext, "电话号码不能为空...");
                }else {
                    if(PatternUtil.isPhone(phoneNumber)){
                        ticketOrder.TravelerMobile = phoneNumber;


                        // A logged-in user sends the stored user_id. A guest sends userId 0, with
                        // the typed code as MobileIdentifier.
                        if(SettingDao.getInstance().isLogin()){
                            ticketOrder.userId = SettingDao.getInstance().getUser().data.user_id;
                        }else {
                            String code = mEdAndvanceMenpiaoCode.getText().toString().trim();
                            if(TextUtils.isEmpty(code)){
                                ToastUtil.show(mContext,"请输入验证码...");
                                return;
                            }else {
                                ticketOrder.userId = 0;
                                ticketOrder.MobileIdentifier = code;
                            }
                        }
                        // ScreeningInfo is always attached; its fields keep their defaults when
                        // the ticket has no screenings.
                        TicketOrder.ScreeningInfoEntity ScreeningInfo = new TicketOrder.ScreeningInfoEntity();
                        ticketOrder.ScreeningInfo = ScreeningInfo;
                        if(doorTicket.data.screeningList.size()>0) {
                            if (filedsPosition == -1) {
                                ToastUtil.show(mContext, "请选择场次！");
                                return;
                            } else {
                                // filedsPosition indexes the same list, in the same order, that
                                // the dialog used to build its rows.
                                ScreeningInfo.ScreeningId = ""+doorTicket.data.screeningList.get(filedsPosition).ShowId;
                                ScreeningInfo.BeginTime = doorTicket.data.screeningList.get(filedsPosition).ShowBeginTime;
                                ScreeningInfo.EndTime = doorTicket.data.screeningList.get(filedsPosition).ShowEndTime;
                            }
                        }
                        String orderStr = new Gson().toJson(ticketOrder);
                        LogUtil.log("======orderStr:"+orderStr);
                        showDialogProgress("正在生成订单...");
                        HttpGetController.getInstance().getDoorTicketOrder(orderStr,className);
                    }else {
                        ToastUtil.show(mContext,"电话号码不正确...");
                    }
                }

            }
        }
    }


    /**
     * The int product is multiplied by the float multiplier and rounded up. For example, price 99,
     * count 1 and multiplier 0.96 give about 95.04, so the total is 96 and the shown saving is 99
     * - 96 = 3. Because the total is rounded up, the saving is never more than the exact discount.
     */
    public void countPrice(){
        AllTotalPriceMnepaio = (int) Math.ceil(priceMnepaio * countMnepaio * favourMnepaio);
        favourPriceMnepaio = priceMnepaio * countMnepaio - AllTotalPriceMnepaio;
        mTvAndanceMenpiaoPriance.setText(""+AllTotalPriceMnepaio);
        mTvAndvanceMenpiaoUnprice.setText("(已为您节省了¥"+favourPriceMnepaio+")");
    }

    /**
     * Guests are sent as user id 0; the reply arrives in onHttpHandle under
     * action_getProductDoorTicketDetail.
     */
    public void getProductDetail(){
        showDialogProgress("获取订单...");
        int useId;
        if(SettingDao.getInstance().isLogin()) {
             useId = SettingDao.getInstance().getUser().data.user_id;
        }else {
            useId = 0;
        }
        HttpGetController.getInstance().getProductDoorTicketDetail(ticketId,travelDate,supplierId,useId,className);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mObserver!=null)
            mContext.getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Drives the 60-second lockout of the send-code button that starts after a code request
     * succeeds.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕,恢复发送按钮
            if(mTvAdvanceMenpiaoCheckCode!=null){
                mTvAdvanceMenpiaoCheckCode.setText("发送验证码");
                mTvAdvanceMenpiaoCheckCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程中显示剩余秒数
            if(mTvAdvanceMenpiaoCheckCode!=null){
                mTvAdvanceMenpiaoCheckCode.setClickable(false);
                // Integer division drops the fraction, so 59999 ms remaining shows as 59.
                mTvAdvanceMenpiaoCheckCode.setText(millisUntilFinished / 1000+"秒");
            }
        }
    }

    /**
     * Wheel dialog for choosing a screening. It writes the outer filedsPosition when the wheel
     * settles (endSelect) and again from getSelected when OK is tapped. Closing by touching
     * outside keeps whatever endSelect last stored, and onDismiss updates the label whenever a
     * position is set.
     */
    class MyDialogFiled extends Dialog implements View.OnClickListener,DialogInterface.OnDismissListener {
        private WheelView mWvSelectData;
        private TextView mTvFiledOk;
        private Context mContext;
        private List<DoorTicket.DataEntity.ScreeningListEntity> fileds;


        public MyDialogFiled(Context context) {
            super(context,R.style.defaultDialog);
            this.mContext = context;
            init();
            setOnDismissListener(this);
            setCanceledOnTouchOutside(true);
        }



        private void assignViews() {
            mWvSelectData = findViewById(R.id.wv_select);
            mTvFiledOk = findViewById(R.id.tv_filed_ok);
            mTvFiledOk.setOnClickListener(this);
        }

        private void init() {
            setContentView(R.layout.view_fileds_show);
            assignViews();
        }

        /**
         * Row labels for the wheel; each click in onClick builds a fresh dialog and so a fresh
         * list.
         */
        private ArrayList<String> sts = new ArrayList<>();
        private WheelView.OnSelectListener mWheelListener = new WheelView.OnSelectListener() {

            @Override
            public void endSelect(int position, String text) {
                Log.e("AAA", "======year:" + position + "=====text" + text);
                filedsPosition = position;
            }

            @Override
            public void selecting(int id, String text) {
            }
        };

        public void show(List<DoorTicket.DataEntity.ScreeningListEntity> fileds){
            this.fileds = fileds;
            mWvSelectData.setOnSelectListener(mWheelListener);
            mWvSelectData.setBackgroundColor(Color.parseColor("#fcfcfc"));
            for(int i=0;i<fileds.size();i++){
                // Each row shows its screening number from 1, the start and end times trimmed by
                // getStrs, and the remaining ticket count.
                String data = "第"+(i+1)+"场          "+getStrs(fileds.get(i).ShowBeginTime)+"-"+getStrs(fileds.get(i).ShowEndTime)+"          余票  "+fileds.get(i).LeftAmount;
                sts.add(data);
            }

            mWvSelectData.setData(sts);
            // This class does not assign filedsPosition on opening; it is set only by endSelect or
            // the OK button.
            mWvSelectData.setDefault(0);

            super.show();
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == mTvFiledOk.getId()){

               filedsPosition = mWvSelectData.getSelected();
                dismiss();
            }
        }



        @Override
        public void onDismiss(DialogInterface dialog) {

            if(filedsPosition!= -1)
            mTvSelectFiled.setText("选择了第"+(filedsPosition+1)+"场");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("=======requestCode:" + requestCode + "====resultCode:" + resultCode + "====data:" + data);
        if (requestCode!=0 && data!=null) {
            if (requestCode == 99) {
                Uri uri = data.getData();
                String[] contacts = getPhoneContacts(uri);
                mEdAdvanceMenpiaoUsername.setText(contacts[0]);
                mEdAdvanceMenpiaoIphone.setText(contacts[1]);
                LogUtil.log("======contacts[0]" + contacts[0]);
                LogUtil.log("======contacts[1]" + contacts[1]);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns {name, number}. The picked contact URI gives the display name and _ID, then the
     * phone table is queried for that contact id and the first row's number is taken. An exception
     * or a null cursor leaves the matching entry null.
     */
    private String[] getPhoneContacts(Uri uri) {
        String[] contact = new String[2];
        //得到ContentResolver对象
        ContentResolver cr = mContext.getContentResolver();
        //取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            Cursor phone = null;
            try {
                cursor.moveToFirst();
                //取得联系人姓名
                int nameFieldColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                contact[0] = cursor.getString(nameFieldColumnIndex);
                //取得电话号码
                String ContactId = cursor.getString(cursor.getColumnIndex(PhoneLookup._ID));
                phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + ContactId, null, null);
                if (phone != null) {
                    phone.moveToFirst();
                    contact[1] = phone.getString(phone.getColumnIndex(Phone.DATA1));
                }
            } catch (Exception e) {

            } finally {
                // Both cursors are closed even when a getter above throws.
                cursor.close();
                if (phone != null) {
                    phone.close();
                }
            }

        }
        return contact;

    }

    /**
     * Keeps characters from index 11 up to the last colon, so a value shaped "yyyy-MM-dd HH:mm:ss"
     * yields "HH:mm". A string with no colon makes substring throw.
     */
    public String getStrs(String str){
        int i = str.lastIndexOf(":");
        return str.substring(11,i);

    }

}
