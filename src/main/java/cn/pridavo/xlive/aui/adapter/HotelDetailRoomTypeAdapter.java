/*
 * Lists the room types on the hotel booking page and sends the user on to AndanceActivity for the
 * chosen room. SetDate copies room types into an internal list created on first use. getView fills
 * the image, title, nightly price and market price, and attaches a ToAdvancePage listener to the
 * booking area. The search data and star level come from their setters and are read only when a
 * row is tapped, so values set after binding still reach the next tap.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.aui.detaillist.AndanceActivity;
import cn.pridavo.xlive.bean.HotelDetailMsg;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.dialog.DetaileHotelDialog;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 酒店预定页面的房型列表
 */
public class HotelDetailRoomTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotelDetailMsg.RoomTypeEntity> items;
    private HotelDetailMsg.HoteDetailEntity listItem;
    /**
     * Forwarded to AndanceActivity as the SEARTCHDATA extra on each tap.
     */
    private SearchData mSearchData;
    /**
     * Forwarded to AndanceActivity as the star_level extra.
     */
    private String star_level;

    public void setmSearchData(SearchData mSearchData) {
        this.mSearchData = mSearchData;
    }

    public void setStar_level(String star_level) {
        this.star_level = star_level;
    }

    public HotelDetailRoomTypeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null input is ignored and the current rooms stay. Otherwise the rooms are copied, so later
     * changes to the caller's list do not reach the adapter.
     */
    public void SetDate(List<HotelDetailMsg.RoomTypeEntity> items) {
        if (items != null) {
            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Narrows the return type, so getView gets a room entity without a cast.
     */
    public HotelDetailMsg.RoomTypeEntity getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        LogUtil.log("===========position:" + position);
        return items == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Null only when no data has been set, in which case the binding below is skipped.
        HotelDetailMsg.RoomTypeEntity mRoomTypeTentity = getItem(position);
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = View.inflate(mContext, R.layout.item_hotel_detail_room_list, null);
            holderView.mViewDiv = convertView.findViewById(R.id.v_phone_line);
            holderView.mRoomTypeImg = convertView.findViewById(R.id.room_ico_img);
            holderView.mRoomAdvanceImg = convertView.findViewById(R.id.tv_hava_room);
            holderView.mRoomNameTxt = convertView.findViewById(R.id.tv_detaillist_room_title);
            holderView.mSupperPriceTxt = convertView.findViewById(R.id.tv_detaillist_room_price);
            holderView.mMarketPriceTxt = convertView.findViewById(R.id.tv_detaillist_market_price);
            holderView.rv_detaillist_advance = convertView.findViewById(R.id.rv_detaillist_advance);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        if (mRoomTypeTentity != null) {
            ImageLoadHelper.displayImage(mRoomTypeTentity.img, holderView.mRoomTypeImg);
            holderView.mRoomNameTxt.setText(mRoomTypeTentity.room_title);
            // supper_price is shown with a per-night suffix; market_price is shown plain and
            // struck through below.
            holderView.mSupperPriceTxt.setText("￥" + mRoomTypeTentity.supper_price + "/晚");
            holderView.mMarketPriceTxt.setText("￥" + mRoomTypeTentity.market_price);
            // A new listener is made on each bind and carries this row's position.
            holderView.rv_detaillist_advance.setOnClickListener(new ToAdvancePage(position));

        }
        // Strike-through is added to the paint's flags, so the market price is drawn crossed out.
        holderView.mMarketPriceTxt.getPaint().setFlags(holderView.mMarketPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The divider is hidden only under the last row and shown again on recycled rows at other
        // positions.
        if (position == getCount() - 1) {
            holderView.mViewDiv.setVisibility(View.GONE);
        } else {
            holderView.mViewDiv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class HolderView {
        public RelativeLayout rv_detaillist_advance;
        public ImageView mRoomTypeImg;
        public TextView mRoomNameTxt;
        public TextView mSupperPriceTxt;
        public TextView mMarketPriceTxt;
        public View mViewDiv;
        public ImageView mRoomAdvanceImg;
    }

    /**
     * Opens a DetaileHotelDialog for the room at the stored position. It passes the room type,
     * prices, supplier and product together with the search data and listItem.
     */
    class ShowDetailDialog implements View.OnClickListener {
        int position;

        public ShowDetailDialog(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            new DetaileHotelDialog(mContext).show(items.get(position).roomtype_id, items.get(position)
                            .supper_price, listItem, position, items.get(position).market_price,
                    items.get(position).supplier_id, mSearchData, items.get(position).product_id);
        }
    }

    /**
     * Tap handler for the booking area. It looks up the room by the position captured at bind
     * time, so it uses whichever entry holds that index when the tap happens.
     */
    class ToAdvancePage implements View.OnClickListener {

        int position;

        public ToAdvancePage(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LogUtil.log("roomtypeList.get(position).product_id====" + items.get(position).product_id);
            Intent intent = new Intent(mContext, AndanceActivity.class);
            intent.putExtra("roomId", items.get(position).roomtype_id);
            intent.putExtra("star_level", star_level);
            // Integer.valueOf makes this extra an Integer value in the intent.
            intent.putExtra("supplier_id", Integer.valueOf(items.get(position).supplier_id));
            intent.putExtra("product_id", items.get(position).product_id);
            intent.putExtra("SEARTCHDATA", mSearchData);
            mContext.startActivity(intent);
        }
    }
}
