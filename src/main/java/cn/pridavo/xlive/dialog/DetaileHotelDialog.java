/*
 * Shows one room type's details, opened from a hotel detail entry, in a dialog that stays hidden
 * until the server answers. show stores the entry, the prices, the ids and the search data, opens
 * a progress view, then asks HttpGetController for the room detail tagged with this class name.
 * The reply comes back as a local broadcast whose action is that class name plus
 * API.getRoomDetail. onHttpHandle closes the progress view, shows the dialog and fills the views
 * from the parsed reply. Buttons close the dialog, dial the displayed number, open the hotel
 * photos, or start AndanceActivity with the booking data.
 */
package cn.pridavo.xlive.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.adapter.HouseConfigAdapter;
import cn.pridavo.xlive.aui.adapter.TaoCanAdapter;
import cn.pridavo.xlive.aui.detaillist.AndanceActivity;
import cn.pridavo.xlive.aui.lookphoto.LookPhotoActivity;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.HotelDetailMsg;
import cn.pridavo.xlive.bean.RoomDetail;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.bean.TaoCanData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ToastUtil;
import cn.pridavo.xlive.view.MyGridView;
import cn.pridavo.xlive.view.MyListView;
import cn.pridavo.xlive.view.RippleView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own dismiss, cancel, click and ripple listener; init attaches each of these to this
 * instance.
 */
public class DetaileHotelDialog extends Dialog implements DialogInterface.OnDismissListener,DialogInterface.OnCancelListener,View.OnClickListener, RippleView.OnRippleCompleteListener {

    private RelativeLayout mRvDialogLink;
    private RippleView mRvDialogAndvance;
    private CustomProgress customProgress;
    /**
     * The search data given to show, forwarded unchanged to AndanceActivity under "SEARTCHDATA".
     */
    private SearchData mSearchData;
    /**
     * Builds the progress view once, with the dialog's context, and reuses it on later calls. show
     * passes an empty type string.
     */
    public void showDialogProgress(String type){
        if (customProgress == null)
            customProgress = new CustomProgress(mContext);
        customProgress.showProgressDialog(type);
    }
    /**
     * Does nothing if the progress view was never built.
     */
    public void dismissDialogProgress() {
        if (customProgress != null)
            customProgress.dismiss();
    }
    private LinearLayout mLlLookBitphoto;
    private ImageView mIvDialogDefPhoto;
    private RelativeLayout mRlRoomRemark;
    private TextView mTvRoomRemark;
    private RelativeLayout mRlDialogSetMeal;
    private MyListView mRvDialogSetMeal;
    private RelativeLayout mRlDialogDetail;
    private MyGridView mRvDialogDetail;
    private TextView mTvShowroomYourKnoew;
    private RoomDetail roomDetail;
    private TextView mTvDialogRoomName;
    private ImageView mIvDialogClose;
    private TextView mTvDialogPhoneNumber;
    private TextView mTvDialogPrice;
    private TextView mTvDetaildialogOrePrice;
    /**
     * The original price, shown struck through beside price. Neither string is parsed.
     */
    private String markPrice;
    private int supplier_id;
    /**
     * The only booking id taken from show's arguments. The supplier id sent when booking is read
     * from the room type entry instead.
     */
    private int product_id;
    private String roomId;
    private String price;
    private boolean isHavaPhoto = false;//是否有图片
    /**
     * Index into listItem.roomType used when booking. An index out of range makes get throw
     * IndexOutOfBoundsException when the ripple completes.
     */
    private int position;
    public HotelDetailMsg.HoteDetailEntity listItem;
    private TaoCanAdapter setMealAdapter;
    private HouseConfigAdapter houseConfigAdapter;
    /**
     * init does not touch mContext, which is assigned after it. The field initializers for
     * className, the action and actionReceiver run after super and before this body, so
     * initReceiver finds them ready.
     */
    public DetaileHotelDialog(Context context) {
        super(context, R.style.defaultDialog);
        init();
        mContext = context;
        initReceiver();
    }

