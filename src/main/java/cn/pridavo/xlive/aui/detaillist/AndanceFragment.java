/*
 * Runs the hotel booking form. It reads room and stay parameters from the fragment arguments, asks
 * the server for the product detail and fills the form from the reply. It recomputes the shown
 * total whenever the room count or set meal changes, and submits the order through orderDataPay.
 * Server replies arrive in onHttpHandle, matched against action strings built from the class name.
 * Guests must enter an SMS code, which an SMS content observer can fill in through mHandler. A
 * price-change reply either resubmits at once or asks the user through MyTipDialog, and the host
 * activity is found with instanceof to open the pay, set meal, bill and contact screens.
 */
package cn.pridavo.xlive.aui.detaillist;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.mailMyspinnerAdapter;
import cn.pridavo.xlive.base.BaseActivity;
import cn.pridavo.xlive.base.BaseFragment;
import cn.pridavo.xlive.bean.AdvanceData;
import cn.pridavo.xlive.bean.Bill;
import cn.pridavo.xlive.bean.Contacts;
import cn.pridavo.xlive.bean.OrderData;
import cn.pridavo.xlive.bean.OrderInfo;
import cn.pridavo.xlive.broadcast.SmsObserver;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.AskPermissionUtils;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.PatternUtil;
import cn.pridavo.xlive.utils.PrefUtils;
import cn.pridavo.xlive.utils.RegularUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.RippleView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约填写页面
 */
