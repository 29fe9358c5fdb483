/*
 * Maps a vertical touch position onto one of the 28 equal-height rows of the letter column and
 * keeps the touched row in choose, which both onDraw and onTouchEvent read. onTouchEvent updates
 * choose, calls the listener and fills the dialog, then invalidates so onDraw repaints the
 * highlighted row. Lifting or cancelling resets choose to -1, so no row stays highlighted.
 */
package cn.pridavo.xlive.view.citychoose;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The index bar beside the city list: "★" (the top of the list), "A" to "Z" and "#", top to bottom.
 * Touching or dragging over it reports the letter under the finger each time it changes, and shows
 * that letter in the dialog TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView dialog;
    /**
     * Index into LETTERS of the row under the finger, or -1 while untouched; -1 matches no row in
     * onDraw, so nothing is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels through scaledDensity, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView dialog) {
        this.dialog = dialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The padded height is shared equally by the rows; for example, 560 px / 28 gives 20 px
        // per row.
        float rowHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Baseline that centres the glyph in row i: the row's middle minus half of (descent +
            // ascent). Because ascent is negative, this moves the baseline down by about half the
            // text height.
            float y = getPaddingTop() + rowHeight * i + rowHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: with a 560 px content height and top padding 0, a touch at y = 45 gives 45 /
        // 560 * 28 = 2.25, which truncates to row 2 ("B"). A zero or negative height gives -1.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // Touches above or below the column, and the -1 from a zero height, are clamped to the
        // first or last row, so dragging past the ends still reports ★ or #.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (dialog != null) {
                    dialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // ACTION_DOWN and MOVE both land here, and only a change of row notifies, so a
                // drag inside one row fires the listener once.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (dialog != null) {
                        dialog.setText(LETTERS[index]);
                        dialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Every event is consumed so that the MOVE and UP events of the gesture keep coming to
        // this view.
        return true;
    }
}
