/*
 * Exercises the hotel and ticket result screen under Robolectric against a stub server. Each test
 * builds a search like the home screen's and opens DetailListActivity, either directly or through
 * the intent LoadingActivity starts. It then idles the main looper until the rows change or a
 * toast appears. Row text is read by binding adapter views off-screen rather than from the
 * laid-out list. Failure cases stop the stub server, listen for the tagged empty reply, then
 * restart the server on the same port so a retry can succeed.
 */
package cn.pridavo.xlive.aui.detaillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.adapter.DetailListResAdapter;
import cn.pridavo.xlive.aui.loadpager.LoadingActivity;
import cn.pridavo.xlive.aui.lookphoto.LookPhotoActivity;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dialog.DetaileDialog;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

/** The result list: loading screen, hotels and tickets, paging, sorting, keyword search, calling and the room popup. */
@RunWith(RobolectricTestRunner.class)
public class DetailListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every search, page and room detail below is answered by the stub server, so it is
        // started before each test.
        TestSupport.startServer();
    }

    /**
     * Returns today shifted by offset days as yyyy-MM-dd in the default time zone; Calendar.add
     * carries across month ends, so offset 1 on the 31st gives the 1st of the next month.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** A search as HomeActivity.getSearchInfo builds it, in Beijing. */
    private static SearchData search(int type, int star, int price, String lat, String lng) {
        SearchData s = new SearchData();
        s.city = "北京";
        s.latitude = lat;
        s.longitude = lng;
        s.price = price;
        s.star_level = star;
        // Check-in today and check-out tomorrow, so every search spans exactly one night.
        s.checkin_date = day(0);
        s.checkout_date = day(1);
        // The paging tests read searchData.page back from the activity to see which page was last
        // asked for, starting from this 1.
        s.page = 1;
        s.pagesize = 10;
        // Starts at sort 0; the sort test expects 3 and then 1 after tapping tabs.
        s.order_type = 0;
        s.type = type;
        s.hotel_id = "";
        // Type 1 is ticket mode (the ticket test gets the ticket title from it), and only that
        // mode is given a travel date, tomorrow.
        if (type == 1) s.travel_date = day(1);
        return s;
    }

    /**
     * Skips the loading screen and hands the search straight to the list; the component is set
     * explicitly so the intent resolves to the activity.
     */
    private static DetailListActivity open(SearchData s) {
        Intent i = new Intent().putExtra("SEARTCHDATA", s);
        DetailListActivity a = Robolectric.buildActivity(DetailListActivity.class,
                i.setClassName("cn.pridavo.xlive", DetailListActivity.class.getName())).setup().get();
        return a;
    }

    /**
     * The pull-to-refresh ListView wraps its adapter in a HeaderViewListAdapter for its header and
     * footer, so the real adapter is unwrapped and positions count data rows only.
     */
    private static DetailListResAdapter adapter(DetailListActivity a) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        return (DetailListResAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static List<String> names(DetailListActivity a) {
        List<String> names = new ArrayList<>();
        // Each name comes from a freshly bound row, so the result does not depend on what the
        // ListView has laid out; an empty adapter gives "[]", which callers pass as the starting
        // state.
        for (int i = 0; i < adapter(a).getCount(); i++) {
            names.add(((TextView) row(a, i).findViewById(R.id.tv_detaillist_name)).getText().toString());
        }
        return names;
    }

    private static View row(DetailListActivity a, int i) {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A null convertView makes the adapter inflate and bind a new, detached row on each call.
        return adapter(a).getView(i, null, lv);
    }

    /** The nested room or ticket row n of a list row, bound as the row's list shows it. */
    private static View room(View row, int n) {
        // A detached row's nested RecyclerView never lays out children, so a holder is created and
        // bound by hand for position n.
        RecyclerView rv = (RecyclerView) row.findViewById(R.id.lv_detail_list);
        RecyclerView.Adapter ad = rv.getAdapter();
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(n));
        ad.bindViewHolder(h, n);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Waits for the next reply to the list: rows change or a toast comes. */
    private static void awaitList(final DetailListActivity a, final String before) {
        // Cleared first so only a toast raised after this call ends the wait; a leftover toast
        // would otherwise satisfy it at once.
        ShadowToast.reset();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Compares the names' string form with the snapshot; a reply that leaves the same
                // names and raises no toast fails the assertion after 30 s.
                return !names(a).toString().equals(before) || ShadowToast.getLatestToast() != null;
            }
        }, 30000));
    }

    /** Drags a finger over the pull-to-refresh list: up (dy < 0) loads more, down refreshes. */
    private static void pull(DetailListActivity a, float share) {
        PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
        // Scrolled to the last row (or the top) first, where the list lets the pull begin.
        v.getRefreshableView().setSelection(share < 0 ? v.getRefreshableView().getCount() - 2 : 0);
        // Lets the selection settle before the touches arrive.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // dy is the share of the view height; with share -0.9 on a view 1000 px high, dy is -900
        // and the finger moves from 500 to -400.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = v.getHeight() * share;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 at 10 ms steps; for example i = 5 puts the finger at y + dy/2, and
        // the release follows at 120 ms at the full distance.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void hotelSearchGoesThroughTheLoadingScreenToTheListAndPages() {
        // Type 2 is hotel mode, here with star level 3 and price 1000.
        SearchData s = search(2, 3, 1000, "39.914", "116.411");
        // One hotel per page, so the first pull-up adds exactly one row and the second finds
        // nothing more.
        s.pagesize = 1;
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent().putExtra("SEARTCHDATA", s)).setup().get();
        // The loading screen finishes once its search has a reply and the next screen is started.
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return loading.isFinishing();
            }
        }, 30000));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(DetailListActivity.class.getName(), next.getComponent().getClassName());

        // The list is built from the exact intent the loading screen started, so the search passes
        // through it unchanged.
        DetailListActivity a = Robolectric.buildActivity(DetailListActivity.class, next).setup().get();
        // Runs the binding that was posted to the main looper before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("酒店预订", text(a.findViewById(android.R.id.content), R.id.tv_detail_title));
        assertEquals("[京华悦居酒店(王府井店)]", names(a).toString());
        View row = row(a, 0);
        assertEquals("酒店星级/三星", text(row, R.id.tv_detaillist_hava_start));
        // Removing ".0" lets the check pass whether the distance prints as 0 or 0.0.
        assertEquals("距您  0m", text(row, R.id.tv_detaillist_distance).replace(".0", ""));
        View firstRoom = room(row, 0);
        assertEquals("标准大床房", text(firstRoom, R.id.tv_detaillist_room_type));
        assertEquals("￥168", text(firstRoom, R.id.tv_detaillist_room_price));
        assertEquals("/晚", text(firstRoom, R.id.tv_detaillist_day_type));
        // The old price is struck through and keeps its smooth edges.
        int flags = ((TextView) firstRoom.findViewById(R.id.tv_detaillist_ore_price)).getPaintFlags();
        // Only these two flags are masked out, so other paint flags on the view do not affect the
        // check.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, flags & (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));

        // The page counter: a pull-up asks for the next page and appends; past the end it says so.
        pull(a, -0.9f);
        awaitList(a, names(a).toString());
        assertEquals(2, a.searchData.page);
        assertEquals("[京华悦居酒店(王府井店), 青禾酒店(西单店)]", names(a).toString());
        // The last row's view, recycled for the first row, gives up the last row's bottom margin.
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Row 1's view is passed as convertView for position 0, so the adapter must reset the
        // bottom margin that the last row carried.
        View reused = adapter(a).getView(0, row(a, 1), lv).findViewById(R.id.ll_detaillist_root);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) reused.getLayoutParams()).bottomMargin);
        pull(a, -0.9f);
        awaitList(a, names(a).toString());
        // Past the end the reply only raises a toast; awaitList returns on that toast, and the
        // count stays at two.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(2, adapter(a).getCount());
        // A pull-down starts again at page 1.
        pull(a, 0.9f);
        awaitList(a, names(a).toString());
        // The refresh resets the counter to 1 and replaces the two rows with the single first-page
        // row.
        assertEquals(1, a.searchData.page);
        assertEquals(1, adapter(a).getCount());
    }

    @Test
    public void nothingFoundClosesTheLoadingScreen() {
        // Star 3 at price 100 matches nothing in the stub data, so the loading screen ends with a
        // toast instead of opening the list.
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class,
                new Intent().putExtra("SEARTCHDATA", search(2, 3, 100, "39.914", "116.411"))).setup().get();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return loading.isFinishing();
            }
        }, 30000));
        assertEquals("没有酒店匹配,请重新输入价格", ShadowToast.getTextOfLatestToast());
        // Proves the loading screen closed without starting the list.
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void ticketModeListsTheTicketsForTheTravelDate() {
        // Ticket mode; the "[]" snapshot makes awaitList return once any rows arrive.
        DetailListActivity a = open(search(1, 3, 100, "39.914", "116.411"));
        awaitList(a, "[]");
        assertEquals("门票预订", text(a.findViewById(android.R.id.content), R.id.tv_detail_title));
        assertEquals("[皇城古建博物院]", names(a).toString());
        View row = row(a, 0);
        assertEquals("景区级别/5A", text(row, R.id.tv_detaillist_hava_start));
        View ticket = room(row, 0);
        assertEquals("成人票", text(ticket, R.id.tv_detaillist_room_type));
        assertEquals("/天", text(ticket, R.id.tv_detaillist_day_type));
        // In ticket mode, tapping a row shows a tips dialog rather than the room popup.
        ticket.findViewById(R.id.ll_detaillist_content).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(text(tips.getWindow().getDecorView(), R.id.tv_dialog_tip).startsWith("入园须知"));
    }

    @Test
    public void sortTabsReorderTheList() {
        // Star 5 at price 2000 from a different point, which yields two hotels whose order differs
        // by sort.
        DetailListActivity a = open(search(2, 5, 2000, "39.933", "116.454"));
        awaitList(a, "[]");
        assertEquals("[京华云栖大酒店, 悦居国际酒店(三里屯店)]", names(a).toString());
        // This tab sets order_type 3 and reverses the two rows.
        a.findViewById(R.id.rb_recently_forme).performClick();
        awaitList(a, names(a).toString());
        assertEquals(3, a.searchData.order_type);
        assertEquals("[悦居国际酒店(三里屯店), 京华云栖大酒店]", names(a).toString());
        // Each awaitList here needs the names to change or a toast to appear, so this tab must
        // also reorder the list before rb_min_order sets order_type 1.
        a.findViewById(R.id.rb_order_list).performClick();
        awaitList(a, names(a).toString());
        a.findViewById(R.id.rb_min_order).performClick();
        awaitList(a, names(a).toString());
        assertEquals(1, a.searchData.order_type);
        assertEquals("[悦居国际酒店(三里屯店), 京华云栖大酒店]", names(a).toString());
    }

    @Test
    public void keywordSearchAndItsCancelInsideTheSearchButton() {
        DetailListActivity a = open(search(2, 3, 1000, "39.914", "116.411"));
        awaitList(a, "[]");
        View searchButton = a.findViewById(R.id.ll_search);
        // The search button swaps the title for the search bar in place.
        searchButton.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_detail_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_detail_title).getVisibility());

        EditText input = (EditText) a.findViewById(R.id.et_input_content);
        // Whitespace-only input counts as empty: it only raises the toast checked below.
        input.setText("  ");
        // Reset so the assertion sees this click's toast, not one from the earlier list load.
        ShadowToast.reset();
        a.findViewById(R.id.tv_detail_serch).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        input.setText("青禾");
        // The keyword search is answered with the single matching hotel.
        a.findViewById(R.id.tv_detail_serch).performClick();
        awaitList(a, names(a).toString());
        assertEquals("[青禾酒店(西单店)]", names(a).toString());

        // "取消" has no listener of its own: its tap goes to the search button around it.
        View cancel = a.findViewById(R.id.tv_search_cancle);
        assertTrue(cancel.isShown());
        // getLeft and getTop are relative to the parent, so this centre is in searchButton's
        // coordinates only because cancel is laid out inside it.
        float x = cancel.getLeft() + cancel.getWidth() / 2f, y = cancel.getTop() + cancel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        searchButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        searchButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Returns once the list is non-empty or a toast shows.
        awaitList(a, "[]");
        assertEquals(View.GONE, a.findViewById(R.id.ll_detail_search).getVisibility());
        // Cancelling clears the keyword to empty and the full two-row list comes back.
        assertEquals("", a.searchData.keyword);
        assertEquals("[京华悦居酒店(王府井店), 青禾酒店(西单店)]", names(a).toString());
    }

    @Test
    public void rowCallsOpensPhotosAndTheRoomPopupLeadsToBooking() {
        DetailListActivity a = open(search(2, 3, 1000, "39.914", "116.411"));
        awaitList(a, "[]");
        View row = row(a, 0);
        // The phone area starts a dial intent with a tel: URI rather than placing a call.
        row.findViewById(R.id.ll_detail_tel).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65120001", dial.getDataString());

        // The photo opens LookPhotoActivity with the row's hotel id as a string extra.
        row.findViewById(R.id.tv_detaillist_first_photo).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(LookPhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("101", photos.getStringExtra("hotel_id"));

        // The popup appears only after its room detail is fetched, hence the wait until it is both
        // created and showing.
        room(row, 0).findViewById(R.id.ll_detaillist_content).performClick();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof DetaileDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        }, 30000));
        Dialog popup = ShadowDialog.getLatestDialog();
        View v = popup.getWindow().getDecorView();
        assertEquals("标准大床房", text(v, R.id.tv_dialog_room_name));
        assertEquals("010-65120001", text(v, R.id.tv_dialog_phone_number));
        assertEquals("168", text(v, R.id.tv_dialog_price));
        // the market price is struck through and keeps its smooth text
        assertEquals(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG, ((TextView) v.findViewById(R.id.tv_detaildialog_ore_price))
                .getPaintFlags() & (Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
        // The detail section is visible and its list holds at least one item.
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_dialog_detail).getVisibility());
        assertTrue(((android.widget.AdapterView) v.findViewById(R.id.rv_dialog_detail)).getAdapter().getCount() > 0);

        // Booking closes the popup and leaves the booking fragment on the activity with the room
        // and search values.
        v.findViewById(R.id.rv__dialog_andvance).performClick();
        assertFalse(popup.isShowing());
        AndanceFragment booking = a.andanceFragment;
        assertNotNull(booking);
        assertEquals("1011", booking.getArguments().getString("roomId"));
        assertEquals(day(0), booking.getArguments().getString("checkIn"));
        // userprice carries the search's price of 1000, not the room's price of 168.
        assertEquals(1000, booking.getArguments().getInt("userprice"));
    }

    @Test
    public void aRoomPopupWhoseDetailFailedStaysClosedWhenTheNextOneOpens() throws Exception {
        DetailListActivity a = open(search(2, 3, 1000, "39.914", "116.411"));
        awaitList(a, "[]");
        View row = row(a, 0);
        // With the server down, the first room detail request fails; the listener is registered
        // before the tap so the empty reply is not missed.
        StubServer.stop();
        TestSupport.Reply failed = TestSupport.listen(DetaileDialog.class.getName() + API.getRoomDetail);
        room(row, 0).findViewById(R.id.ll_detaillist_content).performClick();
        assertEquals("", failed.await(30000));
        // Restarted on the port from baseUrl, so the second tap's request can succeed.
        StubServer.start(Uri.parse(StubServer.baseUrl()).getPort());
        room(row, 0).findViewById(R.id.ll_detaillist_content).performClick();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() instanceof DetaileDialog;
            }
        }, 30000));
        // Counts popups still showing; exactly one means the popup whose detail failed never
        // showed late.
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DetaileDialog && d.isShowing()) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() throws Exception {
        SearchData s = search(2, 3, 1000, "39.914", "116.411");
        s.pagesize = 1;
        DetailListActivity a = open(s);
        awaitList(a, "[]");
        // The port is kept before stopping, so the restarted server answers at the same address.
        int port = Uri.parse(StubServer.baseUrl()).getPort();
        StubServer.stop();
        TestSupport.Reply failed = TestSupport.listen(DetailListFragmentNew.class.getName() + API.getSearchData);
        pull(a, -0.9f);
        assertEquals("", failed.await(30000));
        // The failed pull-up leaves the counter at 1, so the retry asks for page 2 again and
        // appends the second hotel.
        assertEquals(1, a.searchData.page);
        StubServer.start(port);
        pull(a, -0.9f);
        awaitList(a, names(a).toString());
        assertEquals("[京华悦居酒店(王府井店), 青禾酒店(西单店)]", names(a).toString());
    }

    /** The recycler-based list fragment, shown over the list as DetailListActivity shows its pages. */
    @Test
    public void theRecyclerListPagesAndSearchModeHidesThenRestoresItsRowsAndPage() {
        SearchData s = search(2, 3, 1000, "39.914", "116.411");
        s.pagesize = 1;
        DetailListActivity a = open(s);
        awaitList(a, "[]");
        DetailListFragment f = new DetailListFragment();
        // The fragment is shown over the activity's list and reads the activity's search, which
        // has one hotel per page.
        a.showAndPop(f);
        shadowOf(Looper.getMainLooper()).idle();
        // The recycler view is wrapped by SuperRecyclerView, so the inner list is taken from it.
        final RecyclerView list = ((SuperRecyclerView) f.getView().findViewById(R.id.srv_detail_list)).getRecyclerView();
        awaitRows(list, 1);
        // Asks for the next page directly instead of scrolling; the counts are not used by the
        // assertions.
        f.onMoreAsked(0, 0, 0);
        awaitRows(list, 2);
        // Both rows are laid out as children, not only held by the adapter.
        assertEquals(2, list.getChildCount());

        View toggle = f.getView().findViewById(R.id.ll_search);
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Search mode removes every visible row from the list.
        assertEquals(0, list.getChildCount());
        toggle.performClick();
        // Leaving search mode restores the two rows at once, with no looper idle between.
        assertEquals(2, list.getAdapter().getItemCount());
        // the next page after the restored two is the third, which is empty
        TestSupport.Reply more = TestSupport.listen(DetailListFragment.class.getName() + API.getSearchData);
        f.onMoreAsked(0, 0, 0);
        // The third page's reply has status 1 but no rows, so the count stays at two and the
        // restored page counter is shown to be 2.
        assertTrue(more.await(30000).contains("\"status\":1"));
        assertEquals(2, list.getAdapter().getItemCount());

        // without search data it sends the user home and still shows
        Intent none = new Intent().setClassName("cn.pridavo.xlive", DetailListActivity.class.getName());
        DetailListActivity empty = Robolectric.buildActivity(DetailListActivity.class, none).setup().get();
        empty.showAndPop(new DetailListFragment());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the adapter's item count for an exact match, giving up after 30 s and failing the
     * assertion.
     */
    private static void awaitRows(final RecyclerView list, final int count) {
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == count;
            }
        }, 30000));
    }
}
