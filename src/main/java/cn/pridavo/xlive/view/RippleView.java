/*
 * Turns a RelativeLayout into a single tap target. While enabled it intercepts every touch, so the
 * children never see them, and the framework's click handling decides when a tap is complete. The
 * down position is kept for drawing. Each pressed-state change triggers a redraw, and dispatchDraw
 * shades a circle over the children while the view is pressed. A completed click reaches the
 * listener through performClick.
 */
package cn.pridavo.xlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A clickable container: the whole area, children included, takes the tap. While pressed it shades
 * a circle around the touch point; a completed tap calls {@link OnRippleCompleteListener#onComplete}
 * once with this view.
 */
public class RippleView extends RelativeLayout {

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }

    private OnRippleCompleteListener listener;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Negative values mean no touch has been recorded yet, and dispatchDraw then centres the
     * circle in the view.
     */
    private float touchX = -1;
    private float touchY = -1;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ripplePaint.setColor(Color.argb(60, 0, 0, 0));
        setClickable(true);
        setWillNotDraw(false);
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Taps on the children count as taps on this view.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        // Only the down position is stored here; the press state, tap detection and the call to
        // performClick come from the superclass.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onComplete(this);
            // A listener counts as handling the click even when no OnClickListener is set.
            handled = true;
        }
        return handled;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws on every pressed-state change, so the circle appears on press and goes away on
        // release or cancel.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isPressed()) {
            float x = touchX < 0 ? getWidth() / 2f : touchX;
            float y = touchY < 0 ? getHeight() / 2f : touchY;
            // The radius is half the larger side, so a 300 by 100 px view gets a 150 px circle.
            canvas.drawCircle(x, y, Math.max(getWidth(), getHeight()) / 2f, ripplePaint);
        }
    }
}
