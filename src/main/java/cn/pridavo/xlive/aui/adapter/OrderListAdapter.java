/*
 * Renders orders as ListView rows, one per OrderEntity, and turns taps into order-detail, map,
 * dialer, review, payment, delete and cancel actions. getView reuses a cached Holder, resets the
 * status label and both buttons, then picks a label and button set from the status and pay_status
 * pair, and fills title, photo, type, dates and price according to source. Each clickable view
 * gets a small listener holding the row position, which looks the order up in data only when
 * tapped. Delete and cancel are handed to listeners the host installs through the two setters,
 * while Pay opens a PayFragment on the hosting CheckLogActivity.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.checklog.CheckLogActivity;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.aui.detaillist.hoteCommentEditeActivity;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.aui.order.OrderActivity;
import cn.pridavo.xlive.bean.CheckLogData;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

/**
 * 我的订单页面
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and start activities; Pay also casts it to CheckLogActivity, so payment
     * works only when the adapter is built with that activity.
     */
    private Context mContext;
    /**
     * Receives delete requests from DeletOrder; while it is null a tap on the delete button does
     * nothing. Being public, it can be assigned directly or through setDeleteDialogListener.
     */
    public OnDeleteDialogListener onDeleteDialogListener;
    /**
     * Receives cancel requests from ChlickPay; while it is null a tap on the cancel button does
     * nothing.
     */
    public OnCancelDialogListener onCancelDialogListener;
    /**
     * The caller's list, kept by reference and not copied; getCount, getView and every click
     * listener read it, so after the caller edits it notifyDataSetChanged is needed for rows to
     * match.
     */
    List<CheckLogData.DataEntity.OrderEntity> data;
    /**
     * Caches a row's child views in the row's tag, so findViewById runs only when a row is first
     * inflated.
     */
    public static class Holder {
        public TextView mTvCheckLogTitle;
        public ImageView mIvCheckLogMap;
        public TextView mTvCheckLogPayStatus;
        public ImageView mIvCheckLogHousePhoto;
        public TextView mTvCheckLogInRoomText;
        public TextView mTvCheckLogInRoomTitle;
        public TextView mTvCheckIntime;
        public TextView mTvCheckInTimeText;
        public ImageView mIvCheckLogPhone;
        public TextView mTvCheckLogPrice;
        public TextView mTvCheckLogCouponPrice;
        public Button mTvCheckPay;
        public Button mTvCancePay;
        public LinearLayout mLlCheckLogRoot;
        public View mVPhoneLine;
        public LinearLayout mBottomLayout;
    }

    /**
     * data must not be null, since getCount calls size() on it straight away.
     */
    public OrderListAdapter(Context context, List<CheckLogData.DataEntity.OrderEntity> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an order if the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a fresh row is inflated and searched; a recycled row returns the Holder stored by
        // setTag, so the tag and this layout must stay in step.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_check_log_new, null);
            holder.mTvCheckLogTitle = convertView.findViewById(R.id.tv_check_log_title);
            holder.mIvCheckLogMap = convertView.findViewById(R.id.iv_check_log_location);
            holder.mTvCheckLogPayStatus = convertView.findViewById(R.id.tv_check_log_status);
            holder.mIvCheckLogHousePhoto = convertView.findViewById(R.id.iv_check_log_house_photo);
            holder.mTvCheckLogInRoomText = convertView.findViewById(R.id.tv_check_log_in_room_title_text);
            holder.mTvCheckLogInRoomTitle = convertView.findViewById(R.id.tv_check_in_room_title);
            holder.mTvCheckIntime = convertView.findViewById(R.id.tv_check_log_date_time);
            holder.mTvCheckInTimeText = convertView.findViewById(R.id.tv_check_log_date_text);
            holder.mIvCheckLogPhone = convertView.findViewById(R.id.iv_check_log_phone);
            holder.mTvCheckLogPrice = convertView.findViewById(R.id.tv_check_log_price);
            holder.mTvCheckLogCouponPrice = convertView.findViewById(R.id.tv_check_log_coupon_price);
            holder.mTvCheckPay = convertView.findViewById(R.id.tv_check_pay);
            holder.mTvCancePay = convertView.findViewById(R.id.tv_c_d_order);
            holder.mLlCheckLogRoot = convertView.findViewById(R.id.ll_check_log_item);
            holder.mVPhoneLine = convertView.findViewById(R.id.v_phone_line);
            holder.mBottomLayout = convertView.findViewById(R.id.bottom_layout_id);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        //根据position获取数据
        final CheckLogData.DataEntity.OrderEntity dataEntity = data.get(position);
        // A new listener is attached on every bind, so a recycled row opens the order now at this
        // position rather than the one it showed before.
        holder.mLlCheckLogRoot.setOnClickListener(new JumpToDetail(position));
        // A state that no branch below takes shows no label and no buttons, so a recycled row
        // keeps nothing of the last order's.
        setTextView(holder,"","","",View.INVISIBLE,View.INVISIBLE,null,null);
        holder.mBottomLayout.setVisibility(View.GONE);
        //判断订单的状态是否取消/完成
        if (dataEntity.status.equals("0")) {
            //判断支付状态
            if (dataEntity.pay_status.equals("0")) {  //未付款
                holder.mBottomLayout.setVisibility(View.VISIBLE);
                setTextView(holder,"未付款","去支付","删除订单",View.VISIBLE,View.VISIBLE,new Pay(position),new DeletOrder(position));
            } else if (dataEntity.pay_status.equals("1")) {  //已付款
                holder.mBottomLayout.setVisibility(View.VISIBLE);
                // For pay_status "1" the pay button becomes a review button, and the cancel button
                // is GONE rather than INVISIBLE, so it takes no room in the bottom bar.
                setTextView(holder,"已付款","评价","取消订单",View.VISIBLE,View.GONE,new CommentOnClick(position),new ChlickPay(position));
            } else if (dataEntity.pay_status.equals("2")) {  //付款失败
                holder.mBottomLayout.setVisibility(View.VISIBLE);
                setTextView(holder,"付款失败","重新支付","",View.VISIBLE,View.INVISIBLE,new Pay(position),null);
            } else if (dataEntity.pay_status.equals("3")) {  //订单取消
                setTextView(holder,"订单取消","已取消","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("4")) {  //订单过期
                setTextView(holder,"订单过期","已过期","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("5")) {  //处理中
                setTextView(holder,"处理中","退款确认中","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("6")) {//退款失败
                setTextView(holder,"退款失败","退款失败","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("7")) {//商家退款中
                setTextView(holder,"商家退款中","退款确认中","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("8")) {//财务退款中
                setTextView(holder,"财务退款中","退款确认中","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("9")) {//退款成功
                setTextView(holder,"退款成功","退款成功","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("10")) {//等待房间
                setTextView(holder,"等待房间","等待房间","",View.INVISIBLE,View.INVISIBLE,null,null);
                holder.mBottomLayout.setVisibility(View.GONE);
            } else if (dataEntity.pay_status.equals("11")) {//预定失败
                holder.mBottomLayout.setVisibility(View.VISIBLE);
                // pay_status "11" offers only deletion; a pay_status matched by no branch keeps
                // the reset state with no buttons.
                setTextView(holder,"预定失败","","删除订单",View.INVISIBLE,View.VISIBLE,null,new DeletOrder(position));
            }
        } else if (dataEntity.status.equals("1")) {
            if(!TextUtils.isEmpty(dataEntity.status)){
                if(Integer.valueOf(dataEntity.status)>0) {
                    holder.mBottomLayout.setVisibility(View.VISIBLE);
                    // Status "1" always shows 已完成 with review and delete, whatever pay_status
                    // holds.
                    setTextView(holder,"已完成","评价","删除订单",View.VISIBLE,View.VISIBLE,new CommentOnClick(position),new DeletOrder(position));
                }
            }

        } else if (dataEntity.pay_status.equals("1") && !TextUtils.isEmpty(dataEntity.status)
                && Integer.valueOf(dataEntity.status) > 1) {
            // Reached only when status is neither "0" nor "1"; e.g. status "2" with pay_status "1"
            // shows 已付款 with review and delete, while status "2" with any other pay_status keeps
            // the reset row.
            holder.mBottomLayout.setVisibility(View.VISIBLE);
            setTextView(holder,"已付款","评价","删除订单",View.VISIBLE,View.VISIBLE,new CommentOnClick(position),new DeletOrder(position));
        }

        holder.mTvCheckLogTitle.setText(dataEntity.chn_name);
        ImageLoadHelper.displayImage(dataEntity.img_url, holder.mIvCheckLogHousePhoto);
        // Sources "1" and "3" fill the same room fields and join check-in and check-out with a
        // hyphen; "2" shows a ticket type and only checkin_time as the travel date.
        if (dataEntity.source.equals("1")) {  //房间预定
            holder.mTvCheckLogInRoomText.setText("房间类型 : ");
            holder.mTvCheckLogInRoomTitle.setText(dataEntity.room_title);
            holder.mTvCheckInTimeText.setText("入住时间 : ");
            holder.mTvCheckIntime.setText(dataEntity.checkin_time + "-" + dataEntity.checkout_time);
        } else if (dataEntity.source.equals("3")) {
            holder.mTvCheckLogInRoomText.setText("房间类型 : ");
            holder.mTvCheckLogInRoomTitle.setText(dataEntity.room_title);
            holder.mTvCheckInTimeText.setText("入住时间 : ");
            holder.mTvCheckIntime.setText(dataEntity.checkin_time + "-" + dataEntity.checkout_time);
        } else if (dataEntity.source.equals("2")) {  //门票预定
            holder.mTvCheckLogInRoomText.setText("门票类型 : ");
            holder.mTvCheckLogInRoomTitle.setText(dataEntity.room_title);
            holder.mTvCheckInTimeText.setText("出游时间 : ");
            holder.mTvCheckIntime.setText(dataEntity.checkin_time);
        }

        holder.mTvCheckLogPrice.setText("￥" + dataEntity.total_price);
        // The coupon line is hidden on every bind, so no row ever shows it.
        holder.mTvCheckLogCouponPrice.setVisibility(View.GONE);

        // These listeners are rebuilt per bind, like the row listener, so they always act on the
        // order now at this position.
        holder.mIvCheckLogMap.setOnClickListener(new MyToMap(position));
        holder.mIvCheckLogPhone.setOnClickListener(new MyCallPhone(position));
        return convertView;
    }

    /**
     * payVisibility applies to mTvCheckPay and cancelVisibility to mTvCancePay. A null listener
     * removes any handler the recycled button still holds.
     */
    public void setTextView(Holder holder,String payStatus,String payTv,String cancelTv,int payVisibility,int cancelVisibility,
                            View.OnClickListener payOnClickListener, View.OnClickListener cancelOnclickListener){
        // Every argument is written, including null listeners, so one call fully overwrites what a
        // recycled row last showed.
        holder.mTvCheckLogPayStatus.setText(payStatus);
        holder.mTvCheckPay.setText(payTv);
        holder.mTvCancePay.setText(cancelTv);
        holder.mTvCancePay.setVisibility(cancelVisibility);
        holder.mTvCheckPay.setVisibility(payVisibility);
        holder.mTvCheckPay.setOnClickListener(payOnClickListener);
        holder.mTvCancePay.setOnClickListener(cancelOnclickListener);
    }

    /**
     * Opens OrderActivity for the tapped row; the extras carry the order number, internal id,
     * hotel, both status fields and source under fixed upper-case keys, which whatever reads the
     * intent must use verbatim.
     */
    class JumpToDetail implements View.OnClickListener {
        private int position;

        public JumpToDetail(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("ORDERID", data.get(position).order_no);
            // user_id is joined to "" so it is sent as a String extra; getUser() and its data must
            // be non-null at tap time.
            intent.putExtra("USEID", "" + SettingDao.getInstance().getUser().data.user_id);
            intent.putExtra("HOTELID", data.get(position).hotel_id);
            intent.putExtra("ID", data.get(position).id);
            intent.putExtra("STATUS", data.get(position).status);
            intent.putExtra("PAYSTATUS", data.get(position).pay_status);
            intent.putExtra("SOURCE", data.get(position).source);
            mContext.startActivity(intent);
        }
    }

    class MyCallPhone implements View.OnClickListener {
        private int position;

        public MyCallPhone(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed; an empty telephone gives a bare "tel:" URI.
            String phoneNumber = data.get(position).telephone;
            LogUtil.log("======电话号码:" + phoneNumber);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri uri = Uri.parse("tel:" + phoneNumber);
            intent.setData(uri);
            mContext.startActivity(intent);
        }
    }

    class MyToMap implements View.OnClickListener {
        private int position;

        public MyToMap(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            String chn_name = data.get(position).chn_name;
            String address = data.get(position).address;
            // parseDouble throws on a null or non-numeric coordinate, so the map screen opens only
            // for orders with both coordinates set.
            double latitude = Double.parseDouble(data.get(position).latitude);
            double longitude = Double.parseDouble(data.get(position).longitude);
            LogUtil.log(chn_name + "latitude" + latitude + "longitude" + longitude);
            Intent intent = new Intent(mContext, LookMapActivity.class);
            intent.putExtra("HOTELNAME", chn_name);
            intent.putExtra("ADDRESS", address);
            // The coordinates go out as double extras, so the receiver has to read them as
            // doubles.
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);
            mContext.startActivity(intent);
        }

    }

    /**
     * 删除订单
     */
    class DeletOrder implements View.OnClickListener {
        private int position;

        public DeletOrder(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Deletion itself is left to the host, which gets the hotel id and the order id parsed
            // to int; parseInt throws NumberFormatException on a non-numeric id.
            if (onDeleteDialogListener != null ) {
                onDeleteDialogListener.onDeleteDialog(data.get(position).hotel_id, Integer.parseInt(data.get(position).id));
            }
        }
    }

    /**
     * 评论
     */
    class CommentOnClick implements View.OnClickListener {
        private int position;

        public CommentOnClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Starts the review editor with hotel id, check-in time and hotel name, under
            // lower-case keys unlike JumpToDetail.
            Intent intent = new Intent(mContext, hoteCommentEditeActivity.class);
            intent.putExtra("hotel_id", data.get(position).hotel_id);
            intent.putExtra("checkin_date", data.get(position).checkin_time);
            intent.putExtra("hotel_name", data.get(position).chn_name);
            mContext.startActivity(intent);
        }
    }

    /**
     * 取消订单
     */
    class ChlickPay implements View.OnClickListener {
        private int position;

        public ChlickPay(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (onCancelDialogListener != null ) {
                // Cancel requests from this adapter always pass type 0 to the host listener.
                onCancelDialogListener.onCancelDialog(data.get(position).hotel_id, Integer.parseInt(data.get(position).id),0);
            }
        }
    }

    /**
     * 去支付
     */
    class Pay implements View.OnClickListener {
        private int position;

        public Pay(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The cast succeeds only when the adapter was built with a CheckLogActivity context;
            // otherwise the tap throws ClassCastException.
            CheckLogActivity checkLogActivity = (CheckLogActivity) mContext;
            //根据下单时的source换算支付type：source为1或3时type为2，source为2时type为1
            openPayFragment(checkLogActivity, data.get(position).order_no, source2type(data.get(position).source));
        }
    }

    /**
     * Any source other than "1", "2" or "3" returns the empty string, which Integer.parseInt in
     * openPayFragment rejects with NumberFormatException.
     */
    private String source2type(String source) {
        String type = "";
        switch (source) {
            case "1":
                type = "2";
                break;
            case "2":
                type = "1";
                break;
            case "3":
                type = "2";
                break;
        }
        return type;
    }


    /**
     * Both setters just replace the public field; passing null turns the matching button into a
     * no-op.
     */
    public void setDeleteDialogListener(OnDeleteDialogListener onDeleteDialogListener) {
        this.onDeleteDialogListener = onDeleteDialogListener;
    }
    public void setCancelDialogListener(OnCancelDialogListener onCancelDialogListener){
        this.onCancelDialogListener=onCancelDialogListener;
    }
    /**
     * Builds a new PayFragment on each call with the order number, the current user's id as text
     * and type as an int, then hands it to the activity's showAndPop; type must be a decimal
     * integer string such as "2".
     */
    public void openPayFragment(CheckLogActivity checkLogActivity, String order, String type) {
        LogUtil.log("---------type" + type);
        PayFragment payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("user_id", "" + SettingDao.getInstance().getUser().data.user_id);
        bundle.putInt("type", Integer.parseInt(type));
        payFragment.setArguments(bundle);
        checkLogActivity.showAndPop(payFragment);
    }

    /**
     * Lets the host confirm and perform deletion; order_id is the entity's id parsed to int.
     */
    public interface OnDeleteDialogListener{
        void onDeleteDialog(String hotel_id,int order_id);
    }
    /**
     * type is always 0 when this adapter calls it.
     */
    public interface OnCancelDialogListener{
        void onCancelDialog(String hotel_id,int order_id,int type);
    }
}
