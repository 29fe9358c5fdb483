/*
 * A LinearLayout whose width is always exactly one quarter of the screen width, while its height
 * follows the parent's spec.
 */
package cn.pridavo.xlive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.pridavo.xlive.utils.ScreenUtil;

/**
 * 宽度固定为屏幕宽度四分之一的LinearLayout
 */
public class FHalfLinearLayout extends LinearLayout {
    public FHalfLinearLayout(Context context) {
        super(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FHalfLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FHalfLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FHalfLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer division: a screen 1080 px wide gives 270 px, and 1081 also gives 270.
        int mWidth = ScreenUtil.ScreenWidth(getContext()) / 4;
        super.onMeasure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
