/*
 * Shows one grid cell per brand, with the brand's name, coloured by the brand's isSelect flag.
 * Rows come from the list held by ListBaseAdapter, and recycled cells are reused through the
 * TextView stored as the view tag.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.bean.SearchHouseData;

import java.util.List;

/**
 * 筛选框中品牌网格的适配器，选中的品牌（isSelect）高亮
 */
public class ChooseBrandAdapter extends ListBaseAdapter<SearchHouseData.DataEntity.BrandEntity> {

	public ChooseBrandAdapter(Context context, List<SearchHouseData.DataEntity.BrandEntity> brands) {
		super(context, brands);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_brand;
		// The tag lets a recycled cell skip findViewById; the else branch works only because every
		// cell is created by this branch.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_choose_brand, null);
			tv_brand = convertView.findViewById(R.id.tv_choose_brand);
			convertView.setTag(tv_brand);
		} else {
			tv_brand = (TextView) convertView.getTag();
		}
		SearchHouseData.DataEntity.BrandEntity brand = list.get(position);
		tv_brand.setText(brand.name);
		// 选中：橙底白字；未选中：白底灰字
		tv_brand.setSelected(brand.isSelect);
		// Both colours are set on every bind, for selected and unselected brands, so a recycled
		// cell never keeps the highlight of the brand it showed before.
		tv_brand.setBackgroundColor(brand.isSelect ? Color.parseColor("#FB8C00") : Color.WHITE);
		tv_brand.setTextColor(brand.isSelect ? Color.WHITE : Color.parseColor("#666666"));
		return convertView;
	}
}
