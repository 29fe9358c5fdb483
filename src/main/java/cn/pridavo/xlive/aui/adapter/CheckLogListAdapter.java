/*
 * Lists a user's orders as RecyclerView rows; onBindViewHolder hands each position to
 * Holder.instanceView, which fills the row and attaches click handlers. Each handler is a small
 * inner class that holds the bound position and reads the shared data list when clicked. The row
 * opens OrderActivity, the pin opens LookMapActivity and the phone icon opens the dialer. The
 * status button either opens PayFragment through openPayFragment or asks the
 * OnCancelDialogListener to cancel. status and pay_status give the label and button, and source
 * gives the room or ticket text and the pay type.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.checklog.CheckLogActivity;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.aui.order.OrderActivity;
import cn.pridavo.xlive.base.BaseHolder;
import cn.pridavo.xlive.bean.CheckLogData;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.List;

/**
 * @Description 入住日志列表的适配器
 */
public class CheckLogListAdapter extends RecyclerView.Adapter<CheckLogListAdapter.Holder> {
    private Context mContext;
    /**
     * Held by reference and read again in each click handler, so a handler sees whatever sits at
     * its position when clicked; getItemCount needs it non-null.
     */
    List<CheckLogData.DataEntity.OrderEntity> data;
    /**
     * Receives the cancel requests raised by the paid-order button through ChlickPay.
     */
    public OnCancelDialogListener onCancelDialogListener;

