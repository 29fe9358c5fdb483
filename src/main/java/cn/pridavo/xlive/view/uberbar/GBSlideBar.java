/*
 * Geometry is worked out from the current size, padding and adapter count on each call rather than
 * cached. stopCentreX places the stops, iconSize picks a square that fits both the cell width and
 * the height left above the labels, and labelSpace reserves room for the tallest label. onDraw
 * paints the track, the other stops and all labels, then the thumb last so it sits on top.
 * onTouchEvent keeps dragging and thumbX for the gesture in progress; position changes only on
 * release, which is also when the listener is told. With no adapter the count is 0, and drawing
 * and touch handling stop early.
 */
package cn.pridavo.xlive.view.uberbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.pridavo.xlive.view.uberbar.viewutils.CustomView;
import cn.pridavo.xlive.view.uberbar.viewutils.TrigonometricUtil;

/**
 * A row of stops spread evenly over the bar's width (stop i is centred at i*w/n + w/(2n)), joined by
 * a track. One stop is selected and drawn as the thumb. Dragging the thumb moves it along the track;
 * on release it snaps to the nearest stop. Tapping a stop selects it. Each choice is reported to the
 * {@link GBSlideBarListener} with the stop's centre x.
 */
public class GBSlideBar extends View {

    /**
     * The empty state set, used for each stop that is not selected.
     */
    private static final int[] STATE_NORMAL = {};
    /**
     * Given to the thumb when it rests on its stop.
     */
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    /**
     * Given to the thumb while it is being dragged.
     */
    private static final int[] STATE_SELECTED_PRESSED = {android.R.attr.state_selected, android.R.attr.state_pressed};

