// Stands in for the app's backend: feedback, invite code, coupon codes and coupons, and the version
// record with its download URL.
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class MiscApi extends Api {
    MiscApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("setFeedback", this::setFeedback);
        routes.put("getFavourData", this::getFavourData);
        routes.put("setMyFavour", this::setMyFavour);
        routes.put("getMyFavourList", this::getMyFavourList);
        routes.put("getUpdeteVersion", this::getUpdeteVersion);
    }

    JsonObject setFeedback(Req r) {
        Store.User u = store.user(r.userId("user_id"));
        if (u == null) return fail(10009, "用户不存在");
        String content = r.text("content");
        if (content.isEmpty()) return fail(50001, "请输入反馈内容");
        Store.Feedback f = new Store.Feedback();
        f.user_id = u.user_id;
        f.content = content;
        f.created_at = Store.now();
        store.feedbacks.add(f);
        return ok("提交成功", null);
    }

    JsonObject getFavourData(Req r) {
        Store.User u = store.user(r.userId("user_id"));
        if (u == null) return fail(10009, "用户不存在");
        return ok(obj("invite_code", store.inviteCode(u)));
    }

    /** Redeems a seeded coupon code: known, not expired, once per user. */
    JsonObject setMyFavour(Req r) {
        Store.User u = store.user(r.userId("user_id"));
        if (u == null) return fail(10009, "用户不存在");
        String code = r.text("coupon_code");
        if (code.isEmpty()) return fail(50002, "请输入兑换码");
        Store.CouponCode cc = null;
        for (Store.CouponCode c : store.coupon_codes) if (c.code.equalsIgnoreCase(code)) cc = c;
        if (cc == null) return fail(50003, "兑换码不存在");
        if (LocalDate.parse(cc.expire, Store.DAY).isBefore(LocalDate.now())) return fail(50004, "兑换码已过期");
        for (Store.Coupon c : store.coupons) {
            if (c.user == u.user_id && cc.code.equals(c.code)) return fail(50005, "您已兑换过该优惠券");
        }
        Store.Coupon c = new Store.Coupon();
        c.id = store.nextCoupon++;
        c.user = u.user_id;
        c.code = cc.code;
        c.name = cc.name;
        c.get_way = cc.get_way;
        c.use_way = cc.use_way;
        c.price = cc.price;
        c.expire = cc.expire;
        store.coupons.add(c);
        return ok("兑换成功", null);
    }

    JsonObject getMyFavourList(Req r) {
        Store.User u = store.user(r.userId("user_id"));
        if (u == null) return fail(10009, "用户不存在");
        int page = Math.max(r.num("page", 1), 1), size = r.num("pagesize", 10);
        if (size <= 0) size = 10;
        List<Store.Coupon> mine = new ArrayList<>();
        for (int i = store.coupons.size() - 1; i >= 0; i--) if (store.coupons.get(i).user == u.user_id) mine.add(store.coupons.get(i));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Store.Coupon c = mine.get(i);
            rows.add(obj("coupon_id", String.valueOf(c.id), "name", c.name, "get_way", c.get_way, "use_way", c.use_way,
                    "coupon_price", String.valueOf(c.price), "expire_time", c.expire, "status", c.status));
        }
        return ok(obj("count", String.valueOf(mine.size()), "data", rows));
    }

    JsonObject getUpdeteVersion(Req r) {
        return ok(obj("version", store.version.version, "android_url", url(store.version.file)));
    }
}
