/*
 * Draws a list of strings as rows of itemHeight pixels, shifted by one scroll offset, and turns
 * touches into changes of that offset. Every touch-driven change goes through moveTo. It clamps
 * the offset to the first and last row, rounds it to the centre row, and reports that row when it
 * changes. settle snaps to a row and then reports the final choice. Drags move the offset by the
 * finger's travel once it passes the touch slop. On release, a fling adds velocity times
 * FLING_SECONDS, and a tap moves by the rows between the touch and the centre. setData and
 * setDefault set the offset directly without calling the listener.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker showing five rows with the centre one chosen. Dragging scrolls it, a fling
 * carries it on, and on release it settles on the nearest row; tapping a row brings it to the
 * centre. {@link OnSelectListener#selecting} is called while the centre row changes and
 * {@link OnSelectListener#endSelect} once it settles.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        void endSelect(int position, String text);

        void selecting(int id, String text);
    }

    /**
     * Used only for the measured height: five rows of itemHeight plus padding.
     */
    private static final int VISIBLE_ROWS = 5;
    /**
     * Fling carry: an upward velocity of 2000 px/s gives a Y velocity of -2000, so the target
     * offset grows by 300 px, which is 7.5 rows of 40 px.
     */
    private static final float FLING_SECONDS = 0.15f;

    private final List<String> data = new ArrayList<>();
    private OnSelectListener onSelectListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float itemHeight;
    private final float textSize;
    private final int touchSlop;

    /** Scroll offset in pixels: the centre shows row offset / itemHeight. */
    private float offset;
    /**
     * Index of the centre row; moveTo keeps it equal to round(offset / itemHeight).
     */
    private int selected;
    private float downY;
    /**
     * Y of the previous event, so each move scrolls by the distance since the last event rather
     * than since the down.
     */
    private float lastY;
    /**
     * Stays false until the finger moves more than touchSlop from downY; until then a release
     * counts as a tap.
     */
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * density;
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        linePaint.setStrokeWidth(density);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setData(List<String> data) {
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }
        // Resets to the first row without calling the listener.
        setDefault(0);
    }

    /**
     * Puts a row in the centre without reporting it as a choice.
     */
    public void setDefault(int index) {
        // Clamped into range: with 10 rows, 12 gives 9 and -3 gives 0.
        selected = data.isEmpty() ? 0 : Math.max(0, Math.min(data.size() - 1, index));
        offset = selected * itemHeight;
        invalidate();
    }

    /**
     * The row in the centre, or -1 when there is no data.
     */
    public int getSelected() {
        return data.isEmpty() ? -1 : selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours an exact or smaller parent height; getDefaultSize gives the width
        // the parent offers under AT_MOST or EXACTLY.
        int height = (int) (itemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        float maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < data.size(); i++) {
            // Row i sits i rows below the centre and is moved up by offset: with offset 80 and
            // rows 40 px tall, row 2 lands on the centre line.
            float rowCentre = centreY + i * itemHeight - offset;
            // Rows more than one item beyond the top or bottom edge are skipped.
            if (rowCentre < -itemHeight || rowCentre > getHeight() + itemHeight) {
                continue;
            }
            boolean isCentre = i == selected;
            textPaint.setColor(isCentre ? Color.parseColor("#333333") : Color.parseColor("#aaaaaa"));
            textPaint.setTextSize(isCentre ? textSize : textSize * 0.85f);
            String text = data.get(i);
            float width = textPaint.measureText(text);
            // Text wider than the padded width is scaled down to fit, so 300 px of text in 200 px
            // has its size multiplied by 2/3.
            if (width > maxWidth && maxWidth > 0) {
                textPaint.setTextSize(textPaint.getTextSize() * maxWidth / width);
            }
            // ascent is negative, so subtracting half of descent plus ascent puts the glyphs'
            // vertical middle on rowCentre.
            float baseline = rowCentre - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(text, centreX, baseline, textPaint);
        }
        // The two lines frame the band of the centre row.
        canvas.drawLine(0, centreY - itemHeight / 2f, getWidth(), centreY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2f, getWidth(), centreY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, touches are passed on here, so moveTo and settle never index an empty
        // list.
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up (smaller Y) raises the offset, bringing later rows to the
                    // centre.
                    moveTo(offset + lastY - event.getY());
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // After computeCurrentVelocity(1000) the Y velocity is in pixels per second.
                    float target = offset - velocityTracker.getYVelocity() * FLING_SECONDS;
                    settle(Math.round(target / itemHeight));
                } else {
                    // A tap on a row above or below the centre brings that row to the centre.
                    int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    // A tap 85 px below the centre with 40 px rows rounds 2.125 to 2 rows; settle
                    // clamps the result to the data.
                    settle(selected + rows);
                }
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Snaps to whichever row is nearest the centre now.
                settle(selected);
                releaseTracker();
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void moveTo(float newOffset) {
        // Offset runs from 0 to (size - 1) * itemHeight.
        offset = Math.max(0, Math.min((data.size() - 1) * itemHeight, newOffset));
        // The centre switches halfway between rows: an offset of 0.5 rows rounds up to the next
        // row.
        int centre = Math.round(offset / itemHeight);
        if (centre != selected) {
            selected = centre;
            if (onSelectListener != null) {
                onSelectListener.selecting(selected, data.get(selected));
            }
        }
        invalidate();
    }

    private void settle(int index) {
        index = Math.max(0, Math.min(data.size() - 1, index));
        // moveTo may report selecting first; endSelect follows even when the row did not change.
        moveTo(index * itemHeight);
        if (onSelectListener != null) {
            onSelectListener.endSelect(selected, data.get(selected));
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            // A recycled tracker must not be reused; nulling it makes the next touch obtain a
            // fresh one.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