    /**
     * getClass() returns the runtime class, so a subclass would use its own name for both the
     * request tag and the action.
     */
    String className = getClass().getName();
    private Context mContext;
    /**
     * The action is the same for every instance of this class, so each registered instance
     * receives every room-detail reply sent under this class name.
     */
    String action_getRoomDetail = className + API.getRoomDetail;

    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action_getRoomDetail);
        // Registered once per instance and removed in onDismiss or onCancel, or on an empty
        // response. After that, this instance no longer receives responses, so the next room
        // needs a new instance.
        LocalBroadcastManager.getInstance(BaseApp.mContext).registerReceiver(actionReceiver, intentFilter);

    }

    ActionReceiver actionReceiver = new ActionReceiver();
    /**
     * Passes the broadcast's action and its "data" extra to onHttpHandle. A missing extra is null
     * and is handled as an empty reply.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action =intent.getAction();
            String data = intent.getStringExtra("data");
            onHttpHandle(action,data);
        }
    }


    /**
     * Binds fields to views in the layout from init, so it has to follow setContentView.
     */
    private void assignViews() {
        mTvDialogRoomName = findViewById(R.id.tv_dialog_room_name);
        mIvDialogClose = findViewById(R.id.iv_dialog_close);
        mLlLookBitphoto = findViewById(R.id.ll_look_bitphoto);
        mIvDialogDefPhoto = findViewById(R.id.iv_dialog_def_photo);
        mRvDialogLink = findViewById(R.id.rv_dialog_link);
        mTvDialogPhoneNumber = findViewById(R.id.tv_dialog_phone_number);
        mRlRoomRemark = findViewById(R.id.rl_room_remark);
        mTvRoomRemark = findViewById(R.id.tv_room_remark);
        mRlDialogSetMeal = findViewById(R.id.rl_dialog_set_meal);
        mRvDialogSetMeal = findViewById(R.id.rv_dialog_set_meal);
        mRlDialogDetail = findViewById(R.id.rl_dialog_detail);
        mRvDialogDetail = findViewById(R.id.rv_dialog_detail);
        mTvShowroomYourKnoew = findViewById(R.id.tv_showroom_your_knoew);

        mTvDialogPrice = findViewById(R.id.tv_dialog_price);
        mTvDetaildialogOrePrice = findViewById(R.id.tv_detaildialog_ore_price);
        mRvDialogAndvance = findViewById(R.id.rv__dialog_andvance);
    }

    /**
     * Installs the layout, binds the views and listeners, and hides the remark, set-meal and
     * facilities sections until a reply shows which of them have content.
     */
    public void init() {
        setContentView(R.layout.activity_showroom_detail);
        assignViews();
        this.setOnDismissListener(this);
        this.setOnCancelListener(this);
        mIvDialogClose.setOnClickListener(this);
        mRvDialogLink.setOnClickListener(this);
        mRvDialogAndvance.setOnRippleCompleteListener(this);
        mLlLookBitphoto.setOnClickListener(this);
        mRlRoomRemark.setVisibility(View.GONE);
        mRlDialogSetMeal.setVisibility(View.GONE);
        mRlDialogDetail.setVisibility(View.GONE);
    }

    /**
     * Empty until a successful reply replaces it with the parsed list.
     */
    public List<RoomDetail.DataEntity.RoomFacilitiesEntity> room_facilities = new ArrayList<>();
    /**
     * The progress view opens before roomtype_id is parsed and the request is sent. roomtype_id
     * must be a decimal integer string, since Integer.parseInt throws NumberFormatException on
     * input such as "7b". The dialog itself appears only when the reply arrives.
     */
    public void show(String roomtype_id, String price, HotelDetailMsg.HoteDetailEntity detailList, int position, String market_price, int supplier_id, SearchData searchData, int product_id) {
        this.roomId = roomtype_id;
        this.price = price;
        this.supplier_id = supplier_id;
        this.product_id = product_id;
        this.listItem = detailList;
        this.position = position;
        this.markPrice= market_price;
        this.mSearchData = searchData;
        showDialogProgress("");
        getRoomDetail(Integer.parseInt(roomtype_id));
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        LogUtil.log("onDismiss");
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogUtil.log("onCancel");
        LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
    }

    @Override
    public void onClick(View v) {
        //关闭
        if (v.getId() == mIvDialogClose.getId()) {
            dismiss();
            //相册
        }else if(v.getId() == mLlLookBitphoto.getId()){
            // The photo viewer opens only when a reply has been parsed and the entry has a
            // non-null, non-empty imgs array; otherwise the tap is ignored. The entry's id is sent
            // as "hotel_id".
            if (roomDetail != null && (listItem.imgs!=null&&listItem.imgs.length>0)) {
                Intent intent = new Intent(mContext, LookPhotoActivity.class);
                intent.putExtra("hotel_id",listItem.id);
                intent.putExtra("PhotoName",roomDetail.data.room_title);
                mContext.startActivity(intent);
                dismiss();
            }
            //打电话
        }else if(v.getId() == mRvDialogLink.getId()){
            // The number is taken from the view that the reply filled. ACTION_DIAL opens the
            // dialer with the number ready but does not call.
            String phoneNumber= mTvDialogPhoneNumber.getText().toString().trim();
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
            getContext().startActivity(intent);
        }
    }
    @Override
    public void onComplete(RippleView rippleView) {
        if (mRvDialogAndvance.getId() == rippleView.getId()) {
            // The room type id and the supplier id both come from listItem.roomType at position.
            // The star level comes from the entry and product_id from show.
            Intent  intent = new Intent(mContext,AndanceActivity.class);
            intent.putExtra("roomId",listItem.roomType.get(position).roomtype_id);
            intent.putExtra("star_level",listItem.star_level);
            intent.putExtra("supplier_id",listItem.roomType.get(position).supplier_id);
            // SearchData has to be Parcelable or Serializable for this putExtra overload to
            // compile.
            intent.putExtra("SEARTCHDATA", mSearchData);
            intent.putExtra("product_id", product_id);
            mContext.startActivity(intent);
            dismiss();
        }
    }


    public void onHttpHandle(String action, String data) {
        // Logs the raw reply before any check.
        LogUtil.log("========room详情"+data);
        // With no body, the progress view closes, the dialog is never shown and it stops
        // listening, so a later room's reply does not show it.
        if (TextUtils.isEmpty(data)){
            dismissDialogProgress();
            LocalBroadcastManager.getInstance(BaseApp.mContext).unregisterReceiver(actionReceiver);
            return;
        }
        if (action.equals(action_getRoomDetail)) {
            dismissDialogProgress();
            // super.show() is Dialog's own show, not this class's eight-argument show, so no new
            // request starts. It runs whether or not the status is 1.
            super.show();
            // On status 1 the views are filled. Otherwise the server message is toasted, and the
            // sections stay hidden as init left them.
            if (JsonUtil.getStatus(data) == 1) {
                handlerDataiRoomlList(data);
            } else {
                ToastUtil.show(BaseApp.mContext, JsonUtil.getMsg(data));
            }
        }
    }


    /**
     * 返回请求来的数据
     * @param data
     */
    private void handlerDataiRoomlList(String data) {
        // Parses the reply once; the updates below read only from its data object.
        roomDetail = new Gson().fromJson(data, RoomDetail.class);
        mTvDialogRoomName.setText(roomDetail.data.room_title);
        //设置默认图片
        ImageLoadHelper.displayImage(roomDetail.data.img_url, mIvDialogDefPhoto);
        if (TextUtils.isEmpty(roomDetail.data.img_url)){
            isHavaPhoto = false;
        }else{
            isHavaPhoto = true;
        }

        //设置电话号码
        mTvDialogPhoneNumber.setText(roomDetail.data.telephone);
        //房间备注信息
        if (TextUtils.isEmpty(roomDetail.data.room_remark)) {
            mRlRoomRemark.setVisibility(View.GONE);
        } else {
            mTvRoomRemark.setText(roomDetail.data.room_remark);
            mRlRoomRemark.setVisibility(View.VISIBLE);
        }
        //set meal
        if (TextUtils.isEmpty(roomDetail.data.combo_content)) {
            mRlDialogSetMeal.setVisibility(View.GONE);
        } else {
            mRlDialogSetMeal.setVisibility(View.VISIBLE);
            List<TaoCanData> setMealLists = new ArrayList<>();
            setMealLists.add(new TaoCanData(roomDetail.data.combo_content));
            setMealAdapter = new TaoCanAdapter(getContext(), setMealLists);
            mRvDialogSetMeal.setAdapter(setMealAdapter);
        }
        //房间内配套设施
        room_facilities = roomDetail.data.room_facilities;
        // The facilities grid shows only for a non-empty list, with a new adapter on each reply.
        if (room_facilities.size() > 0) {
            mRlDialogDetail.setVisibility(View.VISIBLE);
            houseConfigAdapter = new HouseConfigAdapter(getContext(), room_facilities);
            mRvDialogDetail.setAdapter(houseConfigAdapter);
        } else {
            mRlDialogDetail.setVisibility(View.GONE);
        }
        //入住说明
        mTvShowroomYourKnoew.setText(roomDetail.data.live_tips);

        // The displayed prices come from show's arguments, not from the reply.
        mTvDialogPrice.setText(price);
        // For markPrice "520" the text reads " ¥ 520 ". OR-ing in the strike-through flag keeps
        // the paint flags that are already set.
        mTvDetaildialogOrePrice.setText(" ¥ "+markPrice+" ");
        mTvDetaildialogOrePrice.getPaint().setFlags(mTvDetaildialogOrePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
    /**
     * Sends the request only. The answer arrives later on actionReceiver, matched by the action
     * built from className.
     */
    public void getRoomDetail(int roomId) {
        HttpGetController.getInstance().getRoomDetail(roomId,className);
    }
}
