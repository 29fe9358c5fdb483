/*
 * Robolectric tests of the date picker, opened from Home's date bar in stay or ticket mode, or
 * directly from an Intent. A day is found by building each month view from the picker's own
 * adapter and searching it for the cell of that month and day, which is then clicked. In stay mode
 * one tap sets check-in and a second sets check-out. In ticket mode a single tap sets the travel
 * date. The finished picker's result is then handed back to Home with receiveResult, and Home's
 * date fields are checked.
 */
package cn.pridavo.xlive.aui.datechoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.home.HomeActivity;
import cn.pridavo.xlive.view.calender.CalendarCellView;
import cn.pridavo.xlive.view.calender.CalendarPickerView;
import cn.pridavo.xlive.view.calender.MonthCellDescriptor;

@RunWith(RobolectricTestRunner.class)
public class DateChooseTicketActivityTest {

    /**
     * Cells are matched by month and day only, without the year; the picker spans about two
     * months, so no two in-month cells share a key.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("MM-dd");

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Date day(int fromToday) {
        // Keeps the current time of day; only the date shifts, so day(0) is now and day(1) is this
        // time tomorrow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return c.getTime();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The day's cell, built by the picker's own adapter. */
    private static CalendarCellView cell(Activity a, Date date) {
        // Each month's view is built with a null convertView, so every call creates new cells; the
        // first in-month match is returned and null means no shown month has that day.
        CalendarPickerView picker = (CalendarPickerView) a.findViewById(R.id.calender_view);
        for (int m = 0; m < picker.getAdapter().getCount(); m++) {
            CalendarCellView found = find(picker.getAdapter().getView(m, null, picker), DAY.format(date));
            if (found != null) return found;
        }
        return null;
    }

