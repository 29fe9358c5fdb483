/*
 * Shows a contact's numbers, one row each with the number type and the number. refresh copies the
 * given entries into the adapter's own list and redraws.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.Contacts;

import java.util.List;

/**
 * 联系人号码选择列表的适配器：一个联系人有多个号码时，每行显示号码类型和号码
 */
public class mailMyspinnerAdapter extends ListBaseAdapter<Contacts> {

	public mailMyspinnerAdapter(Context context) {
		// Passing null makes ListBaseAdapter create its own ArrayList, which refresh then clears
		// and fills; that list can be modified because it was created there.
		super(context, null);
	}

	/**
	 * 换成新的号码列表并刷新
	 */
	public void refresh(List<Contacts> contacts) {
		// Clearing and copying rather than replacing means the caller's list is never held; a null
		// argument leaves the list empty.
		list.clear();
		if (contacts != null) {
			list.addAll(contacts);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_spinner_contact, null);
			viewHolder.tv_type = convertView.findViewById(R.id.tv_contact_type);
			viewHolder.tv_number = convertView.findViewById(R.id.tv_contact_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Contacts contacts = list.get(position);
		// A missing type name falls back to a generic phone label.
		viewHolder.tv_type.setText(TextUtils.isEmpty(contacts.TypeName) ? "电话" : contacts.TypeName);
		viewHolder.tv_number.setText(contacts.PhomeNember);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_type;
		TextView tv_number;
	}
}
