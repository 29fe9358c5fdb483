package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.view.citychoose.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果的适配器，每行一个城市名
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context context;
	private List<SortModel> list;

	public SearchResultAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list == null ? new ArrayList<SortModel>() : list;
	}

	/**
	 * 显示传入的列表（调用者每次传同一个列表，所以只换引用，不清空）
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list == null ? new ArrayList<SortModel>() : list;
		notifyDataSetChanged();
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
		TextView tv_name;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sort, null);
			convertView.findViewById(R.id.tv_sort_letter).setVisibility(View.GONE);
			tv_name = (TextView) convertView.findViewById(R.id.tv_sort_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(list.get(position).name);
		return convertView;
	}
}
