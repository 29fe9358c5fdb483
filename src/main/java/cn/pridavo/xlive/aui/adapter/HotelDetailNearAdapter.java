/*
 * Shows nearby hotels in a list, one row per entry given to SetDate. getCount reports zero until
 * the first non-null SetDate call creates the internal list; later calls replace its contents.
 * getView binds the image, name, score, price and distance, and hides the divider under the last
 * row.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.NearbyHotelMsg;
import cn.pridavo.xlive.utils.ImageLoadHelper;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailNearAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Created lazily by SetDate and then reused; the caller's entries are copied into it rather
	 * than the caller's list being kept.
	 */
	private List<NearbyHotelMsg.NearByHoteDetailEntity> items;

	public HotelDetailNearAdapter(Context context) {
		mContext = context;

	}

	/**
	 * A null argument is ignored, so the hotels already shown stay on screen.
	 */
	public void SetDate(List<NearbyHotelMsg.NearByHoteDetailEntity> items) {
		if (items != null) {
			if (this.items != null) {
				this.items.clear();
			} else {
				this.items = new ArrayList<NearbyHotelMsg.NearByHoteDetailEntity>();
			}
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	public long getItemId(int position) {
		// Logs every call with the requested position.
		LogUtil.log("===========position:" + position);
		return items == null ? 0 : position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before any null check on items. getView is reached only when getCount is positive,
		// and that requires SetDate to have created items.
		NearbyHotelMsg.NearByHoteDetailEntity mNearentity = items.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(mContext,
					R.layout.item_hotel_detail_near_list, null);
			holderView.mViewDiv = convertView.findViewById(R.id.v_phone_line);
			holderView.mHotelIcoImg = convertView
					.findViewById(R.id.room_ico_img);
			holderView.mHotelNameTxt = convertView
					.findViewById(R.id.tv_detaillist_room_title);
			holderView.mScoreTxt = convertView
					.findViewById(R.id.tv_detaillist_hotel_score);
			holderView.distance = convertView
					.findViewById(R.id.tv_detaillist_distance);
			holderView.mNormalPriceTxt = convertView
					.findViewById(R.id.tv_detaillist_price);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (mNearentity != null) {
			// The appearance field is handed to ImageLoadHelper to fill the hotel icon.
			ImageLoadHelper.displayImage(mNearentity.appearance,
					holderView.mHotelIcoImg);

			holderView.mHotelNameTxt.setText(mNearentity.chn_name);
			holderView.mScoreTxt.setText("评分: " + mNearentity.total_score);
			holderView.mNormalPriceTxt.setText("￥" + mNearentity.normal_price);
			holderView.distance.setText("距您: " + mNearentity.distance);
		}
		// Compared against getCount so that the last row has no divider. Other rows show it again,
		// since recycled views may carry the hidden state.
		if (position == getCount() - 1) {
			holderView.mViewDiv.setVisibility(View.GONE);
		} else {
			holderView.mViewDiv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class HolderView {
		public ImageView mHotelIcoImg;
		public TextView mHotelNameTxt;
		public TextView mScoreTxt;
		public TextView mNormalPriceTxt;
		public View mViewDiv;
		public TextView distance;
	}

}
