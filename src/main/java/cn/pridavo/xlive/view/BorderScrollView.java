/*
 * onScrollChanged forwards every scroll position to the listener. It then checks whether the
 * scroll has reached the top, or whether the bottom of the first child is now visible, and reports
 * that as well. Nothing is reported until a listener is set.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll, and when the top or the bottom of its content is reached.
 */
public class BorderScrollView extends ScrollView {

    public interface MyOnScrollChangedListener {
        void onScrollTop();

        void onScrollBottom();

        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    private MyOnScrollChangedListener onScrollChangedListener;

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(MyOnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener == null) {
            return;
        }
        // The raw change goes out before the top or bottom check, on every scroll.
        onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView holds one child, the content whose height decides where the bottom is.
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        // The top is checked first, so content shorter than the view reports only top.
        if (t <= 0) {
            onScrollChangedListener.onScrollTop();
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
            onScrollChangedListener.onScrollBottom();
        }
    }
}
