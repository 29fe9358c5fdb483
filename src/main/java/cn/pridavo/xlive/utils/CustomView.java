/*
 * Helpers for custom views: resolving a measure spec against a preferred size, and measuring the
 * tight pixel bounds of a text string drawn with a given Paint.
 */
package cn.pridavo.xlive.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

/**
 * 自定义View的工具类
 */

public class CustomView {
    /**
     * 该方法同时支持预览和精确模式下的测量
     */
    public static int measureSize(int measureSpec, int defaultSize) {
        int result = defaultSize;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        // UNSPECIFIED falls through both branches and keeps defaultSize. For example, AT_MOST 300
        // with default 200 gives 200, with default 400 gives 300, and EXACTLY 300 gives 300 either
        // way.
        if (specMode == View.MeasureSpec.EXACTLY) {//精确模式
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {//预览模式
            //取出我们的测量值和wrap_content大小的较小值作为最终结果
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * 获取文本的宽度
     */
    public static int getTextWidth(Paint paint, String text) {
        // Returns 0 for a null paint or null or empty text. getTextBounds gives the drawn glyph
        // box, which can be narrower than the advance width from measureText.
        int wid = 0;
        if (paint != null && !TextUtils.isEmpty(text)) {
            Rect bound = new Rect();
            paint.getTextBounds(text, 0, text.length(), bound);
            wid = bound.width();
        }
        return wid;
    }

    /**
     * 获取文本的高度
     */
    public static int getTextHeight(Paint paint, String text) {
        int hi = 0;
        if (paint != null && !TextUtils.isEmpty(text)) {
            Rect bound = new Rect();
            paint.getTextBounds(text, 0, text.length(), bound);
            hi = bound.height();
        }
        return hi;
    }
}
