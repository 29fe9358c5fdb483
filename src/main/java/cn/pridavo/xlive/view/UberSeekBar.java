/*
 * Draws a four-stop horizontal selector: a line with a dot at each stop, a label under each stop,
 * and an icon for the selected stop that the user can drag. onSizeChanged splits the width into
 * equal cells and caches stop centres, icon left edges and the drag limits, and onDraw and
 * onTouchEvent depend on those arrays. onTouchEvent records the down and move x and whether the
 * move lies within the icons' span. onDraw then draws either the dragged icon or the resting one.
 * On release the nearest stop becomes currentState; the listener hears onDisPrice when a drag
 * starts and onShowPrice on each resting draw.
 */
package cn.pridavo.xlive.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.utils.CustomView;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class UberSeekBar extends View {

    /**
     * Shared by the line and the dots, so both use lineColor; its stroke width sets the line's
     * thickness.
     */
    Paint bgPaint;
    /**
     * Left edge of each stop's icon, set in onSizeChanged.
     */
    float[] imagesPositions;
    /**
     * Horizontal centre of each stop, which is also where its label is centred.
     */
    float[] pointsPositions;
    private int currentX;
    /**
     * x of the down event, the reference point for the drag offset.
     */
    private int fristCurrentX;
    /**
     * x of the latest event of any action, so on release it holds the lift point.
     */
    private int lastCurrentX;

    /**
     * Left edge of the first icon; with marginRight, the span where a touch may drag and where the
     * dragged icon is clamped.
     */
    private int marginLeft;
    private int marginRight;
    /**
     * Left edges of the first three cells, read only by moveMidifyBitmap.
     */
    private float[] currents;
    /**
     * True while both the latest move and the down point lie within the margins; picks the dragged
     * or the resting draw.
     */
    private boolean isSlideOk;

    /**
     * Y of the line and dots: photoMarginTop plus half the icon width.
     */
    private int lineHeightY;
    /**
     * Width of the first selected icon; all icon placement assumes every icon shares it.
     */
    private int bitmapWidth;
    float textLen;

    private int mSlideX;
    private ValueAnimator mEndAnim;
    private int mLastX;
    private Context mContext;
    //控件背景色
    int backgroundColor = Color.parseColor("#414244");
    //控件高度
    int seekBarHeight = 67;
    //图片距顶部距离
    int photoMarginTop = 3;
    //圆点大小
    int pointRadius = 7;

    //线颜色
    int lineColor = Color.parseColor("#545559");
    //线宽度
    int lineHeight = 2;

    private List<Bitmap> mSelectBitmaps = new ArrayList<>();

    private List<Bitmap> mUnSelectBitmaps = new ArrayList<>();

    /**
     * Read by index up to strs.length, so it needs at least as many entries as strs;
     * imageUnSelects follows the same rule.
     */
    private int[] imageSelects = new int[]{R.mipmap.i_homeactivity_three,
            R.mipmap.i_homeactivity_four,
            R.mipmap.i_homeactivity_five,
            R.mipmap.i_homeactivity_three};

    private int[] imageUnSelects = new int[]{R.mipmap.i_homeactivity_unselect_three,
            R.mipmap.i_homeactivity_unselect_four,
            R.mipmap.i_homeactivity_unselect_five,
            R.mipmap.i_homeactivity_unselect_three};

    //画笔
    List<TextPaint> textPaints = new ArrayList<>();

    //开始文字颜色
    int textStartColor = Color.parseColor("#8a8a8b");
    //结束文字颜色
    int textEndColor = Color.parseColor("#e2e2e2");
    //文字大小
    int textSize = 14;
    //文字距Y轴距离
    int textMarginTop = 4;


    /**
     * The label count sets the number of stops, cells, paints and bitmaps.
     */
    String[] strs = new String[]{"三星", "四星", "五星", "门票"};

    float paintStrokeWidth = 0.5f;
    private boolean mIsEndAnimation = false;
    /**
     * Index of the selected stop, from 0 to strs.length - 1; changed only on release after a drag.
     */
    int currentState = 0;
    boolean isSlide = false;

    public UberSeekBar(Context context) {
        super(context);
        init();
    }

    public UberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UberSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public UberSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * initSize runs first so that initPaint builds the paints with pixel, not dp, text size and
     * line width.
     */
    private void init() {
        mContext = getContext();
        initSize();
        initPaint();
        initBitmap();
    }

    private void initBitmap() {
        for (int i = 0; i < strs.length; i++) {
            mSelectBitmaps.add(BitmapFactory.decodeResource(getResources(), imageSelects[i]));
        }
        for (int i = 0; i < strs.length; i++) {
            mUnSelectBitmaps.add(BitmapFactory.decodeResource(getResources(), imageUnSelects[i]));
        }
        // Taken after decoding because onSizeChanged needs it to place icons and margins.
        bitmapWidth = mSelectBitmaps.get(0).getWidth();
        LogUtil.log("====bitmapwidth:" + bitmapWidth);
    }

    private void initPaint() {
        setBackgroundColor(backgroundColor);
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(lineColor);
        bgPaint.setStrokeWidth(lineHeight);
        bgPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < strs.length; i++) {
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(textStartColor);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            textPaint.setStrokeWidth(1.0f);
            textPaints.add(textPaint);
        }
    }


    /**
     * Each size field is passed through ScreenUtil.dip2px and stored back, so calling this again
     * would convert the fields a second time.
     */
    private void initSize() {
        seekBarHeight = ScreenUtil.dip2px(mContext, seekBarHeight);
        photoMarginTop = ScreenUtil.dip2px(mContext, photoMarginTop);
        lineHeight = ScreenUtil.dip2px(mContext, lineHeight);
        pointRadius = ScreenUtil.dip2px(mContext, pointRadius);
        textSize = ScreenUtil.dip2px(mContext, textSize);
        textMarginTop = ScreenUtil.dip2px(mContext, textMarginTop);
        LogUtil.log("=====seekBarHeight:" + seekBarHeight + "marginLeft:photoMarginTop:" + photoMarginTop + "lineHeight:" + lineHeight + "pointRadius:" + pointRadius + "textSize:" + textSize);
        paintStrokeWidth = ScreenUtil.dip2px(mContext, paintStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // seekBarHeight is the size handed to CustomView.measureSize for both width and height.
        setMeasuredDimension(
                CustomView.measureSize(widthMeasureSpec, seekBarHeight),
                CustomView.measureSize(heightMeasureSpec, seekBarHeight));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pointsPositions = new float[strs.length];
        // Integer division before widening: a 1080 px width gives 270 px cells and stop centres
        // 135, 405, 675 and 945.
        float avgerWidth = getMeasuredWidth() / strs.length;
        for (int i = 0; i < strs.length; i++) {
            pointsPositions[i] = i * avgerWidth + avgerWidth / 2;
            LogUtil.log("==========point" + i + ":" + pointsPositions[i]);
        }
        imagesPositions = new float[strs.length];
        for (int i = 0; i < strs.length; i++) {
            imagesPositions[i] = i * avgerWidth + avgerWidth / 2 - bitmapWidth / 2;
        }
        // Reduces to photoMarginTop + bitmapWidth / 2, the icon's vertical middle when the icon is
        // square.
        lineHeightY = getMeasuredHeight() - (getMeasuredHeight() - photoMarginTop - bitmapWidth / 2);
        marginRight = (int) (pointsPositions[strs.length - 1] + bitmapWidth / 2);
        marginLeft = (int) (pointsPositions[0] - bitmapWidth / 2);
        // With 1080 px this gives 0, 270 and 540.
        currents = new float[strs.length - 1];
        for (int i = 0; i < strs.length - 1; i++) {
            currents[i] = i * avgerWidth;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line and dots are drawn first so the icon covers the selected dot; the labels go
        // last.
        drawLinePoint(canvas);
        drawBitmap(canvas);
        drawText(canvas);
    }

    private void drawBitmap(Canvas canvas) {
        if (isSlideOk) {
            selectBitmap(canvas);
        } else {
            lastState(canvas);
        }

    }

    /**
     * Latched when a drag begins in selectBitmap and cleared on release; it also gates the snap on
     * release.
     */
    private boolean isMove = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastCurrentX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A finished drag selects the stop nearest to the dragged icon's centre; the drag
                // flags are cleared so the next drag starts afresh.
                if (isMove) {
                    // Uses the raw finger offset, not the clamped icon position, so a drag far
                    // past either end still resolves to the end stop.
                    float centre = pointsPositions[currentState] + (lastCurrentX - fristCurrentX);
                    // currentState changes inside the loop, so each stop is compared with the
                    // nearest found so far and a tie keeps the earlier stop; from stop 0 (135) a
                    // 300 px drag gives centre 435, and stop 1 at 405, 30 away, wins.
                    for (int i = 0; i < strs.length; i++) {
                        if (Math.abs(pointsPositions[i] - centre) < Math.abs(pointsPositions[currentState] - centre)) {
                            currentState = i;
                        }
                    }
                }
                isMove = false;
                isSlideOk = false;
                break;
            case MotionEvent.ACTION_DOWN:
                fristCurrentX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Takes the first move as the start when no down x was recorded, that is while it
                // is still 0.
                if (fristCurrentX == 0) {
                    fristCurrentX = (int) event.getX();
                }
                currentX = (int) event.getX();
                // Both the start and current x must lie within the icons' span; otherwise this
                // frame draws the resting icon.
                if (currentX < marginLeft || currentX > marginRight || fristCurrentX < marginLeft || fristCurrentX > marginRight) {
                    isSlideOk = false;
                    break;
                }
                isSlideOk = true;
                LogUtil.log("=====currentX:" + currentX + "====isSlideOk" + isSlide);
                break;
        }
        invalidate();
        // Consuming every event keeps the moves and the release of the gesture coming to this
        // view.
        return true;
    }

    //滑动
    public void selectBitmap(Canvas canvas) {
        // A drag starts only when the touch is over the current stop's icon and has moved more
        // than 2 px from the down point; isMove latches until the finger lifts, so onDisPrice fires
        // once per drag.
        if (currentX >= imagesPositions[currentState] && currentX < imagesPositions[currentState] + bitmapWidth && Math.abs(currentX - fristCurrentX) > 2 && !isMove) {
            isMove = true;
            if (onShowPopuListener != null) {
                onShowPopuListener.onDisPrice(currentState);
            }
        }


        if (isMove) {
            // The icon follows the finger's offset from its resting left edge and is clamped so
            // the whole icon stays between marginLeft and marginRight. currentX keeps the raw
            // touch x, so a redraw without a new move draws the icon at the same place.
            int iconX = (int) (imagesPositions[currentState] + (currentX - fristCurrentX));
            if (iconX < marginLeft) {
                iconX = marginLeft;
            }
            if (iconX > marginRight - bitmapWidth) {
                iconX = marginRight - bitmapWidth;
            }
            canvas.drawBitmap(mSelectBitmaps.get(currentState), iconX, photoMarginTop, null);
        } else if (isSlide) {
        }
    }

    /**
     * Returns the unselected bitmap of the first band the x passes, else null; with cells 0, 270
     * and 540, an x of 300 fails stops 0 and 1 and returns bitmap 2, while 600 returns null.
     */
    public Bitmap moveMidifyBitmap(int currentX) {
        for (int i = 0; i < strs.length; i++) {
            if (i == 0) {
                if (currentX < currents[i]) {
                    return mUnSelectBitmaps.get(i);
                }
            } else if (i > 0 && i < strs.length - 1) {
                if (currentX > currents[i - 1] && currentX < currents[i]) {
                    return mUnSelectBitmaps.get(i);
                }
            } else if (i == strs.length - 1) {
                if (currentX < currents[currents.length - 1])
                    return mUnSelectBitmaps.get(strs.length - 1);

            }
        }
        return null;
    }

    //平常状态
    public void lastState(Canvas canvas) {
        // This runs on every draw outside a slide, so onShowPrice fires on each such redraw with
        // the stop's centre x.
        canvas.drawBitmap(mSelectBitmaps.get(currentState), imagesPositions[currentState], photoMarginTop, null);
        if (onShowPopuListener != null) {
            onShowPopuListener.onShowPrice(currentState, pointsPositions[currentState]);
        }

    }

    //滑动结束动画
    private void onSlide() {
        // mIsEndAnimation is set here and cleared nowhere in this class, so the animation can
        // start only once per view; later calls just redraw.
        if (!mIsEndAnimation && isSlide) {
            mIsEndAnimation = true;
            mEndAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            mEndAnim.setDuration(200);
            mEndAnim.setInterpolator(new LinearInterpolator());
            mEndAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Moves linearly from mLastX toward currentX: at fraction 0.5 with mLastX 100
                    // and currentX 300, mSlideX is 200.
                    mSlideX = (int) ((currentX - mLastX) * animation.getAnimatedFraction() + mLastX);
                    invalidate();
                }
            });
            mEndAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    invalidate();
                }
            });
            mEndAnim.start();
        } else {
            invalidate();
        }

    }

    //画线和点
    public void drawLinePoint(Canvas canvas) {

        // The line spans from the first stop's centre to the last one's, not the full view width.
        canvas.drawLine(pointsPositions[0],
                lineHeightY,
                pointsPositions[strs.length - 1],
                lineHeightY,
                bgPaint);
        for (int i = 0; i < strs.length; i++) {
            // bgPaint fills, so each dot is a solid disc of radius pointRadius.
            canvas.drawCircle(pointsPositions[i], lineHeightY, pointRadius, bgPaint);
        }
    }

    //画文字
    public void drawText(Canvas canvas) {
        // Recolours on every draw so only the label of currentState uses textEndColor.
        forStateModityColor(currentState);
        // One label's width centres every label, which fits since each label has two characters.
        textLen = CustomView.getTextWidth(textPaints.get(0), "三星");
        // Baseline sits textSize below the bottom of the icon, pulled up by textMarginTop.
        int textY = photoMarginTop + mUnSelectBitmaps.get(0).getHeight() - textMarginTop + textSize;
        for (int i = 0; i < strs.length; i++) {
            canvas.drawText(strs[i], pointsPositions[i] - textLen / 2, textY, textPaints.get(i));
        }
    }

    /**
     * A state outside 0 to strs.length - 1 leaves every label in the start colour.
     */
    public void forStateModityColor(int state) {
        for (int i = 0; i < strs.length; i++) {
            if (i == state) {
                textPaints.get(state).setColor(textEndColor);
            } else {
                textPaints.get(i).setColor(textStartColor);
            }
        }
    }


    public int getStates() {
        return currentState;
    }


    public void setOnShowPopuListener(OnShowPopuListener onShowPopuListener) {
        this.onShowPopuListener = onShowPopuListener;
    }

    /**
     * May be null; every call site checks before use.
     */
    public OnShowPopuListener onShowPopuListener;

    public interface OnShowPopuListener {
        /**
         * Receives the current stop index once when a drag begins.
         */
        void onDisPrice(int position);

        /**
         * Receives the selected stop index and that stop's centre x on each resting draw.
         */
        void onShowPrice(int position, float startX);
    }


}
