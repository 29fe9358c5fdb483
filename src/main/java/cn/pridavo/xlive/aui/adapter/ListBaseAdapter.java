/*
 * Base for the list adapters here: it holds a context and a list, reports one row per element with
 * the position as item id, and leaves getView to subclasses, which read rows from the protected
 * list field.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的公共部分：持有context和数据列表（null当作空列表），一行对应列表中的一项
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	protected ListBaseAdapter(Context context, List<T> list) {
		this.context = context;
		setList(list);
	}

	/**
	 * 换成传入的列表（调用者可能传入同一个列表，所以只换引用，不清空）
	 */
	protected void setList(List<T> list) {
		// A null list becomes a new empty list, so getCount returns 0 instead of throwing. A
		// non-null list is kept by reference, not copied.
		this.list = list == null ? new ArrayList<T>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
