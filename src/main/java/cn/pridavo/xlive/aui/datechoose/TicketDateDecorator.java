/*
 * Labels each cell of the single-date ticket calendar: the day number, or "今天" (today) for the
 * current date, plus "出游" (travel) on a new line under the selected cell.
 */
package cn.pridavo.xlive.aui.datechoose;

import cn.pridavo.xlive.view.calender.CalendarCellDecorator;
import cn.pridavo.xlive.view.calender.CalendarCellView;
import cn.pridavo.xlive.view.calender.MonthCellDescriptor;

import java.util.Date;

public class TicketDateDecorator implements CalendarCellDecorator {
    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        String subtext = Integer.toString(date.getDate());

        MonthCellDescriptor cell = (MonthCellDescriptor) cellView.getTag();
        Date currentDate = new Date();
        if (currentDate.getYear() == date.getYear() &&
                currentDate.getMonth() == date.getMonth() &&
                currentDate.getDate() == date.getDate()) {
            subtext = "今天";
        }
        // Only selection matters here, since single mode has no first or last range states to tell
        // apart.
        if(cell.isSelected()){
            subtext += "\n出游";
        }
        cellView.setText(subtext);
    }
}
