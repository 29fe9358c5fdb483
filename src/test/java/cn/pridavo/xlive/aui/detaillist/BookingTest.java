/*
 * Robolectric tests of booking a room or a door ticket and reaching the pay page, with StubServer
 * holding the rooms, orders and users. Each test starts the server and clears the stored user. It
 * then opens AndanceActivity the way the hotel detail does, or DetailListActivity for a search,
 * and drives the form in the fragment shown in R.id.fl_content. Submitting leads to PayFragment,
 * and the new order is read back from StubServer.store(). View helpers always search the current
 * top fragment, so they follow the switches to the set-meal, invoice and pay pages. Every activity
 * built through start is recorded in screens and destroyed in tearDown.
 */
package cn.pridavo.xlive.aui.detaillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.bean.SearchData;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.dao.User;
import cn.pridavo.xlive.stubserver.Store;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.wxapi.WXPayEntryActivity;

/** Booking a room or a door ticket and paying, from the result list and from the hotel detail. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /** Bound for a reply, in wall-clock ms (the first request of a run loads many classes). */
    private static final long WAIT = 45000;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Clearing the user makes every test start as a guest; tests that need an account call
        // login().
        SettingDao.getInstance().clearUser();
    }

    /** The screens of this test; destroyed after it, so their reply receivers go with them. */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Pause, stop and destroy follow the lifecycle order, so each screen's receivers are
            // torn down in turn.
            c.pause().stop().destroy();
        }
        // The list is static, so it is emptied here or the next test would destroy these screens
        // again.
        screens.clear();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent i) {
        // setup() runs create through resume before the activity is returned and recorded.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        screens.add(c);
        return c.get();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps the digits ASCII whatever the device's default locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static void login() {
        User u = new User();
        u.data = new User.DataEntity();
        // Id 1 is what the saved-travellers screen later receives as its user_id extra.
        u.data.user_id = 1;
        u.data.mobile = "13800000000";
        u.data.username = "张三";
        SettingDao.getInstance().setUser(u);
    }

    private static SearchData search(int type) {
        SearchData s = new SearchData();
        // The tests use type 2 for room searches and type 1 for the ticket page.
        s.type = type;
        s.city = "北京";
        s.latitude = "39.914";
        s.longitude = "116.411";
        s.price = 300;
        // Check-in tomorrow and check-out in three days gives the two nights the room form shows
        // as "2晚".
        s.checkin_date = day(1);
        s.checkout_date = day(3);
        s.travel_date = day(2);
        return s;
    }

    /** As the hotel detail's room "预订" (HotelDetailRoomTypeAdapter) starts it; waits for the quote. */
    private static AndanceActivity fromHotelDetail(String roomId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AndanceActivity.class)
                .putExtra("roomId", roomId).putExtra("star_level", "3").putExtra("supplier_id", 1)
                .putExtra("product_id", Integer.parseInt(roomId)).putExtra("SEARTCHDATA", search(2));
        AndanceActivity a = start(AndanceActivity.class, i);
        // The house name only fills in once the server's quote has arrived.
        waitText(a, R.id.tv_house_name);
        return a;
    }

    /** The result list (DetailListActivity) for a search of the given type. */
    private static DetailListActivity list(int type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailListActivity.class)
                .putExtra("SEARTCHDATA", search(type));
        return start(DetailListActivity.class, i);
    }

    private static Fragment top(Activity a) {
        // Null until the activity has added a fragment to fl_content.
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static <T> T v(Activity a, int id) {
        // Unchecked cast to the caller's type, so a wrong type fails with ClassCastException at
        // the call site.
        return (T) top(a).getView().findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) v(a, id)).setText(s);
    }

    private static void tap(Activity a, int id) {
        ((android.view.View) v(a, id)).performClick();
        // Idling after the click lets posted work such as fragment transactions and toasts run
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Focuses a field, touches the form's root: the keyboard helper takes the focus away. */
    private static void touchOutside(Activity a, int root, int field) {
        EditText edit = v(a, field);
        edit.requestFocus();
        assertTrue(edit.isFocused());
        long t = android.os.SystemClock.uptimeMillis();
        ((android.view.View) v(a, root)).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, 1, 1, 0));
        // Touching the root takes focus from the field; if focus stayed, the assert fails.
        assertFalse(edit.isFocused());
    }

    private static void waitText(final Activity a, final int id) {
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Each part is checked for null first, since the fragment, its view and the field
                // may not exist yet while the reply is pending.
                return top(a) != null && top(a).getView() != null && v(a, id) != null && text(a, id).length() > 0;
            }
        }, WAIT));
    }

    private static void waitToast(final String msg) {
        assertTrue(msg, TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Accepts either a plain toast with this text or the pay page's custom toast whose
                // tv_pay_data shows it.
                return msg.equals(ShadowToast.getTextOfLatestToast()) || msg.equals(customToast());
            }
        }, WAIT));
    }

    /** The text of the latest CustomToast (the pay page's state toast). */
    private static String customToast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast was shown, when it has no custom view, or when that view has no
        // tv_pay_data.
        TextView tv = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.tv_pay_data);
        return tv == null ? null : tv.getText().toString();
    }

    /** Submits and waits until the pay page has loaded the order; returns the order. */
    private static Store.Order submitToPay(Activity a, int orderButton) {
        // Counting first lets the assert below prove that exactly one order was added by this
        // submit.
        int before = StubServer.store().orders.size();
        tap(a, orderButton);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Both conditions are needed: the pay fragment can be on top before its price
                // label has been filled from the order.
                return top(a) instanceof PayFragment && text(a, R.id.tv_pay_price).startsWith("¥");
            }
        }, WAIT));
        List<Store.Order> orders = StubServer.store().orders;
        assertEquals(before + 1, orders.size());
        // Orders are appended, so the newest is last.
        return orders.get(orders.size() - 1);
    }

    private static Object f(Object o, String field) {
        // Reads a field by name through ReflectionHelpers, used where a field's value is read
        // without its declared type.
        return ReflectionHelpers.getField(o, field);
    }

    // J13
    @Test
    public void bookRoomLoggedInFromHotelDetail() {
        login();
        AndanceActivity a = fromHotelDetail("1011");
        assertEquals("京华悦居酒店(王府井店)", text(a, R.id.tv_house_name));
        assertEquals("2晚", text(a, R.id.tv_check_day));
        assertEquals("张三", text(a, R.id.ed_advance_username));
        // One room for two nights; tapping add raises the count to 2 and doubles the total from
        // 336 to 672.
        assertEquals("336", text(a, R.id.tv_andance_priance));
        tap(a, R.id.rv_andvance_add);
        assertEquals("672", text(a, R.id.tv_andance_priance));

        type(a, R.id.ed_advance_username, "");
        // An empty name stops the submit locally with a toast; no request is sent.
        tap(a, R.id.rv_andvance_order);
        assertEquals("请输入姓名!", ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_advance_username, "王小明");
        Store.Order o = submitToPay(a, R.id.rv_andvance_order);
        // The order keeps both the room count and the name typed at submit time.
        assertEquals(2, o.rooms);
        assertEquals("王小明", o.person);
        assertEquals("¥672", text(a, R.id.tv_pay_price));
        assertEquals("2间", text(a, R.id.tv_pay_room_count));
    }

    // J14
    @Test
    public void bookRoomAsGuestWithSmsCodeFromList() {
        DetailListActivity a = list(2);
        // Opens the room form inside the list activity, as a result row would, for room 1021.
        a.openAndanceFragment("1021", "3", 1, 1021);
        waitText(a, R.id.tv_house_name);
        type(a, R.id.ed_advance_username, "李雷");
        type(a, R.id.ed_advance_iphone, "1390000");
        tap(a, R.id.tv_advance_check_code);
        // A seven-digit number is rejected before any code is requested.
        assertEquals("手机号码格式不对!", ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_advance_iphone, "13912345678");
        tap(a, R.id.tv_advance_check_code);
        waitToast("验证码发送成功!");
        // Reads back the code the server sent to that mobile, so the form is submitted with a
        // valid code.
        type(a, R.id.ed_andvance_input_code, StubServer.lastSmsCode("13912345678", 5));
        Store.Order o = submitToPay(a, R.id.rv_andvance_order);

        // Submitting as a guest with a valid code logs in as that mobile, and the order belongs to
        // the new user.
        assertTrue(SettingDao.getInstance().isLogin());
        User u = SettingDao.getInstance().getUser();
        assertEquals("13912345678", u.data.mobile);
        assertEquals(o.user, u.data.user_id);
        assertEquals("13912345678", StubServer.store().user(o.user).mobile);
    }

    /** The address book as the contacts provider answers: one contact with a mobile and a work number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // A query under /contacts answers with the single contact, id 7; any other URI, such
            // as that contact's phone rows, gets both numbers with their type codes.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                c.addRow(new Object[]{7, "韩梅梅"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"data1", "data2"});
            c.addRow(new Object[]{"13700000001", 2});
            c.addRow(new Object[]{"13700000002", 3});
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

    // J15
    @Test
    public void guestFromSavedTravellersAndFromContacts() {
        login();
        AndanceActivity a = fromHotelDetail("1011");
        tap(a, R.id.tv_contact_list);
        // The saved travellers open for a result with the logged-in user's id as a string.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AndanceContactsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("user_id"));
        final AndanceContactsActivity contacts = start(AndanceContactsActivity.class, started);
        final RecyclerView rv = (RecyclerView) contacts.findViewById(R.id.rl_advance_contacts);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits until the server's three saved travellers have been bound.
                return rv.getAdapter().getItemCount() == 3;
            }
        }, WAIT));
        rv.measure(0, 0);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt would return null.
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(2).performClick();
        assertTrue(contacts.isFinishing());
        Intent result = shadowOf(contacts).getResultIntent();
        // Delivers the travellers screen's result back to the form, as the system would.
        shadowOf(a).receiveResult(started, shadowOf(contacts).getResultCode(), result);
        assertEquals(result.getStringExtra("checkin_person"), text(a, R.id.ed_advance_username));
        assertEquals(result.getStringExtra("checkin_mobile"), text(a, R.id.ed_advance_iphone));
        assertEquals("13900000001", text(a, R.id.ed_advance_iphone));

        // Registers Contacts under the contacts authority and grants READ_CONTACTS before the tap,
        // so the form can query it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(a, R.id.ll_advance_tongxunlu);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked URI ends in 7, the id the provider's contact row carries.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The number chooser is read from the fragment's private mPopupWindow field.
        PopupWindow popup = (PopupWindow) f(top(a), "mPopupWindow");
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.popup_list);
        assertEquals(2, choices.getAdapter().getCount());
        // Position 1 picks the second number.
        choices.performItemClick(null, 1, 1);
        assertEquals("韩梅梅", text(a, R.id.ed_advance_username));
        assertEquals("13700000002", text(a, R.id.ed_advance_iphone));
    }

    // J16 (slip S2: the set-meal page hosted by AndanceActivity)
    @Test
    public void chooseSetMealFromHotelDetail() {
        login();
        AndanceActivity a = fromHotelDetail("1012");
        // Room 1012's quote before any set meal.
        assertEquals("396", text(a, R.id.tv_andance_priance));
        tap(a, R.id.ll_advance_setmeal);
        assertTrue(top(a) instanceof SetmealDetailFragment);
        ListView meals = v(a, R.id.lv_setmeal_list);
        // Picks the first meal; the title button then confirms it and returns to the form.
        meals.performItemClick(null, 0, 0);
        tap(a, R.id.iv_title_more_text);
        assertTrue(top(a) instanceof AndanceFragment);
        assertEquals("双早套餐", text(a, R.id.tv_setmeal_name));
        // The form's total rises from 396 to 436 with the chosen meal.
        assertEquals("436", text(a, R.id.tv_andance_priance));

        Store.Order o = submitToPay(a, R.id.rv_andvance_order);
        // The order records the meal's combo_id and the raised total.
        assertEquals("1", f(o, "combo_id"));
        assertEquals(436, (int) (Integer) f(o, "total_price"));
        assertEquals("¥436", text(a, R.id.tv_pay_price));
    }

    private static void fillBill(Activity a, String head) {
        // head is a parameter so the same fill can leave only the invoice head empty.
        type(a, R.id.ed_bill_billhead, head);
        type(a, R.id.ed_bill_name, "王小明");
        type(a, R.id.ed_bill_phone, "13811112222");
        type(a, R.id.ed_bill_postcode, "100006");
        type(a, R.id.ed_bill_addr, "北京市东城区东长安街1号");
    }

    // J17 (slip S1: the invoice page hosted by AndanceActivity)
    @Test
    public void askForInvoiceFromHotelDetail() {
        login();
        AndanceActivity a = fromHotelDetail("1011");
        tap(a, R.id.rl_andvance_bill);
        assertTrue(top(a) instanceof BillFragment);
        tap(a, R.id.ll_use_bill);
        // isHavaBill is set as soon as the invoice is switched on, before saving.
        assertTrue(a.isHavaBill);
        fillBill(a, "");
        tap(a, R.id.iv_title_more_text);
        // With an empty head the save is refused and the invoice page stays on top.
        assertEquals("请输入发票的抬头!", ShadowToast.getTextOfLatestToast());
        fillBill(a, "北京某某科技有限公司");
        tap(a, R.id.iv_title_more_text);
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(top(a) instanceof AndanceFragment);

        Store.Order o = submitToPay(a, R.id.rv_andvance_order);
        // The saved invoice travels with the order as a map keyed by field name.
        java.util.Map<String, String> invoice = (java.util.Map<String, String>) f(o, "invoice");
        assertEquals("北京某某科技有限公司", invoice.get("invoice_header"));
        assertEquals("100006", invoice.get("postcode"));
        assertEquals("北京市东城区东长安街1号", invoice.get("address"));
    }

    // J18
    @Test
    public void priceChangedAndSoldOutAnswersShowTheirDialogs() {
        login();
        AndanceActivity a = fromHotelDetail("1011");
        // The price changes on the server after the quote was shown, so the submit meets a changed
        // price.
        StubServer.store().room("1011").price = 200;
        tap(a, R.id.rv_andvance_order);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_move_data) != null;
            }
        }, WAIT));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，下单期间房间的价格已经变动，价格变为400元，是否还继续购买？",
                ((TextView) tip.findViewById(R.id.tv_move_data)).getText().toString());
        // The dialog and the form both switch to 400, the new total for this stay.
        assertEquals("400", text(a, R.id.tv_andance_priance));
        int before = StubServer.store().orders.size();
        // Confirming goes on with the order at the new price.
        tip.findViewById(R.id.tv_ok).performClick();
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return top(a) instanceof PayFragment;
            }
        }, WAIT));
        // The first order added after the count was taken is this one, at 400.
        assertEquals(400, (int) (Integer) f(StubServer.store().orders.get(before), "total_price"));

        // Room 1012 has no stock left, so its submit is answered with the sold-out dialog.
        StubServer.store().room("1012").stock = 0;
        final AndanceActivity b = fromHotelDetail("1012");
        tap(b, R.id.rv_andvance_order);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_sela_ok) != null;
            }
        }, WAIT));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sela_ok).performClick();
        // Confirming the sold-out dialog closes the booking screen, and no second order is stored.
        assertTrue(b.isFinishing());
        assertEquals(before + 1, StubServer.store().orders.size());
    }

    private static DetailListActivity ticketPage() {
        DetailListActivity a = list(1);
        // Opens the ticket form inside the list activity for ticket 90101, with an HTML notice.
        a.openTicketAdvance(90101, 1, "<p>请携带身份证入园。</p>");
        // The ticket name only appears once the ticket's details have arrived.
        waitText(a, R.id.tv_menpaio_name);
        return a;
    }

    // J19, with the ticket price and saving
    @Test
    public void bookDoorTicketWithSession() {
        login();
        DetailListActivity a = ticketPage();
        assertEquals("成人票", text(a, R.id.tv_menpaio_name));
        // 58 for one ticket, saving 2; adding a second doubles both to 116 and 4.
        assertEquals("58", text(a, R.id.tv_andance_menpiao_priance));
        assertEquals("(已为您节省了¥2)", text(a, R.id.tv_andvance_menpiao_unprice));
        tap(a, R.id.rv_andvance_menpiao_add);
        assertEquals("116", text(a, R.id.tv_andance_menpiao_priance));
        assertEquals("(已为您节省了¥4)", text(a, R.id.tv_andvance_menpiao_unprice));

        tap(a, R.id.rv_andvance_menpiao_order);
        // An order without a session is refused.
        assertEquals("请选择场次！", ShadowToast.getTextOfLatestToast());
        tap(a, R.id.rl_advance_time_count);
        // The session dialog's OK keeps its first session, and the idle lets the choice reach the
        // form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_filed_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("选择了第1场", text(a, R.id.tv_select_filed));

        Store.Order o = submitToPay(a, R.id.rv_andvance_menpiao_order);
        // The ticket count is stored in the order's rooms field.
        assertEquals("1", o.session);
        assertEquals(2, o.rooms);
        assertEquals("¥116", text(a, R.id.tv_pay_price));
        assertEquals("2张", text(a, R.id.tv_pay_room_count));
    }

    // J20
    @Test
    public void payWithAlipayAndWeChatLeavesTheOrderUnpaid() {
        login();
        AndanceActivity a = fromHotelDetail("1011");
        Store.Order o = submitToPay(a, R.id.rv_andvance_order);

        // Pays with the default method first; the cancel toast comes back.
        tap(a, R.id.rv_pay_ok);
        waitToast("支付取消");

        // Resetting toasts means the second cancel toast must be a new one.
        ShadowToast.reset();
        tap(a, R.id.rv_pay_weixin);
        tap(a, R.id.rv_pay_ok);
        assertTrue(TestSupport.idleUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                // Waits until the WeChat payment has started its next activity.
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        }, WAIT));
        Intent wx = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, wx);
        // The entry activity finishes right after setup and reports a cancel.
        assertTrue(entry.isFinishing());
        waitToast("支付取消");
        // After both cancelled payments the order still has pay_status and status "0".
        assertEquals("0", o.pay_status);
        assertEquals("0", o.status);
    }

    // Rule: the room form's checks, in their order (guest), then the server's code check
    @Test
    public void roomFormChecksInOrder() {
        DetailListActivity a = list(2);
        a.openAndanceFragment("1011", "3", 1, 1011);
        waitText(a, R.id.tv_house_name);
        // Each row is name, mobile, code and expected toast; each row fixes the field the row
        // before failed on, so the next check in order is reached.
        String[][] steps = {
                {"", "", "", "请输入姓名!"},
                {"李", "", "", "请输入2-20位的中文或英文"},
                {"testuser", "", "", "请输入您的名字"},
                {"李雷", "", "", "请输入手机号码!"},
                {"李雷", "1391234", "", "请输入正确的手机号码!"},
                {"李雷", "13912345678", "", "请输入您的验证码!"},
        };
        for (String[] s : steps) {
            type(a, R.id.ed_advance_username, s[0]);
            type(a, R.id.ed_advance_iphone, s[1]);
            type(a, R.id.ed_andvance_input_code, s[2]);
            tap(a, R.id.rv_andvance_order);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // A six-digit code passes the form's own checks and is refused by the server.
        type(a, R.id.ed_andvance_input_code, "000000");
        tap(a, R.id.rv_andvance_order);
        waitToast("验证码错误或已过期");
        // A refused code leaves the guest logged out.
        assertFalse(SettingDao.getInstance().isLogin());
    }

    // Rule: the ticket form's checks, in their order (guest)
    @Test
    public void ticketFormChecksInOrder() {
        DetailListActivity a = ticketPage();
        // The last row fills every field, so only the session check is left to fail.
        String[][] steps = {
                {"", "", "", "用户名不能为空..."},
                {"李雷", "", "", "电话号码不能为空..."},
                {"李雷", "1391234", "", "电话号码不正确..."},
                {"李雷", "13912345678", "", "请输入验证码..."},
                {"李雷", "13912345678", "123456", "请选择场次！"},
        };
        for (String[] s : steps) {
            type(a, R.id.ed_advance_menpiao_username, s[0]);
            type(a, R.id.ed_advance_menpiao_iphone, s[1]);
            type(a, R.id.ed_andvance_menpiao_code, s[2]);
            tap(a, R.id.rv_andvance_menpiao_order);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // Also checks that touching the ticket form's root takes focus from the phone field.
        touchOutside(a, R.id.ll_advance_menpiao_root, R.id.ed_advance_menpiao_iphone);
    }

    // Rule: the invoice form's checks, in their order, and leaving it unsaved drops the invoice
    @Test
    public void invoiceFormChecksInOrderAndUnsavedBack() {
        login();
        DetailListActivity a = list(2);
        a.openAndanceFragment("1011", "3", 1, 1011);
        waitText(a, R.id.tv_house_name);
        tap(a, R.id.rl_andvance_bill);
        tap(a, R.id.ll_use_bill);
        int[] fields = {R.id.ed_bill_billhead, R.id.ed_bill_name, R.id.ed_bill_phone, R.id.ed_bill_postcode, R.id.ed_bill_addr};
        String[] msgs = {"请输入发票的抬头!", "请输入姓名!", "请输入联系电话!", "请输入邮编!", "请输入地址!"};
        // All five fields start empty so each save attempt reports the first empty one.
        for (int id : fields) {
            type(a, id, "");
        }
        // Each tap reports the first still-empty field, which is then filled with "1"; after the
        // last fill no save is made, so the invoice stays unsaved.
        for (int i = 0; i < fields.length; i++) {
            tap(a, R.id.iv_title_more_text);
            assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
            type(a, fields[i], "1");
        }
        assertTrue(a.isHavaBill);
        touchOutside(a, R.id.ll_bill_root, R.id.ed_bill_name);
        // Going back from an unsaved invoice asks whether to leave; the negative button leaves
        // without it.
        a.onBackPressed();
        android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Leaving unsaved clears the invoice flag and returns to the room form.
        assertFalse(a.isHavaBill);
        assertTrue(top(a) instanceof AndanceFragment);
    }
}
