/*
 * Lists cities grouped by the first character of each entry's sortLetters, showing that character
 * above the first city of each group. Headers assume the list is already ordered so that equal
 * letters are adjacent, since the adapter itself does no sorting. updateListViewData replaces the
 * list, redraws and sends message 1 to the handler given at construction.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.view.citychoose.CityListView;
import cn.pridavo.xlive.view.citychoose.SortModel;

import java.util.List;

/**
 * 城市列表适配器：按首字母分组，每组第一行显示字母
 */
public class SortAdapter extends ListBaseAdapter<SortModel> {

	private CityListView listView;
	private Handler handler;

	public SortAdapter(Context context, List<SortModel> list, CityListView listView, Handler handler) {
		super(context, list);
		this.listView = listView;
		this.handler = handler;
	}

	/**
	 * 显示新的城市列表（直接使用传入的列表），显示后通知handler关闭加载框
	 */
	public void updateListViewData(List<SortModel> list) {
		setList(list);
		notifyDataSetChanged();
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_sort, null);
			viewHolder.tv_letter = convertView.findViewById(R.id.tv_sort_letter);
			viewHolder.tv_name = convertView.findViewById(R.id.tv_sort_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 该组第一行显示字母
		int section = getSectionForPosition(position);
		// The header shows only when this row is the first in the whole list with its letter:
		// sections A, A, B put headers on rows 0 and 2. The scan starts from row 0 on every bind,
		// so binding costs time in proportion to the position.
		if (position == getPositionForSection(section)) {
			viewHolder.tv_letter.setVisibility(View.VISIBLE);
			// The section is a character code, cast back to show the letter itself, or '#' for
			// entries without letters.
			viewHolder.tv_letter.setText(String.valueOf((char) section));
		} else {
			viewHolder.tv_letter.setVisibility(View.GONE);
		}
		viewHolder.tv_name.setText(list.get(position).name);
		return convertView;
	}

	/**
	 * 该位置城市的首字母，没有字母的算作'#'
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).sortLetters;
		// charAt returns a char widened to int, so sections compare as character codes; an empty
		// or null sortLetters maps to '#'.
		return TextUtils.isEmpty(letters) ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母为section的第一个城市的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		// -1 means that no entry starts with that letter.
		return -1;
	}

	private class ViewHolder {
		TextView tv_letter;
		TextView tv_name;
	}
}
