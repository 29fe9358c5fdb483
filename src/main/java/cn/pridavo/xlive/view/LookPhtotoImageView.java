/*
 * An ImageView whose height is forced to exactly seven tenths of the size in the height spec it
 * receives, while its width follows the parent.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LookPhtotoImageView extends ImageView {
    public LookPhtotoImageView(Context context) {
        super(context);
    }

    public LookPhtotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LookPhtotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度取给定高度的十分之七
        int expandSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(heightMeasureSpec) / 10) * 7, MeasureSpec.EXACTLY);
        // The division happens before the multiplication: a size of 1000 gives 700, and 1009 also
        // gives 700. A size of 0 gives an exact height of 0.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