public class AndanceFragment extends BaseFragment implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**
     * Each action string is the class name followed by an API constant. The same className is
     * passed to every HttpGetController request here, and onHttpHandle compares the incoming
     * action against these three strings to decide which reply it holds.
     */
    String className = this.getClass().getName();
    String action_getProductDetail = className + API.getProductDetail;
    String action_setOrder = className + API.setOrder;
    String action_getSmsCode = className + API.getSmsCode;

    private TextView mTvHouseName;
    private TextView mTvCheckInTime;
    private TextView mTvCheckOutTime;
    private TextView mTvCheckDay;
    private TextView mTvRoomStyle;
    private TextView mTvAndvanceBedStyle;
    private RippleView mRvAndvanceCut;
    private TextView mTvAndvanceRoomCount;
    private RippleView mRvAndvanceAdd;
    private TextView mTvAndanceRenmin;
    private TextView mTvName;
    private EditText mEdAdvanceUsername;
    private TextView mTvAdvanceFavour;
    private TextView mTvAndancePriance;
    private EditText mEdAdvanceIphone;
    private View mViewAdvanceLine;
    private LinearLayout mLlAndvanceNologin;
    private EditText mEdAndvanceInputCode;
    private TextView mTvAdvanceCheckCode;
    private LinearLayout mLlAdvanceTongxunlu;
    /**
     * The 0.96 default only lasts until handlerProductDetail replaces it. It scales the price
     * shown after a price-change reply and in MyTipDialog.
     */
    private float favour=0.96f;//折扣系数，为 1 减去服务端返回的 discount
    private TextView mTvAndvanceUnprice;
    private RippleView mRvAndvanceOrder;
    private mailMyspinnerAdapter mIsreadAdapter;
    private TextView tvContactList;
    private String city;
    private String distance;
    private String starLevel;
    private String roomId;
    private String checkIn;
    private String checkOut;
    private TextView mTvAndvanceBreakfast;
    private LinearLayout frameLayout;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRelativeLayout;
    private int supplierId;
    private boolean isOpenCheckInKnow = true;
    private ImageView mIvAdvancePull;
    private TextView mTvAndvanceCheckinKnow;
    private LinearLayout mRlAndvanceKnow;
    private ScrollView mSvAdvanceMain;
    private LinearLayout mLlAndvanceDetailLivein;
    private TextView mTvUnselectSetmeal;
    private TextView mTvSetmealName;
    /**
     * Per-room price of the chosen set meal, or 0 when none is chosen; set by
     * forPositionModifyPrice and read by countPrice.
     */
    private int setmealPrice;
    /**
     * Last total written by countPrice; it is only logged and shown, while the order sends
     * allPriceToService instead.
     */
    private int AllTotalPrice;
    private List<AdvanceData.DataEntity.ComboEntity> listSetmeal = new ArrayList<>();
    private TextView mTvTaocan;
    private RelativeLayout mLlAdvanceSetmeal;
    private LinearLayout mLlAdvanceRoot;

    private SmsObserver mObserver;
    private String phoneNumber;
    private LinearLayout mLlAndvanceCutprice;

    private int product_id;
    /**
     * Taken from the arguments as "userprice" and copied unchanged into OrderData.user_price.
     */
    private int userPrice;
    private int favourPrice;
    private String latitude;
    private String longitude;
    private AdvanceData advanceData;
    private OrderData orderData;
    /**
     * Index into listSetmeal. forPositionModifyPrice stores it, and orderDataPay turns it into
     * combo_id, with "0" when it is -1.
     */
    private int setmealPosition = -1;//没选择传递 -1
    private RelativeLayout rlAndvanceBill;
    private RelativeLayout mRlAndvanceBill;
    private int checkInDay=0;
    /**
     * String sent as total_price by the order button. It starts as the server's total_price and is
     * replaced by the new amount from a 10037 reply, so a later tap on the order button sends the
     * changed price.
     */
    private String allPriceToService;
    /**
     * Sent as original_total_price with the order button; a price-change resubmit sends the
     * server's origin value instead.
     */
    private String originalTotalPrice;
    /**
     * New total and origin value from a 10037 reply. MyTipDialog reads movePrcie for its message
     * and origin for its resubmit.
     */
    int movePrcie;
    private String origin;

    @Override
    protected void initData() {
        // assignViews must run before the login branch below, which writes into the name, phone
        // and no-login views it binds.
        initTitle("提交订单");
        assignViews();
        mIsreadAdapter = new mailMyspinnerAdapter(getActivity());

        // A logged-in user gets name and mobile prefilled and the code row hidden, because
        // orderDataPay only asks guests for a code.
        if (SettingDao.getInstance().isLogin()) { //已经登录
            mLlAndvanceNologin.setVisibility(View.GONE);
            mViewAdvanceLine.setVisibility(View.GONE);
            User user = SettingDao.getInstance().getUser();
            mEdAdvanceUsername.setText(user.data.username);
            mEdAdvanceIphone.setText(user.data.mobile);
        } else { //没有登录
            mLlAndvanceNologin.setVisibility(View.VISIBLE);
        }

        // getBundleData has to come before getProductDetail, because the request reads roomId,
        // checkIn, checkOut, supplierId and product_id from the fields it sets. A fragment created
        // without arguments would fail here.
        getBundleData(getArguments());
        getProductDetail();

        // The observer watches the whole SMS provider, including child URIs. It posts MSG_CODE
        // with a code to mHandler. It is unregistered in onDestroy, and reading messages needs
        // READ_SMS.
        mObserver = new SmsObserver(mContext, mHandler);
        Uri uri = Uri.parse("content://sms");
        getActivity().getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    /**
     * roomCount is read back from the count TextView before each change. price is the server's
     * total_price for the stay, before set meal and room count.
     */
    private int roomCount;
    private int price;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_CODE carries a code read from an incoming SMS into the code field. 2 scrolls to
            // the bottom after the check-in notes are shown or hidden.
            if (msg.what == SmsObserver.MSG_CODE) {
                mEdAndvanceInputCode.setText("" + msg.obj.toString());
            } else if (msg.what == 2) {
                // Posted from onClick after the check-in notes change visibility. Sending it as a
                // message runs the scroll on a later pass of the main looper, not inside the
                // click.
                mSvAdvanceMain.fullScroll(View.FOCUS_DOWN);
            }
        }
    };

    /**
     * Binds every view and attaches the click and ripple listeners. All later code assumes these
     * fields are non-null, so this must run before any handler can fire.
     */
    private void assignViews() {
        mTvHouseName = (TextView) findViewById(R.id.tv_house_name);
        mTvCheckInTime = (TextView) findViewById(R.id.tv_check_in_time);
        mTvCheckOutTime = (TextView) findViewById(R.id.tv_check_out_time);
        mTvCheckDay = (TextView) findViewById(R.id.tv_check_day);
        mTvRoomStyle = (TextView) findViewById(R.id.tv_room_style);
        mTvAndvanceBedStyle = (TextView) findViewById(R.id.tv_andvance_bed_style);
        mTvAndvanceBreakfast = (TextView) findViewById(R.id.tv_andvance_breakfast);
        mRvAndvanceCut = (RippleView) findViewById(R.id.rv_andvance_cut);
        mTvAndvanceRoomCount = (TextView) findViewById(R.id.tv_andvance_room_count);
        mRvAndvanceAdd = (RippleView) findViewById(R.id.rv_andvance_add);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mEdAdvanceUsername = (EditText) findViewById(R.id.ed_advance_username);
        mEdAdvanceIphone = (EditText) findViewById(R.id.ed_advance_iphone);
        mViewAdvanceLine = findViewById(R.id.view_advance_line);
        mLlAndvanceNologin = (LinearLayout) findViewById(R.id.ll_andvance_nologin);
        mEdAndvanceInputCode = (EditText) findViewById(R.id.ed_andvance_input_code);
        mTvAdvanceCheckCode = (TextView) findViewById(R.id.tv_advance_check_code);
        mLlAdvanceTongxunlu = (LinearLayout) findViewById(R.id.ll_advance_tongxunlu);

        mRvAndvanceCut.setOnRippleCompleteListener(this);
        mRvAndvanceAdd.setOnRippleCompleteListener(this);
        mTvAdvanceCheckCode.setOnClickListener(this);
        mLlAdvanceTongxunlu.setOnClickListener(this);
        mRlAndvanceKnow = (LinearLayout) findViewById(R.id.rl_andvance_know);
        mIvAdvancePull = (ImageView) findViewById(R.id.iv_advance_pull);
        mTvAndvanceCheckinKnow = (TextView) findViewById(R.id.tv_andvance_checkin_know);
        mRlAndvanceKnow.setOnClickListener(this);
        mLlAdvanceRoot = (LinearLayout) findViewById(R.id.ll_advance_root);

        mLlAdvanceSetmeal = (RelativeLayout) findViewById(R.id.ll_advance_setmeal);
        mTvUnselectSetmeal = (TextView) findViewById(R.id.tv_unselect_setmeal);
        mTvAndancePriance = (TextView) findViewById(R.id.tv_andance_priance);
        mTvAndvanceUnprice = (TextView) findViewById(R.id.tv_andvance_unprice);
        mTvSetmealName = (TextView) findViewById(R.id.tv_setmeal_name);
        mRvAndvanceOrder = (RippleView) findViewById(R.id.rv_andvance_order);
        mSvAdvanceMain = (ScrollView) findViewById(R.id.sv_advance_main);
        // Same view as mLlAdvanceRoot. showWindow uses it as the parent for placing the contact
        // popup at the bottom of the screen.
        frameLayout = (LinearLayout) findViewById(R.id.ll_advance_root);
        rlAndvanceBill = (RelativeLayout) findViewById(R.id.rl_andvance_bill);

        tvContactList = (TextView) findViewById(R.id.tv_contact_list);

        mRvAndvanceOrder.setOnRippleCompleteListener(this);
        mLlAdvanceSetmeal.setOnClickListener(this);
        tvContactList.setOnClickListener(this);
        rlAndvanceBill.setOnClickListener(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_andvance, null);
    }

    /***
     * 获取上一个页面传过来的信息
     */
    public void getBundleData(Bundle bundle) {
        // Bundle.getString returns null for a missing key and getInt returns 0. roomId and
        // star_level must be numeric strings, because getProductDetail and orderDataPay pass them
        // to Integer.parseInt. distance must be non-null, since orderDataPay calls
        // distance.equals.
        roomId = bundle.getString("roomId");
        checkIn = bundle.getString("checkIn");
        checkOut = bundle.getString("checkOut");
        city = bundle.getString("city");
        distance = bundle.getString("distance");
        starLevel = bundle.getString("star_level");
        latitude = bundle.getString("latitude");
        longitude = bundle.getString("longitude");
        userPrice = bundle.getInt("userprice");
        supplierId = bundle.getInt("supplier_id");
        product_id = bundle.getInt("product_id");
        LogUtil.log("======传递过来的参数roomId:" + roomId
                + "======checkIn:" + checkIn
                + "=====checkOut:" + checkOut
                + "====star_level:" + starLevel
                + "======city:" + "=======supplierId" + supplierId + city
                + "=====distance:" + distance + "product_id========" + product_id
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The three action strings are handed to initReceiver before the superclass runs.
        // onHttpHandle reacts only to these actions.
        initReceiver(new String[]{action_getProductDetail, action_setOrder, action_getSmsCode});
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHttpHandle(String action, String data) {
        // An empty reply for any action only hides the progress dialog and shows the network
        // failure toast. No branch below runs.
        if (TextUtils.isEmpty(data)) {
            dismissDialogProgress();
            ToastUtil.showNetWorkFailure(mContext);
        } else {
            // Three separate ifs rather than else-if. Since the action strings differ, at most one
            // of them matches a given reply.
            if (action.equals(action_getProductDetail)) {
                LogUtil.log("======产品详情:" + data);
                dismissDialogProgress();
                // Status 1 means success for every action handled here; any other status shows the
                // server's msg text.
                if (JsonUtil.getStatus(data) == 1) {
                    handlerProductDetail(data);
                } else {
                    ToastUtil.CenterShow(mContext, JsonUtil.getMsg(data));
                }
            }
            if (action.equals(action_setOrder)) {
                LogUtil.log("======订单信息:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    handlerOrderInfo(data);
                } else if(JsonUtil.getCode(data)==10037){
                    //价格发生了变化
                    JSONObject jsonObject = JsonUtil.getJsonObject(data).optJSONObject("data");
                    try {
                         movePrcie = jsonObject.getInt("data");
                         origin = jsonObject.getString("origin");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the new total equals what was just sent, the order is resubmitted at once
                    // with the server's origin value. Otherwise the shown price and
                    // allPriceToService are updated and the user is asked. allPriceToService must
                    // hold an integer string for parseInt. Example: movePrcie 333, favour 0.9, 1
                    // room shows ceil(299.7) = 300.
                    if(movePrcie==Integer.parseInt(allPriceToService)){//总价一致，直接下单
                        orderDataPay(movePrcie+"",origin);//下单
                    }else {//总价不一致
                        mTvAndancePriance.setText((int)Math.ceil(movePrcie*favour*roomCount)+"");
                        allPriceToService=movePrcie+"";
                        MyTipDialog myTipDialog = new MyTipDialog(mContext);
                        myTipDialog.show(movePrcie);
                    }
                }else if(JsonUtil.getCode(data)==10035){
                    // Code 10035 shows a dialog whose only button leaves this screen.
                    MySelaOkDialog mySelaOkDialog = new MySelaOkDialog(getActivity());
                    mySelaOkDialog.show();
                } else {
                    ToastUtil.CenterShow(mContext, JsonUtil.getMsg(data));
                }
            }
            if (action.equals(action_getSmsCode)) {
                LogUtil.log("======验证码信息:" + data);
                dismissDialogProgress();
                if (JsonUtil.getStatus(data) == 1) {
                    ToastUtil.CenterShow(mContext, "验证码发送成功!");
                    // Sixty seconds, ticking every second. TimeCount keeps the send-code button
                    // unclickable until it finishes.
                    TimeCount timeCount = new TimeCount(60000, 1000);
                    timeCount.start();
                } else {
                    ToastUtil.CenterShow(mContext, JsonUtil.getMsg(data));
                }
            }
        }
    }

    /**
     * Dialog for the 10035 reply. Touching outside does not close it, and its single button
     * dismisses it, pops this fragment and refreshes the detail list when the host is
     * DetailListActivity.
     */
    class MySelaOkDialog extends Dialog implements View.OnClickListener {
        private TextView mTvSelaOk;

        private void assignViews() {
            // Inside this Dialog subclass, findViewById resolves to Dialog's own method, so it
            // only finds views after setContentView in init has run.
            mTvSelaOk = findViewById(R.id.tv_sela_ok);
            mTvSelaOk.setOnClickListener(this);
        }

        public MySelaOkDialog(Context mContext) {
            super(mContext, R.style.defaultDialog);
            init();
            setCanceledOnTouchOutside(false);
        }

        private void init() {
            setContentView(R.layout.view_sela_ok);
            assignViews();
        }

        @Override
        public void show() {
            super.show();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == mTvSelaOk.getId()) {
                // The dialog is dismissed before popBack, and getActivity here is the fragment's
                // method, since Dialog has none of that name.
                this.dismiss();
                ((BaseActivity)getActivity()).popBack();
                if (getActivity() instanceof DetailListActivity) {//返回详情
                    ((DetailListActivity) getActivity()).detailListFragment.setRefreshing();
                }
            }
        }
    }
    /**
     * Dialog for a changed price. The back button leaves this screen and refreshes the detail list
     * when possible. The OK button resubmits the order with the total passed to show and the
     * origin field from the 10037 reply.
     */
    class MyTipDialog extends Dialog implements View.OnClickListener {
        private TextView mTvBackDetail;
        private TextView mTvOk;
        private TextView mTvMoveData;

        private void assignViews() {
            mTvMoveData = findViewById(R.id.tv_move_data);
            mTvBackDetail = findViewById(R.id.tv_back_detail);
            mTvOk = findViewById(R.id.tv_ok);
            mTvBackDetail.setOnClickListener(this);
            mTvOk.setOnClickListener(this);
        }

        public MyTipDialog(Context mContext) {
            super(mContext, R.style.defaultDialog);
            init();
            setCanceledOnTouchOutside(false);
        }

        private void init() {
            setContentView(R.layout.view_price_move);
            assignViews();
        }
        /**
         * New total captured by show(int); the OK button sends it as total_price.
         */
        private int data;

        public void show(int data) {
            this.data=data;
            LogUtil.log("=====movePrcie:"+movePrcie+"=====favour:"+favour+"=====roomCount:"+roomCount);
            // The message reads the fragment's movePrcie, favour and roomCount fields. The only
            // caller passes movePrcie as data, so the text and the resubmitted total refer to the
            // same amount.
            mTvMoveData.setText("抱歉，下单期间房间的价格已经变动，价格变为" + (int) Math.ceil(movePrcie * favour * roomCount) + "元，是否还继续购买？");
            super.show();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == mTvBackDetail.getId()) {
                this.dismiss();
                ((BaseActivity)getActivity()).popBack();
                if (getActivity() instanceof DetailListActivity) {//返回详情
                    ((DetailListActivity) getActivity()).detailListFragment.setRefreshing();
                }
            } else if (v.getId() == mTvOk.getId()) {//下单
                this.dismiss();
                orderDataPay(data+"", origin);
            }
        }
    }
    /**
     * Parses the order reply and then opens the pay screen in the host with the order number and
     * user id. For a guest, it first saves a User built from the phone number that orderDataPay
     * stored in phoneNumber, plus the user_id and username the server returned. That user_id must
     * be a numeric string for parseInt.
     */
    private void handlerOrderInfo(String data) {
        OrderInfo orderInfo = new Gson().fromJson(data, OrderInfo.class);
        if (!SettingDao.getInstance().isLogin()) {//没有登录
            User user = new User();
            User.DataEntity dataUser = new User.DataEntity();
            dataUser.mobile = phoneNumber;
            LogUtil.log("phoneNumber===" + phoneNumber);
            dataUser.user_id = Integer.parseInt(orderInfo.data.user_id);
            dataUser.username = orderInfo.data.username;
            user.data = dataUser;
            SettingDao.getInstance().setUser(user);
        }
        if (mContext instanceof DetailListActivity) {
            ((DetailListActivity) mContext).openPayFragment(orderInfo.data.order_no, orderInfo.data.user_id, 2);
        } else if (mContext instanceof AndanceActivity) {
            ((AndanceActivity) mContext).openPayFragment(orderInfo.data.order_no, orderInfo.data.user_id, 2);
        }
    }


    /**
     * Fills the form from the product detail reply and seeds all price state. It sets price from
     * total_price, sets favour to 1 minus discount (discount 0.1 gives 0.9) and then recomputes
     * the total for the current set meal choice.
     */
    private void handlerProductDetail(String data) {
        advanceData = new Gson().fromJson(data, AdvanceData.class);

        mTvHouseName.setText(advanceData.data.hotel_name);
        mTvCheckInTime.setText(advanceData.data.checkin_date);//入住时间
        mTvCheckOutTime.setText(advanceData.data.checkout_date);//退房时间
        mTvCheckDay.setText(advanceData.data.night_amount + "晚");//多少晚
        mTvRoomStyle.setText(advanceData.data.room_title);//房型
        mTvAndvanceBedStyle.setText(advanceData.data.bed_title);//床类型 几张床
        // When breakfast_amount is 0 or less, the breakfast view keeps whatever text the layout
        // gives it.
        if (advanceData.data.breakfast_amount > 0)
            mTvAndvanceBreakfast.setText(advanceData.data.breakfast_amount + "份");

        mTvAndvanceCheckinKnow.setText(advanceData.data.live_tips);//入住须知
        price = advanceData.data.total_price;
        // The room count comes from the count view's text, so that text must always be an integer.
        roomCount = Integer.parseInt(mTvAndvanceRoomCount.getText().toString().trim());
        checkInDay=advanceData.data.night_amount;
        favour=1.0f-advanceData.data.discount;
        LogUtil.log("========优惠了："+favour);
        // Runs before listSetmeal is replaced below. It only indexes that list when
        // setmealPosition is not -1.
        forPositionModifyPrice(setmealPosition);
        LogUtil.log("========优惠价格:"+(favour)+"======总价:"+AllTotalPrice);
        // combo must not be null. An empty list hides the set meal row and leaves listSetmeal as
        // it was.
        if (advanceData.data.combo.size() > 0) {
            listSetmeal = advanceData.data.combo;
            mLlAdvanceSetmeal.setVisibility(View.VISIBLE);
        } else {
            mLlAdvanceSetmeal.setVisibility(View.GONE);
        }
        // Reset from the server on every detail reply, which discards any amount taken from an
        // earlier price-change reply.
        allPriceToService=advanceData.data.total_price+"";
        originalTotalPrice=advanceData.data.original_total_price;

    }




    @Override
    public void onClick(View v) {
        if (v.getId() == mRlAndvanceKnow.getId()) {
            // Toggles the check-in notes and the arrow icon. isOpenCheckInKnow starts true, so the
            // first tap hides the notes.
            if (isOpenCheckInKnow) {
                isOpenCheckInKnow = false;
                mIvAdvancePull.setImageResource(R.mipmap.i_andvance_pull);//放下
                mTvAndvanceCheckinKnow.setVisibility(View.GONE);
            } else {
                isOpenCheckInKnow = true;
                mIvAdvancePull.setImageResource(R.mipmap.i_andvance_index);
                mTvAndvanceCheckinKnow.setVisibility(View.VISIBLE);
            }
            mHandler.sendEmptyMessage(2);
        } else if (mTvAdvanceCheckCode.getId() == v.getId()) {//发送验证码
            // An empty number and a badly formed number each show a toast and send nothing. A
            // valid number triggers a code request with type 5, and on API 23 and up also a
            // READ_SMS request so the SMS observer can read the reply.
            String number = mEdAdvanceIphone.getText().toString().trim();
            if (TextUtils.isEmpty(number)) {
                ToastUtil.CenterShow(mContext, "请输入手机号码!");
            } else {
                if (PatternUtil.isPhone(number)) {//验证手机号码
                    showDialogProgress("正在生成验证码...");
                    HttpGetController.getInstance().getSmsCode("" + number, 5, className);
                    if (Build.VERSION.SDK_INT >= 23) {
                        AskPermissionUtils.askPermission(getActivity(), null, Manifest.permission.READ_SMS);
                    }
                } else {//手机号码不正确
                    ToastUtil.CenterShow(mContext, "手机号码格式不对!");
                }
            }
        } else if (mLlAdvanceSetmeal.getId() == v.getId()) {
            // The host opens the set meal picker with the current list and the chosen index. Only
            // DetailListActivity and AndanceActivity hosts are handled.
            if (mContext instanceof DetailListActivity) {
                DetailListActivity detailListActivity = (DetailListActivity) mContext;
                detailListActivity.openSetmealFragment(listSetmeal, setmealPosition);
            } else if (mContext instanceof AndanceActivity) {
                AndanceActivity mAndanceActivity = (AndanceActivity) mContext;
                mAndanceActivity.openSetmealFragment(listSetmeal, setmealPosition);
            }
        } else if (mLlAdvanceTongxunlu.getId() == v.getId()) {
            // The contact picker only starts once READ_CONTACTS is granted. Its result comes back
            // under request code 99 in onActivityResult.
            AskPermissionUtils.askPermission(getActivity(), new AskPermissionUtils.PermissionAskCallback() {
                @Override
                public void afterGettingPermission() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.PICK");
                    intent.setData(Uri.parse("content://com.android.contacts/contacts"));
                    startActivityForResult(intent, 99);
                }
            }, Manifest.permission.READ_CONTACTS);
        } else if (tvContactList.getId() == v.getId()) {
            // Opens the saved check-in people list for the stored user's id, under request code
            // 60. For that code, onActivityResult reads checkin_person and checkin_mobile.
            Intent intent = new Intent(mContext, AndanceContactsActivity.class);
            intent.putExtra("user_id",Integer.toString(SettingDao.getInstance().getUser().data.user_id));
            if (mContext instanceof DetailListActivity) {
                DetailListActivity detailListActivity = (DetailListActivity) mContext;
                detailListActivity.jumpForResult(intent,60);
            } else if (mContext instanceof AndanceActivity) {
                AndanceActivity mAndanceActivity = (AndanceActivity) mContext;
                mAndanceActivity.jumpForResult(intent,60);
            }
        } else if(rlAndvanceBill.getId() == v.getId()){
            // The bill screen is opened by the host. orderDataPay later reads the host's
            // isHavaBill flag and the Bill saved in PrefUtils.
            if (mContext instanceof DetailListActivity) {
                DetailListActivity detailListActivity = (DetailListActivity) mContext;
                detailListActivity.openBillFragment();
            } else if (mContext instanceof AndanceActivity) {
                AndanceActivity mAndanceActivity = (AndanceActivity) mContext;
                mAndanceActivity.openBillFragment();
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        if (rippleView.getId() == mRvAndvanceCut.getId()) {
            // The count view is the source of truth, and 1 is the lower bound. Until the detail
            // reply sets advanceData, neither button changes the count. Example: 2 rooms at 200
            // with no set meal, then one cut, gives 1 room and a total of 200.
            roomCount = Integer.parseInt(mTvAndvanceRoomCount.getText().toString().trim());
            if (roomCount == 1) {
                return;
            }
            if (advanceData != null) {
                roomCount--;
                mTvAndvanceRoomCount.setText(roomCount + "");
                forPositionModifyPrice(setmealPosition);
            }
        } else if (rippleView.getId() == mRvAndvanceAdd.getId()) {
            roomCount = Integer.parseInt(mTvAndvanceRoomCount.getText().toString().trim());
            if (advanceData == null) {
                return;
            }
            roomCount++;
            mTvAndvanceRoomCount.setText(roomCount + "");
            forPositionModifyPrice(setmealPosition);

        } else if (rippleView.getId() == mRvAndvanceOrder.getId()) {//提交订单
            //产品详情
            if (advanceData == null) {
                // No order can be sent before the product detail has arrived, because orderDataPay
                // reads advanceData.
                return;
            }
            orderDataPay(allPriceToService,originalTotalPrice);
        }
    }


    public void countPrice() {
        // The chosen set meal is paid per room, as the server's order total counts it. For
        // example, price 200 and a 40 set meal with 3 rooms shows 720.
        AllTotalPrice = (price + setmealPrice) * roomCount;
        mTvAndancePriance.setText(AllTotalPrice + "");
        mTvAndvanceUnprice.setText("(已为您节省了¥"+favourPrice+")");
    }

    private void serOrderLogin(OrderData orderData, boolean needCaptcha) {
        showDialogProgress("正在生成订单...");
        // The reply for both order paths comes back as action_setOrder. The logged-in path always
        // passes false for needCaptcha here.
        HttpGetController.getInstance().serOrderLogin(orderData, needCaptcha, className);
    }

    private void setOrderNoLogin(OrderData orderData) {
        showDialogProgress("正在生成订单...");
        HttpGetController.getInstance().serOrderNoLogin(orderData, className);
    }

    /***
     * 获取产品详情
     */
    public void getProductDetail() {
        showDialogProgress("获取订单...");
        // A guest is sent user id 0.
        int useId=0;
        if(SettingDao.getInstance().isLogin()){
             useId = SettingDao.getInstance().getUser().data.user_id;
        }
        HttpGetController.getInstance().getProductDetail(roomId, useId, checkIn, checkOut, supplierId, product_id, className);
        // roomId must parse as an int. Both requests carry className, while onHttpHandle only
        // handles the three registered actions.
        getRoomDetail(Integer.parseInt(roomId));
    }


    public void getRoomDetail(int roomId) {
        HttpGetController.getInstance().getRoomDetail( roomId,className);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initData. mObserver is null only if the fragment is
        // destroyed before initData ran.
        if (mObserver != null)
            mContext.getContentResolver().unregisterContentObserver(mObserver);

    }


    /**
     * Countdown for the send-code button. Each tick shows the whole seconds left, using integer
     * division: 59999 ms shows "59秒". When it finishes, the button text and clickability return.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (null != mTvAdvanceCheckCode) {
                mTvAdvanceCheckCode.setText("发送验证码");
                mTvAdvanceCheckCode.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (null != mTvAdvanceCheckCode) {
                mTvAdvanceCheckCode.setClickable(false);
                mTvAdvanceCheckCode.setText(millisUntilFinished / 1000 + "秒");
            }
        }
    }

    /**
     * Stores the set meal choice and recomputes the total. -1 clears it, and any other value must
     * be a valid index into listSetmeal. Example: position 0 with combo_price 40, price 200 and 2
     * rooms gives 480.
     */
    public void forPositionModifyPrice(int position) {
        setmealPosition=position;
        if (position == -1) {//改为原价
            setmealPrice = 0;//原价
            mTvUnselectSetmeal.setVisibility(View.VISIBLE);
            mTvSetmealName.setVisibility(View.GONE);
        } else {
            setmealPrice = listSetmeal.get(position).combo_price;
            mTvUnselectSetmeal.setVisibility(View.GONE);
            mTvSetmealName.setVisibility(View.VISIBLE);
            mTvSetmealName.setText(listSetmeal.get(position).combo_title);
        }
        countPrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("=======requestCode:" + requestCode + "====resultCode:" + resultCode + "====data:" + data);
        // Request code 0 or an empty result is ignored, and in those cases super is not called
        // either.
        if (requestCode == 0 || data == null) {
            return;
        }
        // From the contact picker, a single usable number fills the name and phone fields
        // directly, and several open the choice popup. A null or empty list changes nothing.
        if (requestCode == 99) {
            Uri uri = data.getData();
            List<Contacts> contacts = getPhoneContacts(uri);
            if (contacts != null && contacts.size() == 1) {
                LogUtil.log("contacts.size()===" + contacts.size());
                mEdAdvanceUsername.setText(contacts.get(0).Name);
                mEdAdvanceIphone.setText(contacts.get(0).PhomeNember);
            } else if (contacts != null && contacts.size() > 1) {
                mIsreadAdapter.refresh(contacts);
                showWindow();
            }
        }else if(requestCode == 60){
            String name = data.getStringExtra("checkin_person");
            String phone = data.getStringExtra("checkin_mobile");
            mEdAdvanceUsername.setText(name);
            mEdAdvanceIphone.setText(phone);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a fresh bottom popup each time, listing the contacts held by mIsreadAdapter. The
     * transparent background, together with outside-touchable and focusable, lets a tap outside
     * the popup close it. Cancel and item clicks dismiss it and clear mPopupWindow.
     */
    public void showWindow() {

        mRelativeLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.wxws_popupwindow_layout, null);
        TextView mCancelbtn = mRelativeLayout.findViewById(R.id.cancel_txt_btn);
        mCancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
        final ListView listView = mRelativeLayout.findViewById(R.id.popup_list);
        listView.setAdapter(mIsreadAdapter);
        mPopupWindow = new PopupWindow(mRelativeLayout);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 设置popWindow弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setContentView(mRelativeLayout);
        mPopupWindow.showAtLocation(frameLayout, Gravity.BOTTOM, 0, 0);

        mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            // 如果触摸屏幕位置y距离在灰色区域，则关闭popuWindow
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Takes the list's top edge in the popup's own coordinates. A finger lifted above
                // it, in the empty area, closes the popup. Returning true consumes every touch on
                // the container.
                int height = mRelativeLayout.findViewById(R.id.popup_list).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEdAdvanceUsername.setText(mIsreadAdapter.getItem(position).Name);
                mEdAdvanceIphone.setText(mIsreadAdapter.getItem(position).PhomeNember);
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        });
    }

    /**
     * Reads the picked contact's name and id from the first row of the picked URI, then queries
     * that contact's phone rows. It keeps only mobile, home, work and work-mobile numbers, each
     * labelled. The result is null if the first query returns no cursor. Any exception ends the
     * scan silently, returning what was collected so far.
     */
    private List<Contacts> getPhoneContacts(Uri uri) {
        List<Contacts> contact = null;
        ContentResolver cr = mContext.getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);

        if (null != cursor) {
            Cursor phone = null;
            try {
                contact = new ArrayList<Contacts>();
                cursor.moveToFirst();
                int nameFieldColumnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String name = cursor.getString(nameFieldColumnIndex);
                String ContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + ContactId, null, null);
                if (phone != null) {
                    if (phone.moveToFirst()) {
                        do {
                            String phoneNumber = phone.getString(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int phoneType = phone.getInt(phone
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            Contacts mContacts = null;
                            // Phone types are mutually exclusive, so at most one of these four ifs
                            // builds an entry. A work mobile gets the same label as a personal
                            // mobile.
                            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                mContacts = new Contacts();
                                mContacts.Name = name;
                                mContacts.TypeName = "手机";
                                mContacts.PhomeNember = phoneNumber;
                            }
                            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                                mContacts = new Contacts();
                                mContacts.Name = name;
                                mContacts.TypeName = "住宅";
                                mContacts.PhomeNember = phoneNumber;
                            }
                            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                                mContacts = new Contacts();
                                mContacts.Name = name;
                                mContacts.TypeName = "单位";
                                mContacts.PhomeNember = phoneNumber;
                            }
                            if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                                mContacts = new Contacts();
                                mContacts.Name = name;
                                mContacts.TypeName = "手机";
                                mContacts.PhomeNember = phoneNumber;
                            }
                            if (mContacts != null) {
                                contact.add(mContacts);
                            }
                        } while (phone.moveToNext());
                    }
                    phone.moveToFirst();
                } else {
                    // When the phone query returns no cursor, only the name is kept, and only if
                    // it is non-empty; the entry then has no number.
                    if (!TextUtils.isEmpty(cursor.getString(nameFieldColumnIndex))) {
                        Contacts mContacts = new Contacts();
                        mContacts.Name = name;
                        contact.add(mContacts);
                    }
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
    /*
        组装订单数据并提交
         */
    public void orderDataPay(String total_price,String originalPrice) {
        if (orderData == null) {
            orderData = new OrderData();
        }
        orderData.hotel_id = advanceData.data.hotel_id;
        orderData.room_id = Integer.parseInt(roomId);
        orderData.star_level = Integer.parseInt(starLevel);
        orderData.checkin_date = advanceData.data.checkin_date;
        orderData.checkout_date = advanceData.data.checkout_date;
        orderData.night_amount = advanceData.data.night_amount;
        orderData.city = city;
        orderData.latitude = latitude;
        orderData.longitude = longitude;
        orderData.supplier_id = supplierId;
        orderData.original_total_price=originalPrice;
        if (setmealPosition == -1) {
            orderData.combo_id = "0";
        } else {
            orderData.combo_id = listSetmeal.get(setmealPosition).combo_id;
        }

        if (mContext instanceof DetailListActivity) {
            LogUtil.log("===========用户是否具有发票:" + ((DetailListActivity)mContext).isHavaBill);
            if(((DetailListActivity)mContext).isHavaBill) {//有发票，需要从sp中取出来发票信息
                    Bill bill = PrefUtils.getBill(mContext);
                    orderData.invoice_header=bill.invoice_header;
                    // An empty invoice code leaves orderData.invoice_code as it was, while the
                    // other invoice fields are always copied from the saved Bill.
                    if(bill.invoice_code!=null&&!"".equals(bill.invoice_code)){
                        orderData.invoice_code = bill.invoice_code;
                    }
                    orderData.invoice_mobile=bill.invoice_mobile;
                    orderData.invoice_owner=bill.invoice_owner;
                    orderData.address=bill.address;
                    orderData.postcode=bill.postCode;
                }
            } else if (mContext instanceof AndanceActivity) {
            if(((AndanceActivity)mContext).isHavaBill) {//有发票，需要从sp中取出来发票信息
                    Bill bill = PrefUtils.getBill(mContext);
                    orderData.invoice_header=bill.invoice_header;
                    if(bill.invoice_code!=null&&!"".equals(bill.invoice_code)){
                        orderData.invoice_code = bill.invoice_code;
                    }
                    orderData.invoice_mobile=bill.invoice_mobile;
                    orderData.invoice_owner=bill.invoice_owner;
                    orderData.address=bill.address;
                    orderData.postcode=bill.postCode;
            }
        }
        // A distance of "0" is sent as "1"; any other value is sent unchanged.
        if (distance.equals("0")) {
            orderData.distance = "1";
        } else {
            orderData.distance = distance;
        }
        orderData.user_price = userPrice;
        orderData.room_num = roomCount;
        orderData.total_price = total_price;
        String name = mEdAdvanceUsername.getText().toString().trim();
        phoneNumber = mEdAdvanceIphone.getText().toString().trim();

        // Checks run in order, and the first failure shows its toast and stops. The pattern
        // accepts only 2 to 20 Chinese or Latin letters. For example, "张三" passes, while "Li Lei"
        // fails on the space and "A" fails on length.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.CenterShow(mContext, "请输入姓名!");
        } else if ("".equals(name) || name == null) {
            ToastUtil.CenterShow(mContext, "请输入您的名字");
        } else if (!regex("^[a-zA-Z\\u4e00-\\u9fa5]{2,20}$", name)) {
            ToastUtil.CenterShow(mContext, "请输入2-20位的中文或英文");
        } else if (name.contains("测试") || name.contains("test")) {
            ToastUtil.CenterShow(mContext, "请输入您的名字");
        } else {
            LogUtil.log("======name.length():" + name.length());
            if (name.length() <= 1) {
                ToastUtil.CenterShow(mContext, "姓名必须是两个字以上!");
                return;
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.CenterShow(mContext, "请输入手机号码!");
                return;
            }
            if (!RegularUtil.isMobileNumber(phoneNumber)) {
                ToastUtil.CenterShow(mContext, "请输入正确的手机号码!");
                return;
            }
            orderData.user_name = name;
            orderData.mobile = phoneNumber;
            orderData.checkin_person = name;
            orderData.checkin_person_phone = phoneNumber;
            orderData.product_id = product_id;
            // A logged-in user is sent with their stored id and no code. A guest is sent with user
            // id 0 and must have typed the SMS code.
            if (SettingDao.getInstance().isLogin()) {//已登录
                orderData.user_id = SettingDao.getInstance().getUser().data.user_id;
                orderData.is_login = 1;
                serOrderLogin(orderData, false);

            } else {//没有登录
                orderData.user_id = 0;
                orderData.is_login = 0;
                String code = mEdAndvanceInputCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.CenterShow(mContext, "请输入您的验证码!");
                    return;
                }
                orderData.captcha = code;
                setOrderNoLogin(orderData);

            }
        }
    }


    /**
     * 判断 value 中是否能找到匹配 regex 的内容
     */
    public boolean regex(String regex, String value) {
        // The pattern is compiled on every call. find() with a pattern anchored by ^ and $ behaves
        // as a whole-string match.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        return m.find();
    }
}
