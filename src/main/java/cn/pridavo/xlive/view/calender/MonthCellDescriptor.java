package cn.pridavo.xlive.view.calender;

import java.util.Date;

/**
 * The state of one day cell of a {@link CalendarPickerView}.
 */
public class MonthCellDescriptor {

    /**
     * Where a selected day sits in a complete range: FIRST and LAST are its ends, MIDDLE the days
     * between. A lone selected day (a range not yet complete, or single mode) is NONE.
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST
    }

    private final Date date;
    private final boolean isCurrentMonth;
    private final boolean isSelectable;
    private final boolean isToday;
    private final boolean isSelected;
    private final RangeState rangeState;

    MonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean today,
                        boolean selected, RangeState rangeState) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isToday = today;
        this.isSelected = selected;
        this.rangeState = rangeState;
    }

    public Date getDate() {
        return date;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public RangeState getRangeState() {
        return rangeState;
    }
}
