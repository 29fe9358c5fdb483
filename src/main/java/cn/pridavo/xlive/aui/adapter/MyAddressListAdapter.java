/*
 * Shows search results as rows of a name over a detail line built from the entity's city, district
 * and business fields. setData replaces the list and getLists returns the current one. The detail
 * line is hidden when all three fields are empty.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.AreaData;

import java.util.List;

/**
 * 地址/酒店搜索结果列表的适配器。地标结果在名字下显示区、城市和商圈，酒店结果只有名字
 */
public class MyAddressListAdapter extends ListBaseAdapter<AreaData.ResultEntity> {

	public MyAddressListAdapter(List<AreaData.ResultEntity> lists, Context context) {
		super(context, lists);
	}

	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged for the rows to update.
	 */
	public void setData(List<AreaData.ResultEntity> lists) {
		setList(lists);
	}

	public List<AreaData.ResultEntity> getLists() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_address, null);
			viewHolder.tv_name = convertView.findViewById(R.id.tv_address_name);
			viewHolder.tv_detail = convertView.findViewById(R.id.tv_address_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AreaData.ResultEntity entity = list.get(position);
		viewHolder.tv_name.setText(entity.name);
		StringBuilder detail = new StringBuilder();
		// Joins the non-empty parts in city, district, business order with single spaces: city
		// "A", district empty, business "B" gives "A B", with no leading or doubled space.
		for (String part : new String[]{entity.city, entity.district, entity.business}) {
			if (!TextUtils.isEmpty(part)) {
				if (detail.length() > 0) {
					detail.append(" ");
				}
				detail.append(part);
			}
		}
		viewHolder.tv_detail.setText(detail);
		// GONE rather than INVISIBLE, so a row without detail collapses to the name alone;
		// visibility is reset both ways because rows are recycled.
		viewHolder.tv_detail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_detail;
	}
}
