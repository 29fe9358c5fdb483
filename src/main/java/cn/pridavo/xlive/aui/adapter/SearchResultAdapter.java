/*
 * Lists city search matches, one name per row, reusing the city list's item layout with its letter
 * header hidden. updateListView replaces the list and redraws.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.view.citychoose.SortModel;

import java.util.List;

/**
 * 城市搜索结果的适配器，每行一个城市名
 */
public class SearchResultAdapter extends ListBaseAdapter<SortModel> {

	public SearchResultAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	/**
	 * 显示传入的列表（调用者每次传同一个列表，所以只换引用，不清空）
	 */
	public void updateListView(List<SortModel> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sort, null);
			// The letter view is hidden only when the row is inflated; no bind shows it again, so
			// recycled rows keep it hidden.
			convertView.findViewById(R.id.tv_sort_letter).setVisibility(View.GONE);
			tv_name = convertView.findViewById(R.id.tv_sort_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(list.get(position).name);
		return convertView;
	}
}
