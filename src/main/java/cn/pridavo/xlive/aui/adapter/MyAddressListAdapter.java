package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.AreaData;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址/酒店搜索结果列表的适配器。地标结果在名字下显示区、城市和商圈，酒店结果只有名字
 */
public class MyAddressListAdapter extends BaseAdapter {

	private List<AreaData.ResultEntity> lists;
	private Context context;

	public MyAddressListAdapter(List<AreaData.ResultEntity> lists, Context context) {
		this.lists = lists == null ? new ArrayList<AreaData.ResultEntity>() : lists;
		this.context = context;
	}

	/**
	 * 换成传入的列表（调用者可能传入同一个列表，所以只换引用，不清空）
	 */
	public void setData(List<AreaData.ResultEntity> lists) {
		this.lists = lists == null ? new ArrayList<AreaData.ResultEntity>() : lists;
	}

	public List<AreaData.ResultEntity> getLists() {
		return lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_address, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_name);
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		AreaData.ResultEntity entity = lists.get(position);
		viewHolder.tv_name.setText(entity.name);
		StringBuilder detail = new StringBuilder();
		for (String part : new String[]{entity.city, entity.district, entity.business}) {
			if (!TextUtils.isEmpty(part)) {
				if (detail.length() > 0) {
					detail.append(" ");
				}
				detail.append(part);
			}
		}
		viewHolder.tv_detail.setText(detail);
		viewHolder.tv_detail.setVisibility(detail.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_detail;
	}
}
