package cn.pridavo.xlive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.utils.LogUtil;
import cn.pridavo.xlive.utils.ScreenUtil;

/**
 * Three-stop selector. A track runs between the centers of the left and right thumb positions,
 * with dots at the left, middle and right stops. On release the thumb snaps to a zone, and the
 * chosen stop is held in states.
 */
public class MySeekBar extends AbsSeekBar {

    /**
     * One, Two and Three are the left, middle and right stops.
     */
    public enum State {One, Two, Three}

    public OnShowPopuListener onShowPopuListener;
    private boolean isSlide = false;
    private Paint mPointPaint;
    private Paint mPointLine;
    private Bitmap mSelectBitmap;
    private Bitmap mSelectThree;
    private Bitmap mSelectFour;
    private Bitmap mSelectFive;
    private State states = State.One;
    private boolean isDown = false;
    private int currentX;
    private int textWidth;
    private int textHeight;
    private TextPaint mTextPaintThree;
    private TextPaint mTextPaintFour;
    private TextPaint mTextPaintFive;
    private Context mContext;

    /**
     * Both callbacks fire from onDraw, so they repeat on every redraw and implementations must
     * tolerate duplicates.
     */
    public interface OnShowPopuListener {
        void onDisPrice(State state);

        void onShowPrice(State state, int postionX);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MySeekBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        mContext = getContext();
        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setStrokeWidth(ScreenUtil.dip2px(getContext(), 5));
        mPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPointPaint.setColor(Color.parseColor("#89898a"));

        mPointLine = new Paint();
        mPointLine.setAntiAlias(true);
        mPointLine.setStrokeWidth(ScreenUtil.dip2px(getContext(), 3));
        mPointLine.setStyle(Paint.Style.FILL);
        mPointLine.setColor(Color.parseColor("#89898a"));

        mTextPaintThree = new TextPaint();
        mTextPaintThree.setAntiAlias(true);
        mTextPaintThree.setTextSize(ScreenUtil.dip2px(getContext(), 14));
        mTextPaintThree.setColor(Color.parseColor("#ffffff"));
        mTextPaintThree.setStrokeWidth(1);

        mTextPaintFour = new TextPaint();
        mTextPaintFour.setAntiAlias(true);
        mTextPaintFour.setTextSize(ScreenUtil.dip2px(getContext(), 14));
        mTextPaintFour.setColor(Color.parseColor("#89898a"));
        mTextPaintFour.setStrokeWidth(1);

        mTextPaintFive = new TextPaint();
        mTextPaintFive.setAntiAlias(true);
        mTextPaintFive.setTextSize(ScreenUtil.dip2px(getContext(), 14));
        mTextPaintFive.setColor(Color.parseColor("#89898a"));
        mTextPaintFive.setStrokeWidth(1);

        mSelectBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.i_homeactivity_select);

