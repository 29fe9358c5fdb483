/*
 * A two-thumb range slider drawn entirely on a Canvas over a fixed row of labels. The first
 * onLayout fixes the track ends, the pixel spacing between labels and the starting thumb
 * positions. Touch events move the left or right thumb, keep the two at least one spacing apart,
 * and snap the dragged thumb to the nearest label on release. onDraw then paints the grey track,
 * the highlighted segment between the thumbs, the labels (in the theme colour inside the selected
 * range) and the thumbs. The index and string accessors turn pixel positions into label indexes
 * through the same spacing, so they depend on layout having run.
 */
package cn.pridavo.xlive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.utils.ScreenUtil;

/**
 * 周边选择Dialog中自定义界面
 */
public class AroundChooseRanger extends View {
    /**
     * Both thumbs decode the same drawable, so the left bitmap's width and height stand in for
     * both thumbs in every hit test and drawing offset.
     */
    private Bitmap mLeftBitmap, mRightBitmap;
    private Paint bgPaint;
    private Paint linePaint;
    private TextPaint textPaint;
    private TextPaint themeTextPaint;// 主题字体画笔
    /**
     * 当前滑块是否被按着
     */
    private boolean isPress = false;
    /**
     * Makes onLayout compute geometry only once, so later layouts do not reset thumbs the user has
     * moved.
     */
    private boolean isFirstDraw = true;
    /**
     * 当前的位置
     */
    private int leftBitmapCurrentX;
    private int rightBitmapCurrentX;
    // 滑动的横线Y
    private int lineHeight;
    // 滑动的横线的开始结束的位置
    private int lineStartX;
    private int lineEndX;
    // 每个等分x间隔
    private int distance;
    // 滑块宽度的一半
    private int halfBitmapWidth;
    private int bitmapHeight;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP/CANCEL; they choose which thumb moves and how
     * drawBGText counts the highlighted labels while dragging.
     */
    private boolean isLeft = false;
    private boolean isRight = false;
    private String strings[] = {"0米", "1公里", "3公里", "5公里", "不限"};

    public AroundChooseRanger(Context context) {
        super(context);
        initView();
    }

