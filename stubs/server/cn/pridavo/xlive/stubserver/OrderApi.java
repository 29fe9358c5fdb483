// Stands in for the app's backend: my orders (list by tab and page, order detail, two-step cancel,
// delete, refund request and refund state).
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class OrderApi extends Api {
    static final String CANCEL_TERMS = "取消后订单将无法恢复，已支付的款项将原路退回，确定取消订单吗？";

    OrderApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("getCheckLog", this::getCheckLog);
        routes.put("getOrderOrderDetail", this::getOrderOrderDetail);
        routes.put("setCancelPay", this::setCancelPay);
        routes.put("commitRefund", this::commitRefund);
        routes.put("getRefund", this::getRefund);
    }

    /**
     * Tabs as the list's rows imply: 0 all; 1 paid (paid, waiting for a room, completed); 2 unpaid
     * (a pay button: unpaid or payment failed); 3 the closed ones (cancelled, expired, refunds, booking failed).
     */
    static boolean inTab(Store.Order o, int tab) {
        int pay = Integer.parseInt(o.pay_status);
        switch (tab) {
            case 1:
                return "1".equals(o.status) || pay == 1 || pay == 10;
            case 2:
                return "0".equals(o.status) && (pay == 0 || pay == 2);
            case 3:
                return !"1".equals(o.status) && (pay >= 3 && pay <= 9 || pay == 11);
            default:
                return true;
        }
    }

    JsonObject getCheckLog(Req r) {
        int userId = r.userId("user_id");
        if (store.user(userId) == null) return fail(10009, "用户不存在");
        int tab = r.num("type", 0);
        int page = Math.max(r.num("page", 1), 1), size = r.num("pagesize", 10);
        if (size <= 0) size = 10;
        List<Store.Order> mine = new ArrayList<>();
        for (Store.Order o : store.orders) if (o.user == userId && !o.deleted && inTab(o, tab)) mine.add(o);
        Collections.sort(mine, (a, b) -> a.add_time.equals(b.add_time) ? b.id - a.id : b.add_time.compareTo(a.add_time));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Store.Order o = mine.get(i);
            rows.add(obj("id", String.valueOf(o.id), "order_no", o.order_no, "hotel_id", o.hotel_id,
                    "roomtype_id", o.roomtype_id, "source", o.source, "type", o.type, "chn_name", o.chn_name,
                    "img_url", url(o.img_url), "room_title", o.room_title, "checkin_time", o.checkin_time,
                    "checkout_time", o.checkout_time, "room_num", String.valueOf(o.rooms),
                    "total_price", String.valueOf(o.total_price), "coupon_price", "0", "address", o.address,
                    "telephone", o.telephone, "latitude", o.latitude, "longitude", o.longitude,
                    "status", o.status, "pay_status", o.pay_status));
        }
        return ok(obj("order", rows));
    }

    Store.Order own(Req r) {
        Store.Order o = store.orderByNo(r.text("order_no"));
        return o == null || o.user != r.userId("user_id") ? null : o;
    }

    JsonObject getOrderOrderDetail(Req r) {
        Store.Order o = own(r);
        if (o == null) return fail(40001, "订单不存在");
        return ok(obj("order_no", o.order_no, "add_time", o.add_time, "chn_name", o.chn_name, "address", o.address,
                "telephone", o.telephone, "latitude", o.latitude, "longitude", o.longitude, "room_title", o.room_title,
                "room_num", String.valueOf(o.rooms), "checkin_time", o.checkin_time, "checkout_time", o.checkout_time,
                "coupon_price", "0", "total_price", String.valueOf(o.total_price), "checkin_person", o.person,
                "checkin_person_phone", o.phone, "live_tips", o.live_tips, "mobile", o.mobile, "user_name", o.user_name));
    }

    /** isDel 1 deletes; otherwise is_sure 0 asks to confirm (code 302) and is_sure 1 cancels. */
    JsonObject setCancelPay(Req r) {
        Store.Order o = store.orderById(r.num("order_id", 0));
        if (o == null || o.user != r.userId("user_id")) return fail(40001, "订单不存在");
        if (!r.text("hotel_id").isEmpty() && !r.text("hotel_id").equals(o.hotel_id)) return fail(40001, "订单不存在");
        boolean paidOpen = "0".equals(o.status) && ("1".equals(o.pay_status) || "10".equals(o.pay_status));
        if (r.num("isDel", 0) == 1) {
            if (paidOpen || Arrays.asList("5", "6", "8").contains(o.pay_status)) return fail(40004, "该订单进行中，暂不能删除");
            o.deleted = true;
            return ok("删除成功", null);
        }
        if (!"0".equals(o.status) || !(paidOpen || "0".equals(o.pay_status) || "2".equals(o.pay_status))) {
            return fail(40005, "该订单不能取消");
        }
        if (r.num("is_sure", 0) != 1) {
            JsonObject ask = ok(CANCEL_TERMS, null);
            ask.addProperty("code", 302);
            return ask;
        }
        if (paidOpen) {
            o.pay_status = "5";
            o.refund_msg = "用户取消订单，退款确认中";
        } else {
            o.pay_status = "3";
        }
        return ok("取消成功", null);
    }

    JsonObject commitRefund(Req r) {
        Store.Order o = own(r);
        if (o == null) return fail(40001, "订单不存在");
        String reason = r.text("refund_msg");
        if (reason.isEmpty()) return fail(40006, "请填写退款原因");
        if (!"0".equals(o.status) || !"1".equals(o.pay_status)) return fail(40007, "该订单不能申请退款");
        o.refund_msg = reason;
        o.pay_status = "5";
        return ok("申请成功", null);
    }

    JsonObject getRefund(Req r) {
        Store.Order o = own(r);
        if (o == null) return fail(40001, "订单不存在");
        if (o.refund_msg == null || o.refund_msg.isEmpty()) return fail(40008, "没有退款记录");
        return ok(obj("refund_msg", o.refund_msg, "pay_status", o.pay_status));
    }
}
