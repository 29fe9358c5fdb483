/*
 * Drives the coupon screen in Robolectric against the stub server that setUp starts: loading the
 * list, redeeming codes, paging at the list's end, and the logged-out path. Each network step
 * first registers a TestSupport listener, keyed by the fragment's class name plus the API path,
 * and only then takes the action that sends the request. The test then awaits the reply and idles
 * the main looper so that its callback has updated the views before anything is checked. login
 * stores a login reply for user 1 in SettingDao. Rows are read from the SuperRecyclerView's inner
 * RecyclerView after a layout is forced.
 */
package cn.pridavo.xlive.aui.myfavour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.utils.JsonUtil;
import cn.pridavo.xlive.view.superrecyclerview.SuperRecyclerView;

/** J33: my coupons, the list and redeeming a code. */
@RunWith(RobolectricTestRunner.class)
public class FavourJobsTest {
    /**
     * Listener keys are the fragment's class name followed by the API path, so a reply is matched
     * to the screen that asked for it.
     */
    private static final String LIST = FavourFragment.class.getName() + API.getMyFavourList;
    private static final String REDEEM = FavourFragment.class.getName() + API.setMyFavour;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Writes the seed user's login reply the way the login screen stores it; every test that needs
     * a user calls this before opening the screen.
     */
    private static void login() {
        SettingDao.getInstance().setUserJson("{\"status\":1,\"code\":0,\"msg\":\"登录成功\",\"data\":"
                + "{\"user_id\":1,\"username\":\"张三\",\"mobile\":\"13800000000\",\"face\":\"\"}}");
    }

    /**
     * The listener is set before the activity is built because setup itself sends the list
     * request, and its reply must not be missed.
     */
    private static FavourActivity openLoaded() {
        TestSupport.Reply list = TestSupport.listen(LIST);
        FavourActivity a = Robolectric.buildActivity(FavourActivity.class).setup().get();
        assertNotNull(list.await(20000));
        // Idling the main looper lets the reply's callback fill the adapter before the caller
        // counts rows.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static RecyclerView list(FavourActivity a) {
        return ((SuperRecyclerView) a.findViewById(R.id.srv_favour_list)).getRecyclerView();
    }

