/*
 * Static sizing helpers for custom views: two measure a string's pixel bounds with a given Paint,
 * and one resolves a view's preferred size against a parent MeasureSpec, for use from onMeasure.
 */
package cn.pridavo.xlive.view.uberbar.viewutils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

public class CustomView {

  /**
   * 
   * @description: 获取文本的宽度
   * @param textPaint
   * @param text
   * @return
   */
  public static int getTextWidth(Paint textPaint, String text) {
    int iRet = 0;
    // A null paint or null/empty text yields 0 rather than measuring.
    if (textPaint != null && !TextUtils.isEmpty(text)) {
      Rect rect = new Rect();
      textPaint.getTextBounds(text, 0, text.length(), rect);
      iRet = rect.width();
    }
    return iRet;
  }

  /**
   * @Description:根据自定义View的属性设定View的宽度
   * @param measureSpec
   * @param result
   */
  public static int measureSize(int measureSpec, int result) {
    int specMode = View.MeasureSpec.getMode(measureSpec);
    int specSize = View.MeasureSpec.getSize(measureSpec);
    // With UNSPECIFIED mode neither branch runs and the preferred size passes through; e.g.
    // preferred 300 under AT_MOST 200 gives 200, and under EXACTLY 200 also gives 200.
    if (specMode == View.MeasureSpec.EXACTLY) {
      result = specSize;
    } else if (specMode == View.MeasureSpec.AT_MOST) {
      result = Math.min(result, specSize);
    }
    return result;
  }

  public static int getTextHeight(Paint textPaint, String text) {
    int iRet = 0;
    if (textPaint != null && !TextUtils.isEmpty(text)) {
      Rect rect = new Rect();
      textPaint.getTextBounds(text, 0, text.length(), rect);
      iRet = rect.height();
    }
    return iRet;
  }

}
