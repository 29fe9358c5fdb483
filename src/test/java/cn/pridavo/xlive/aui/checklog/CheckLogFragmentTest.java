package cn.pridavo.xlive.aui.checklog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.TestSupport;
import cn.pridavo.xlive.aui.adapter.OrderListAdapter;
import cn.pridavo.xlive.aui.detaillist.PayFragment;
import cn.pridavo.xlive.aui.login.LoginActivity;
import cn.pridavo.xlive.aui.order.OrderActivity;
import cn.pridavo.xlive.bean.CheckLogData.DataEntity.OrderEntity;
import cn.pridavo.xlive.comon.API;
import cn.pridavo.xlive.dao.SettingDao;
import cn.pridavo.xlive.httpGet.HttpGetController;
import cn.pridavo.xlive.stubserver.StubServer;
import cn.pridavo.xlive.utils.JsonUtil;

/** My orders (jobs J34 to J37): the seed user's 7 orders, plus orders made through the server's setOrder. */
@RunWith(RobolectricTestRunner.class)
public class CheckLogFragmentTest {
    private CheckLogActivity activity;
    private CheckLogFragment fragment;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    public static void login() {
        TestSupport.Reply r = TestSupport.listen("T" + API.setLogin);
        HttpGetController.getInstance().setLogin(1, "13800000000", "abc123", null, "T");
        String data = r.await(5000);
        assertEquals(1, JsonUtil.getStatus(data));
        SettingDao.getInstance().setUserJson(data);
    }

