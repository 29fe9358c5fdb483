/*
 * Opens OrderActivity's order detail with the same extras a list row passes, after setUp starts
 * the stub server and logs in the seed user. The tests check the map and phone links, ticket
 * orders, paying, applying for a refund, and the refund button in each state. open first fetches
 * the check-log list directly through HttpGetController under the tag "T" to pick an order by
 * position. It then builds the activity and waits for the detail reply, whose listener key is the
 * fragment's class name plus the API path. State changes are checked in the stub server's store.
 */
package cn.pridavo.xlive.aui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.checklog.CheckLogFragmentTest;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.aui.lookmap.LookMapActivity;
import cn.pridavo.xlive.bean.CheckLogData;
import cn.pridavo.xlive.bean.CheckLogData.DataEntity.OrderEntity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.stubserver.StubServer;

/** The order detail (J35 from the detail, J39, J40, J41), opened the way a list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {
    private static final String ACTION = OrderDetailFragment.class.getName();
    private OrderActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        CheckLogFragmentTest.login();
    }

    /** Opens the order at list position pos (newest first) with the extras its list row sends. */
    private OrderEntity open(int pos) {
        // The "T" given as getCheckLog's last argument is the prefix of this listener key, so the
        // listener catches only this direct request.
        TestSupport.Reply list = TestSupport.listen("T" + API.getCheckLog);
        HttpGetController.getInstance().getCheckLog(1, 1, 10, 0, "T");
        // pos indexes the orders in the order the server returns them, newest first, and must be
        // below the number of orders returned.
        OrderEntity o = new Gson().fromJson(list.await(5000), CheckLogData.class).data.order.get(pos);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("ORDERID", o.order_no).putExtra("USEID", "1").putExtra("HOTELID", o.hotel_id)
                .putExtra("ID", o.id).putExtra("STATUS", o.status).putExtra("PAYSTATUS", o.pay_status)
                .putExtra("SOURCE", o.source);
        TestSupport.Reply r = TestSupport.listen(ACTION + API.getOrderOrderDetail);
        activity = Robolectric.buildActivity(OrderActivity.class, in).setup().get();
        r.await(5000);
        // A condition that already holds, with a zero timeout, serves here to run the pending
        // main-thread work, so the detail reply has filled the views before open returns.
        TestSupport.idleUntil(() -> true, 0);
        return o;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The width of the box a dialog's views sit in, in dp, once the dialog is laid out. */
    private static float boxWidthDp(View inBox) {
        TestSupport.idleUntil(() -> true, 0);
        // The parent's width in pixels divided by the display density gives dp: for example, 600
        // px at density 2 is 300 dp, the width the refund-reason dialog must have.
        return ((View) inBox.getParent()).getWidth() / inBox.getResources().getDisplayMetrics().density;
    }

    @Test
    public void detailShowsTheOrderItsMapPhoneAndNotes() {
        // Position 1 is a paid hotel order: it has no pay button, and the refund button offers to
        // apply.
        OrderEntity o = open(1);
        assertEquals("京华云栖大酒店", text(R.id.tv_order_hotel_name));
        assertEquals(o.order_no, text(R.id.tv_order_id));
        assertTrue(text(R.id.tv_order_check_in_time).matches("\\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("￥699", text(R.id.tv_order_total_price));
        assertEquals("张三", text(R.id.tv_order_user_name));
        assertTrue(text(R.id.tv_order_buy_know).startsWith("入住时间14:00以后"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_order_pay).getVisibility());
        assertEquals("申请退款", text(R.id.btn_refund));

        activity.findViewById(R.id.ll_order_hotel_address).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(39.906, map.getDoubleExtra("LATITUDE", 0), 1e-6);
        activity.findViewById(R.id.ll_order_hotel_phone).performClick();
        // The phone row starts an activity whose data is a tel: URI with the hotel's number.
        assertEquals("tel:010-65130005", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void ticketOrderShowsItsTravelDateAndPlainNotes() {
        // Position 3 is a ticket order (source "2"): the labels switch to ticket type and travel
        // date, the date is a single day instead of a range, and the notes are plain text.
        OrderEntity o = open(3);
        assertEquals("2", o.source);
        assertEquals("票        型", text(R.id.tv_order_room_name_text));
        assertEquals("出游时间", text(R.id.tv_order_check_in_time_text));
        assertTrue(text(R.id.tv_order_check_in_time).matches("\\d{4}-\\d\\d-\\d\\d"));
        assertEquals("凭短信入园。\n营业时间9:00-22:00。", text(R.id.tv_order_buy_know));
    }

    @Test
    public void payFromTheDetailOpensThePayPage() {
        // Position 0 is unpaid, so its pay button reads 去支付; tapping it shows PayFragment in
        // fl_content with the order number and type 2.
        OrderEntity o = open(0);
        Button pay = (Button) activity.findViewById(R.id.btn_order_pay);
        assertEquals("去支付", pay.getText().toString());
        pay.performClick();
        TestSupport.idleUntil(() -> true, 0);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(shown instanceof PayFragment);
        assertEquals(o.order_no, shown.getArguments().getString("order"));
        assertEquals(2, shown.getArguments().getInt("type"));
        // A condition that never holds runs the looper for 1.5 seconds; afterwards the stored
        // order at index 6 still has pay_status "0", so opening the pay page alone does not mark
        // the order paid.
        TestSupport.idleUntil(() -> false, 1500);
        assertEquals("0", StubServer.store().orders.get(6).pay_status);
    }

    @Test
    public void applyForARefundWithAReason() {
        open(1);
        activity.findViewById(R.id.btn_refund).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // The reason dialog's box must be 300 dp wide, within half a dp.
        assertEquals(300, boxWidthDp(reason.findViewById(R.id.et_reason)), 0.5);
        // Committing an empty reason is refused with a toast, and the dialog stays open.
        reason.findViewById(R.id.btn_commit_reason).performClick();
        assertEquals("申请理由不可为空哦~", ShadowToast.getTextOfLatestToast());
        assertTrue(reason.isShowing());

        ((EditText) reason.findViewById(R.id.et_reason)).setText("临时有事");
        TestSupport.Reply r = TestSupport.listen(ACTION + API.commitRefund);
        reason.findViewById(R.id.btn_commit_reason).performClick();
        r.await(5000);
        assertEquals("申请成功!", ShadowToast.getTextOfLatestToast());
        assertFalse(reason.isShowing());
        // A successful commit sets the stored order's pay_status to 5 (under review) and saves the
        // typed reason.
        assertEquals("5", StubServer.store().orders.get(5).pay_status);
        assertEquals("临时有事", StubServer.store().orders.get(5).refund_msg);
    }

    /** The refund button per state: 5, 6, 8 under review, 7 refused (with its reason), 9 refunded. */
    @Test
    public void refundProgressAndReason() throws Exception {
        // Position 4 is a refused refund: the refund button reads 退款不通过 and the pay button shows
        // 退款失败. Tapping the refund button fetches the refusal reason into a 280 dp tips dialog.
        open(4);
        Button refund = (Button) activity.findViewById(R.id.btn_refund);
        assertEquals("退款不通过", refund.getText().toString());
        assertEquals("退款失败", text(R.id.btn_order_pay));
        TestSupport.Reply r = TestSupport.listen(ACTION + API.getRefund);
        refund.performClick();
        r.await(5000);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(280, boxWidthDp(tips.findViewById(R.id.tv_reason)), 0.5);
        assertEquals("入住日已过，不符合退款条件", ((TextView) tips.findViewById(R.id.tv_reason)).getText().toString());
        tips.findViewById(R.id.btn_close).performClick();
        assertFalse(tips.isShowing());
        // Without the server the request fails, and a second tap still sends it.
        int port = java.net.URI.create(StubServer.baseUrl()).getPort();
        StubServer.stop();
        // The listener is set again before each tap; each tap sends a new request even after a
        // failed one, and a failed request replies with the empty string.
        for (int i = 0; i < 2; i++) {
            r = TestSupport.listen(ACTION + API.getRefund);
            refund.performClick();
            assertEquals("", r.await(20000));
        }
        StubServer.start(port);

        String[][] states = {{"5", "退款审核中", "true"}, {"6", "退款审核中", "true"}, {"8", "退款审核中", "true"},
                {"9", "已退款", "false"}};
        // Each state is written into the stored order at index 4, and the detail is reopened at
        // position 2 to read it. States 5, 6 and 8 show an enabled 退款审核中 button, and state 9 shows
        // a disabled 已退款 button.
        for (String[] s : states) {
            StubServer.store().orders.get(4).pay_status = s[0];
            open(2);
            Button b = (Button) activity.findViewById(R.id.btn_refund);
            assertEquals(s[1], b.getText().toString());
            assertEquals(Boolean.parseBoolean(s[2]), b.isEnabled());
        }
    }
}
