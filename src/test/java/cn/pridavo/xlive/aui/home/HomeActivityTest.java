/*
 * Robolectric tests of the home map screen: the location fix, map dragging, the star-level slider,
 * price checks, search intents, city broadcasts, the side menu, sharing and opening a hotel from
 * an extra. Before each test the xlive.location property and the saved user are cleared and
 * StubServer is started. HomeActivity is built after granting storage and coarse-location
 * permissions. The controller field lets tearDown take the activity through pause, stop and
 * destroy, and the shared location listener is set to null. Most tests call locate first because
 * the price label and the search data depend on the fix. Gestures are sent as MotionEvents at
 * computed coordinates, and other screens' results arrive as LocalBroadcastManager broadcasts.
 */
package cn.pridavo.xlive.aui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.checklog.CheckLogActivity;
import cn.pridavo.xlive.aui.detaillist.DetailListActivity;
import cn.pridavo.xlive.aui.detaillist.HotelDetailActivity;
import cn.pridavo.xlive.aui.loadpager.LoadingActivity;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.aui.login.RegisterActivity;
import cn.pridavo.xlive.aui.myfavour.FavourActivity;
import cn.pridavo.xlive.aui.settings.SettingActivity;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.stubserver.Store;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.utils.LocationInfoUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Holds the activity built by the current test so tearDown can shut it down. It stays null if
     * no activity was built.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Without the property, the fix is the Beijing one that most tests here expect.
        System.clearProperty("xlive.location");
        TestSupport.startServer();
        // Every test starts logged out, which leftMenuShowsLoginStateAndOpensItsScreens relies on.
        SettingDao.getInstance().clearUser();
    }

    @After
    public void tearDown() {
        System.clearProperty("xlive.location");
        // The LocationInfoUtil instance is shared, so its listener is set to null before the next
        // test builds its own activity.
        LocationInfoUtil.getLocationInfo().setLocationListener(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private HomeActivity home(Intent intent) {
        // Granted before setup(), because onCreate runs inside setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return controller.get();
    }

    private HomeActivity home() {
        return home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private static String text(HomeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps "locate me" and waits until the fix is shown and the lowest-price label came from the server. */
    private static void locate(final HomeActivity a) {
        a.findViewById(R.id.iv_home_map_location).performClick();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // The popup label appears once the fix is shown and the lowest price has arrived.
                // The wait times out after 10 s.
                return a.findViewById(R.id.tv_popup_window).getVisibility() == View.VISIBLE;
            }
        }, 10000));
    }

    private static void touch(View v, int action, float x, float y) {
        // Both event times come from uptimeMillis. The event is recycled after dispatch because
        // obtain takes it from a pool.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps stop `position` of the four-stop slider. */
    private static void slide(HomeActivity a, int position) {
        View bar = a.findViewById(R.id.gbslidebar);
        // Aims at the centre of the stop's quarter of the bar, at (2p + 1) / 8 of its width. For a
        // width of 800 and position 1, x is 300. The y value is one pixel above the bottom edge.
        float x = bar.getWidth() * (2 * position + 1) / 8f;
        touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() - 1);
        touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() - 1);
    }

    /** Lets the drawer's slide run: Robolectric draws no frames, so its scroll is stepped here. */
    private static void slideDrawer(DrawerLayout drawer) {
        // Ten steps of 100 ms give one simulated second. computeScroll after each step moves the
        // drawer forward.
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    private static Intent search(HomeActivity a, String price) {
        ((TextView) a.findViewById(R.id.et_home_map_price)).setText(price);
        a.findViewById(R.id.iv_home_map_marker).performClick();
        // Returns null when the price is refused and nothing is started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plus);
        // Today plus plus days as yyyy-MM-dd, compared with the SearchData date strings.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void locateMeShowsCityAddressAndLowestPrice() {
        // A point in Shenzhen, so the title city, the address and mLatlng change from the Beijing
        // default.
        System.setProperty("xlive.location", "22.5431,114.0579");
        HomeActivity a = home();
        locate(a);
        assertEquals("深圳", text(a, R.id.tv_home_map_title_city));
        assertEquals("福田区福中三路", text(a, R.id.tv_home_search_text));
        assertEquals(22.5431, a.mLatlng.latitude, 1e-4);
        // three-star in Shenzhen: the cheapest available room of the seed's 3-star hotels nearby
        assertEquals("最低￥129", text(a, R.id.tv_popup_window));
    }

    @Test
    public void draggingTheMapMovesTheSearchCentre() {
        HomeActivity a = home();
        locate(a);
        assertEquals("东城区东长安街", text(a, R.id.tv_home_search_text));
        View map = a.findViewById(R.id.bmapView);
        // 1200 m east, 700 m north at zoom 18
        touch(map, MotionEvent.ACTION_DOWN, 1300, 100);
        touch(map, MotionEvent.ACTION_MOVE, 100, 800);
        touch(map, MotionEvent.ACTION_UP, 100, 800);
        // Idling runs the queued work for the new centre, so the address and city are updated
        // before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("东城区王府井大街", text(a, R.id.tv_home_search_text));
        assertEquals("北京", text(a, R.id.tv_home_map_title_city));

        SearchData data = (SearchData) search(a, "300").getSerializableExtra("SEARTCHDATA");
        // The new centre reaches the search as its latitude and longitude.
        assertEquals(39.915, Double.parseDouble(data.latitude), 0.001);
        assertEquals(116.4116, Double.parseDouble(data.longitude), 0.001);
    }

    @Test
    public void sliderShowsTheLowestPriceOfEachLevel() {
        HomeActivity a = home();
        locate(a);
        assertEquals("最低￥168", text(a, R.id.tv_popup_window));
        // Stops 1 and 2 show higher lowest prices. Stop 3 is the ticket level, with its own price
        // and a one-day label.
        slide(a, 1);
        assertEquals("最低￥299", text(a, R.id.tv_popup_window));
        slide(a, 2);
        assertEquals("最低￥599", text(a, R.id.tv_popup_window));
        slide(a, 3);
        assertEquals("最低￥20", text(a, R.id.tv_popup_window));
        assertEquals("我要玩", text(a, R.id.tv_home_map_search_address_text));
        assertEquals("1 天", text(a, R.id.tv_home_map_search_date_number));
    }

    @Test
    public void hotelSearchOpensLoadingWithTheScreenAndTheSliderStarLevel() {
        HomeActivity a = home();
        locate(a);
        Intent next = search(a, "300");
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        SearchData data = (SearchData) next.getSerializableExtra("SEARTCHDATA");
        assertEquals("北京", data.city);
        assertEquals(300, data.price);
        // Stop 0 gives star level 3 and type 2. The stay runs from today to tomorrow, on page 1 of
        // size 10, with no hotel id.
        assertEquals(3, data.star_level);
        assertEquals(2, data.type);
        assertEquals(day(0), data.checkin_date);
        assertEquals(day(1), data.checkout_date);
        assertEquals(1, data.page);
        assertEquals(10, data.pagesize);
        assertEquals("", data.hotel_id);
        assertEquals(39.9087, Double.parseDouble(data.latitude), 1e-4);

        slide(a, 1);
        // Stops 1 and 2 map to star levels 4 and 5.
        assertEquals(4, ((SearchData) search(a, "300").getSerializableExtra("SEARTCHDATA")).star_level);
        slide(a, 2);
        assertEquals(5, ((SearchData) search(a, "300").getSerializableExtra("SEARTCHDATA")).star_level);
    }

    @Test
    public void ticketSearchOpensTheResultList() {
        HomeActivity a = home();
        locate(a);
        // The ticket stop gives type 1 and goes straight to DetailListActivity, with today as the
        // travel date.
        slide(a, 3);
        Intent next = search(a, "50");
        assertEquals(DetailListActivity.class.getName(), next.getComponent().getClassName());
        SearchData data = (SearchData) next.getSerializableExtra("SEARTCHDATA");
        assertEquals(1, data.type);
        assertEquals(day(0), data.travel_date);
        assertEquals(50, data.price);
    }

    @Test
    public void priceChecks() {
        HomeActivity a = home();
        locate(a);
        // An empty price is refused with a toast and no activity starts.
        assertNull(search(a, ""));
        assertEquals("请输入有效的价格", ShadowToast.getTextOfLatestToast());
        // Zero and a leading zero are both refused, and the field is cleared each time.
        for (String bad : new String[]{"0", "05"}) {
            assertNull(search(a, bad));
            assertEquals("价格格式错误！", ShadowToast.getTextOfLatestToast());
            assertEquals("", text(a, R.id.et_home_map_price));
        }
        // the field takes nine digits, so an eleven-digit price cannot overflow the parse
        assertEquals(123456789, ((SearchData) search(a, "12345678901").getSerializableExtra("SEARTCHDATA")).price);
    }

    @Test
    public void eachChosenCountyGetsItsOwnCountyHallRetry() {
        // Adds a county hall place for each county so the server's place search finds one.
        for (String c : new String[]{"长白", "抚松"}) {
            Store.Place p = new Store.Place();
            p.name = c + "县政府";
            p.city = c;
            p.district = c + "县";
            p.business = "";
            StubServer.store().places.add(p);
        }
        final HomeActivity a = home();
        locate(a);
        for (final String c : new String[]{"长白", "抚松"}) {
            // Each choice is sent as the city chooser would send it. The title must switch to that
            // county within 10 s.
            LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("CityChooseActivityNew").putExtra("data", c));
            assertTrue(c, TestSupport.idleUntil(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return text(a, R.id.tv_home_map_title_city).equals(c);
                }
            }, 10000));
        }
    }

    @Test
    public void cityNamesLoseTheirSuffix() {
        HomeActivity a = home();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(a);
        // Each pair is an incoming city name and the title expected once its suffix is dropped.
        String[][] cases = {{"深圳市", "深圳"}, {"香港特别行政区", "香港"}, {"阿里地区", "阿里"}, {"长白县", "长白"}};
        for (String[] c : cases) {
            String json = "{\"searchResult\":\"x\",\"latlng\":{\"latitude\":\"1\",\"longitude\":\"1\"},\"city\":\"" + c[0] + "\"}";
            // sendBroadcastSync delivers at once, so the title can be checked on the next line.
            lbm.sendBroadcastSync(new Intent("AddressChooseActivity").putExtra("data", json));
            assertEquals(c[1], text(a, R.id.tv_home_map_title_city));
        }
    }

    @Test
    public void leftMenuShowsLoginStateAndOpensItsScreens() {
        HomeActivity a = home();
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.dl_layout_drawer);
        // The menu button opens the drawer, and slideDrawer lets the slide finish.
        a.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // the drawer's content scales and shifts the map screen (MyDrawerListener)
        assertEquals(0.8f, a.findViewById(R.id.rl_root_map).getScaleX(), 0.01f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu_btn).getVisibility());

        // The view ids are kept as strings so each one can sit in the same String[][] as its
        // expected activity name.
        String[][] loggedOut = {{"" + R.id.btn_menu_register, RegisterActivity.class.getName()},
                {"" + R.id.btn_menu_login, LoginActivity.class.getName()},
                {"" + R.id.ll_check_log, LoginActivity.class.getName()},
                {"" + R.id.ll_setting, SettingActivity.class.getName()}};
        for (String[] item : loggedOut) {
            a.findViewById(Integer.parseInt(item[0])).performClick();
            assertEquals(item[1], shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // One of the logged-out taps leaves the "please log in first" toast as the latest.
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());

        // Saves a user and sends the login broadcast synchronously, so the menu shows the name and
        // phone at once.
        SettingDao.getInstance().setUserJson("{\"status\":1,\"data\":{\"user_id\":1,\"username\":\"张三\",\"mobile\":\"13800000000\"}}");
        LocalBroadcastManager.getInstance(a).sendBroadcastSync(new Intent(HomeActivity.action_Login).putExtra("data", "1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu_info).getVisibility());
        assertEquals("张三", text(a, R.id.tv_menu_name));
        assertEquals("13800000000", text(a, R.id.tv_menu_phone));
        a.findViewById(R.id.ll_check_log).performClick();
        assertEquals(CheckLogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_menu_favor).performClick();
        assertEquals(FavourActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Tapping the menu button again closes the drawer.
        a.findViewById(R.id.iv_home_menu).performClick();
        slideDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void shareToWeChatNeedsWeChat() {
        HomeActivity a = home();
        a.findViewById(R.id.ll_share).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_share_more).getVisibility());
        a.findViewById(R.id.iv_share_weixin).performClick();
        // Without the WeChat package installed, sharing shows a "not installed" toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is enough for the share to report success.
        shadowOf(a.getPackageManager()).installPackage(wechat);
        a.findViewById(R.id.iv_share_weixin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** The device's SMS store, holding one message. */
    public static class SmsProvider extends ContentProvider {
        /**
         * The row returned by every query, set by the test before each result is delivered. query
         * ignores the projection, selection and order.
         */
        static Object[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"address", "body", "date", "read", "type"});
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void smsShareOpensTheComposerOnceReadSmsIsGranted() {
        HomeActivity a = home();
        a.share();
        a.findViewById(R.id.iv_share_sms).performClick();
        // The first SMS tap only asks for READ_SMS. Robolectric records the request as an activity
        // started with this action.
        assertEquals(Manifest.permission.READ_SMS, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        // Grants READ_SMS and answers request code 111, after which the SMS composer opens.
        a.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("vnd.android-dir/mms-sms", shadowOf(a).getNextStartedActivity().getType());
    }

    @Test
    public void shareBySmsAndCopyTheLink() {
        HomeActivity a = home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        a.share();
        a.findViewById(R.id.iv_share_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertTrue(sms.hasExtra("subject"));
        String body = sms.getStringExtra("sms_body");
        assertTrue(body.endsWith("http://a.app.qq.com/o/simple.jsp?pkgname=cn.pridavo.xlive"));

        // Registers SmsProvider under the sms authority so the activity's query reaches it.
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        // A message whose body is the shared text and whose time is now counts as shared. The same
        // message a minute old does not.
        SmsProvider.row = new Object[]{"10086", body, "" + System.currentTimeMillis(), 1, 2};
        shadowOf(a).receiveResult(sms, 0, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        SmsProvider.row = new Object[]{"10086", body, "" + (System.currentTimeMillis() - 60000), 1, 2};
        shadowOf(a).receiveResult(sms, 0, null);
        assertEquals("分享未成功", ShadowToast.getTextOfLatestToast());

        a.share();
        // Copying puts the same share text on the clipboard.
        a.findViewById(R.id.iv_share_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(body, cm.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aHotelIdExtraOpensThatHotelAfterTheFirstFix() {
        // The hotelId extra is acted on only after the first fix, so no detail screen starts
        // before locate.
        HomeActivity a = home(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("hotelId", "105"));
        locate(a);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        SearchData data = (SearchData) next.getSerializableExtra("SEARTCHDATA");
        assertEquals("105", data.hotel_id);
        // The detail search is opened with a price of 100000, today as check-in and isSelectDate
        // set.
        assertEquals(100000, data.price);
        assertEquals("北京", data.city);
        assertEquals(day(0), data.checkin_date);
        assertTrue(next.getBooleanExtra("isSelectDate", false));
        // The extra is removed from the activity's intent once it has been used.
        assertFalse(a.getIntent().hasExtra("hotelId"));
    }
}
