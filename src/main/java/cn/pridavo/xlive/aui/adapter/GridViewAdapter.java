/*
 * Shows a list of history strings in a grid and toggles the visibility of the container that holds
 * it. getView reuses each cell's ViewHolder through the view tag. When setResultHistory(true) has
 * been called, getView abbreviates entries longer than four characters. updateListView refills the
 * shared list and refreshes the grid.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pridavo.xlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录gridView的适配器
 */

public class GridViewAdapter extends BaseAdapter {

	private Context context;// 上下文
	/**
	 * The constructor replaces this with its argument, so the adapter and the caller share one
	 * list object, and updateListView clears that same object.
	 */
	private List<String> list = new ArrayList<String>();
	private LinearLayout his_ll;// 父容器
	/**
	 * Only read by getView to decide whether long entries are abbreviated.
	 */
	private Boolean isResultHistory = false;

	public void setResultHistory(Boolean resultHistory) {
		isResultHistory = resultHistory;
	}

	public GridViewAdapter(Context context, List<String> list,
			LinearLayout historyLL) {
		this.context = context;
		this.list = list;
		this.his_ll = historyLL;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_gridview_city_history, null);
			viewHolder.tv_grid = convertView
					.findViewById(R.id.tv_grid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置TextView文件内容

		if (isResultHistory && !TextUtils.isEmpty(list.get(position))
				&& list.get(position).length() > 4) {
			// Keeps the first character and the last two, so the six-character name "abcdef"
			// becomes "a...ef". Names of four or fewer characters are shown whole, as is any name
			// when isResultHistory is false.
			StringBuffer str = new StringBuffer();
			String name = list.get(position);
			str.append(name.substring(0, 1)).append("...")
					.append(name.substring(name.length() - 2));;
			viewHolder.tv_grid.setText(str.toString());
		} else {
			viewHolder.tv_grid.setText(list.get(position));
		}

		return convertView;
	}

	/**
	 * 把数据链表内容改变后，更新UI
	 * 
	 * @param list
	 */
	public void updateListView(List<String> list) {
		// 更新list内容
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		// 改变gridView对应框架的可见性
		if (!(list == null)) {
			// A non-null list shows the container even when it is empty; only null hides it.
			his_ll.setVisibility(View.VISIBLE);
		} else {
			his_ll.setVisibility(View.GONE);
		}
		// 刷新UI
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tv_grid;
	}
}