    private GBSlideBarAdapter adapter;
    private GBSlideBarListener listener;
    /**
     * Index of the selected stop, changed by setPosition (clamped) and on ACTION_UP.
     */
    private int position;
    private boolean dragging;
    /**
     * Thumb centre x during a drag, clamped between the first and last stop centres; read only
     * while dragging is true.
     */
    private float thumbX;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public GBSlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.argb(128, 255, 255, 255));
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(GBSlideBarAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setOnGbSlideBarListener(GBSlideBarListener listener) {
        this.listener = listener;
    }

    /**
     * Selects a stop without telling the listener.
     */
    public void setPosition(int position) {
        // Example of the clamp with no adapter: getCount() - 1 is -1, min gives -1, and max lifts
        // it back to 0.
        this.position = Math.max(0, Math.min(getCount() - 1, position));
        invalidate();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The x in pixels of the selected stop's centre, from the bar's left edge.
     */
    public int getDistance() {
        // Truncated to whole pixels.
        return (int) stopCentreX(position);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float stopCentreX(int i) {
        // n is at least 1, so an empty adapter does not cause a division by zero.
        int n = Math.max(1, getCount());
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: with width 300, no padding and 3 stops, each cell is 100 px, so the centres are
        // at 50, 150 and 250.
        return getPaddingLeft() + i * w / n + w / (2f * n);
    }

    private float iconSize() {
        int n = Math.max(1, getCount());
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) n;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - labelSpace();
        // The smaller of the cell width and the height left after padding and labels, never
        // negative; for example, 100 px cells and 60 px of free height give 60.
        return Math.max(0, Math.min(cellWidth, height));
    }

    private float iconCentreY() {
        return getPaddingTop() + iconSize() / 2f;
    }

    private int labelSpace() {
        int space = 0;
        for (int i = 0; i < getCount(); i++) {
            String text = adapter.getText(i);
            if (text != null) {
                // Keeps the largest CustomView.getTextHeight result plus a 4dp gap; when every
                // label is null, the space stays 0.
                space = Math.max(space, CustomView.getTextHeight(textPaint, text) + (int) (4 * density));
            }
        }
        return space;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = Math.max(1, getCount());
        int iconWanted = (int) (48 * density);
        int labelWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            labelWidth = Math.max(labelWidth, CustomView.getTextWidth(textPaint, adapter.getText(i)));
        }
        // Each cell wants at least 48dp and the width of the widest label. For example, at density
        // 2 with 3 stops and an 80 px widest label, this is 3 * max(96, 80) = 288 px plus padding.
        int width = n * Math.max(iconWanted, labelWidth) + getPaddingLeft() + getPaddingRight();
        int height = iconWanted + labelSpace() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(CustomView.measureSize(widthMeasureSpec, width),
                CustomView.measureSize(heightMeasureSpec, height));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = getCount();
        if (n == 0) {
            return;
        }
        float y = iconCentreY();
        // The track runs from the first to the last stop centre at icon mid-height, so the stop
        // drawables cover its ends.
        canvas.drawLine(stopCentreX(0), y, stopCentreX(n - 1), y, trackPaint);
        for (int i = 0; i < n; i++) {
            // The selected stop is skipped here because it is drawn as the thumb after the loop.
            if (i != position) {
                drawStop(canvas, i, stopCentreX(i), STATE_NORMAL);
            }
            String text = adapter.getText(i);
            if (text != null) {
                textPaint.setColor(adapter.getTextColor(i));
                // The label baseline sits 2dp above the bottom of the label band under the icon
                // square.
                canvas.drawText(text, stopCentreX(i), getPaddingTop() + iconSize() + labelSpace() - 2 * density, textPaint);
            }
        }
        // During a drag the thumb follows the finger; otherwise it sits on its stop.
        float x = dragging ? thumbX : stopCentreX(position);
        drawStop(canvas, position, x, dragging ? STATE_SELECTED_PRESSED : STATE_SELECTED);
    }

    private void drawStop(Canvas canvas, int i, float centreX, int[] state) {
        Drawable drawable = adapter.getItem(i);
        if (drawable == null) {
            return;
        }
        float size = iconSize();
        float w = size;
        float h = size;
        // Keep the drawable's own proportions inside the square.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Example: in a 60 px square, a 200x100 drawable has ratio 2 and is drawn 60x30, while
            // a 100x200 one has ratio 0.5 and is drawn 30x60.
            float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            if (ratio > 1) {
                h = size / ratio;
            } else {
                w = size * ratio;
            }
        }
        float centreY = iconCentreY();
        // The state is set before drawing so a state-list drawable picks its normal, selected or
        // pressed image.
        drawable.setState(state);
        drawable.setBounds((int) (centreX - w / 2), (int) (centreY - h / 2), (int) (centreX + w / 2), (int) (centreY + h / 2));
        drawable.draw(canvas);
    }

    private int nearestStop(float x) {
        int nearest = 0;
        for (int i = 1; i < getCount(); i++) {
            // Strict less-than keeps the lower index when two stops are equally near.
            if (Math.abs(stopCentreX(i) - x) < Math.abs(stopCentreX(nearest) - x)) {
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = getCount();
        if (n == 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        // Clamped so a drag cannot move the thumb past either end of the track.
        float x = Math.max(stopCentreX(0), Math.min(stopCentreX(n - 1), event.getX()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on the thumb starts a drag; anywhere else it is a tap.
                double distance = TrigonometricUtil.pointToPointDistance(
                        stopCentreX(position), iconCentreY(), event.getX(), event.getY());
                // A press within iconSize of the thumb's centre counts as on the thumb; the test
                // uses the raw touch x, not the clamped one.
                dragging = distance <= iconSize();
                thumbX = stopCentreX(position);
                if (dragging && getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while the thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    thumbX = x;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag snaps to the stop nearest the thumb; a tap selects the stop nearest the
                // clamped touch x.
                int target = nearestStop(dragging ? thumbX : x);
                dragging = false;
                position = target;
                invalidate();
                if (listener != null) {
                    listener.onPositionSelected(position, getDistance());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends a drag without changing position or telling the listener.
                dragging = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true keeps the MOVE and UP events arriving after DOWN.
        return true;
    }
}
