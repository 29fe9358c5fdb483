/*
 * Builds the two 500 ms vertical slide animations used to hide and reveal a view, both measured in
 * multiples of the view's own height with no horizontal movement. Neither sets fillAfter, so the
 * view returns to its laid-out place when an animation ends, and callers must set its visibility
 * themselves.
 */
package cn.pridavo.xlive.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
    private static final String TAG = AnimationUtil.class.getSimpleName();

    /**
     * 向下移动收起布局
     */
    public static TranslateAnimation moveToViewBottom() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,//整个内容隐藏
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * 移动到原位置显示布局
     */
    public static TranslateAnimation moveToViewLocation() {
        // Starts one full height below (Y delta 1.0) and ends at 0, so it is the exact reverse of
        // moveToViewBottom.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        return mShowAction;
    }
}