    public CheckLogListAdapter(Context mContext, List<CheckLogData.DataEntity.OrderEntity> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout_ attributes from XML are not applied.
        return new Holder(View.inflate(mContext, R.layout.item_check_log_new , null));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.instanceView(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * ChlickPay calls it with the order's hotel_id, its id parsed from a string to int, and 0 as
     * payStatus.
     */
    public interface OnCancelDialogListener {
        /**
         * 取消订单
         * @param hotel_id
         * @param id
         * @param payStatus
         */
        void onCancelDialog(String hotel_id, int id, int payStatus);
    }
    public void setCancelDialogListener(OnCancelDialogListener onCancelDialogListener) {
        this.onCancelDialogListener = onCancelDialogListener;
    }

    //打开支付页面
    public void openPayFragment(CheckLogActivity checkLogActivity, String order, String type) {
        // type must hold a decimal integer: source2type returns an empty string for an unmatched
        // source, and Integer.parseInt then throws NumberFormatException. The user id is read from
        // SettingDao's stored user, so getUser().data must be non-null.
        LogUtil.log("---------type"+type);
        PayFragment payFragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("user_id", SettingDao.getInstance().getUser().data.user_id+"");
        bundle.putInt("type", Integer.parseInt(type));
        payFragment.setArguments(bundle);
        checkLogActivity.showAndPop(payFragment);
    }
    /**
     * 地图定位
     */
    class MyToMap implements View.OnClickListener {

        private int position;

        public MyToMap(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View v) {


            String hotelName = data.get(position).chn_name;
            String hotelAddress = data.get(position).address;
            // latitude and longitude arrive as strings; a null or non-numeric value throws when
            // the map icon is tapped, before the activity starts.
            double hotelLatitude = Double.parseDouble(data.get(position).latitude);
            double hotelLongitude = Double.parseDouble(data.get(position).longitude);
            LogUtil.log(hotelName+"latitude"+hotelLatitude+"longitude"+hotelLongitude);

            // LookMapActivity receives the name, the address and both coordinates as doubles under
            // these keys.
            Intent intentToMap = new Intent(mContext, LookMapActivity.class);
            intentToMap.putExtra("HOTELNAME", hotelName);
            intentToMap.putExtra("ADDRESS",hotelAddress);
            intentToMap.putExtra("LATITUDE",hotelLatitude);
            intentToMap.putExtra("LONGITUDE",hotelLongitude);
            mContext.startActivity(intentToMap);
        }
    }

    /**
     * 拨打电话
     */
    class MyCallPhone implements View.OnClickListener {

        private int position;

        public MyCallPhone(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {


            // Only attached when telephone is non-empty, as instanceView checks.
            String phoneNumberText = data.get(position).telephone;
            LogUtil.log("======电话号码:" + phoneNumberText);
            Intent intentSon = new Intent();
            // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
            // call permission is needed.
            intentSon.setAction(Intent.ACTION_DIAL);
            Uri uri = Uri.parse("tel:" + phoneNumberText);
            intentSon.setData(uri);
            mContext.startActivity(intentSon);
        }
    }

    /**
     * 跳转到订单详情界面
     */
    class JumpToDetail implements View.OnClickListener {
        private int position;

        public JumpToDetail(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // OrderActivity reads these keys; id, status, pay_status and source are passed as the
            // strings the order holds, and the user id as a string.
            Intent intent = new Intent(mContext, OrderActivity.class);
            intent.putExtra("ORDERID", data.get(position).order_no);
            intent.putExtra("USEID",SettingDao.getInstance().getUser().data.user_id+"");
            intent.putExtra("HOTELID",data.get(position).hotel_id);
            intent.putExtra("ID",data.get(position).id);
            intent.putExtra("STATUS",data.get(position).status);
            intent.putExtra("PAYSTATUS",data.get(position).pay_status);
            intent.putExtra("SOURCE",data.get(position).source);
            mContext.startActivity(intent);
        }
    }

    class Pay implements View.OnClickListener {
        private int position;

        public Pay(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The adapter must be built with a CheckLogActivity as its context, or this cast
            // throws ClassCastException.
            CheckLogActivity activity = (CheckLogActivity)mContext;
            // The pay type comes from the order's source; for example, source "2" gives type "1".
            openPayFragment(activity, data.get(position).order_no, source2type(data.get(position).source));
        }
    }
    class ChlickPay implements View.OnClickListener {
        private int position;

        public ChlickPay(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the cancel tap does nothing; the order id string must parse as
            // an int.
            if (onCancelDialogListener != null) {
                onCancelDialogListener.onCancelDialog(data.get(position).hotel_id, Integer.parseInt(data.get(position).id), 0);
            }

        }
    }


    // 订单来源转换为支付类型
    private String source2type(String source) {
        // Maps order source to pay type: "1" and "3" give "2", "2" gives "1", and anything else
        // keeps the empty string; a null source throws NullPointerException in the switch.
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
     * Binds one order row; assignViews fills the view fields, which are reused on every bind.
     */
    class Holder extends BaseHolder {
        private TextView mTvCheckLogTitle;
        private ImageView mIvCheckLogMap;
        private TextView mTvCheckLogPayStatus;
        private ImageView mIvCheckLogHousePhoto;
        private TextView mTvCheckLogInRoomText;
        private TextView mTvCheckLogInRoomTitle;
        private TextView mTvCheckIntime;
        private ImageView mIvCheckLogPhone;
        private TextView mTvCheckLogPrice;
        private TextView mTvCheckLogCouponPrice;
        private Button mTvCheckPay;
        private LinearLayout mLlCheckLogRoot;
        private TextView mTvCheckInTimeText;
        private View mVPhoneLine;

        public Holder(View itemView) {
            super(itemView);
        }

        /**
         * Looks up the row's views by id; each cast must match the widget type in
         * R.layout.item_check_log_new.
         */
        @Override
        public void assignViews() {
            mTvCheckLogTitle = (TextView) findViewById(R.id.tv_check_log_title);
            mIvCheckLogMap = (ImageView) findViewById(R.id.iv_check_log_location);
            mTvCheckLogPayStatus = (TextView) findViewById(R.id.tv_check_log_status);
            mIvCheckLogHousePhoto = (ImageView) findViewById(R.id.iv_check_log_house_photo);
            mTvCheckLogInRoomText = (TextView) findViewById(R.id.tv_check_log_in_room_title_text);
            mTvCheckLogInRoomTitle = (TextView) findViewById(R.id.tv_check_in_room_title);
            mTvCheckIntime = (TextView) findViewById(R.id.tv_check_log_date_time);
            mTvCheckInTimeText = (TextView) findViewById(R.id.tv_check_log_date_text);
            mIvCheckLogPhone = (ImageView) findViewById(R.id.iv_check_log_phone);
            mTvCheckLogPrice = (TextView) findViewById(R.id.tv_check_log_price);
            mTvCheckLogCouponPrice = (TextView) findViewById(R.id.tv_check_log_coupon_price);
            mTvCheckPay = (Button) findViewById(R.id.tv_check_pay);
            mLlCheckLogRoot = (LinearLayout) findViewById(R.id.ll_check_log_item);
            mVPhoneLine = findViewById(R.id.v_phone_line);
        }

        @Override
        public void instanceView(int position) {
            final CheckLogData.DataEntity.OrderEntity orderEntity = data.get(position);
            // 跳转。
            mLlCheckLogRoot.setOnClickListener(new JumpToDetail(position));

            // 按支付状态设置状态文字和按钮
            // A state that no branch below takes shows no label and no button, so a reused row
            // keeps nothing of the last order's.
            setTextView("", "", false, Button.INVISIBLE, null);
            // Only status "0" looks at pay_status; status "1" shows as completed, and any other
            // status keeps the blank reset. Both fields must be non-null, since equals is called
            // on them.
            if (orderEntity.status.equals("0")) {
                if (orderEntity.pay_status.equals("0")) {
                    // 未付款
                    setTextView("未付款", "去支付", true, Button.VISIBLE, new Pay(position));
                } else if (orderEntity.pay_status.equals("1")) {
                    // 已付款
                    setTextView("已付款", "取消订单", true, Button.VISIBLE, new ChlickPay(position));
                } else if (orderEntity.pay_status.equals("2")) {
                    // 支付失败
                    setTextView("付款失败", "重新支付", true, Button.VISIBLE, new Pay(position));
                }else if (orderEntity.pay_status.equals("3")) {
                    setTextView("订单取消", "已取消", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("4")) {
                    // Expired orders keep the button visible but disabled and without a handler,
                    // unlike the other closed states, which hide it.
                    setTextView("订单过期", "已过期", false, Button.VISIBLE, null);
                }else if (orderEntity.pay_status.equals("5")) {
                    setTextView("处理中", "退款确认中", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("6")) {
                    setTextView("退款失败", "退款失败", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("7")) {
                    setTextView("商家退款中", "退款确认中", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("8")) {
                    setTextView("财务退款中", "退款确认中", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("9")) {
                    setTextView("退款成功", "退款成功", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("10")) {
                    setTextView("等待房间", "等待房间", false, Button.INVISIBLE, null);
                }else if (orderEntity.pay_status.equals("11")) {
                    setTextView("预定失败", "预定失败", false, Button.INVISIBLE, null);
                }
            } else if (orderEntity.status.equals("1")) {
                setTextView("已完成", "已完成", false, Button.INVISIBLE, null);
            }


            mTvCheckLogTitle.setText(orderEntity.chn_name);
            // 加载图片
            ImageLoadHelper.displayImage(orderEntity.img_url, mIvCheckLogHousePhoto);

            // 按订单来源显示房间或门票信息
            if (orderEntity.source.equals("1") || orderEntity.source.equals("3")) {
                // Sources "1" and "3" show a room type and a stay range, so checkin_time "A" and
                // checkout_time "B" give "A-B". Source "2" shows a ticket type and only the travel
                // date. Any other source leaves these four texts as the reused row had them.
                mTvCheckLogInRoomText.setText("房间类型 : ");
                mTvCheckLogInRoomTitle.setText(orderEntity.room_title);
                mTvCheckInTimeText.setText("入住时间 : ");
                mTvCheckIntime.setText(orderEntity.checkin_time+"-"+orderEntity.checkout_time);
            } else if (orderEntity.source.equals("2")) {
                mTvCheckLogInRoomText.setText("门票类型 : ");
                mTvCheckLogInRoomTitle.setText(orderEntity.room_title);
                mTvCheckInTimeText.setText("出游时间 : ");
                mTvCheckIntime.setText(orderEntity.checkin_time);
            }

            //拨打电话
            if (orderEntity.telephone == null || orderEntity.telephone.isEmpty()) {
                // Without a number, the icon and its separator line are removed and no call
                // handler is attached.
                mVPhoneLine.setVisibility(View.GONE);
                mIvCheckLogPhone.setVisibility(View.GONE);
            } else {
                mVPhoneLine.setVisibility(View.VISIBLE);
                mIvCheckLogPhone.setVisibility(View.VISIBLE);
                // The handler is only set here; a reused row that goes from having a number to
                // none keeps the old handler, but its icon is hidden.
                mIvCheckLogPhone.setOnClickListener(new MyCallPhone(position));
            }

            // 价格
            mTvCheckLogPrice.setText(orderEntity.total_price);
            // total_price is shown as received. coupon_price is parsed as a decimal, so "5.00" is
            // above zero and shows "(已为你节省￥5.00)" using the raw string, while "0" hides the text.
            // A null value throws NullPointerException and a non-numeric one
            // NumberFormatException.
            if(Double.parseDouble(orderEntity.coupon_price) > 0) {
                mTvCheckLogCouponPrice.setVisibility(View.VISIBLE);
                mTvCheckLogCouponPrice.setText("(已为你节省￥" + orderEntity.coupon_price + ")");
            }else {
                // INVISIBLE rather than GONE keeps the text's space, so rows with and without a
                // saving keep the same layout.
                mTvCheckLogCouponPrice.setVisibility(View.INVISIBLE);
            }
            //地图定位
            mIvCheckLogMap.setOnClickListener(new MyToMap(position));

        }

        /**
         * Sets the status label and the button together; passing null as the listener removes the
         * handler a reused row had from its previous order.
         */
        public void setTextView(String check_log_pay_status, String check_pay_status_text, boolean enabled, int visibility, View.OnClickListener onClickListener) {
            mTvCheckLogPayStatus.setText(check_log_pay_status);
            mTvCheckPay.setText(check_pay_status_text);
            mTvCheckPay.setEnabled(enabled);
            mTvCheckPay.setVisibility(visibility);
            mTvCheckPay.setOnClickListener(onClickListener);
        }
    }

}
