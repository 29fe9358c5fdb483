/*
 * A SuperRecyclerView that consumes MOVE events itself and on ACTION_DOWN tells its parent not to
 * intercept the gesture.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

public class DetailSuperRecyclerView extends SuperRecyclerView {

    public DetailSuperRecyclerView(Context context) {
        super(context);
    }

    public DetailSuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailSuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        // ACTION_MOVE returns false without calling super, so neither the children nor the list's
        // own scrolling receive move events.
        switch (ev.getAction()) {
            // move事件不往下分发
            case MotionEvent.ACTION_MOVE:
                flag = false;
                break;
            // down事件时不让父视图拦截
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through to here after blocking parent interception, so the down
            // event is still dispatched normally.
            default:
                flag = super.dispatchTouchEvent(ev);
                break;
        }
        return flag;
    }

}
