/*
 * Robolectric tests of the hotel detail screen. Each test opens HotelDetailActivity with a
 * SearchData extra shaped like the one the result list sends. It then waits until both the room
 * list and the nearby-hotel list have rows, which shows the server's replies have been applied.
 * The location is fixed through a system property that is set before and cleared after each test.
 * The tests read texts, adapters and started intents, feed results back with receiveResult, and
 * stop and restart StubServer to make a request fail. Reflection helpers read the map's drawn
 * route and camera status. day, open and fromList are also used by the comment and picture tests.
 */
package cn.pridavo.xlive.aui.detaillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.datechoose.DateChooseTicketActivity;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dialog.DetaileHotelDialog;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest {
    /** The located point (天安门, 北京): the search's own point, as the result list passes it. */
    static final String HERE = "39.9087,116.3975";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Fixes the location the LocationClient reports, so the route in
        // theSmallMapDrawsTheWalkingRouteAndOpensTheBigMap starts at this point.
        System.setProperty(LocationClient.SETTING, HERE);
    }

    @After
    public void tearDown() {
        // Cleared so the value does not carry over into other tests in the same JVM.
        System.clearProperty(LocationClient.SETTING);
    }

    /**
     * Returns today plus fromToday days as yyyy-MM-dd. Calendar.add rolls over months and years,
     * so day(1) on a month's last day gives the next month's first. Locale.US keeps the digits
     * ASCII.
     */
    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** The SearchData a result-list row passes (DetailListResAdapter), for a stay from today+1 for 2 nights. */
    static Intent fromList(String hotelId) {
        SearchData s = new SearchData();
        s.latitude = "39.9087";
        s.longitude = "116.3975";
        s.checkin_date = day(1);
        s.checkout_date = day(3);
        s.price = 500;
        s.hotel_id = hotelId;
        s.city = "北京";
        s.distance = 5;
        return new Intent().putExtra("SEARTCHDATA", s);
    }

    static HotelDetailActivity open(Intent intent) {
        // setClass sets the component, so both a fromList intent and an intent taken from a
        // started activity can be built here.
        final HotelDetailActivity a = Robolectric.buildActivity(HotelDetailActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HotelDetailActivity.class))
                .setup().get();
        // Non-empty room and nearby lists are the sign that loading has finished. The wait times
        // out after 10 s.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ((ListView) a.findViewById(R.id.room_type_list_view)).getAdapter().getCount() > 0
                        && ((ListView) a.findViewById(R.id.nearby_hotel_list_view)).getAdapter().getCount() > 0;
            }
        }, 10000));
        return a;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(HotelDetailActivity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        // A null convertView makes the adapter inflate a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void openingAHotelShowsItsDetailRoomsAndPhotos() {
        HotelDetailActivity a = open(fromList("101"));
        assertEquals("京华悦居酒店(王府井店)", text(a, R.id.hotel_name_txt));
        assertEquals("北京市东城区王府井大街88号", text(a, R.id.hotel_address_txt));
        assertEquals("2条评论>", text(a, R.id.commentnum_txt));
        assertEquals("共计2晚", text(a, R.id.count_date_txt));
        // The check-in date is shown as month and day taken from the yyyy-MM-dd string. For a
        // value ending -03-07, the label reads 03月07日.
        assertEquals(day(1).substring(5, 7) + "月" + day(1).substring(8) + "日", text(a, R.id.checkin_date_txt));
        assertEquals(5, ((GridView) a.findViewById(R.id.supporting_grid_view)).getAdapter().getCount());
        assertEquals("本店客房(3)", text(a, R.id.room_type_count_txt));
        View room = row(a, R.id.room_type_list_view, 0);
        assertEquals("标准大床房", text(room, R.id.tv_detaillist_room_title));
        assertEquals("￥168/晚", text(room, R.id.tv_detaillist_room_price));
        assertTrue(((TextView) room.findViewById(R.id.tv_detaillist_market_price)).getPaint().isAntiAlias());
        // The last row's view, recycled for the first row, shows the divider again.
        for (int id : new int[] {R.id.room_type_list_view, R.id.nearby_hotel_list_view}) {
            ListView list = (ListView) a.findViewById(id);
            View last = row(a, id, list.getAdapter().getCount() - 1);
            assertEquals(View.VISIBLE, list.getAdapter().getView(0, last, list).findViewById(R.id.v_phone_line).getVisibility());
        }
        // gallery of 4 pictures with its counter
        assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_look_content)).getAdapter().getCount());
        assertEquals("/4", text(a, R.id.count_img_txt));

        // booking belongs to the booking screens: only the start intent is checked
        room.findViewById(R.id.rv_detaillist_advance).performClick();
        Intent book = shadowOf(a).getNextStartedActivity();
        assertEquals(AndanceActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1011", book.getStringExtra("roomId"));
        assertEquals("101", ((SearchData) book.getSerializableExtra("SEARTCHDATA")).hotel_id);
    }

    @Test
    public void aRoomPopupWhoseDetailFailedStaysClosedWhenTheNextOneOpens() throws Exception {
        HotelDetailActivity a = open(fromList("101"));
        ListView rooms = (ListView) a.findViewById(R.id.room_type_list_view);
        // With the server stopped, the first room-detail request made by the dialog fails.
        StubServer.stop();
        // The reply is keyed by the dialog's class name plus the room-detail endpoint. The empty
        // string marks the failure.
        TestSupport.Reply failed = TestSupport.listen(DetaileHotelDialog.class.getName() + API.getRoomDetail);
        // A null view is accepted, so this is only an item click on position 0.
        rooms.performItemClick(null, 0, 0);
        assertEquals("", failed.await(30000));
        StubServer.start(Uri.parse(StubServer.baseUrl()).getPort());
        rooms.performItemClick(null, 0, 0);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof DetaileHotelDialog;
            }
        }, 30000));
        // Counts every DetaileHotelDialog that is still showing. Exactly one means the dialog
        // whose detail failed did not open alongside the new one.
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DetaileHotelDialog && d.isShowing()) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void changedDatesShowAndReachTheBookingAsFullDates() throws Exception {
        // isSelectDate makes the date row open the date chooser.
        HotelDetailActivity a = open(fromList("101").putExtra("isSelectDate", true));
        a.findViewById(R.id.rl_hotel_detail_date_choose).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(DateChooseTicketActivity.class.getName(), pick.getComponent().getClassName());

        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date start = ymd.parse(day(10)), end = ymd.parse(day(13));
        // Result code 2 carries the new start and end dates as Date extras.
        shadowOf(a).receiveResult(pick, 2, new Intent().putExtra("isTicket", false)
                .putExtra("startDate", start).putExtra("endDate", end));
        // After a change the labels show MM-dd, and 10 to 13 days ahead counts as 3 nights.
        assertEquals(day(10).substring(5), text(a, R.id.checkin_date_txt));
        assertEquals(day(13).substring(5), text(a, R.id.checkout_date_txt));
        assertEquals("3  晚", text(a, R.id.count_date_txt));

        // Booking from room row 1 must carry the full yyyy-MM-dd dates, not the short labels.
        row(a, R.id.room_type_list_view, 1).findViewById(R.id.rv_detaillist_advance).performClick();
        SearchData booked = (SearchData) shadowOf(a).getNextStartedActivity().getSerializableExtra("SEARTCHDATA");
        assertEquals(day(10), booked.checkin_date);
        assertEquals(day(13), booked.checkout_date);

        // the same day twice still counts one night
        shadowOf(a).receiveResult(pick, 2, new Intent().putExtra("startDate", start).putExtra("endDate", start));
        // With start equal to end, the label still reads one night.
        assertEquals("1 晚", text(a, R.id.count_date_txt));
    }

    @Test
    public void aNearbyHotelOpensItsOwnDetail() {
        HotelDetailActivity a = open(fromList("101"));
        View near = row(a, R.id.nearby_hotel_list_view, 0);
        assertEquals("京华云栖大酒店", text(near, R.id.tv_detaillist_room_title));
        // Each nearby row shows its distance after a fixed prefix.
        assertTrue(text(near, R.id.tv_detaillist_distance).startsWith("距您: "));

        ListView list = (ListView) a.findViewById(R.id.nearby_hotel_list_view);
        // Clicking a nearby hotel finishes this screen and starts a new HotelDetailActivity, which
        // open(next) then builds from the started intent.
        list.performItemClick(near, 0, 0);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), next.getComponent().getClassName());
        HotelDetailActivity b = open(next);
        assertEquals("京华云栖大酒店", text(b, R.id.hotel_name_txt));
        // The nearby hotel has its own facility list of 9 entries, against 5 for hotel 101.
        assertEquals(9, ((GridView) b.findViewById(R.id.supporting_grid_view)).getAdapter().getCount());
    }

    @Test
    public void aHotelWithoutAlbumShowsItsAppearanceInThePager() {
        // Hotel 102's album is emptied in the store before the screen is opened.
        for (Store.Hotel h : StubServer.store().hotels) {
            if (h.id.equals("102")) {
                h.imgs = 0;
            }
        }
        HotelDetailActivity a = open(fromList("102"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.vp_look_content);
        // ViewPager creates its pages while measuring, so a 480x300 measure and layout are forced
        // before the children are counted.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 300);
        // The single page is the hotel's appearance image. The counter reads position 1 of 1.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
        assertEquals("1", text(a, R.id.postion_img_txt));
        assertEquals("/1", text(a, R.id.count_img_txt));
    }

    @Test
    public void theCommentRowOfAHotelTheServerDoesNotKnowOpensNothing() {
        // Hotel 999 is unknown to the server. The listener only has to see some reply to the
        // detail request within 10 s.
        TestSupport.Reply reply = TestSupport.listen(HotelDetailActivity.class.getName() + API.getHotelDetail);
        HotelDetailActivity a = Robolectric.buildActivity(HotelDetailActivity.class, fromList("999")
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), HotelDetailActivity.class)).setup().get();
        assertNotNull(reply.await(10000));
        // Without loaded detail, clicking the comment row starts no activity.
        a.findViewById(R.id.left_layout_id).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theScoreShowsAsTextAndStars() {
        HotelDetailActivity a = open(fromList("101"));
        assertEquals("4.5", text(a, R.id.total_score_txt));
        assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.score_ratingbar)).getRating(), 0.01f);

        HotelDetailActivity none = open(fromList("102"));
        // A hotel with no score shows 0.0, zero stars and zero comments.
        assertEquals("0.0", text(none, R.id.total_score_txt));
        assertEquals(0f, ((RatingBar) none.findViewById(R.id.score_ratingbar)).getRating(), 0.01f);
        assertEquals("0条评论>", text(none, R.id.commentnum_txt));
    }

    @Test
    public void theSmallMapDrawsTheWalkingRouteAndOpensTheBigMap() throws Exception {
        HotelDetailActivity a = open(fromList("101"));
        final MapView map = (MapView) a.findViewById(R.id.bmapView);
        // Waits up to 5 s for the map to gain child views before the overlays are read.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return map.getChildCount() > 0;
            }
        }, 5000));
        // the route runs from the located point to the hotel, about 1.3 km: zoom 14 on this page
        List<LatLng> line = routeOf(map.getMap());
        // The route's first point is the located latitude from HERE, and the next point lies
        // toward the hotel.
        assertEquals(39.9087, line.get(0).latitude, 1e-6);
        assertEquals(39.914, line.get(1).latitude, 1e-6);
        assertEquals(14f, statusOf(map.getMap()).zoom, 0.01f);
        assertEquals("距您:1.3km", text(a, R.id.distance_txt));
        assertEquals("京华悦居酒店(王府井店)", text(map, R.id.tv_look_map_text));

        // Removing the marker listener lets the down/up pair at (1,1) act as a plain map tap,
        // which opens the big map.
        map.getMap().setOnMarkerClickListener(null);
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(LookMapActivity.class.getName(), big.getComponent().getClassName());
        // The big map gets the city from the SearchData and the hotel's longitude.
        assertEquals("北京", big.getStringExtra("CITY"));
        assertEquals(116.411, big.getDoubleExtra("LONGITUDE", 0), 1e-9);
    }

    /** The points of the first line drawn on the stand-in map. */
    @SuppressWarnings("unchecked")
    public static List<LatLng> routeOf(BaiduMap map) throws Exception {
        // Scans the overlays in order and returns the points of the first whose class is named
        // Polyline. It returns null if there is none.
        for (Object o : (List<Object>) field(map, "overlays")) {
            if (o.getClass().getSimpleName().equals("Polyline")) {
                return (List<LatLng>) field(o, "points");
            }
        }
        return null;
    }

    public static MapStatus statusOf(BaiduMap map) throws Exception {
        // Reads the camera status the map holds, which the test uses for the zoom level.
        return (MapStatus) field(map, "status");
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses. The
        // assertNotNull uses the field name as its message, so an unset field fails by name.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object v = f.get(o);
        assertNotNull(name, v);
        return v;
    }
}
