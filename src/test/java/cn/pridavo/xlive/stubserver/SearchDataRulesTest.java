package cn.pridavo.xlive.stubserver;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The search endpoint's rules: filters, sort orders and paging, computed from the seed data. */
public class SearchDataRulesTest {
    private final Store store = Store.load();
    private final SearchApi api = new SearchApi(store);

    private JsonObject search(String query) throws IOException {
        return api.getSearchData(new Req(query, new ByteArrayInputStream(new byte[0]))).getAsJsonObject("data");
    }

    private List<String> ids(String query) throws IOException {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : search(query).getAsJsonArray("data")) ids.add(e.getAsJsonObject().get("hotel_id").getAsString());
        return ids;
    }

    private static String city(String name) throws IOException {
        return "city=" + URLEncoder.encode(name, "UTF-8");
    }

    @Test
    public void hotelFiltersByCityStarPriceKeywordBrandHotelAndDistance() throws IOException {
        String bj = "type=2&" + city("北京") + "&latitude=39.914&longitude=116.411";
        assertEquals("[101, 102]", ids(bj + "&star_level=3&price=1000").toString());
        // Only rooms at or under the price are listed; a hotel with none drops out.
        JsonArray rooms = search(bj + "&star_level=3&price=150").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("roomtype_list");
        assertEquals("[101]", ids(bj + "&star_level=3&price=150").toString());
        assertEquals(1, rooms.size());
        assertEquals("1013", rooms.get(0).getAsJsonObject().get("roomtype_id").getAsString());
        assertEquals("[102]", ids(bj + "&star_level=3&keyword=" + URLEncoder.encode("青禾", "UTF-8")).toString());
        assertEquals("[103, 105]", ids(bj + "&brand_id[0]=2").toString());
        assertEquals("[203]", ids("type=2&hotel_id=203&star_level=3").toString());
        assertEquals("[101, 105]", ids(bj + "&distance_top=2000").toString());
        assertEquals("[201, 203, 205, 202, 204, 206]", ids("type=2&" + city("深圳")).toString());
    }

    @Test
    public void sortOrdersAndPaging() throws IOException {
        String bj = "type=2&" + city("北京") + "&latitude=39.933&longitude=116.454&pagesize=10";
        assertEquals("[101, 103, 105, 102, 104, 106]", ids(bj + "&order_type=0").toString());
        assertEquals("[101, 102, 103, 104, 106, 105]", ids(bj + "&order_type=1").toString());
        assertEquals("[105, 106, 104, 103, 102, 101]", ids(bj + "&order_type=1&sort_type=1").toString());
        assertEquals("106", ids(bj + "&order_type=3").get(0));

        String paged = "type=2&" + city("北京") + "&order_type=1&pagesize=4&page=";
        assertEquals("[101, 102, 103, 104]", ids(paged + 1).toString());
        assertEquals("[106, 105]", ids(paged + 2).toString());
        assertEquals("[]", ids(paged + 3).toString());
        assertEquals("6", search(paged + 3).get("count").getAsString());
    }

    @Test
    public void ticketsOfSoldOutSessionsDropOnThatTravelDate() throws IOException {
        String day = LocalDate.now().plusDays(1).format(Store.DAY);
        String q = "type=1&star_level=5&price=100&" + city("北京") + "&travel_date=";
        JsonArray tickets = search(q + day).getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("roomtype_list");
        assertEquals("[901]", ids(q + day).toString());
        assertEquals(2, tickets.size());
        assertEquals(90, tickets.get(0).getAsJsonObject().get("room_available").getAsInt());

        Store.Ticket adult = store.spots.get(0).tickets.get(0);
        for (Store.Session s : adult.sessions) {
            Store.Order o = new Store.Order();
            o.status = "0";
            o.pay_status = "1";
            o.roomtype_id = adult.id;
            o.session = s.id;
            o.checkin_time = day;
            o.rooms = s.amount;
            store.orders.add(o);
        }
        tickets = search(q + day).getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonArray("roomtype_list");
        assertEquals(1, tickets.size());
        assertEquals("学生票", tickets.get(0).getAsJsonObject().get("room_title").getAsString());
        tickets = search(q + LocalDate.now().plusDays(2).format(Store.DAY)).getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonArray("roomtype_list");
        assertEquals(2, tickets.size());
    }
}
