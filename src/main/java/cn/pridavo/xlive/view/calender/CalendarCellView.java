package cn.pridavo.xlive.view.calender;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One day of a {@link CalendarPickerView}: up to two centred lines (the day, and a decorator's
 * label), coloured by its {@link MonthCellDescriptor}.
 */
public class CalendarCellView extends TextView {

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_TODAY = Color.parseColor("#ff6600");
    private static final int COLOR_DISABLED = Color.parseColor("#cccccc");
    private static final int COLOR_SELECTED = Color.parseColor("#3399ff");
    private static final int COLOR_RANGE_MIDDLE = Color.parseColor("#cce5ff");

    public CalendarCellView(Context context) {
        this(context, null);
    }

    public CalendarCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMaxLines(2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }

    /**
     * Shows the state of the descriptor (also kept as the tag) with the day number as text.
     */
    void bind(MonthCellDescriptor cell, int day) {
        setTag(cell);
        setText(cell.isCurrentMonth() ? Integer.toString(day) : "");
        setVisibility(cell.isCurrentMonth() ? VISIBLE : INVISIBLE);
        setEnabled(cell.isSelectable());
        setClickable(cell.isSelectable());
        if (cell.isSelected() && cell.getRangeState() == MonthCellDescriptor.RangeState.MIDDLE) {
            setBackgroundColor(COLOR_RANGE_MIDDLE);
            setTextColor(COLOR_TEXT);
        } else if (cell.isSelected()) {
            setBackgroundColor(COLOR_SELECTED);
            setTextColor(Color.WHITE);
        } else {
            setBackgroundColor(Color.TRANSPARENT);
            setTextColor(!cell.isSelectable() ? COLOR_DISABLED : cell.isToday() ? COLOR_TODAY : COLOR_TEXT);
        }
    }
}
