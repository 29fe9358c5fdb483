/*
 * Pages through a fixed list of ready-made views. instantiateItem adds the view at a position to
 * the pager's container and returns that view as the page key. isViewFromObject compares that key
 * by identity, and destroyItem removes the view again.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页适配器，页面由GuideActivity事先创建好
 */
public class GuideAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<View> views;

	public GuideAdapter(Context context, ArrayList<View> views) {
		this.context = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
