// Stands in for the app's backend: the in-memory state of the stub server (users, SMS codes, hotels,
// rooms, scenic spots, orders, comments, coupons), loaded from stubs/server/seed.json.
package cn.pridavo.xlive.stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

    // ---- seed model (field names are the keys of seed.json) ----
    public static class Version { public String version; public String file; }
    public static class City { public String name; public String code; public double lat; public double lng; public String district; public boolean hot; }
    public static class Place { public String name; public String city; public String district; public String business; public double lat; public double lng; }
    public static class Brand { public String id; public String name; }
    public static class Combo { public String id; public String title; public int price; public String content; }
    public static class Room {
        public String id; public String title; public String bed; public int breakfast;
        public int price; public int market; public float discount; public int sign;
        public int stock; public String remark; public List<String> facilities = new ArrayList<>();
        public List<Combo> combos = new ArrayList<>();
        transient Hotel hotel;
    }
    public static class Hotel {
        public String id; public String name; public String city; public String district; public String address;
        public String tel; public double lat; public double lng; public int star; public String brand;
        public int recommend; public int imgs; public List<String> supporting = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
    }
    public static class Session { public String id; public String name; public String begin; public String end; public int amount; }
    public static class Ticket {
        public String id; public String name; public int price; public int market; public float rate; public String tips;
        public List<Session> sessions = new ArrayList<>();
        transient Spot spot;
    }
    public static class Spot {
        public String id; public String name; public String city; public String district; public String address;
        public String tel; public double lat; public double lng; public int level; public int recommend; public int imgs;
        public List<Ticket> tickets = new ArrayList<>();
    }
    public static class User {
        public int user_id; public String mobile; public String password; public String username;
        public String face = ""; public String invite_code;
    }
    public static class Comment {
        public int id; public String hotel; public int user_id; public String user; public int checkin; public int posted;
        public String score; public String content; public int imgs;
        String time; String mod_time; List<String> com_img = new ArrayList<>();
    }
    public static class CouponCode { public String code; public String name; public String get_way; public String use_way; public int price; public String expire; }
    public static class Coupon {
        public int id; public int user; public String code; public String name; public String get_way; public String use_way;
        public int price; public String expire; public String status = "0";
    }
    public static class Order {
        public int id; public int user; public String room; public String ticket; public String session;
        public int checkin; public int nights; public int rooms; public String status; public String pay_status;
        public String person; public String phone; public int added; public String refund_msg = "";
        String order_no; String source; String type; String hotel_id; String roomtype_id; String chn_name; String img_url;
        String room_title; String address; String telephone; String latitude; String longitude;
        String checkin_time; String checkout_time = ""; int total_price; int original_total_price; String combo_id = "0";
        String add_time; String live_tips = ""; String user_name = ""; String mobile = ""; String city = "";
        String distance = ""; int user_price; String begin_time = ""; String end_time = ""; boolean deleted;
        Map<String, String> invoice = new LinkedHashMap<>();
    }
    static class Feedback { int user_id; String content; String created_at; }
    static class Sms { String code; long at; }

    public Version version;
    public String wechat_appid;
    public String live_tips;
    public List<City> cities = new ArrayList<>();
    public List<Place> places = new ArrayList<>();
    public List<Brand> brands = new ArrayList<>();
    public Map<String, String> facilities = new LinkedHashMap<>();
    public List<Hotel> hotels = new ArrayList<>();
    public List<Spot> spots = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<CouponCode> coupon_codes = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();

    // ---- runtime state ----
    transient List<Feedback> feedbacks = new ArrayList<>();
    transient Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    transient Map<String, Sms> sms = new ConcurrentHashMap<>();
    transient Map<String, String> lastSms = new ConcurrentHashMap<>();
    transient Random random = new Random();
    transient int nextUser = 1, nextOrder = 1, nextComment = 1, nextCoupon = 1, nextUpload = 1;

    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /** Loads seed.json: from the class path first, then stubs/server/seed.json under the working directory. */
    public static Store load() {
        try {
            Reader reader = null;
            InputStream in = Store.class.getResourceAsStream("/seed.json");
            if (in == null) in = Store.class.getResourceAsStream("seed.json");
            if (in != null) {
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            } else {
                for (String p : new String[]{"stubs/server/seed.json", "seed.json"}) {
                    File f = new File(p);
                    if (f.isFile()) {
                        reader = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
                        break;
                    }
                }
            }
            if (reader == null) throw new IllegalStateException("stub server: seed.json not found");
            Store s;
            try {
                s = new Gson().fromJson(reader, Store.class);
            } finally {
                reader.close();
            }
            s.prepare();
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void prepare() {
        feedbacks = new ArrayList<>();
        uploads = new ConcurrentHashMap<>();
        sms = new ConcurrentHashMap<>();
        lastSms = new ConcurrentHashMap<>();
        random = new Random();
        for (Hotel h : hotels) for (Room r : h.rooms) r.hotel = h;
        for (Spot sp : spots) for (Ticket t : sp.tickets) t.spot = sp;
        for (User u : users) {
            u.password = md5(u.password);
            nextUser = Math.max(nextUser, u.user_id + 1);
        }
        for (Comment c : comments) {
            c.id = nextComment++;
            c.time = day(c.checkin);
            c.mod_time = day(c.posted) + " 10:00:00";
            for (int i = 1; i <= c.imgs; i++) c.com_img.add("img/comment/" + c.id + "_" + i + ".png");
        }
        for (Coupon c : coupons) c.id = nextCoupon++;
        List<Order> seeded = new ArrayList<>(orders);
        orders = new ArrayList<>();
        for (Order o : seeded) {
            User u = user(o.user);
            o.add_time = day(o.added) + " 09:30:00";
            if (o.ticket != null) {
                Ticket t = ticket(o.ticket);
                fillTicketOrder(o, t, session(t, o.session), day(o.checkin));
                o.total_price = ticketAmount(t, o.rooms);
            } else {
                Room r = room(o.room);
                fillHotelOrder(o, r, LocalDate.now().plusDays(o.checkin), o.nights);
                o.total_price = r.price * o.nights * o.rooms;
            }
            o.user_name = u.username;
            o.mobile = u.mobile;
            addOrder(o);
        }
    }

    // ---- helpers ----
    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DAY);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** Parses yyyy-MM-dd, yy-MM-dd or yyyy/MM/dd (the app sends all three); null if it is none of them. */
    static LocalDate parseDay(String s) {
        if (s == null) return null;
        s = s.trim().replace('/', '-');
        for (String p : new String[]{"yyyy-MM-dd", "yy-MM-dd", "yyyy-M-d"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Strips the suffixes the app's location names carry ("深圳市" and "深圳" are one city). */
    static String cityKey(String city) {
        if (city == null) return "";
        String c = city.trim();
        for (String suffix : new String[]{"特别行政区", "地区", "市", "县"}) {
            if (c.endsWith(suffix) && c.length() > suffix.length()) return c.substring(0, c.length() - suffix.length());
        }
        return c;
    }

    /** True when the city is one of the seeded ones; searches in an unknown city look in all cities. */
    boolean knownCity(String key) {
        for (City c : cities) if (c.name.equals(key)) return true;
        return false;
    }

    City city(String key) {
        for (City c : cities) if (c.name.equals(key)) return c;
        return null;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String distanceText(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000);
    }

    static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    // ---- look-ups ----
    public User user(int id) {
        for (User u : users) if (u.user_id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public Hotel hotel(String id) {
        for (Hotel h : hotels) if (h.id.equals(id)) return h;
        return null;
    }

    public Room room(String id) {
        for (Hotel h : hotels) for (Room r : h.rooms) if (r.id.equals(id)) return r;
        return null;
    }

    public Ticket ticket(String id) {
        for (Spot sp : spots) for (Ticket t : sp.tickets) if (t.id.equals(id)) return t;
        return null;
    }

    static Session session(Ticket t, String id) {
        for (Session s : t.sessions) if (s.id.equals(id)) return s;
        return null;
    }

    Order orderByNo(String no) {
        for (Order o : orders) if (!o.deleted && o.order_no.equals(no)) return o;
        return null;
    }

    Order orderById(int id) {
        for (Order o : orders) if (!o.deleted && o.id == id) return o;
        return null;
    }

    // ---- users and SMS codes ----
    User addUser(String mobile, String passwordMd5, String name) {
        User u = new User();
        u.user_id = nextUser++;
        u.mobile = mobile;
        u.password = passwordMd5 == null ? "" : passwordMd5.toLowerCase(Locale.US);
        u.username = name;
        users.add(u);
        return u;
    }

    /** Issues a new code for mobile+type, remembers it for the later check and prints it (the SMS gateway's part). */
    String issueSms(String mobile, int type) {
        Sms s = new Sms();
        s.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        s.at = System.currentTimeMillis();
        sms.put(mobile + "#" + type, s);
        lastSms.put(mobile + "#" + type, s.code);
        System.out.println("[stub-server SMS] mobile=" + mobile + " type=" + type + " code=" + s.code);
        return s.code;
    }

    /** Checks a code for mobile+type; a right code is used up. */
    boolean checkSms(String mobile, int type, String code) {
        if (!smsMatches(mobile, type, code)) return false;
        sms.remove(mobile + "#" + type);
        return true;
    }

    /** Whether the code is the one issued for mobile+type and still valid (it stays usable). */
    boolean smsMatches(String mobile, int type, String code) {
        Sms s = sms.get(mobile + "#" + type);
        if (s == null || code == null || !s.code.equals(code.trim())) return false;
        return System.currentTimeMillis() - s.at <= SMS_VALID_MS;
    }

    public String lastSmsCode(String mobile, int type) {
        return lastSms.get(mobile + "#" + type);
    }

    String inviteCode(User u) {
        if (u.invite_code == null || u.invite_code.isEmpty()) {
            String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 5; i++) b.append(letters.charAt(random.nextInt(letters.length())));
            u.invite_code = b.toString();
        }
        return u.invite_code;
    }

    String saveUpload(String folder, String ext, byte[] bytes) {
        String path = "upload/" + folder + "/" + (nextUpload++) + "." + ext;
        uploads.put(path, bytes);
        return path;
    }

    // ---- prices, stock and orders ----
    /** Orders that hold rooms or tickets: not deleted, open, and unpaid, paid or waiting for a room. */
    static boolean holds(Order o) {
        return !o.deleted && "0".equals(o.status) && Arrays.asList("0", "1", "2", "10").contains(o.pay_status);
    }

    /** Rooms of this type still free on every night of the stay. */
    public int available(Room r, LocalDate in, int nights) {
        int free = r.stock;
        for (int n = 0; n < nights; n++) {
            String night = in.plusDays(n).format(DAY);
            int booked = 0;
            for (Order o : orders) {
                if (!holds(o) || !r.id.equals(o.roomtype_id) || o.ticket != null) continue;
                LocalDate oin = LocalDate.parse(o.checkin_time, DAY);
                LocalDate oout = LocalDate.parse(o.checkout_time, DAY);
                LocalDate d = LocalDate.parse(night, DAY);
                if (!d.isBefore(oin) && d.isBefore(oout)) booked += o.rooms;
            }
            free = Math.min(free, r.stock - booked);
        }
        return Math.max(free, 0);
    }

    /** Tickets left in a session on a travel date. */
    public int left(Ticket t, Session s, String date) {
        int sold = 0;
        for (Order o : orders) {
            if (holds(o) && t.id.equals(o.roomtype_id) && s.id.equals(o.session) && date.equals(o.checkin_time)) sold += o.rooms;
        }
        return Math.max(s.amount - sold, 0);
    }

    /** The ticket form's total: ceil(price x count x (1 - coupon_rate)), in the same float arithmetic. */
    static int ticketAmount(Ticket t, int count) {
        float favour = 1.0f - t.rate;
        return (int) Math.ceil(t.price * count * favour);
    }

    static int minPrice(Hotel h) {
        int min = Integer.MAX_VALUE;
        for (Room r : h.rooms) min = Math.min(min, r.price);
        return min == Integer.MAX_VALUE ? 0 : min;
    }

    void fillHotelOrder(Order o, Room r, LocalDate in, int nights) {
        Hotel h = r.hotel;
        o.source = "1";
        o.type = "2";
        o.hotel_id = h.id;
        o.roomtype_id = r.id;
        o.chn_name = h.name;
        o.img_url = "img/hotel/" + h.id + "/0.png";
        o.room_title = r.title;
        o.address = h.address;
        o.telephone = h.tel;
        o.latitude = String.valueOf(h.lat);
        o.longitude = String.valueOf(h.lng);
        o.checkin_time = in.format(DAY);
        o.checkout_time = in.plusDays(nights).format(DAY);
        o.nights = nights;
        o.original_total_price = r.market * nights;
        o.live_tips = live_tips;
        o.city = h.city;
    }

    void fillTicketOrder(Order o, Ticket t, Session s, String date) {
        Spot sp = t.spot;
        o.source = "2";
        o.type = "1";
        o.ticket = t.id;
        o.hotel_id = sp.id;
        o.roomtype_id = t.id;
        o.chn_name = sp.name;
        o.img_url = "img/spot/" + sp.id + "/0.png";
        o.room_title = t.name;
        o.address = sp.address;
        o.telephone = sp.tel;
        o.latitude = String.valueOf(sp.lat);
        o.longitude = String.valueOf(sp.lng);
        o.checkin_time = date;
        o.checkout_time = "";
        o.original_total_price = t.market * o.rooms;
        // The ticket's tips are HTML; an order carries its tips as plain text, a paragraph a line.
        o.live_tips = t.tips.replace("</p>", "\n").replaceAll("<[^>]*>", "").trim();
        o.city = sp.city;
        if (s != null) {
            o.session = s.id;
            o.begin_time = date + " " + s.begin + ":00";
            o.end_time = date + " " + s.end + ":00";
        }
    }

    Order addOrder(Order o) {
        o.id = nextOrder++;
        o.order_no = ("1".equals(o.source) ? "H" : "T") + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)
                + String.format(Locale.US, "%04d", o.id);
        if (o.add_time == null) o.add_time = now();
        orders.add(o);
        return o;
    }

    // ---- comments ----
    List<Comment> comments(String hotelId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments) if (c.hotel.equals(hotelId)) out.add(c);
        return out;
    }

    String score(String hotelId) {
        List<Comment> list = comments(hotelId);
        if (list.isEmpty()) return "0.0";
        double sum = 0;
        for (Comment c : list) {
            try {
                sum += Double.parseDouble(c.score);
            } catch (NumberFormatException ignored) {
            }
        }
        return String.format(Locale.US, "%.1f", sum / list.size());
    }
}
