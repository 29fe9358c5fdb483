package cn.pridavo.xlive.view.calender;

import java.util.Date;

/**
 * Called for every day cell of a {@link CalendarPickerView} each time the cell is shown or the
 * selection changes. The cell's tag holds its {@link MonthCellDescriptor}.
 */
public interface CalendarCellDecorator {
    void decorate(CalendarCellView cellView, Date date);
}
