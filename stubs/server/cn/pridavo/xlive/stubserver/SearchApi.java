// Stands in for the app's backend: home and search endpoints (lowest prices by star, cities, hot
// cities, hotel names, the hotel and ticket search, brands) and the place-suggestion service that
// comon.APIManager calls (place/v2/suggestion).
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class SearchApi extends Api {
    /** How far from the map centre getStarPrice looks for prices. */
    static final double STAR_PRICE_RADIUS_M = 50000;

    SearchApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Endpoint> routes) {
        routes.put("getStarPrice", this::getStarPrice);
        routes.put("getCityData", this::getCityData);
        routes.put("getHotCity", this::getHotCity);
        routes.put("getHotelNames", this::getHotelNames);
        routes.put("getSearchData", this::getSearchData);
        routes.put("getSearchDialog", this::getSearchDialog);
        routes.put("place/v2/suggestion", this::suggestion);
    }

    /** Whether a place in city at lat,lng counts for a request naming city (normalised) and a point. */
    boolean inArea(String placeCity, double lat, double lng, String cityKey, Double pLat, Double pLng, double radius) {
        if (store.knownCity(cityKey) && !placeCity.equals(cityKey)) return false;
        return pLat == null || pLng == null || radius <= 0 || Store.metres(pLat, pLng, lat, lng) <= radius;
    }

    JsonObject getStarPrice(Req r) {
        String city = Store.cityKey(r.text("city"));
        Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
        String date = r.text("date");
        LocalDate day = Store.parseDay(date.contains("-") && date.indexOf('/') > 0 ? date.split("-")[0] : date);
        if (day == null) day = LocalDate.now();
        int[] min = new int[6];
        for (Store.Hotel h : store.hotels) {
            if (h.star < 3 || h.star > 5 || !inArea(h.city, h.lat, h.lng, city, lat, lng, STAR_PRICE_RADIUS_M)) continue;
            for (Store.Room room : h.rooms) {
                if (store.available(room, day, 1) <= 0) continue;
                if (min[h.star] == 0 || room.price < min[h.star]) min[h.star] = room.price;
            }
        }
        int ticket = 0;
        for (Store.Spot sp : store.spots) {
            if (!inArea(sp.city, sp.lat, sp.lng, city, lat, lng, STAR_PRICE_RADIUS_M)) continue;
            for (Store.Ticket t : sp.tickets) if (ticket == 0 || t.price < ticket) ticket = t.price;
        }
        return ok(obj("three", min[3], "four", min[4], "five", min[5], "ticket", ticket));
    }

    JsonObject getCityData(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.City c : store.cities) list.add(obj("city_name", c.name, "city_code", c.code));
        return ok(list);
    }

    JsonObject getHotCity(Req r) {
        List<String> list = new ArrayList<>();
        for (Store.City c : store.cities) if (c.hot) list.add(c.name);
        return ok(list);
    }

    static JsonObject place(String uid, String name, String city, String district, String business, String cityId,
                            double lat, double lng) {
        return obj("uid", uid, "name", name, "city", city + "市", "district", district, "business", business,
                "cityid", cityId, "location", obj("lat", lat, "lng", lng));
    }

    JsonObject getHotelNames(Req r) {
        String city = Store.cityKey(r.text("city"));
        String name = r.text("hotelName");
        List<JsonObject> list = new ArrayList<>();
        if (!name.isEmpty()) {
            for (Store.Hotel h : store.hotels) {
                if (!h.name.contains(name) || (store.knownCity(city) && !h.city.equals(city))) continue;
                Store.City c = store.city(h.city);
                JsonObject o = place(h.id, h.name, h.city, h.district, "", c == null ? "" : c.code, h.lat, h.lng);
                o.addProperty("hotel_id", h.id);
                list.add(o);
            }
        }
        return ok(list);
    }

    JsonObject getSearchDialog(Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Brand b : store.brands) list.add(obj("id", b.id, "name", b.name));
        return ok(obj("brand", list));
    }

    /** One search hit: the row to send, with what it sorts by. */
    static class Hit {
        JsonObject row;
        int recommend;
        int price;
        double metres;
        int order;
    }

    JsonObject getSearchData(Req r) {
        int type = r.num("type", 2) == 1 ? 1 : 2;
        String city = Store.cityKey(r.text("city"));
        String hotelId = r.text("hotel_id");
        String keyword = r.text("keyword");
        int price = r.num("price", 0), star = r.num("star_level", 0);
        int distanceTop = r.num("distance_top", 0);
        int orderType = r.num("order_type", 0), sortType = r.num("sort_type", 0);
        int page = Math.max(r.num("page", 1), 1), size = r.num("pagesize", 10);
        if (size <= 0) size = 10;
        List<String> brands = r.list("brand_id");
        Double lat = r.dbl("latitude"), lng = r.dbl("longitude");
        List<Hit> hits = new ArrayList<>();
        if (type == 2) {
            LocalDate in = Store.parseDay(r.str("checkin_date"));
            LocalDate out = Store.parseDay(r.str("checkout_date"));
            if (in == null) in = LocalDate.now();
            int nights = out == null ? 1 : (int) Math.max(1, out.toEpochDay() - in.toEpochDay());
            for (Store.Hotel h : store.hotels) {
                if (!hotelId.isEmpty()) {
                    if (!h.id.equals(hotelId)) continue;
                } else {
                    if (store.knownCity(city) && !h.city.equals(city)) continue;
                    if (star > 0 && h.star != star) continue;
                    if (!brands.isEmpty() && !brands.contains(h.brand)) continue;
                    if (!keyword.isEmpty() && !h.name.contains(keyword) && !h.address.contains(keyword)) continue;
                }
                JsonArray rooms = new JsonArray();
                int min = 0;
                for (Store.Room room : h.rooms) {
                    if (price > 0 && room.price > price) continue;
                    rooms.add(obj("roomtype_id", room.id, "type", 2, "room_title", room.title,
                            "supper_price", String.valueOf(room.price), "market_price", String.valueOf(room.market),
                            "room_available", store.available(room, in, nights), "is_combo", room.combos.isEmpty() ? 0 : 1,
                            "sign", room.sign, "supplier_id", 1, "product_id", Integer.parseInt(room.id)));
                    if (min == 0 || room.price < min) min = room.price;
                }
                if (rooms.size() == 0) continue;
                Hit hit = hit(h.lat, h.lng, lat, lng, h.recommend, min, hits.size(), distanceTop);
                if (hit == null) continue;
                hit.row = obj("hotel_id", h.id, "type", 2, "chn_name", h.name, "star_level", String.valueOf(h.star),
                        "appearance", url("img/hotel/" + h.id + "/0.png"), "img_count", h.imgs,
                        "recommend", String.valueOf(h.recommend), "distance", hit.row.get("distance"),
                        "address", h.address, "telephone", h.tel, "latitude", String.valueOf(h.lat),
                        "longitude", String.valueOf(h.lng), "brand_id", h.brand, "total_score", store.score(h.id),
                        "supper_price", String.valueOf(min), "normal_price", String.valueOf(min), "roomtype_list", rooms);
                hits.add(hit);
            }
        } else {
            LocalDate day = Store.parseDay(r.str("travel_date"));
            String travel = (day == null ? LocalDate.now() : day).format(Store.DAY);
            for (Store.Spot sp : store.spots) {
                if (!hotelId.isEmpty() && !sp.id.equals(hotelId)) continue;
                if (hotelId.isEmpty() && store.knownCity(city) && !sp.city.equals(city)) continue;
                boolean nameHit = keyword.isEmpty() || sp.name.contains(keyword) || sp.address.contains(keyword);
                JsonArray tickets = new JsonArray();
                int min = 0;
                for (Store.Ticket t : sp.tickets) {
                    if (price > 0 && t.price > price) continue;
                    if (!nameHit && !t.name.contains(keyword)) continue;
                    int left = 0;
                    for (Store.Session ss : t.sessions) left += store.left(t, ss, travel);
                    if (!t.sessions.isEmpty() && left == 0) continue;
                    tickets.add(obj("roomtype_id", t.id, "ticket_id", Integer.parseInt(t.id), "type", 1,
                            "room_title", t.name, "supper_price", String.valueOf(t.price),
                            "market_price", String.valueOf(t.market), "ticket_tips", t.tips,
                            "is_combo", 0, "sign", 0, "supplier_id", 1, "product_id", 0,
                            "room_available", t.sessions.isEmpty() ? 1 : left));
                    if (min == 0 || t.price < min) min = t.price;
                }
                if (tickets.size() == 0) continue;
                Hit hit = hit(sp.lat, sp.lng, lat, lng, sp.recommend, min, hits.size(), distanceTop);
                if (hit == null) continue;
                hit.row = obj("hotel_id", sp.id, "type", 1, "chn_name", sp.name, "star_level", String.valueOf(sp.level),
                        "appearance", url("img/spot/" + sp.id + "/0.png"), "img_count", sp.imgs,
                        "recommend", String.valueOf(sp.recommend), "distance", hit.row.get("distance"),
                        "address", sp.address, "telephone", sp.tel, "latitude", String.valueOf(sp.lat),
                        "longitude", String.valueOf(sp.lng), "supper_price", String.valueOf(min), "roomtype_list", tickets);
                hits.add(hit);
            }
        }
        Comparator<Hit> cmp;
        if (orderType == 1) {
            cmp = (a, b) -> Integer.compare(a.price, b.price);
        } else if (orderType == 3) {
            cmp = (a, b) -> Double.compare(a.metres, b.metres);
        } else {
            cmp = (a, b) -> Integer.compare(b.recommend, a.recommend);
        }
        if (sortType == 1) cmp = cmp.reversed();
        Collections.sort(hits, cmp.thenComparing((a, b) -> Integer.compare(a.order, b.order)));
        List<JsonObject> pageRows = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) pageRows.add(hits.get(i).row);
        return ok(obj("count", String.valueOf(hits.size()), "data", pageRows));
    }

    /** Sort keys and the shown distance of a place; null when it lies beyond distance_top metres. */
    static Hit hit(double lat, double lng, Double pLat, Double pLng, int recommend, int minPrice, int order, int distanceTop) {
        Hit hit = new Hit();
        hit.recommend = recommend;
        hit.price = minPrice;
        hit.order = order;
        hit.metres = pLat == null || pLng == null ? 0 : Store.metres(pLat, pLng, lat, lng);
        if (distanceTop > 0 && pLat != null && pLng != null && hit.metres > distanceTop) return null;
        hit.row = obj("distance", pLat == null || pLng == null ? "" : Store.distanceText(hit.metres));
        return hit;
    }

    /** Place suggestions in the shape comon.APIManager reads (status, message, result), from the seed places. */
    JsonObject suggestion(Req r) {
        String query = r.text("query").replaceAll("\\s", "");
        String region = Store.cityKey(r.text("region"));
        List<JsonObject> result = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Store.City c : store.cities) {
                String name = c.name + "市政府";
                if (name.contains(query) && (!store.knownCity(region) || c.name.equals(region))) {
                    result.add(place("city-" + c.code, name, c.name, c.district, "", c.code, c.lat, c.lng));
                }
            }
            int n = 0;
            for (Store.Place p : store.places) {
                n++;
                if (p.name.contains(query) && (!store.knownCity(region) || p.city.equals(region))) {
                    Store.City c = store.city(p.city);
                    result.add(place("place-" + n, p.name, p.city, p.district, p.business, c == null ? "" : c.code, p.lat, p.lng));
                }
            }
            for (Store.Hotel h : store.hotels) {
                if (h.name.contains(query) && (!store.knownCity(region) || h.city.equals(region))) {
                    Store.City c = store.city(h.city);
                    result.add(place("hotel-" + h.id, h.name, h.city, h.district, "", c == null ? "" : c.code, h.lat, h.lng));
                }
            }
            for (Store.Spot sp : store.spots) {
                if (sp.name.contains(query) && (!store.knownCity(region) || sp.city.equals(region))) {
                    Store.City c = store.city(sp.city);
                    result.add(place("spot-" + sp.id, sp.name, sp.city, sp.district, "", c == null ? "" : c.code, sp.lat, sp.lng));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "ok");
        o.add("result", arr(result));
        return o;
    }
}
