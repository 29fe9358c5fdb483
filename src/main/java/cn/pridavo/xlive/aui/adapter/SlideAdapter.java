/*
 * Supplies the slide bar with one level per drawable id: an icon wrapped as a state list, a fixed
 * label for the first four levels, and an optional colour per level. The drawable array alone sets
 * the count, so labels and colours fall back when their arrays are shorter.
 */
package cn.pridavo.xlive.aui.adapter;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import cn.pridavo.xlive.view.uberbar.GBSlideBarAdapter;

/**
 * 首页星级滑块（GBSlideBar）的适配器：每一档一个图标（按选中/按下状态变化）、一个文字和文字颜色
 */
public class SlideAdapter implements GBSlideBarAdapter {

	private static final String[] TEXTS = {"三星", "四星", "五星", "门票"};

	private Resources res;
	private int[] drawableIds;
	private int[] textColors;

	public SlideAdapter(Resources res, int[] drawableIds) {
		this.res = res;
		this.drawableIds = drawableIds;
	}

	public void setTextColor(int[] colors) {
		this.textColors = colors;
	}

	/**
	 * 档位数
	 */
	@Override
	public int getCount() {
		return drawableIds == null ? 0 : drawableIds.length;
	}

	/**
	 * 该档的图标，每次返回新的实例，各档状态互不影响
	 */
	@Override
	public StateListDrawable getItem(int position) {
		// mutate gives this drawable its own state, so state changes on one level's icon do not
		// reach other drawables loaded from the same resource.
		Drawable drawable = res.getDrawable(drawableIds[position]).mutate();
		if (drawable instanceof StateListDrawable) {
			return (StateListDrawable) drawable;
		}
		StateListDrawable states = new StateListDrawable();
		// An empty state set matches every state, so a plain drawable shows unchanged whatever the
		// bar's state.
		states.addState(new int[]{}, drawable);
		return states;
	}

	/**
	 * 该档的文字
	 */
	@Override
	public String getText(int position) {
		// Levels past the four labels get an empty string instead of an index error.
		return position < TEXTS.length ? TEXTS[position] : "";
	}

	/**
	 * 该档文字的颜色，未设置时为白色
	 */
	@Override
	public int getTextColor(int position) {
		if (textColors == null || position >= textColors.length) {
			return Color.WHITE;
		}
		return textColors[position];
	}
}