    private static CalendarCellView find(View v, String day) {
        if (v instanceof CalendarCellView) {
            // Every CalendarCellView carries its MonthCellDescriptor as tag; cells of the
            // neighbouring month that fill a grid row are ignored, so the day is only found in its
            // own month.
            MonthCellDescriptor d = (MonthCellDescriptor) v.getTag();
            return d.isCurrentMonth() && DAY.format(d.getDate()).equals(day) ? (CalendarCellView) v : null;
        }
        if (v instanceof ViewGroup) {
            // Depth-first search through the month view; the first match ends the search.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CalendarCellView c = find(((ViewGroup) v).getChildAt(i), day);
                if (c != null) return c;
            }
        }
        return null;
    }

    private static void tap(Activity a, int fromToday) {
        // Throws NullPointerException if the day is in no shown month, so callers only pass
        // in-range offsets.
        cell(a, day(fromToday)).performClick();
    }

    /** Home, after its first fix, and the picker its date bar opens. */
    private static Activity[] openFromHome(boolean ticket) {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idleUntil(new TestSupport.Condition() {
            public boolean holds() {
                // Any non-empty title means Home has its first location; the wait's result is not
                // asserted.
                return text(home, R.id.tv_home_map_title_city).length() > 0;
            }
        }, 8000);
        if (ticket) home.onPositionSelected(3, 0); // the slide bar's 门票 stop
        // Home starts the picker for a result, so the Intent is taken from Home's shadow rather
        // than built here.
        home.findViewById(R.id.ll_home_search_date_choose).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DateChooseTicketActivity.class.getName(), intent.getComponent().getClassName());
        // Index 0 is Home, index 1 the picker built from Home's Intent.
        return new Activity[]{home, Robolectric.buildActivity(DateChooseTicketActivity.class, intent).setup().get()};
    }

    private static void giveBack(Activity home, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // Result code 2 is what both modes finish with; Home's pending start-for-result entry is
        // consumed and answered with that code and the picker's result Intent.
        assertTrue(picker.isFinishing());
        assertEquals(2, shadow.getResultCode());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, 2, shadow.getResultIntent());
    }

    @Test
    public void stayDatesComeBackToHome() {
        Activity[] a = openFromHome(false);
        Activity home = a[0], picker = a[1];
        // The picker greets stay mode by asking for the check-in date.
        assertEquals("请选择入住日期!", ShadowToast.getTextOfLatestToast());
        // Home's stay (today, tomorrow) is preselected.
        assertTrue(cell(picker, day(0)).getText().toString().contains("入住"));
        assertTrue(cell(picker, day(1)).getText().toString().contains("离店"));

        // Tapping day 2 replaces the preselected stay and becomes the new check-in, so the picker
        // stays open and asks for check-out.
        tap(picker, 2);
        assertEquals("请选择离店日期!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        // Day 5 completes the stay and the picker finishes.
        tap(picker, 5);
        giveBack(home, picker);
        assertEquals(DAY.format(day(2)), text(home, R.id.tv_home_map_search_start_date));
        assertEquals(DAY.format(day(5)), text(home, R.id.tv_home_map_search_end_date));
        // From day 2 to day 5 is 3 nights; the label has two spaces before 晚.
        assertEquals("3  晚", text(home, R.id.tv_home_map_search_date_number));
    }

    @Test
    public void travelDateComesBackToHomeInTicketMode() {
        Activity[] a = openFromHome(true);
        Activity home = a[0], picker = a[1];
        // In ticket mode the greeting asks for the travel date and today is preselected as 出游.
        assertEquals("请选择出游日期!", ShadowToast.getTextOfLatestToast());
        assertTrue(cell(picker, day(0)).getText().toString().contains("出游"));

        // One tap is enough in ticket mode; the picker finishes right away.
        tap(picker, 3);
        giveBack(home, picker);
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries isTicket back to Home, which switches its search text to the ticket
        // wording.
        assertTrue(result.getBooleanExtra("isTicket", false));
        assertEquals("我要玩", text(home, R.id.tv_home_map_search_address_text));
        assertEquals(DAY.format(day(3)), text(home, R.id.tv_home_map_search_start_date));
        // A ticket search is always one day, whatever date is picked.
        assertEquals("1 天", text(home, R.id.tv_home_map_search_date_number));
    }

    @Test
    public void stayRangeRules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateChooseTicketActivity.class)
                .putExtra("isTicket", false);
        Activity picker = Robolectric.buildActivity(DateChooseTicketActivity.class, intent).setup().get();
        CalendarPickerView view = (CalendarPickerView) picker.findViewById(R.id.calender_view);

        // Days before today (yesterday counts only before 05:00) and after 60 days can't be had.
        for (int n : new int[]{-2, 61}) {
            CalendarCellView shown = cell(picker, day(n)); // null when its month isn't shown at all
            assertTrue(shown == null || !shown.isEnabled());
            if (shown != null) {
                // A click on a disabled cell must leave the selection empty.
                shown.performClick();
            }
        }
        assertEquals(0, view.getSelectedDates().size());

        // The same day twice is no stay: the check-in is dropped and asked again.
        tap(picker, 4);
        tap(picker, 4);
        assertEquals("请选择入住日期!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, view.getSelectedDates().size());

        // A check-out before the check-in starts over from that day.
        tap(picker, 4);
        tap(picker, 2);
        // Day 2 now stands alone as the check-in.
        assertEquals("请选择离店日期!", ShadowToast.getTextOfLatestToast());
        List<Date> selected = view.getSelectedDates();
        assertEquals(1, selected.size());
        assertEquals(DAY.format(day(2)), DAY.format(selected.get(0)));
        assertFalse(picker.isFinishing());

        // Day 60 is the last allowed day, so a 58-night stay from day 2 is accepted and the picker
        // returns it.
        tap(picker, 60);
        Intent result = shadowOf(picker).getResultIntent();
        // startDate and endDate travel as serializable Date extras.
        assertEquals(DAY.format(day(2)), DAY.format((Date) result.getSerializableExtra("startDate")));
        assertEquals(DAY.format(day(60)), DAY.format((Date) result.getSerializableExtra("endDate")));
    }
}
