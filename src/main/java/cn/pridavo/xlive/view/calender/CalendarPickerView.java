/*
 * Keeps the shown months as first-of-month calendars and the selection as midnight calendars in
 * date order. The adapter rebinds every shown month from that state after each change. Each month
 * view lays out 42 day cells starting on the Sunday on or before the first of the month, and asks
 * describe for each cell's state. Taps on a cell come back to onCellTapped through the descriptor
 * stored in the cell's tag. init must run before anything is selectable, because isSelectable is
 * false while minCal is null. The FluentInitializer that init returns then sets the mode and
 * preselects days.
 */
package cn.pridavo.xlive.view.calender;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A vertical list of months from a first to a last selectable day (both included). Days are
 * compared by calendar day, whatever time the given dates carry.
 * <ul>
 * <li>SINGLE: a tap selects that day, also when it is already selected.</li>
 * <li>RANGE: the first tap picks the start; a later day completes the range (every day of it is
 * selected); an earlier day starts over from it; with a range shown, a tap starts over. A tap on
 * the lone start day clears it and sets {@link #getIsSameDateClick()}.</li>
 * </ul>
 * Every tap on a selectable day is reported to {@link OnDateSelectedListener#onDateSelected}.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    /**
     * Header labels, in the column order that bind uses, which starts on Sunday.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final MonthAdapter adapter = new MonthAdapter();
    /**
     * First day of each shown month, from minDate's month through maxDate's.
     */
    private final List<Calendar> months = new ArrayList<>();
    /**
     * Midnight calendars in ascending order: either one day, or a start followed by every later
     * day of a range.
     */
    private final List<Calendar> selectedCals = new ArrayList<>();
    private List<CalendarCellDecorator> decorators = Collections.emptyList();
    private OnDateSelectedListener listener;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private Calendar minCal;
    private Calendar maxCal;
    /**
     * Set by each tap in onCellTapped and reset by init.
     */
    private boolean isSameDateClick;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setBackgroundColor(Color.WHITE);
        setAdapter(adapter);
    }

    /**
     * Shows the months from minDate to maxDate and clears the selection; the mode goes back to
     * SINGLE until {@link FluentInitializer#inMode} says otherwise.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // This check compares the dates with their times, so a minDate later in the day than a
        // maxDate on the same day is rejected.
        if (minDate == null || maxDate == null || minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must not be after maxDate: " + minDate + ", " + maxDate);
        }
        minCal = dayOf(minDate);
        maxCal = dayOf(maxDate);
        selectionMode = SelectionMode.SINGLE;
        selectedCals.clear();
        isSameDateClick = false;
        months.clear();
        // The loop stops once a month's first day passes maxCal, so maxDate's own month is
        // included: 15 Jan to 3 Mar gives Jan, Feb and Mar.
        Calendar month = (Calendar) minCal.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        while (!month.after(maxCal)) {
            months.add((Calendar) month.clone());
            month.add(Calendar.MONTH, 1);
        }
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            // Changing the mode drops any selection, so the mode has to be set before
            // withSelectedDate.
            selectionMode = mode == null ? SelectionMode.SINGLE : mode;
            selectedCals.clear();
            adapter.notifyDataSetChanged();
            return this;
        }

        /**
         * Preselects a day as a tap would, without telling the listener. A null day or one outside
         * the shown range is ignored.
         */
        public FluentInitializer withSelectedDate(Date date) {
            if (date == null || !isSelectable(dayOf(date))) {
                return this;
            }
            Calendar day = dayOf(date);
            // Repeating the lone start day is ignored here, whereas a tap on it in RANGE mode
            // clears it.
            if (selectionMode == SelectionMode.RANGE && selectedCals.size() == 1
                    && isSameDay(selectedCals.get(0), day)) {
                return this;
            }
            select(day);
            adapter.notifyDataSetChanged();
            // Scrolls to the month of the first selected day.
            setSelection(monthIndexOf(selectedCals.get(0)));
            return this;
        }
    }

    public void setDecorators(List<CalendarCellDecorator> decorators) {
        // Decorators run on every bind of a current-month cell, after the cell has taken its own
        // colours.
        this.decorators = decorators == null ? Collections.<CalendarCellDecorator>emptyList() : decorators;
        adapter.notifyDataSetChanged();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The selected days in order; in RANGE mode every day of a complete range.
     */
    public List<Date> getSelectedDates() {
        List<Date> dates = new ArrayList<>();
        for (Calendar cal : selectedCals) {
            dates.add(cal.getTime());
        }
        return dates;
    }

    /**
     * The first selected day, or null when none is selected.
     */
    public Date getSelectedDate() {
        return selectedCals.isEmpty() ? null : selectedCals.get(0).getTime();
    }

    /**
     * Whether the last tap was on the day that was the only selected one.
     */
    public boolean getIsSameDateClick() {
        return isSameDateClick;
    }

    private void onCellTapped(MonthCellDescriptor cell) {
        Calendar day = dayOf(cell.getDate());
        if (!isSelectable(day)) {
            return;
        }
        // Computed before the selection changes: true only when exactly one day is selected and it
        // is the tapped day.
        isSameDateClick = selectedCals.size() == 1 && isSameDay(selectedCals.get(0), day);
        // In RANGE mode a tap on the lone start clears the selection; in SINGLE mode the same tap
        // just selects that day again.
        if (selectionMode == SelectionMode.RANGE && isSameDateClick) {
            // A stay needs at least one night: the start is dropped and has to be picked again.
            selectedCals.clear();
        } else {
            select(day);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            // Called for every selectable tap, including the one that cleared the start.
            listener.onDateSelected(day.getTime());
        }
    }

    private void select(Calendar day) {
        // Only a day after a lone start extends it: start on the 3rd and tap the 6th to add the
        // 4th, 5th and 6th. Any other tap, including an earlier day or one made while a range is
        // shown, starts a new selection from that day.
        if (selectionMode == SelectionMode.RANGE && selectedCals.size() == 1 && day.after(selectedCals.get(0))) {
            Calendar next = (Calendar) selectedCals.get(0).clone();
            next.add(Calendar.DATE, 1);
            while (!next.after(day)) {
                // Clones are stored because next keeps moving.
                selectedCals.add((Calendar) next.clone());
                next.add(Calendar.DATE, 1);
            }
        } else {
            selectedCals.clear();
            selectedCals.add(day);
        }
    }

    private boolean isSelectable(Calendar day) {
        // minCal, maxCal and day are all at midnight, so both end days are included.
        return minCal != null && !day.before(minCal) && !day.after(maxCal);
    }

    private int monthIndexOf(Calendar day) {
        for (int i = 0; i < months.size(); i++) {
            Calendar month = months.get(i);
            if (month.get(Calendar.YEAR) == day.get(Calendar.YEAR) && month.get(Calendar.MONTH) == day.get(Calendar.MONTH)) {
                return i;
            }
        }
        // Falls back to the first month when no month matches.
        return 0;
    }

    private MonthCellDescriptor describe(Calendar day, boolean currentMonth, Calendar today) {
        boolean selected = false;
        MonthCellDescriptor.RangeState rangeState = MonthCellDescriptor.RangeState.NONE;
        // Days spilling over from neighbouring months never show as selected.
        if (currentMonth) {
            for (Calendar cal : selectedCals) {
                if (isSameDay(cal, day)) {
                    selected = true;
                    break;
                }
            }
        }
        // Ends are compared by day: the first entry is FIRST, the last is LAST and the rest are
        // MIDDLE; a lone day stays NONE.
        if (selected && selectionMode == SelectionMode.RANGE && selectedCals.size() > 1) {
            if (isSameDay(day, selectedCals.get(0))) {
                rangeState = MonthCellDescriptor.RangeState.FIRST;
            } else if (isSameDay(day, selectedCals.get(selectedCals.size() - 1))) {
                rangeState = MonthCellDescriptor.RangeState.LAST;
            } else {
                rangeState = MonthCellDescriptor.RangeState.MIDDLE;
            }
        }
        // A day is selectable only inside its own month's grid and within minCal to maxCal.
        return new MonthCellDescriptor(day.getTime(), currentMonth, currentMonth && isSelectable(day),
                isSameDay(day, today), selected, rangeState);
    }

    private static Calendar dayOf(Date date) {
        // Uses the default time zone, as does all the day arithmetic here.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        // Year plus day of year identifies the calendar day without comparing times.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel, so 52 dp at density 1.5 gives 78 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled month view; bind resets the title and all 42 cells.
            MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            monthView.bind(months.get(position));
            return monthView;
        }
    }

    /**
     * One month: a title, the week-day names and six rows of seven day cells.
     */
    private class MonthView extends LinearLayout {

        private final TextView title;
        /**
         * Six weeks of seven days is enough for any month, whichever weekday it starts on.
         */
        private final CalendarCellView[] cells = new CalendarCellView[42];

        MonthView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.parseColor("#333333"));
            title.setPadding(0, dp(10), 0, dp(6));
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            LinearLayout header = new LinearLayout(context);
            for (String name : WEEK_DAYS) {
                TextView weekDay = new TextView(context);
                weekDay.setText(name);
                weekDay.setGravity(Gravity.CENTER);
                weekDay.setTextColor(Color.parseColor("#999999"));
                header.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            OnClickListener cellClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // CalendarCellView.bind sets the tag, so it describes the day the cell
                    // currently shows.
                    onCellTapped((MonthCellDescriptor) v.getTag());
                }
            };
            for (int row = 0; row < 6; row++) {
                LinearLayout week = new LinearLayout(context);
                for (int col = 0; col < 7; col++) {
                    CalendarCellView cell = new CalendarCellView(context);
                    cell.setOnClickListener(cellClick);
                    cells[row * 7 + col] = cell;
                    // Fixed 52 dp cells, with equal widths through weight 1.
                    week.addView(cell, new LayoutParams(0, dp(52), 1));
                }
                addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        void bind(Calendar month) {
            // Calendar months are zero-based, hence the + 1.
            title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            Calendar today = dayOf(new Date());
            Calendar day = (Calendar) month.clone();
            // Steps back to the Sunday on or before the first: a month starting on a Wednesday
            // (DAY_OF_WEEK 4) goes back 3 days.
            day.add(Calendar.DATE, -(month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
            for (int i = 0; i < cells.length; i++) {
                // Only the month field is compared; the other cells hold days from the previous or
                // next month.
                boolean currentMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                MonthCellDescriptor cell = describe(day, currentMonth, today);
                cells[i].bind(cell, day.get(Calendar.DAY_OF_MONTH));
                if (currentMonth) {
                    for (CalendarCellDecorator decorator : decorators) {
                        decorator.decorate(cells[i], cell.getDate());
                    }
                }
                // Rows wholly in the next month are hidden.
                if (i % 7 == 0) {
                    ((View) cells[i].getParent()).setVisibility(currentMonth || i == 0 ? VISIBLE : GONE);
                }
                // Advancing after binding makes cell i show the grid's first day plus i.
                day.add(Calendar.DATE, 1);
            }
        }
    }
}
