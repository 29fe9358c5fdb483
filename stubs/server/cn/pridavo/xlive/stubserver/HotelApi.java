// Stands in for the app's backend: hotel detail endpoints (detail with rooms, nearby hotels, photo
// album, room detail, comments and writing a comment).
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class HotelApi extends Api {
    static final int COMMENT_PAGE = 10;
    static final int NEARBY_COUNT = 5;
    static final String[] SUPPORTING = {"wifi", "breakfast", "net", "air", "bath", "icebox", "balcony", "toilet", "window"};

    HotelApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("getHotelDetail", this::getHotelDetail);
        routes.put("getNearbyHotel", this::getNearbyHotel);
        routes.put("getHotelImgsById", this::getHotelImgsById);
        routes.put("getRoomDetail", this::getRoomDetail);
        routes.put("getHotelComment", this::getHotelComment);
        routes.put("getSetcomment", this::getSetcomment);
    }

    /** The album's pictures; a hotel with no album pictures (imgs 0) has its appearance alone. */
    static List<String> gallery(Store.Hotel h) {
        List<String> list = new ArrayList<>();
        for (int i = 0; h.imgs > 0 && i <= h.imgs; i++) list.add(url("img/hotel/" + h.id + "/" + i + ".png"));
        return list;
    }

    static String distance(Req r, double lat, double lng) {
        Double pLat = r.dbl("latitude"), pLng = r.dbl("longitude");
        return pLat == null || pLng == null ? "" : Store.distanceText(Store.metres(pLat, pLng, lat, lng));
    }

    JsonObject getHotelDetail(Req r) {
        Store.Hotel h = store.hotel(r.text("hotel_id"));
        if (h == null) return fail(20001, "酒店不存在");
        LocalDate in = Store.parseDay(r.str("checkin_date"));
        LocalDate out = Store.parseDay(r.str("checkout_date"));
        if (in == null) in = LocalDate.now();
        int nights = out == null ? 1 : (int) Math.max(1, out.toEpochDay() - in.toEpochDay());
        JsonObject supporting = new JsonObject();
        for (String s : SUPPORTING) supporting.addProperty("has_" + s, h.supporting.contains(s) ? 1 : 0);
        List<JsonObject> rooms = new ArrayList<>();
        for (Store.Room room : h.rooms) {
            rooms.add(obj("roomtype_id", room.id, "hotel_id", h.id, "product_id", Integer.parseInt(room.id), "supplier_id", 1,
                    "room_title", room.title, "supper_price", String.valueOf(room.price),
                    "market_price", String.valueOf(room.market), "normal_price", String.valueOf(room.market),
                    "room_surplus_num", String.valueOf(store.available(room, in, nights)), "status", "1",
                    "img", url("img/room/" + room.id + ".png")));
        }
        return ok(obj("id", h.id, "chn_name", h.name, "address", h.address, "telephone", h.tel,
                "latitude", String.valueOf(h.lat), "longitude", String.valueOf(h.lng),
                "appearance", url("img/hotel/" + h.id + "/0.png"), "star_level", String.valueOf(h.star),
                "total_score", store.score(h.id), "commentNum", store.comments(h.id).size(), "countDate", nights,
                "distance", distance(r, h.lat, h.lng), "live_tips", store.live_tips,
                "hotel_intro", h.name + "位于" + h.address + "。", "base_info", "电话：" + h.tel,
                "supporting", supporting, "roomType", rooms, "imgs", gallery(h)));
    }

    JsonObject getNearbyHotel(Req r) {
        final Store.Hotel h = store.hotel(r.text("hotel_id"));
        if (h == null) return fail(20001, "酒店不存在");
        List<Store.Hotel> others = new ArrayList<>();
        for (Store.Hotel o : store.hotels) if (o != h && o.city.equals(h.city)) others.add(o);
        Collections.sort(others, (a, b) -> Double.compare(Store.metres(h.lat, h.lng, a.lat, a.lng),
                Store.metres(h.lat, h.lng, b.lat, b.lng)));
        List<JsonObject> list = new ArrayList<>();
        for (Store.Hotel o : others.subList(0, Math.min(NEARBY_COUNT, others.size()))) {
            String dist = distance(r, o.lat, o.lng);
            if (dist.isEmpty()) dist = Store.distanceText(Store.metres(h.lat, h.lng, o.lat, o.lng));
            String min = String.valueOf(Store.minPrice(o));
            list.add(obj("hotel_id", o.id, "chn_name", o.name, "address", o.address, "telephone", o.tel,
                    "appearance", url("img/hotel/" + o.id + "/0.png"), "total_score", store.score(o.id),
                    "normal_price", min, "supper_price", min, "distance", dist, "star_level", String.valueOf(o.star),
                    "latitude", String.valueOf(o.lat), "longitude", String.valueOf(o.lng), "img_count", o.imgs));
        }
        return ok(list);
    }

    JsonObject getHotelImgsById(Req r) {
        Store.Hotel h = store.hotel(r.text("hotel_id"));
        if (h == null) return fail(20001, "酒店不存在");
        List<String> titles = new ArrayList<>();
        List<List<String>> groups = new ArrayList<>();
        List<String> outside = new ArrayList<>(), lobby = new ArrayList<>();
        List<String> all = gallery(h);
        for (int i = 0; i < all.size(); i++) (i % 2 == 0 ? outside : lobby).add(all.get(i));
        titles.add("外观");
        groups.add(outside);
        if (!lobby.isEmpty()) {
            titles.add("大堂");
            groups.add(lobby);
        }
        for (Store.Room room : h.rooms) {
            titles.add(room.title);
            List<String> g = new ArrayList<>();
            g.add(url("img/room/" + room.id + ".png"));
            g.add(url("img/room/" + room.id + "_2.png"));
            groups.add(g);
        }
        return ok(obj("img_type_list", titles, "all_img_type", groups));
    }

    JsonObject getRoomDetail(Req r) {
        Store.Room room = store.room(r.text("room_id"));
        if (room == null) return fail(20002, "房型不存在", obj("room_facilities", new ArrayList<>()));
        List<JsonObject> facilities = new ArrayList<>();
        for (String f : room.facilities) {
            String key = store.facilities.get(f);
            facilities.add(obj("name", f, "img", url("img/icon/" + (key == null ? "other" : key) + ".png")));
        }
        StringBuilder combos = new StringBuilder();
        for (Store.Combo c : room.combos) combos.append(combos.length() > 0 ? "；" : "").append(c.title).append("：").append(c.content);
        return ok(obj("room_title", room.title, "img_url", url("img/room/" + room.id + ".png"),
                "telephone", room.hotel.tel, "room_remark", room.remark == null ? "" : room.remark,
                "combo_content", combos.toString(), "live_tips", store.live_tips, "room_facilities", facilities));
    }

    JsonObject getHotelComment(Req r) {
        Store.Hotel h = store.hotel(r.text("hotel_id"));
        if (h == null) return fail(20001, "酒店不存在");
        String keyword = r.text("keyword");
        int page = Math.max(r.num("page", 1), 1);
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments(h.id)) if (keyword.isEmpty() || c.content.contains(keyword)) list.add(c);
        Collections.sort(list, (a, b) -> a.mod_time.equals(b.mod_time) ? b.id - a.id : b.mod_time.compareTo(a.mod_time));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = (page - 1) * COMMENT_PAGE; i < Math.min(list.size(), page * COMMENT_PAGE); i++) {
            Store.Comment c = list.get(i);
            List<String> imgs = new ArrayList<>();
            for (String p : c.com_img) imgs.add(url(p));
            rows.add(obj("id", String.valueOf(c.id), "hotel_id", c.hotel, "username", mask(c.user),
                    "time", c.time, "mod_time", c.mod_time.substring(0, 10), "content", c.content,
                    "total_score", c.score, "com_img", imgs));
        }
        int totalPage = (list.size() + COMMENT_PAGE - 1) / COMMENT_PAGE;
        return ok(obj("totalPage", totalPage, "page", page, "count", list.size(), "list", rows));
    }

    static String mask(String name) {
        return name == null || name.isEmpty() ? "匿名" : name.substring(0, 1) + "**";
    }

    /** Stores a comment; imgs is a comma-separated list of picture URLs or Base64 pictures. */
    JsonObject getSetcomment(Req r) {
        Store.Hotel h = store.hotel(r.text("hotel_id"));
        if (h == null) return fail(20001, "酒店不存在");
        Store.User u = store.user(r.userId("uid", "user_id"));
        if (u == null) return fail(10009, "用户不存在");
        String content = r.text("content");
        if (content.isEmpty()) return fail(20003, "请输入评价内容");
        double score;
        try {
            score = Double.parseDouble(r.text("score"));
        } catch (NumberFormatException e) {
            return fail(20004, "请为酒店评分");
        }
        if (score < 1 || score > 5) return fail(20004, "请为酒店评分");
        Store.Comment c = new Store.Comment();
        c.id = store.nextComment++;
        c.hotel = h.id;
        c.user_id = u.user_id;
        c.user = u.username;
        c.score = score == Math.floor(score) ? String.valueOf((int) score) : String.valueOf(score);
        c.content = content;
        LocalDate time = Store.parseDay(r.str("time"));
        c.time = (time == null ? LocalDate.now() : time).format(Store.DAY);
        c.mod_time = Store.now();
        String prefix = "";
        for (String part : r.text("imgs").split(",")) {
            String p = prefix + part.trim();
            prefix = "";
            if (p.startsWith("data:") && p.endsWith("base64")) {
                prefix = p + ",";
                continue;
            }
            if (p.isEmpty()) continue;
            if (p.startsWith("http")) {
                c.com_img.add(p);
            } else {
                byte[] b = AccountApi.image(p);
                if (b == null) return fail(10010, "图片数据无效");
                c.com_img.add(store.saveUpload("comment", AccountApi.isJpeg(b) ? "jpg" : "png", b));
            }
        }
        store.comments.add(c);
        return ok("评价成功", null);
    }
}