    public AroundChooseRanger(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AroundChooseRanger(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AroundChooseRanger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        initPaint();
        initBitmap();
    }

    private void initBitmap() {
        mLeftBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.i_detial_select);
        mRightBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.i_detial_select);
        halfBitmapWidth = mLeftBitmap.getWidth() / 2;// 滑块宽度的一半
        bitmapHeight = mLeftBitmap.getHeight();
    }

    private void initPaint() {
        bgPaint = new Paint();
        bgPaint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 2f));
        bgPaint.setColor(Color.parseColor("#262424"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        textPaint = new TextPaint();
        textPaint.setStrokeWidth(2);
        textPaint.setColor(Color.parseColor("#b7b7b7"));
        textPaint.setTextSize(ScreenUtil.dip2px(getContext(), 11f));
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        themeTextPaint = new TextPaint();
        themeTextPaint.setStrokeWidth(2);
        themeTextPaint.setColor(Color.parseColor("#e6bd75"));
        themeTextPaint.setAntiAlias(true);
        themeTextPaint.setTextSize(ScreenUtil.dip2px(getContext(), 11f));
        themeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        linePaint = new Paint();
        linePaint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 2f));
        linePaint.setColor(Color.parseColor("#e6bd75"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height reserves the track offset plus two thumb heights: one for the thumbs and one for
        // the label row drawn at lineHeight + bitmapHeight. lineHeight is set only in onLayout, so
        // a measure pass before the first layout counts it as 0.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((lineHeight + bitmapHeight * 2), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isFirstDraw) {
            lineHeight = mLeftBitmap.getHeight() / 2 + 5;// bitmap高的一半让它位于后面的背景上
            lineStartX = halfBitmapWidth;
            lineEndX = getWidth() - halfBitmapWidth;
            // Worked example: width 400 and a half thumb width of 20 give a track from 20 to 380
            // and distance 360 / 4 = 90, so ticks fall at 20, 110, 200, 290 and 380. Integer
            // division drops any remainder, which leaves the last tick slightly short of lineEndX
            // when the span is not divisible.
            distance = ((lineEndX - lineStartX) / (strings.length - 1));
            leftBitmapCurrentX = lineStartX;
            rightBitmapCurrentX = lineEndX;
            isFirstDraw = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBG(canvas);
        drawLine(canvas);
        drawBGText(canvas);
        drawThumb(canvas);
    }

    /**
     * 重叠区域画线
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas) {
        // Drawn after drawBG so the gold segment between the two thumbs covers the grey track.
        canvas.drawLine(leftBitmapCurrentX, lineHeight, rightBitmapCurrentX, lineHeight, linePaint);
    }

    /**
     * 画滑块
     *
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        canvas.drawBitmap(mLeftBitmap, leftBitmapCurrentX - halfBitmapWidth, lineHeight - bitmapHeight / 2, null);
        canvas.drawBitmap(mRightBitmap, rightBitmapCurrentX - halfBitmapWidth, lineHeight - bitmapHeight / 2, null);
    }

    /**
     * 画底部字体
     *
     * @param canvas
     */
    private void drawBGText(Canvas canvas) {
        // left is the first highlighted label index and mid is how many labels are highlighted,
        // counted from the thumb gap. With distance 90 and thumbs at rest on 110 and 290: left =
        // 90 / 90 = 1 and mid = 180 / 90 + 1 = 3, so labels 1 to 3 are highlighted.
        int left = 0, mid = 0, right = 0;
        if (isLeft) { // 画左侧滑块
            // While the left thumb is being dragged, the +1 dims the tick it has moved past. Left
            // thumb at 150, right at 290: left = 130 / 90 + 1 = 2 and mid = 140 / 90 + 1 = 2, so
            // labels 2 and 3 are lit.
            left = (leftBitmapCurrentX - lineStartX) / distance + 1;// 左侧第一个凸起的字索引
            mid = (rightBitmapCurrentX - leftBitmapCurrentX) / distance + 1;// 中间凸起的文字总数,这里+1用以包含分割线情况
            right = (lineEndX - rightBitmapCurrentX) / distance; // 右侧非凸起的文字总数
            // 如果覆盖状态
            if (mid == 2) {
                // 如果两个滑块之间的距离大于distance的值，如果此时处于左侧滑块滑动的状态下，说明此时左侧滑块尚未到达底部固定点，因此此时左侧要多点亮一个底部文字
                if (rightBitmapCurrentX - leftBitmapCurrentX > distance) {// 此时判定的是两个滑块之间的距离
                    left = (leftBitmapCurrentX - lineStartX) / distance + 1;
                    right = (lineEndX - rightBitmapCurrentX) / distance;
                } else {
                    // With the thumbs at the minimum gap (left on 200, right on 290), the gap is
                    // not above 90. The left thumb then sits exactly on a tick, so the +1 is
                    // dropped: left becomes 2 and labels 2 and 3 stay lit.
                    left = (leftBitmapCurrentX - lineStartX) / distance;
                    right = (lineEndX - rightBitmapCurrentX) / distance;
                }
            }
        } else if (isRight) {// 右侧滑块
            left = (leftBitmapCurrentX - lineStartX) / distance;// 左侧第一个凸起的字索引
            mid = (rightBitmapCurrentX - leftBitmapCurrentX) / distance + 1;// 中间凸起的文字总数
            right = (lineEndX - rightBitmapCurrentX) / distance + 1;
            if (mid == 2) {
                if (rightBitmapCurrentX - leftBitmapCurrentX > distance) {
                    left = (leftBitmapCurrentX - lineStartX) / distance;
                    right = (lineEndX - rightBitmapCurrentX) / distance + 1;
                } else {
                    left = (leftBitmapCurrentX - lineStartX) / distance;
                    right = (lineEndX - rightBitmapCurrentX) / distance;
                }
            }
        } else {
            left = (leftBitmapCurrentX - lineStartX) / distance;
            mid = (rightBitmapCurrentX - leftBitmapCurrentX) / distance + 1;
            right = (lineEndX - rightBitmapCurrentX) / distance;
        }
        // Each label is centred on its tick by subtracting half its measured width from the tick's
        // x.
        for (int i = 0; i < strings.length; i++) {
            if (i >= left && i < left + mid) {
                canvas.drawText(strings[i], lineStartX + distance * i - themeTextPaint.measureText(strings[i]) / 2f, lineHeight + bitmapHeight, themeTextPaint);
            } else {
                canvas.drawText(strings[i], lineStartX + distance * i - textPaint.measureText(strings[i]) / 2f, lineHeight + bitmapHeight, textPaint);
            }
        }
    }


    private void drawBG(Canvas canvas) {
        canvas.drawLine(lineStartX, lineHeight, lineEndX, lineHeight, bgPaint);// 画出灰色横线
        canvas.drawCircle(lineStartX, lineHeight, ScreenUtil.dip2px(getContext(), 4), bgPaint);// 左侧圆点
        canvas.drawCircle(lineEndX, lineHeight, ScreenUtil.dip2px(getContext(), 4), bgPaint);// 右侧圆点
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下
                // The hit test covers the thumb's width and only the top bitmapHeight pixels. Left
                // is tested first, so where the two thumbs overlap, the left thumb wins.
                if (event.getX() > leftBitmapCurrentX - halfBitmapWidth && event.getX() < leftBitmapCurrentX + halfBitmapWidth &&
                        event.getY() < bitmapHeight) {// 按到左侧滑块
                    isPress = true;
                    isLeft = true;
                } else if (event.getX() > rightBitmapCurrentX - halfBitmapWidth && event.getX() < rightBitmapCurrentX + halfBitmapWidth &&
                        event.getY() < bitmapHeight) {// 按到右侧滑块
                    isPress = true;
                    isRight = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:// 手指移动
                if (isLeft) {
                    // While dragging, the left thumb is clamped to the range from lineStartX to
                    // rightBitmapCurrentX - distance, so the thumbs never come closer than one
                    // tick.
                    if (event.getX() < lineStartX) {// 左只能到左
                        leftBitmapCurrentX = lineStartX;
                    } else if (event.getX() > (rightBitmapCurrentX - distance)) {//不能跟右边重合，避免重叠
                        leftBitmapCurrentX = rightBitmapCurrentX - distance;
                    } else {
                        leftBitmapCurrentX = (int) event.getX();
                    }
                }
                if (isRight) {
                    // The right thumb is clamped to the range from leftBitmapCurrentX + distance
                    // to lineEndX.
                    if (event.getX() > lineEndX) {// 右只能到右
                        rightBitmapCurrentX = lineEndX;
                    } else if (event.getX() < (leftBitmapCurrentX + distance)) {// 不能跟左边重合，避免重叠
                        rightBitmapCurrentX = leftBitmapCurrentX + distance;
                    } else {
                        rightBitmapCurrentX = (int) event.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:// 父控件截走手势时同样吸附并结束拖动
            case MotionEvent.ACTION_UP:// 手指离开
                isPress = false;
                if (isLeft) {
                    if (event.getX() < lineStartX) {// 左只能到左
                        leftBitmapCurrentX = lineStartX;
                    } else if (event.getX() < (rightBitmapCurrentX - distance)) {// 吸附到最近的刻度
                        // Rounds to the nearest tick. The cast applies to the offset before the
                        // integer division. With lineStartX 20, distance 90 and x = 170: the
                        // offset is 150, and 150 % 90 = 60 > 45, so it rounds up to 150 / 90 * 90
                        // + 90 + 20 = 200.
                        leftBitmapCurrentX = (event.getX() - lineStartX) % (distance) > (distance / 2) ?
                                (int) (event.getX() - lineStartX) / (distance) * (distance) + distance + lineStartX
                                : (int) (event.getX() - lineStartX) / (distance) * (distance) + lineStartX;
                    } else {//固定点回到左侧滑块不能滑过右边的滑块
                        leftBitmapCurrentX = rightBitmapCurrentX - distance;
                    }
                    isLeft = false;
                }
                if (isRight) {
                    if (event.getX() > lineEndX) {// 右只能到右
                        rightBitmapCurrentX = lineEndX;
                    } else if (event.getX() > (leftBitmapCurrentX + distance)) {// 吸附到最近的刻度
                        // Snapping is measured from the left thumb, which already sits on a tick
                        // after its own release, so the result also lands on a tick. For example,
                        // left on 110 and x = 250: the offset is 140, and 140 % 90 = 50 > 45,
                        // which gives 90 + 90 + 110 = 290.
                        rightBitmapCurrentX = (event.getX() - leftBitmapCurrentX) % (distance) > (distance / 2) ?
                                (int) (event.getX() - leftBitmapCurrentX) / (distance) * (distance) + distance + leftBitmapCurrentX
                                : (int) (event.getX() - leftBitmapCurrentX) / (distance) * (distance) + leftBitmapCurrentX;
                    } else {//右侧滑块不能滑过左边的滑块
                        rightBitmapCurrentX = leftBitmapCurrentX + distance;
                    }
                    isRight = false;
                }
                break;
        }
        // Redraws and returns true on every event so the view keeps receiving MOVE and UP for the
        // whole gesture.
        invalidate();
        return true;
    }

    public int getLeftIndex() {
        // Pixel-to-index conversion. distance is 0 until the first layout, so call this only after
        // the view has been laid out.
        return ((leftBitmapCurrentX - lineStartX) / distance);
    }

    public int getRightIndex() {
        return ((rightBitmapCurrentX - lineStartX) / distance);
    }

    public void setLeftIndex(int leftIndex) {
        // There is no range or ordering check. The index must lie within 0 to strings.length - 1,
        // and the left index must stay below the right one, for the getters and string lookups to
        // stay in bounds.
        leftBitmapCurrentX = distance * leftIndex + lineStartX;
        invalidate();
    }

    public void setRightIndex(int rightIndex) {
        rightBitmapCurrentX = distance * rightIndex + lineStartX;
        invalidate();
    }

    public String getLeftString() {
        return strings[(leftBitmapCurrentX - lineStartX) / distance];
    }

    public String getRightString() {
        return strings[(rightBitmapCurrentX - lineStartX) / distance];
    }

    public void setStrings(String[] strings) {
        // distance is derived from strings.length only on the first layout, so an array of a
        // different length set afterwards keeps the old spacing.
        this.strings = strings;
    }
}
