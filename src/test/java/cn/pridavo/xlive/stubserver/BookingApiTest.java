package cn.pridavo.xlive.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/** The stub server's booking rules: order totals, price and stock answers, guest codes, payment. */
public class BookingApiTest {

    private Store store;
    private BookingApi api;
    private final String in = LocalDate.now().plusDays(1).format(Store.DAY);
    private final String out = LocalDate.now().plusDays(3).format(Store.DAY);

    @Before
    public void setUp() {
        store = Store.load();
        api = new BookingApi(store);
    }

    private static Req req(String... kv) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        return new Req(b.toString(), new ByteArrayInputStream(new byte[0]));
    }

    private JsonObject order(String room, int rooms, int total, String combo, String user, String mobile, String code)
            throws IOException {
        return api.setOrder(req("room_id", room, "checkin_date", in, "checkout_date", out, "room_num", "" + rooms,
                "total_price", "" + total, "combo_id", combo, "checkin_person", "李雷", "checkin_person_phone",
                "13912345678", "user_id", user, "mobile", mobile, "captcha", code, "user_name", "李雷"));
    }

    private static int code(JsonObject o) {
        return o.get("code").getAsInt();
    }

    @Test
    public void roomOrderTotalsAndPriceAndStockAnswers() throws IOException {
        JsonObject q = api.getProductDetail(req("room_id", "1012", "checkin_date", in, "checkout_date", out)).getAsJsonObject("data");
        assertEquals(2, q.get("night_amount").getAsInt());
        assertEquals(396, q.get("total_price").getAsInt());
        assertEquals("536", q.get("original_total_price").getAsString());

        // The set meal is paid per room; the order stays unpaid.
        JsonObject ok = order("1012", 2, 396, "1", "1", "", "");
        assertEquals(1, ok.get("status").getAsInt());
        Store.Order o = store.orderByNo(ok.getAsJsonObject("data").get("order_no").getAsString());
        assertEquals((396 + 40) * 2, o.total_price);
        assertEquals("0", o.pay_status);

        store.room("1012").price = 200;
        JsonObject moved = order("1012", 1, 396, "0", "1", "", "");
        assertEquals(10037, code(moved));
        assertEquals(400, moved.getAsJsonObject("data").get("data").getAsInt());

        // Stock 4, two held by the order above: three more are sold out, two are not.
        assertEquals(10035, code(order("1012", 3, 400, "0", "1", "", "")));
        assertEquals(1, order("1012", 2, 400, "0", "1", "", "").get("status").getAsInt());
    }

    @Test
    public void guestOrderNeedsTheIssuedCodeAndCreatesTheUser() throws IOException {
        String mobile = "13912345678";
        store.issueSms(mobile, 5);
        assertEquals(10007, code(order("1011", 1, 336, "0", "0", mobile, "000000")));
        assertNull(store.userByMobile(mobile));

        String sms = store.lastSmsCode(mobile, 5);
        JsonObject ok = order("1011", 1, 336, "0", "0", mobile, sms);
        Store.User u = store.userByMobile(mobile);
        assertNotNull(u);
        assertEquals(String.valueOf(u.user_id), ok.getAsJsonObject("data").get("user_id").getAsString());
        assertEquals(10007, code(order("1011", 1, 336, "0", "0", mobile, sms)));
    }

    @Test
    public void ticketOrderAmountSessionAndLeftTickets() throws IOException {
        String base = "{\"PriceId\":90101,\"TravelDate\":\"" + in + "\",\"TravelerName\":\"李雷\","
                + "\"TravelerMobile\":\"13912345678\",\"userId\":1,";
        assertEquals(30011, code(api.getDoorTicketOrder(req("ticket_order", base + "\"Tickets\":2,\"ViviAmount\":116}"))));
        String session = "\"ScreeningInfo\":{\"ScreeningId\":\"2\"}}";
        // ceil(60 x 2 x 0.96) = 116
        assertEquals(10037, code(api.getDoorTicketOrder(req("ticket_order", base + "\"Tickets\":2,\"ViviAmount\":120," + session))));
        assertEquals(10035, code(api.getDoorTicketOrder(req("ticket_order", base + "\"Tickets\":41,\"ViviAmount\":2362," + session))));
        JsonObject ok = api.getDoorTicketOrder(req("ticket_order", base + "\"Tickets\":2,\"ViviAmount\":116," + session));
        assertEquals(1, ok.get("status").getAsInt());
        assertEquals(38, store.left(store.ticket("90101"), Store.session(store.ticket("90101"), "2"), in));
    }

    @Test
    public void paymentParametersNeedTheOrderAmountAndLeaveItUnpaid() throws IOException {
        String no = order("1011", 1, 336, "0", "1", "", "").getAsJsonObject("data").get("order_no").getAsString();
        assertEquals(40003, code(api.setAliPaly(req("order_no", no, "amount", "300"))));
        assertEquals(1, api.setAliPaly(req("order_no", no, "amount", "336")).get("status").getAsInt());
        assertEquals(1, api.setWeiXinPaly(req("order_no", no, "amount", "336")).get("status").getAsInt());
        Store.Order o = store.orderByNo(no);
        assertEquals("0", o.pay_status);
        o.pay_status = "1";
        assertEquals(40002, code(api.setWeiXinPaly(req("order_no", no, "amount", "336"))));
    }
}
