/*
 * Shows hotel facilities as rows of an icon and a title taken from SupportingEntity objects.
 * SetDate copies a non-null list into an internal list created on first use and ignores null.
 * getView binds each entry through a HolderView stored in the view's tag, so recycled rows skip
 * the lookups.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.SupportingEntity;
import cn.pridavo.xlive.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailSupportingAdapter extends BaseAdapter {
	private Context mContext;
	private List<SupportingEntity> items;

	public HotelDetailSupportingAdapter(Context context) {
		mContext = context;
	}

	/**
	 * A null argument keeps the current entries; otherwise they are replaced by a copy and the
	 * list refreshes.
	 */
	public void SetDate(List<SupportingEntity> items) {
		if (items != null) {
			if (this.items != null) {
				this.items.clear();
			} else {
				this.items = new ArrayList<SupportingEntity>();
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
		// Logs each id request with its position.
		LogUtil.log("===========position:" + position);
		return items == null ? 0 : position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reached only after getCount is positive, which requires SetDate to have created items.
		SupportingEntity mSupporEntity = items.get(position);
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(mContext,
					R.layout.item_hotel_detail_supporting_layout, null);
			holderView.mSupportingIcoImg = convertView
					.findViewById(R.id.imgV_title_ico);
			holderView.mSupportingNameTxt = convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		if (mSupporEntity != null) {
			// res is applied as a background resource id, so it has to name a drawable or color
			// resource.
			holderView.mSupportingIcoImg
					.setBackgroundResource(mSupporEntity.res);
			holderView.mSupportingNameTxt.setText(mSupporEntity.title);
		}
		return convertView;
	}

	class HolderView {
		public ImageView mSupportingIcoImg;
		public TextView mSupportingNameTxt;
	}

}