    /** Books room 1041 for one night, n days from today, as user 1 through the server's setOrder. */
    static void book(int days) throws Exception {
        LocalDate in = LocalDate.now().plusDays(days);
        String form = "user_id=1&room_id=1041&room_num=1&total_price=" + StubServer.store().room("1041").price
                + "&checkin_date=" + in + "&checkout_date=" + in.plusDays(1)
                + "&checkin_person=" + URLEncoder.encode("张三", "UTF-8") + "&checkin_person_phone=13800000000";
        HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + API.setOrder).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            assertEquals(1, JsonUtil.getStatus(s.useDelimiter("\\A").next()));
        }
    }

    private void open() {
        activity = Robolectric.buildActivity(CheckLogActivity.class).setup().get();
        fragment = (CheckLogFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private PullToRefreshListView ptr() {
        return (PullToRefreshListView) fragment.getView().findViewById(R.id.pull_refresh_list);
    }

    private OrderListAdapter adapter() {
        ListView list = ptr().getRefreshableView();
        return (OrderListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Waits for the next order list reply to be handled. */
    private void awaitList() {
        TestSupport.Reply r = TestSupport.listen(fragment.action_getCheckLog);
        assertNotNull(r.await(5000));
        TestSupport.idleUntil(() -> true, 0);
    }

    private void awaitCancel() {
        TestSupport.Reply r = TestSupport.listen(fragment.action_setCancelPay);
        assertNotNull(r.await(5000));
    }

    private void tab(int id) {
        ((RadioButton) fragment.getView().findViewById(id)).setChecked(true);
        awaitList();
    }

    @SuppressWarnings("unchecked")
    private PullToRefreshBase.OnRefreshListener2<ListView> refresher() throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr());
    }

    /** The user pulling the list down (reload) or up (next page). */
    private void pull(boolean down) throws Exception {
        PullToRefreshBase.OnRefreshListener2<ListView> l = refresher();
        if (down) {
            l.onPullDownToRefresh(ptr());
        } else {
            l.onPullUpToRefresh(ptr());
        }
        awaitList();
    }

    private View row(int i) {
        return adapter().getView(i, null, ptr().getRefreshableView());
    }

    private OrderEntity item(int i) {
        return (OrderEntity) adapter().getItem(i);
    }

    private String label(View row) {
        return ((TextView) row.findViewById(R.id.tv_check_log_status)).getText().toString();
    }

    private List<String> labels() {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) l.add(label(row(i)));
        return l;
    }

    private int rowOf(String label) {
        return labels().indexOf(label);
    }

    /** Confirms the latest check dialog and waits for the reply. */
    private void confirm(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(text, ((TextView) d.findViewById(R.id.tv_check_dialog)).getText().toString());
        d.findViewById(R.id.btn_check_dialog_cancel).performClick();
        awaitCancel();
    }

    @Test
    public void browseByTabAndPageAfterLogin() throws Exception {
        open();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1000, login.requestCode);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login();
        for (int i = 0; i < 4; i++) book(20 + i);
        shadowOf(activity).receiveResult(login.intent, 1, null);
        awaitList();
        assertEquals(10, adapter().getCount());
        View first = row(0);
        assertEquals("商务大床房", ((TextView) first.findViewById(R.id.tv_check_in_room_title)).getText().toString());
        assertEquals("￥329", ((TextView) first.findViewById(R.id.tv_check_log_price)).getText().toString());
        assertEquals("未付款", label(first));

        pull(false);
        assertEquals(11, adapter().getCount());
        assertEquals("已完成", label(row(10)));
        pull(false);
        assertEquals("没有更多!", ShadowToast.getTextOfLatestToast());
        pull(true);
        assertEquals(10, adapter().getCount());

        tab(R.id.notpay_order);
        assertEquals(Arrays.asList("未付款", "未付款", "未付款", "未付款", "未付款"), labels());
        StubServer.store().orders.clear();
        pull(true);
        assertEquals(0, adapter().getCount());
        assertEquals("暂无数据!", ShadowToast.getTextOfLatestToast());
    }

    /** A page that failed is asked for again, and a page that comes after a tab switch stays in its own tab. */
    @Test
    public void aFailedPageIsAskedAgainAndALatePageKeepsToItsTab() throws Exception {
        login();
        for (int i = 0; i < 4; i++) book(20 + i);
        open();
        awaitList();
        int port = java.net.URI.create(StubServer.baseUrl()).getPort();
        StubServer.stop();
        TestSupport.Reply failed = TestSupport.listen(fragment.action_getCheckLog);
        refresher().onPullUpToRefresh(ptr());
        assertEquals("", failed.await(20000));
        StubServer.start(port);
        for (int i = 0; i < 4; i++) book(20 + i);

        // Page 2 of all and page 1 of not-paid go out together; either reply may come back first.
        TestSupport.Reply all = TestSupport.listen(fragment.action_getCheckLog[0]);
        TestSupport.Reply notPay = TestSupport.listen(fragment.action_getCheckLog[2]);
        refresher().onPullUpToRefresh(ptr());
        ((RadioButton) fragment.getView().findViewById(R.id.notpay_order)).setChecked(true);
        assertNotNull(all.await(5000));
        assertNotNull(notPay.await(5000));
        TestSupport.idleUntil(() -> true, 0);
        assertEquals(Arrays.asList("未付款", "未付款", "未付款", "未付款", "未付款"), labels());
        ((RadioButton) fragment.getView().findViewById(R.id.all_order)).setChecked(true);
        assertEquals(11, adapter().getCount());
        assertEquals("已完成", label(row(10)));
    }

    @Test
    public void payFromTheListOpensThePayPage() {
        login();
        open();
        awaitList();
        String orderNo = item(rowOf("未付款")).order_no;
        row(rowOf("未付款")).findViewById(R.id.tv_check_pay).performClick();
        TestSupport.idleUntil(() -> true, 0);
        Fragment pay = activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(pay instanceof PayFragment);
        Bundle args = pay.getArguments();
        assertEquals(orderNo, args.getString("order"));
        assertEquals("1", args.getString("user_id"));
        assertEquals(2, args.getInt("type"));
        TestSupport.idleUntil(() -> false, 1500);
        assertEquals("0", StubServer.store().orders.get(6).pay_status);
    }

    @Test
    public void rowOpensItsDetailAndItsMapAndPhone() {
        login();
        open();
        awaitList();
        View r = row(rowOf("已完成"));
        r.findViewById(R.id.ll_check_log_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("STATUS"));
        assertEquals("1", detail.getStringExtra("USEID"));
        r.findViewById(R.id.iv_check_log_location).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().hasExtra("LATITUDE"));
        r.findViewById(R.id.iv_check_log_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + item(rowOf("已完成")).telephone, dial.getData().toString());
    }

    @Test
    public void deleteFromTheUnpaidTabAndFromPageTwoOfAll() throws Exception {
        login();
        for (int i = 0; i < 4; i++) book(20 + i);
        open();
        awaitList();
        pull(false);
        assertEquals(11, adapter().getCount());
        // Delete on "all" after paging: the list reloads page 1 and holds no duplicates.
        row(rowOf("已完成")).findViewById(R.id.tv_c_d_order).performClick();
        confirm("你确定要删除吗?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        awaitList();
        assertEquals(10, adapter().getCount());
        assertEquals(-1, rowOf("已完成"));

        tab(R.id.notpay_order);
        assertEquals(5, adapter().getCount());
        Button delete = (Button) row(0).findViewById(R.id.tv_c_d_order);
        assertEquals("删除订单", delete.getText().toString());
        delete.performClick();
        confirm("你确定要删除吗?");
        awaitList();
        assertEquals(4, adapter().getCount());
    }

    @Test
    public void cancelAPaidOrderInTwoSteps() {
        login();
        open();
        awaitList();
        tab(R.id.wc_order);
        assertEquals(Arrays.asList("已付款", "已付款", "已完成"), labels());
        // The cancel button is built on paid rows but kept GONE; its tap is what the list would run.
        Button cancel = (Button) row(0).findViewById(R.id.tv_c_d_order);
        assertEquals(View.GONE, cancel.getVisibility());
        cancel.performClick();
        awaitCancel();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(R.id.tv_check_dialog)).getText().toString().contains("确定取消订单"));
        ask.findViewById(R.id.btn_check_dialog_cancel).performClick();
        awaitCancel();
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        awaitList();
        assertEquals(Arrays.asList("已付款", "已完成"), labels());
        assertEquals("5", StubServer.store().orders.get(5).pay_status);
    }

    /** Gives the seed orders and six booked ones the states 0 to 11 (status 0) and one completed order. */
    private void everyState() throws Exception {
        for (int i = 0; i < 6; i++) book(20 + i);
        List<String> pay = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11");
        for (int i = 0; i < 12; i++) {
            StubServer.store().orders.get(i).status = "0";
            StubServer.store().orders.get(i).pay_status = pay.get(i);
        }
        StubServer.store().orders.get(12).status = "1";
        StubServer.store().orders.get(12).pay_status = "1";
    }

    @Test
    public void eachTabShowsItsStates() throws Exception {
        login();
        everyState();
        open();
        awaitList();
        pull(false);
        assertEquals(13, adapter().getCount());
        tab(R.id.wc_order);
        assertEquals(new HashSet<>(Arrays.asList("已付款", "等待房间", "已完成")), new HashSet<>(labels()));
        assertEquals(3, adapter().getCount());
        tab(R.id.notpay_order);
        assertEquals(new HashSet<>(Arrays.asList("未付款", "付款失败")), new HashSet<>(labels()));
        assertEquals(2, adapter().getCount());
        tab(R.id.cancelpay_order);
        assertEquals(new HashSet<>(Arrays.asList("订单取消", "订单过期", "处理中", "退款失败", "商家退款中", "财务退款中",
                "退款成功", "预定失败")), new HashSet<>(labels()));
        assertEquals(8, adapter().getCount());
    }

    /** Label, then the pay and second button as "text" when visible, "-" when not, for each state. */
    @Test
    public void eachStateHasItsLabelAndButtons() throws Exception {
        login();
        everyState();
        book(26);
        StubServer.store().orders.get(13).status = "2"; // unpaid, in a state no row label names
        open();
        awaitList();
        pull(false);
        List<String> shown = new ArrayList<>();
        View recycled = row(rowOf("订单取消"));
        for (int i = 0; i < adapter().getCount(); i++) {
            View r = adapter().getView(i, recycled, ptr().getRefreshableView());
            Button pay = (Button) r.findViewById(R.id.tv_check_pay);
            Button other = (Button) r.findViewById(R.id.tv_c_d_order);
            boolean bar = r.findViewById(R.id.bottom_layout_id).getVisibility() == View.VISIBLE;
            shown.add(label(r) + "|" + (bar && pay.getVisibility() == View.VISIBLE ? pay.getText() : "-")
                    + "|" + (bar && other.getVisibility() == View.VISIBLE ? other.getText() : "-"));
            if (other.getVisibility() == View.VISIBLE && bar) {
                assertTrue(other.hasOnClickListeners());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("未付款|去支付|删除订单", "已付款|评价|-", "付款失败|重新支付|-",
                "订单取消|-|-", "订单过期|-|-", "处理中|-|-", "退款失败|-|-", "商家退款中|-|-", "财务退款中|-|-",
                "退款成功|-|-", "等待房间|-|-", "预定失败|-|删除订单", "已完成|评价|删除订单", "|-|-")), new HashSet<>(shown));
        assertEquals(14, shown.size());
    }
}
