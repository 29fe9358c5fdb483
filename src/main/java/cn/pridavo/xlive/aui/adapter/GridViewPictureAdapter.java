/*
 * Binds each URL in the list to one grid cell by passing it to ImageLoadHelper together with the
 * cell's ImageView. Recycled cells are reused through the ImageView kept as the view tag.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.utils.ImageLoadHelper;

import java.util.List;

/**
 * 图片网格的适配器，每格一张缩略图，点击由使用的页面处理
 */
public class GridViewPictureAdapter extends ListBaseAdapter<String> {

	public GridViewPictureAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Inflating with the parent but with attachToRoot false applies the item layout's own
			// layout params without adding the view to the grid here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_picture, parent, false);
			imageView = convertView.findViewById(R.id.iv_grid_picture);
			convertView.setTag(imageView);
		} else {
			imageView = (ImageView) convertView.getTag();
		}
		ImageLoadHelper.displayImage(list.get(position), imageView);
		return convertView;
	}
}
