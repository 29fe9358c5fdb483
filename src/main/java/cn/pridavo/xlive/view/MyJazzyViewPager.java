package cn.pridavo.xlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.pridavo.xlive.view.jazzypagerview.JazzyViewPager;

/**
 * The full-screen photo pager. Pages hold zoomable images, and a multi-touch gesture that the pages
 * hand back half-way can make ViewPager throw "pointerIndex out of range"; such an event is dropped.
 */
public class MyJazzyViewPager extends JazzyViewPager {

    public MyJazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
