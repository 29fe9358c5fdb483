/*
 * Serves a fixed list of fragments as ViewPager pages and installs a page transformer that fades
 * pages as they move away from the centre. Tab titles come from a built-in label array indexed
 * modulo its length, so any page count gets a title.
 */
package cn.pridavo.xlive.aui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pridavo.xlive.utils.LogUtil;

import java.util.ArrayList;

/**
 * 图集Adapter
 */

public class LookPhotoAdapter extends FragmentPagerAdapter
{
    private static final String[] CONTENT = new String[]{"头条", "娱乐", "体育", "财经",
            "科技", "汽车", "NBA", "娱乐", "体育", "财经", "科技", "汽车", "NBA", "娱乐", "体育", "财经", "科技", "汽车", "NBA"};

    ViewPager mViewPager;
    ArrayList<Fragment> fragments;

    public LookPhotoAdapter(ViewPager mViewPager, FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mViewPager = mViewPager;
        this.fragments = fragments;
        mViewPager.setPageTransformer(false, new PageMainTransform());//让mViewPager做动画
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps round the 19 labels. For example, page 20 takes the label at index 1.
        return CONTENT[position % CONTENT.length].toUpperCase();
    }

    public class PageMainTransform implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;//设置最小的比例
        private static final float MIN_ALPHA = 0.5f;//设置最小透明度

        @Override
        public void transformPage(View view, float position) {
            LogUtil.log("--------position:" + position);
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            // view即是页面，position是当前页面的位置 0 是当前页 ，-1 向左一页，+1 向右一页
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Matches only a position of exactly -2.0. Every other value, including ones close to
            // -2, goes through the alpha formula below.
            if (position == -2) {//position为-2时不做透明度变化
                view.setAlpha(1);
            } else {
                // Position 0 gives scale 1 and alpha 1. Position 0.1 gives scale 0.9 and alpha 0.5
                // + 0.05/0.15*0.5, about 0.67. Any |position| of 0.15 or more clamps to scale 0.85
                // and alpha 0.5. The scale value feeds only the alpha; no view scaling is set.
                view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
                        / (1 - MIN_SCALE) * (1 - MIN_ALPHA));  //透明度随位置变化
            }
        }
    }
}
