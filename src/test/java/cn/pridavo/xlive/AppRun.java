/*
 * Drives the app one screen at a time with Robolectric, from the launcher through a guest booking.
 * open and next build each started activity with an ActivityController and record it in screens.
 * back passes a closed screen's result to the screen that asked for it, then pauses and resumes
 * that screen. waitFor and idle let pending work progress by polling TestSupport.idleUntil, and
 * every new state is saved by shot, which numbers the files through shots. next returns null when
 * the started class is not on the classpath; after the splash and after the guide the walk checks
 * for this and stops without failing.
 */
package cn.pridavo.xlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.view.calender.CalendarCellView;
import cn.pridavo.xlive.view.calender.CalendarPickerView;
import cn.pridavo.xlive.view.calender.MonthCellDescriptor;
import cn.pridavo.xlive.view.citychoose.SortModel;

/**
 * The app run in its host (README: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false):
 * the manifest's launcher intent under the real BaseApp with the stub server running, then on as a new
 * user goes, saving a PNG of each screen and dialog it reaches into target/screens/.
 * Not part of the normal test run (surefire excludes it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppRun {
    /**
     * Phone number used for the guest booking; the SMS code is looked up by it.
     */
    private static final String GUEST = "13912345678";
    /**
     * Relative path, resolved against the working directory of the test run.
     */
    private final File dir = new File("target/screens");
    /**
     * Maps each opened activity to its controller so that back can drive its lifecycle.
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * Running count that prefixes each PNG name, so the files sort in walk order.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        dir.mkdirs();
        TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the app asks for.
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granting every permission the manifest requests means no permission prompt interrupts
        // the walk.
        shadowOf(app).grantPermissions(asked);
        // A device holds its network state as a sticky broadcast; HomeActivity's receiver starts location on it.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // The launcher activity is resolved from the manifest rather than named in code, and
        // exactly one must match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        launcher.setClassName(app.getPackageName(), found.get(0).activityInfo.name);

        // Splash: the update check answers; the user declines the update and taps the button.
        Activity welcome = open(launcher);
        final Dialog[] update = new Dialog[1];
        // Waits up to 5 s for a dialog; if none shows, the walk goes on without it.
        TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                update[0] = ShadowDialog.getLatestDialog();
                return update[0] != null && update[0].isShowing();
            }
        }, 5000);
        if (update[0] != null && update[0].isShowing()) {
            shot(update[0].getWindow().getDecorView(), "update-dialog");
            cancel(update[0]);
        }
        welcome.findViewById(R.id.btn_come).performClick();

        // First run: the guide's pages, then its button on the last one.
        Activity guide = next(welcome);
        if (guide == null) {
            return;
        }
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View go = null;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false jumps straight to the page without a scroll animation.
            pager.setCurrentItem(i, false);
            idle(300);
            shot(guide.getWindow().getDecorView(), simple(guide) + "-page" + (i + 1));
            // go ends up as the last visible btn_guide met while paging.
            for (int c = 0; c < pager.getChildCount(); c++) {
                View b = pager.getChildAt(c).findViewById(R.id.btn_guide);
                if (b != null && b.isShown()) {
                    go = b;
                }
            }
        }
        assertNotNull("no btn_guide on the guide's last page", go);
        go.performClick();

        final Activity home = next(guide);
        if (home == null) {
            return;
        }
        idle(3000);
        shot(home.getWindow().getDecorView(), simple(home) + "-loaded");

        // The left menu, then log in there with the seeded account.
        menu(home, "menu");
        home.findViewById(R.id.btn_menu_login).performClick();
        final Activity login = next(home);
        type(login, R.id.et_login_phone_normal, "13800000000");
        type(login, R.id.et_login_password_normal, "abc123");
        shot(login.getWindow().getDecorView(), simple(login) + "-filled");
        login.findViewById(R.id.btn_login_normal).performClick();
        // The login screen finishes on success, so finishing marks the login as done.
        waitFor(login, "logged in", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return login.isFinishing();
            }
        });
        back(login, home);
        shot(home.getWindow().getDecorView(), simple(home) + "-menu-logged-in");

        // The menu's share panel, then invite friends: the code from the server, its share panel and rules.
        home.findViewById(R.id.ll_share).performClick();
        home.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(home);
        idle(2000);
        shot(home.getWindow().getDecorView(), simple(home) + "-share-panel");
        home.findViewById(R.id.iv_share_close).performClick();
        idle(1000);
        home.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(home);
        home.findViewById(R.id.ll_menu_invite).performClick();
        final Activity invite = next(home);
        waitFor(invite, "the invite code", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The code has arrived once the TextView is no longer empty.
                return ((TextView) invite.findViewById(R.id.tv_share_your_id)).getText().length() > 0;
            }
        });
        shot(invite.getWindow().getDecorView(), simple(invite) + "-code");
        invite.findViewById(R.id.tv_share).performClick();
        idle(3000);
        shot(invite.getWindow().getDecorView(), simple(invite) + "-panel");
        invite.findViewById(R.id.iv_share_close).performClick();
        idle(1000);
        // back asserts that the screen is finishing, so the back press must close it.
        invite.onBackPressed();
        back(invite, home);

        // To book as a guest the user logs out again in the settings.
        home.findViewById(R.id.ll_setting).performClick();
        Activity settings = next(home);
        // Logging out here lets the later booking go through the guest path.
        settings.findViewById(R.id.btn_setting_exit_login).performClick();
        back(settings, home);
        shot(home.getWindow().getDecorView(), simple(home) + "-menu-logged-out");
        home.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(home);

        // A city from the chooser's list.
        home.findViewById(R.id.tv_home_map_title_city).performClick();
        final Activity city = next(home);
        final ListView cities = (ListView) city.findViewById(R.id.lv_city_list);
        waitFor(city, "the city list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The list fills asynchronously, so the walk polls until the city is in it.
                return position(cities, "深圳") >= 0;
            }
        });
        shot(city.getWindow().getDecorView(), simple(city) + "-loaded");
        int at = position(cities, "深圳");
        // performItemClick needs a row view, and one is built from the adapter because the row may
        // be off screen.
        cities.performItemClick(cities.getAdapter().getView(at, null, cities), at, at);
        back(city, home);
        waitFor(home, "the city", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The home title showing the city confirms that the chooser's result was received.
                return "深圳".equals(((TextView) home.findViewById(R.id.tv_home_map_title_city)).getText().toString());
            }
        });

        // Stay dates: tomorrow for two nights.
        home.findViewById(R.id.ll_home_search_date_choose).performClick();
        Activity dates = next(home);
        // Offsets from today: day 1 is check-in and day 3 is check-out, which gives two nights.
        day(dates, 1).performClick();
        idle(300);
        shot(dates.getWindow().getDecorView(), simple(dates) + "-checkin");
        day(dates, 3).performClick();
        back(dates, home);

        // The price, then the search: the loading screen hands on to the result list.
        type(home, R.id.et_home_map_price, "500");
        idle(1000);
        shot(home.getWindow().getDecorView(), simple(home) + "-search");
        home.findViewById(R.id.iv_home_map_marker).performClick();
        final Activity loading = next(home);
        waitFor(loading, "the search", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return loading.isFinishing();
            }
        });
        // The loading screen starts the result list itself, so next reads from the loading screen,
        // not from home.
        final Activity list = next(loading);
        waitFor(list, "the result list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.findViewById(R.id.ll_detaillist_listdata) != null;
            }
        });
        shot(list.getWindow().getDecorView(), simple(list) + "-loaded");

        // The first hotel's detail, and its first room's booking.
        list.findViewById(R.id.ll_detaillist_listdata).performClick();
        final Activity detail = next(list);
        waitFor(detail, "the rooms", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return detail.findViewById(R.id.rv_detaillist_advance) != null;
            }
        });
        shot(detail.getWindow().getDecorView(), simple(detail) + "-loaded");
        detail.findViewById(R.id.rv_detaillist_advance).performClick();
        final Activity book = next(detail);
        waitFor(book, "the quote", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                TextView t = (TextView) book.findViewById(R.id.tv_house_name);
                return t != null && t.getText().length() > 0;
            }
        });
        shot(book.getWindow().getDecorView(), simple(book) + "-loaded");

        // As a guest: name, mobile and the SMS code the server sent.
        type(book, R.id.ed_advance_username, "李雷");
        type(book, R.id.ed_advance_iphone, GUEST);
        book.findViewById(R.id.tv_advance_check_code).performClick();
        waitFor(book, "the SMS code", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Polled until StubServer.lastSmsCode returns a code for the guest's number.
                return StubServer.lastSmsCode(GUEST, 5) != null;
            }
        });
        type(book, R.id.ed_andvance_input_code, StubServer.lastSmsCode(GUEST, 5));
        shot(book.getWindow().getDecorView(), simple(book) + "-guest");
        book.findViewById(R.id.rv_andvance_order).performClick();
        waitFor(book, "the pay page", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                TextView t = (TextView) book.findViewById(R.id.tv_pay_price);
                // The pay page shows in the same activity; a price starting with ¥ marks it as
                // loaded.
                return t != null && t.getText().toString().startsWith("¥");
            }
        });
        shot(book.getWindow().getDecorView(), simple(book) + "-pay");
        // Reset first, so the toast checked next comes from the pay tap and not from an earlier
        // one.
        ShadowToast.reset();
        book.findViewById(R.id.rv_pay_ok).performClick();
        waitFor(book, "the pay answer", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        shot(book.getWindow().getDecorView(), simple(book) + "-unpaid");
        View toast = ShadowToast.getLatestToast().getView();
        if (toast != null) {
            // shot skips views of zero size, so the toast view is measured (at most 360 px wide,
            // height unspecified) and laid out by hand first.
            toast.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST), 0);
            toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
            shot(toast, "pay-toast");
        }

        // Back home: the guest is logged in now, and my orders show the order, unpaid.
        for (Activity a : new Activity[]{book, detail, list}) {
            a.onBackPressed();
            idle(300);
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        // Home is resumed from the list, the last screen closed.
        back(list, home);
        menu(home, "menu-guest");
        home.findViewById(R.id.ll_check_log).performClick();
        final Activity orders = next(home);
        waitFor(orders, "the order list", new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return orders.findViewById(R.id.tv_check_log_price) != null;
            }
        });
        shot(orders.getWindow().getDecorView(), simple(orders) + "-loaded");
        orders.onBackPressed();
        back(orders, home);

        // Settings, and log out.
        home.findViewById(R.id.ll_setting).performClick();
        settings = next(home);
        settings.findViewById(R.id.btn_setting_exit_login).performClick();
        back(settings, home);
        shot(home.getWindow().getDecorView(), simple(home) + "-menu-logged-out-again");
        System.out.println("AppRun: " + shots + " screens saved in " + dir);
    }

    /** Opens the home screen's left menu and saves it. */
    private void menu(Activity home, String name) throws Exception {
        home.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(home);
        shot(home.getWindow().getDecorView(), simple(home) + "-" + name);
    }

    /** Lets the drawer slide: Robolectric draws no frames, so its scroll is stepped here. */
    private static void slideDrawer(Activity home) {
        // Ten steps, each after 100 ms of idling, give the drawer time to finish its slide.
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.dl_layout_drawer);
        for (int i = 0; i < 10; i++) {
            idle(100);
            drawer.computeScroll();
        }
    }

    /** The screen closed: its result goes to the one that asked for it, which comes to the front again. */
    private void back(Activity from, Activity to) {
        // The closed screen must be finishing, or the run fails here.
        assertTrue(simple(from) + " did not close", from.isFinishing());
        // A result and code are passed back only when the screen asked for a result and the target
        // class matches the closed screen; otherwise none is delivered.
        ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
        if (asked != null && asked.intent.getComponent() != null
                && asked.intent.getComponent().getClassName().equals(from.getClass().getName())) {
            shadowOf(to).receiveResult(asked.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        }
        ActivityController<?> c = screens.get(to);
        // Pausing and resuming brings the screen back to the front so its onResume work runs
        // again.
        c.pause().resume();
        idle(1000);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Matches rows that are plain strings or SortModel entries by name; returns -1 when the name
     * is absent, so callers can poll.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (name.equals(o) || (o instanceof SortModel && name.equals(((SortModel) o).name))) {
                return i;
            }
        }
        return -1;
    }

    /** The picker's cell of the day so many days from today: the one on screen, else one its adapter makes. */
    private static View day(Activity a, int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // Matching uses only month and day, formatted the same way in cell.
        String day = new SimpleDateFormat("MM-dd").format(c.getTime());
        // A cell already laid out on screen is preferred, so its click reaches the live picker.
        View shown = cell(a.getWindow().getDecorView(), day);
        if (shown != null) {
            return shown;
        }
        CalendarPickerView picker = (CalendarPickerView) a.findViewById(R.id.calender_view);
        for (int m = 0; m < picker.getAdapter().getCount(); m++) {
            // Otherwise month views are built from the adapter one at a time until one holds the
            // day.
            View found = cell(picker.getAdapter().getView(m, null, picker), day);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    private static View cell(View v, String day) {
        if (v instanceof CalendarCellView) {
            MonthCellDescriptor d = (MonthCellDescriptor) v.getTag();
            // A month view also shows days of the neighbouring months, so isCurrentMonth selects
            // the cell from the month the day belongs to.
            return d.isCurrentMonth() && new SimpleDateFormat("MM-dd").format(d.getDate()).equals(day) ? v : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = cell(((ViewGroup) v).getChildAt(i), day);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** Idles until the condition holds, or fails the walk at this screen. */
    private void waitFor(Activity a, String what, TestSupport.Condition c) throws Exception {
        // The limit is 30 s. On timeout the screen is saved as "-stuck" before the run fails, to
        // show where it stopped.
        if (!TestSupport.idleUntil(c, 30000)) {
            shot(a.getWindow().getDecorView(), simple(a) + "-stuck");
            throw new AssertionError(simple(a) + ": no " + what);
        }
    }

    /** Starts the activity the last screen asked for, or says why the walk ends here. */
    private Activity next(Activity from) throws Exception {
        // Takes the next start this screen recorded; each call consumes one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(simple(from) + " started nothing", intent);
        try {
            // Only checks that the class can be loaded; a missing class ends the walk instead of
            // failing it.
            Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("AppRun: the walk ends at " + simple(from) + ": "
                    + intent.getComponent().getClassName() + " is not in the build yet");
            return null;
        }
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume and makes the window visible, so the screen is
        // laid out and can be drawn.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        Activity a = controller.get();
        screens.put(a, controller);
        idle(1000);
        // A screen that finishes at once still passes if its window was laid out.
        assertTrue(simple(a) + " did not open", !a.isFinishing() || a.getWindow().getDecorView().getWidth() > 0);
        shot(a.getWindow().getDecorView(), simple(a));
        return a;
    }

    /** Taps the dialog's "取消" (cancel) button, as the user would. */
    private static void cancel(Dialog d) {
        // The button is found by its text in the dialog's view tree; a dialog without one is
        // dismissed instead.
        View b = withText(d.getWindow().getDecorView(), "取消");
        if (b != null) {
            b.performClick();
        } else {
            d.dismiss();
        }
        idle(100);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle(long ms) {
        final long end = System.currentTimeMillis() + ms;
        TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // idleUntil keeps processing pending work until about ms of wall time has passed.
                return System.currentTimeMillis() >= end;
            }
        }, ms);
    }

    private static String simple(Activity a) {
        return a.getClass().getSimpleName();
    }

    private void shot(View v, String name) throws Exception {
        // Views not yet laid out have no size and cannot back a bitmap, so they are skipped
        // without raising the count.
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // Example: the fifth shot, named "HomeActivity-loaded", is saved as
        // 05-HomeActivity-loaded.png.
        File f = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppRun: saved " + f);
    }
}