    private static String row(FavourActivity a, int position, int id) {
        RecyclerView rv = list(a);
        // measure(0, 0) is UNSPECIFIED on both axes; the 4000-pixel-tall layout then gives the
        // rows room, so that findViewHolderForAdapterPosition finds a holder for the asked
        // position.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    /** Types a code, taps redeem and waits for the reply (and for the reload after a success). */
    private static String redeem(FavourActivity a, String code) {
        ((EditText) a.findViewById(R.id.et_favour_id)).setText(code);
        // Both listeners are set before the tap: one for the redeem reply and one for the list
        // reload. The reload is awaited only when the redeem reply has status 1, so a refused code
        // does not wait for a reload.
        TestSupport.Reply reply = TestSupport.listen(REDEEM);
        TestSupport.Reply reload = TestSupport.listen(LIST);
        a.findViewById(R.id.tv_favour_convert).performClick();
        String data = reply.await(20000);
        if (JsonUtil.getStatus(data) == 1) {
            assertNotNull(reload.await(20000));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return data;
    }

    /**
     * Reads the latest dialog and dismisses it, so that the next refused redeem's dialog is the
     * one read; refused redeems report their message in this dialog.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String msg = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        d.dismiss();
        return msg;
    }

    @Test
    public void listThenRedeemACodeAndTheListHoldsIt() {
        login();
        FavourActivity a = openLoaded();
        assertEquals(2, list(a).getAdapter().getItemCount());
        assertEquals("有效日期至2099-06-30", row(a, 0, R.id.tv_favour_use_date));

        // With the field empty, the tap is refused with a toast.
        a.findViewById(R.id.tv_favour_convert).performClick();
        assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
        redeem(a, "NOPE1");
        assertEquals("兑换码不存在", dialogMessage());
        assertEquals(2, list(a).getAdapter().getItemCount());

        // The code, padded with spaces, still redeems, and the new coupon comes first in the list,
        // so row 0 shows its source, its minimum spend and its value.
        redeem(a, " XLIVE20 ");
        assertEquals(3, list(a).getAdapter().getItemCount());
        assertEquals("兑换码兑换", row(a, 0, R.id.tv_favour_friend));
        assertEquals("满200元可用", row(a, 0, R.id.tv_favour_use_range));
        assertEquals("¥20", row(a, 0, R.id.tv_favour_privce));
    }

    @Test
    public void aCodeRedeemsOncePerUserAndNotAfterItExpired() {
        login();
        FavourActivity a = openLoaded();
        // Codes match regardless of case: the lower-case redeem succeeds and the upper-case one is
        // then refused as already redeemed, while the expired code leaves the count at 3.
        redeem(a, "welcome50");
        assertEquals(3, list(a).getAdapter().getItemCount());
        redeem(a, "WELCOME50");
        assertEquals("您已兑换过该优惠券", dialogMessage());
        redeem(a, "OLD2016");
        assertEquals("兑换码已过期", dialogMessage());
        assertEquals(3, list(a).getAdapter().getItemCount());
    }

    /** What the list does when the user scrolls to its end: the spinner, then the next page. */
    private static String more(FavourActivity a) {
        // Turns the spinner on by hand and calls onMoreAsked(10, 1, 9) directly; the assert
        // afterwards requires the spinner to be off, whether the reply was data, a refusal or
        // empty.
        SuperRecyclerView srv = (SuperRecyclerView) a.findViewById(R.id.srv_favour_list);
        FavourFragment f = (FavourFragment) a.getSupportFragmentManager().getFragments().get(0);
        TestSupport.Reply r = TestSupport.listen(LIST);
        srv.setLoadingMore(true);
        f.onMoreAsked(10, 1, 9);
        String data = r.await(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(srv.isLoadingMore());
        return data;
    }

    /**
     * Appends ten copies of the first seed coupon, which gives 12 coupons with the two seed ones;
     * the first load shows a page of 10 of them.
     */
    private static void tenMore() {
        for (int i = 0; i < 10; i++) StubServer.store().coupons.add(StubServer.store().coupons.get(0));
    }

    @Test
    public void aRefusedOrFailedLoadMoreStopsItsSpinnerAndIsAskedAgain() throws Exception {
        login();
        tenMore();
        FavourActivity a = openLoaded();
        assertEquals(10, list(a).getAdapter().getItemCount());
        // An unknown user id makes the server refuse the page with status 0, and the spinner must
        // still stop.
        SettingDao.getInstance().setUserJson("{\"status\":1,\"data\":{\"user_id\":999}}");
        assertEquals(0, JsonUtil.getStatus(more(a)));
        login();
        // The port is kept so that the server can come back at the base URL the app already uses;
        // while it is stopped the request fails and the reply is the empty string.
        int port = java.net.URI.create(StubServer.baseUrl()).getPort();
        StubServer.stop();
        assertEquals("", more(a));
        StubServer.start(port);
        tenMore();
        more(a);
        assertEquals(12, list(a).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutOpensLoginAndLoadsAfterIt() {
        // No user is stored, so opening the screen starts LoginActivity and leaves no progress
        // dialog showing; a redeem tap while logged out also goes to login.
        FavourActivity a = Robolectric.buildActivity(FavourActivity.class).setup().get();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress != null && progress.isShowing());
        ((EditText) a.findViewById(R.id.et_favour_id)).setText("XLIVE20");
        a.findViewById(R.id.tv_favour_convert).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        TestSupport.Reply list = TestSupport.listen(LIST);
        // Once a user is stored, result code 1 from the login screen makes the screen send its
        // list request, which the listener set just before catches.
        shadowOf(a).receiveResult(login, 1, null);
        assertNotNull(list.await(20000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(a).getAdapter().getItemCount());
    }
}