        mSelectThree = BitmapFactory.decodeResource(getResources(), R.mipmap.i_homeactivity_three);
        mSelectFour = BitmapFactory.decodeResource(getResources(), R.mipmap.i_homeactivity_four);
        mSelectFive = BitmapFactory.decodeResource(getResources(), R.mipmap.i_homeactivity_five);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Height is always 67dp whatever the parent asks; only the width follows the spec.
        setMeasuredDimension(measureWidth(widthMeasureSpec), ScreenUtil.dip2px(mContext, 67));
    }

    private int measureWidth(final int measureSpec) {
        int result = 0;
        final int specSize = MeasureSpec.getSize(measureSpec);
        final int specMode = MeasureSpec.getMode(measureSpec);

        // UNSPECIFIED falls back to the default width, and AT_MOST caps that default at the
        // offered size.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = ScreenUtil.dip2px(mContext, 134);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        // Example: height 201 and a 40px thumb put the track at y 67, the thumb top at 47, and the
        // label baseline 17dp below the thumb's bottom edge.
        int lingHeight = getHeight() / 3;
        int bitmapTop = lingHeight - mSelectBitmap.getHeight() / 2;
        textHeight = bitmapTop + mSelectBitmap.getHeight() + ScreenUtil.dip2px(getContext(), 12) + ScreenUtil.dip2px(getContext(), 5);
        canvas.drawLine(mSelectBitmap.getWidth() / 2, lingHeight, getWidth() - mSelectBitmap.getWidth() / 2, lingHeight, mPointLine);
        canvas.drawCircle(mSelectBitmap.getWidth() / 2, lingHeight, ScreenUtil.px2dip(getContext(), 28), mPointLine);
        canvas.drawCircle(getWidth() / 2, lingHeight, ScreenUtil.px2dip(getContext(), 28), mPointLine);
        canvas.drawCircle(getWidth() - mSelectBitmap.getWidth() / 2, lingHeight, ScreenUtil.px2dip(getContext(), 28), mPointLine);
        int moveDistance = mSelectBitmap.getWidth();
        if (isSlide) {
            int nowX = currentX;
            // A stop holds the thumb only while it matches states. Every stop that does not hold
            // it gets onDisPrice, so one pass may call it two or three times.
            if (nowX < moveDistance && states == State.One) {
                nowX = 0;
            } else {
                if (onShowPopuListener != null) {
                    onShowPopuListener.onDisPrice(State.One);
                }
            }
            if (nowX > getWidth() / 2 - mSelectBitmap.getWidth() / 2
                    && nowX < getWidth() / 2 + mSelectBitmap.getWidth() / 2
                    && states == State.Two) {
                nowX = getWidth() / 2 - mSelectFour.getWidth() / 2;

            } else {
                if (onShowPopuListener != null) {
                    onShowPopuListener.onDisPrice(State.Two);
                }
            }
            if (nowX > (getWidth() - mSelectBitmap.getWidth()) && states == State.Three) {
                nowX = getWidth() - mSelectBitmap.getWidth();
            } else {
                if (onShowPopuListener != null) {
                    onShowPopuListener.onDisPrice(State.Three);
                }
            }
            // keep the thumb inside the view
            if (nowX > (getWidth() - mSelectBitmap.getWidth())) {
                nowX = getWidth() - mSelectBitmap.getWidth();

            } else if (nowX < 0) {
                nowX = 0;
            }
            canvas.drawBitmap(mSelectBitmap, nowX, bitmapTop, null);
        } else {
            // Between ACTION_DOWN and the first move no thumb is drawn at all.
            if (!isDown) {
                // These 43dp are added to the reported x for Two and Three but not for One.
                int offSetX = ScreenUtil.dip2px(mContext, 40) + ScreenUtil.dip2px(mContext, 3);
                if (states == State.One) {
                    canvas.drawBitmap(mSelectThree, 0, bitmapTop, null);
                    modifyTextColor(canvas, 3);
                    if (onShowPopuListener != null) {
                        onShowPopuListener.onShowPrice(getStates(), (mSelectBitmap.getWidth() / 2));
                    }
                } else if (states == State.Two) {

                    canvas.drawBitmap(mSelectFour, getWidth() / 2 - mSelectFour.getWidth() / 2, bitmapTop, null);
                    modifyTextColor(canvas, 4);
                    if (onShowPopuListener != null) {
                        onShowPopuListener.onShowPrice(getStates(), (getWidth() / 2 - mSelectFour.getWidth() / 2 + offSetX));
                    }
                } else if (states == State.Three) {
                    canvas.drawBitmap(mSelectFive, getWidth() - mSelectFive.getWidth(), bitmapTop, null);
                    modifyTextColor(canvas, 5);
                    if (onShowPopuListener != null) {
                        onShowPopuListener.onShowPrice(getStates(), (getWidth() - mSelectFive.getWidth() + offSetX));
                    }
                }

            }

        }
        // Labels are drawn again here with the paints' current colors. modifyTextColor changes
        // those shared paints, so the last highlight persists while sliding.
        textWidth = (int) mTextPaintThree.measureText("三星");
        canvas.drawText("三星", mSelectBitmap.getWidth() / 2 - textWidth / 2, textHeight, mTextPaintThree);
        canvas.drawText("四星", getWidth() / 2 - textWidth / 2, textHeight, mTextPaintFour);
        canvas.drawText("五星", getWidth() - mSelectBitmap.getWidth() / 2 - textWidth / 2, textHeight, mTextPaintFive);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 400 and a 40px thumb give stop centers 20, 200 and 380, with fourDis 100.
        int centerOne = mSelectBitmap.getWidth() / 2;
        int centerTwo = getWidth() / 2;
        int centerThree = getWidth() - mSelectBitmap.getWidth() / 2;
        int fourDis = getWidth() / 4;
        currentX = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDown = false;
                isSlide = false;
                LogUtil.log("=====currentX" + currentX);
                LogUtil.log("====one:" + 0 + "=====" + fourDis);
                LogUtil.log("====two:" + (centerTwo - fourDis) + "=====" + (centerTwo + fourDis));
                LogUtil.log("====three:" + (centerThree - fourDis) + "=====" + (centerThree + centerOne));
                // With that example, x < 100 picks One, 100 < x < 300 picks Two, and x > 280 picks
                // Three. Two is tested first, so it wins the overlap. Exactly 100 leaves states
                // unchanged.
                if (currentX < fourDis) {
                    if (states != State.One) {
                        states = State.One;
                    }
                } else if (currentX > centerTwo - fourDis && currentX < centerTwo + fourDis) {
                    if (states != State.Two) {
                        states = State.Two;
                    }
                } else if (currentX > centerThree - fourDis) {
                    if (states != State.Three)
                        states = State.Three;
                }

                break;

            case MotionEvent.ACTION_MOVE:
                isDown = false;
                // A slide starts only when a move falls within one thumb width around the current
                // stop. isSlide then stays set until ACTION_UP or ACTION_CANCEL.
                if (states == State.One) {
                    if (currentX > (0) && currentX < (mSelectBitmap.getWidth())) {
                        LogUtil.log("--------点中1:" + currentX);
                        isSlide = true;

                    }
                } else if (states == State.Two) {
                    if (currentX < (centerTwo + centerOne) && currentX > (centerTwo - centerOne)) {
                        LogUtil.log("--------点中2:" + currentX);
                        isSlide = true;

                    }
                } else if (states == State.Three) {
                    if (currentX < (centerThree + centerOne) && currentX > (centerThree - centerOne)) {
                        LogUtil.log("--------点中3:" + currentX);
                        isSlide = true;

                    }
                }
                break;
        }
        // Returning true for every event, including ACTION_DOWN, is what keeps the MOVE and UP
        // events coming.
        invalidate();
        return true;
    }

    /**
     * Position 3, 4 or 5 turns that label #ffffff and the others #89898a; any other value keeps
     * the current colors. textWidth and textHeight are assigned only in onDraw, so call this from
     * there.
     */
    public void modifyTextColor(Canvas canvas, int position) {
        if (position == 3) {
            mTextPaintThree.setColor(Color.parseColor("#ffffff"));
            mTextPaintFour.setColor(Color.parseColor("#89898a"));
            mTextPaintFive.setColor(Color.parseColor("#89898a"));
        } else if (position == 4) {
            mTextPaintThree.setColor(Color.parseColor("#89898a"));
            mTextPaintFour.setColor(Color.parseColor("#ffffff"));
            mTextPaintFive.setColor(Color.parseColor("#89898a"));
        } else if (position == 5) {
            mTextPaintThree.setColor(Color.parseColor("#89898a"));
            mTextPaintFour.setColor(Color.parseColor("#89898a"));
            mTextPaintFive.setColor(Color.parseColor("#ffffff"));
        }
        canvas.drawText("三星", mSelectBitmap.getWidth() / 2 - textWidth / 2, textHeight, mTextPaintThree);
        canvas.drawText("四星", getWidth() / 2 - textWidth / 2, textHeight, mTextPaintFour);
        canvas.drawText("五星", getWidth() - mSelectBitmap.getWidth() / 2 - textWidth / 2, textHeight, mTextPaintFive);
    }

    public MySeekBar.State getStates() {
        return states;
    }

    /**
     * Does not invalidate; the new stop shows only after the next redraw.
     */
    public void setStates(MySeekBar.State states) {
        this.states = states;
    }

    /**
     * Draws the thumb at every x from start to end - 1; nothing is drawn when start >= end.
     */
    public void move(Canvas canvas, int start, int end, int bitmapTop) {
        for (int i = start; i < end; i++) {
            canvas.drawBitmap(mSelectBitmap, i, bitmapTop, null);
        }

    }

    public void setOnShowPopuListener(OnShowPopuListener onShowPopuListener) {
        this.onShowPopuListener = onShowPopuListener;

    }
}
