/*
 * Sets each hotel calendar cell's text. It starts with the day-of-month number, shows "今天" (today)
 * instead for the current date, and adds a second line: "入住" (check-in) on a selected cell that is
 * the first of a range or a lone selection, and "离店" (check-out) on the last.
 */
package cn.pridavo.xlive.aui.datechoose;

import cn.pridavo.xlive.view.calender.CalendarCellDecorator;
import cn.pridavo.xlive.view.calender.CalendarCellView;
import cn.pridavo.xlive.view.calender.MonthCellDescriptor;

import java.util.Date;

public class DateDecorator implements CalendarCellDecorator {
    @Override
    public void decorate(CalendarCellView cellView, Date date) {
        String subtext = Integer.toString(date.getDate());

        // The cast assumes the picker tagged each cell view with its MonthCellDescriptor. Any
        // other tag throws ClassCastException.
        MonthCellDescriptor cell = (MonthCellDescriptor) cellView.getTag();
        Date currentDate = new Date();
        // Compares year, month and day through the local-time Date getters, so any time of day
        // today matches.
        if (currentDate.getYear() == date.getYear() &&
                currentDate.getMonth() == date.getMonth() &&
                currentDate.getDate() == date.getDate()) {
            subtext = "今天";
        }
        if(cell.isSelected() && cell.getRangeState()== MonthCellDescriptor.RangeState.FIRST){
            subtext += "\n入住";
        }
        // A selected cell with no range state is a lone check-in day picked before the check-out
        // date.
        if(cell.isSelected() && cell.getRangeState()== MonthCellDescriptor.RangeState.NONE){
            subtext += "\n入住";
        }
        if(cell.isSelected() && cell.getRangeState()== MonthCellDescriptor.RangeState.LAST){
            subtext += "\n离店";
        }
        cellView.setText(subtext);
    }
}
