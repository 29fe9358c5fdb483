// Stands in for the app's backend: booking and paying (room quote, saved travellers, hotel orders for
// users and guests, door tickets with sessions, the order summary, Alipay and WeChat pay parameters).
// Payment is never confirmed here: orders stay unpaid.
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class BookingApi extends Api {
    BookingApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("getProductDetail", this::getProductDetail);
        routes.put("getContactList", this::getContactList);
        routes.put("setOrder", this::setOrder);
        routes.put("getProductDoorTicketDetail", this::getProductDoorTicketDetail);
        routes.put("getDoorFileds", this::getDoorFileds);
        routes.put("getDoorTicketOrder", this::getDoorTicketOrder);
        routes.put("getOrderDetail", this::getOrderDetail);
        routes.put("setAliPaly", this::setAliPaly);
        routes.put("setWeiXinPaly", this::setWeiXinPaly);
    }

    JsonObject getProductDetail(Req r) {
        Store.Room room = store.room(r.text("room_id"));
        if (room == null) return fail(30001, "房型不存在");
        LocalDate in = Store.parseDay(r.str("checkin_date")), out = Store.parseDay(r.str("checkout_date"));
        if (in == null || out == null || !out.isAfter(in)) return fail(30002, "入住日期有误");
        int nights = (int) (out.toEpochDay() - in.toEpochDay());
        List<JsonObject> combos = new ArrayList<>();
        for (Store.Combo c : room.combos) {
            combos.add(obj("combo_id", c.id, "combo_title", c.title, "combo_price", c.price, "combo_content", c.content));
        }
        return ok(obj("hotel_id", room.hotel.id, "hotel_name", room.hotel.name, "room_title", room.title,
                "bed_title", room.bed, "live_tips", store.live_tips, "checkin_date", in.format(Store.DAY),
                "checkout_date", out.format(Store.DAY), "night_amount", nights, "breakfast_amount", room.breakfast,
                "discount", room.discount, "original_total_price", String.valueOf(room.market * nights),
                "total_price", room.price * nights, "sale_price_id", room.id + "-" + in.format(Store.DAY),
                "combo", combos, "coupon", new ArrayList<>()));
    }

    JsonObject getContactList(Req r) {
        Store.User u = store.user(r.userId("userid", "user_id"));
        if (u == null) return fail(10009, "用户不存在");
        List<JsonObject> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.user != u.user_id || o.person == null || !seen.add(o.person + "/" + o.phone)) continue;
            list.add(obj("history_checkin_id", String.valueOf(o.id), "checkin_person", o.person,
                    "checkin_mobile", o.phone, "user_id", String.valueOf(u.user_id)));
        }
        return ok(list);
    }

    static JsonObject orderReply(Store.Order o, Store.User u) {
        return ok("下单成功", obj("order_no", o.order_no, "user_id", String.valueOf(u.user_id),
                "username", u.username, "password", ""));
    }

    JsonObject setOrder(Req r) {
        Store.Room room = store.room(r.text("room_id"));
        if (room == null) return fail(30001, "房型不存在");
        if (!r.text("hotel_id").isEmpty() && !r.text("hotel_id").equals(room.hotel.id)) return fail(30003, "酒店与房型不符");
        LocalDate in = Store.parseDay(r.str("checkin_date")), out = Store.parseDay(r.str("checkout_date"));
        if (in == null || out == null || !out.isAfter(in)) return fail(30002, "入住日期有误");
        int nights = (int) (out.toEpochDay() - in.toEpochDay());
        int roomNum = r.num("room_num", 0);
        if (roomNum < 1) return fail(30004, "房间数量有误");
        String person = r.text("checkin_person"), phone = r.text("checkin_person_phone");
        if (person.isEmpty()) return fail(30005, "请填写入住人");
        if (!Store.isMobile(phone)) return fail(10001, "入住人手机号格式不正确");
        int userId = r.num("user_id", 0);
        boolean login = userId > 0;
        Store.User u = login ? store.user(userId) : null;
        String mobile = r.text("mobile");
        if (login && u == null) return fail(10009, "用户不存在");
        if (!login) {
            if (!Store.isMobile(mobile)) return fail(10001, "手机号格式不正确");
            if (!store.smsMatches(mobile, 5, r.str("captcha"))) return fail(10007, "验证码错误或已过期");
        }
        Store.Combo combo = null;
        String comboId = r.text("combo_id");
        if (!comboId.isEmpty() && !comboId.equals("0")) {
            for (Store.Combo c : room.combos) if (c.id.equals(comboId)) combo = c;
            if (combo == null) return fail(30006, "套餐不存在");
        }
        int current = room.price * nights, origin = room.market * nights;
        String sentOrigin = r.text("original_total_price");
        if (r.num("total_price", -1) != current || (!sentOrigin.isEmpty() && r.num("original_total_price", origin) != origin)) {
            return fail(10037, "房间价格已变动", obj("data", current, "origin", String.valueOf(origin)));
        }
        if (store.available(room, in, nights) < roomNum) return fail(10035, "房间已售完");
        if (!login) {
            store.checkSms(mobile, 5, r.str("captcha"));
            u = store.userByMobile(mobile);
            if (u == null) {
                String name = r.text("user_name");
                u = store.addUser(mobile, "", name.isEmpty() ? person : name);
            }
        }
        Store.Order o = new Store.Order();
        o.user = u.user_id;
        o.rooms = roomNum;
        store.fillHotelOrder(o, room, in, nights);
        o.total_price = (current + (combo == null ? 0 : combo.price)) * roomNum;
        o.original_total_price = origin * roomNum;
        o.combo_id = combo == null ? "0" : combo.id;
        o.status = "0";
        o.pay_status = "0";
        o.person = person;
        o.phone = phone;
        o.user_name = u.username;
        o.mobile = u.mobile;
        o.user_price = r.num("user_price", 0);
        o.distance = r.text("distance");
        for (String k : new String[]{"invoice_header", "invoice_owner", "invoice_mobile", "invoice_code", "address", "postcode"}) {
            if (r.str(k) != null) o.invoice.put(k, r.text(k));
        }
        store.addOrder(o);
        return orderReply(o, u);
    }

    List<JsonObject> screenings(Store.Ticket t, String date) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Session s : t.sessions) {
            list.add(obj("ShowId", s.id, "ShowName", s.name, "ShowBeginTime", date + " " + s.begin + ":00",
                    "ShowEndTime", date + " " + s.end + ":00", "LeftAmount", String.valueOf(store.left(t, s, date))));
        }
        return list;
    }

    JsonObject getProductDoorTicketDetail(Req r) {
        Store.Ticket t = store.ticket(r.text("ticket_id"));
        if (t == null) return fail(30007, "门票不存在");
        LocalDate day = Store.parseDay(r.str("travel_date"));
        if (day == null) return fail(30008, "出游日期有误");
        String date = day.format(Store.DAY);
        JsonObject info = obj("ticket_id", t.id, "scenery_id", t.spot.id, "supplier_id", "1", "name", t.name,
                "scenery_name", t.spot.name, "travel_date", date, "amount", String.valueOf(t.market),
                "is_screening", t.sessions.isEmpty() ? "0" : "1", "min_sale_qty", "1", "ticket_tips", t.tips,
                "vivi_price", t.price, "coupon_rate", t.rate);
        return ok(obj("ticketInfo", info, "screeningList", screenings(t, date), "userInfo", new ArrayList<>()));
    }

    JsonObject getDoorFileds(Req r) {
        Store.Ticket t = store.ticket(r.text("ticket_id"));
        if (t == null) return fail(30007, "门票不存在");
        LocalDate day = Store.parseDay(r.str("travel_date"));
        if (day == null) return fail(30008, "出游日期有误");
        return ok(screenings(t, day.format(Store.DAY)));
    }

    static String field(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    static int intField(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(field(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The ticket order arrives as JSON text in the form field ticket_order (keys of the app's TicketOrder). */
    JsonObject getDoorTicketOrder(Req r) {
        JsonObject j;
        try {
            j = JsonParser.parseString(r.text("ticket_order")).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(30009, "订单数据有误");
        }
        Store.Ticket t = store.ticket(field(j, "PriceId"));
        if (t == null) return fail(30007, "门票不存在");
        LocalDate day = Store.parseDay(field(j, "TravelDate"));
        if (day == null) return fail(30008, "出游日期有误");
        String date = day.format(Store.DAY);
        int count = intField(j, "Tickets");
        if (count < 1) return fail(30010, "门票数量有误");
        String name = field(j, "TravelerName"), mobile = field(j, "TravelerMobile");
        if (name.isEmpty()) return fail(30005, "请填写游客姓名");
        if (!Store.isMobile(mobile)) return fail(10001, "手机号格式不正确");
        Store.Session session = null;
        if (!t.sessions.isEmpty()) {
            JsonElement si = j.get("ScreeningInfo");
            session = Store.session(t, field(si != null && si.isJsonObject() ? si.getAsJsonObject() : null, "ScreeningId"));
            if (session == null) return fail(30011, "请选择场次");
            if (store.left(t, session, date) < count) return fail(10035, "该场次余票不足");
        }
        int amount = Store.ticketAmount(t, count);
        if (intField(j, "ViviAmount") != amount) return fail(10037, "门票价格已变动，请重新下单");
        int userId = intField(j, "userId");
        Store.User u;
        if (userId > 0) {
            u = store.user(userId);
            if (u == null) return fail(10009, "用户不存在");
        } else {
            if (!store.checkSms(mobile, 5, field(j, "MobileIdentifier"))) return fail(10007, "验证码错误或已过期");
            u = store.userByMobile(mobile);
            if (u == null) u = store.addUser(mobile, "", name);
        }
        Store.Order o = new Store.Order();
        o.user = u.user_id;
        o.rooms = count;
        store.fillTicketOrder(o, t, session, date);
        o.total_price = amount;
        o.status = "0";
        o.pay_status = "0";
        o.person = name;
        o.phone = mobile;
        o.user_name = u.username;
        o.mobile = u.mobile;
        o.user_price = intField(j, "Price");
        String city = field(j, "userCity");
        if (!city.isEmpty()) o.city = Store.cityKey(city);
        store.addOrder(o);
        return orderReply(o, u);
    }

    /** The user's order by number, or null. */
    Store.Order own(Req r) {
        Store.Order o = store.orderByNo(r.text("order_no"));
        return o == null || o.user != r.userId("user_id") ? null : o;
    }

    JsonObject getOrderDetail(Req r) {
        Store.Order o = own(r);
        int type = r.num("type", 0);
        if (o == null || (type != 0 && !String.valueOf(type).equals(o.type))) return fail(40001, "订单不存在");
        return ok(obj("chn_name", o.chn_name, "room_num", String.valueOf(o.rooms), "checkin_time", o.checkin_time,
                "checkout_time", o.checkout_time, "total_price", String.valueOf(o.total_price)));
    }

    /** The unpaid order that the amount pays, or a failure reply. */
    Object payable(Req r) {
        Store.Order o = store.orderByNo(r.text("order_no"));
        if (o == null) return fail(40001, "订单不存在");
        if (!"0".equals(o.status) || !("0".equals(o.pay_status) || "2".equals(o.pay_status))) return fail(40002, "该订单无需支付");
        if (r.num("amount", -1) != o.total_price) return fail(40003, "支付金额有误");
        return o;
    }

    JsonObject setAliPaly(Req r) {
        Object p = payable(r);
        if (p instanceof JsonObject) return (JsonObject) p;
        Store.Order o = (Store.Order) p;
        String info = "out_trade_no=\"" + o.order_no + "\"&subject=\"" + o.chn_name + "\"&body=\"" + o.room_title
                + "\"&total_fee=\"" + o.total_price + "\"&payment_type=\"1\"";
        return ok("", info + "&sign=\"" + Store.md5(info) + "\"&sign_type=\"MD5\"");
    }

    JsonObject setWeiXinPaly(Req r) {
        Object p = payable(r);
        if (p instanceof JsonObject) return (JsonObject) p;
        Store.Order o = (Store.Order) p;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = Store.md5(o.order_no + System.nanoTime()).substring(0, 16);
        // WeChat Pay's app flow gets its prepay id from WeChat's unified-order request. This stub
        // builds one locally from "wx", the order number and the Unix timestamp, so no WeChat
        // order stands behind it.
        String prepay = "wx" + o.order_no + timestamp;
        // WeChat Pay signs the parameters with the merchant's API key appended as "&key=…" before
        // hashing with MD5. This stub hashes the same fields, in the same alphabetical order, with
        // no key and a fixed partner id of "stub". The reply therefore has WeChat's shape but not
        // a signature WeChat would issue.
        String sign = Store.md5("appid=" + store.wechat_appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub"
                + "&prepayid=" + prepay + "&timestamp=" + timestamp).toUpperCase(Locale.US);
        return ok("", obj("appid", store.wechat_appid, "partnerid", "stub", "prepayid", prepay, "noncestr", nonce,
                "timestamp", timestamp, "sign", sign, "PACKAGE", "Sign=WXPay"));
    }
}
