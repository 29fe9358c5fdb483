// Stands in for the app's backend (and for its SMS gateway and place-suggestion service): a small HTTP
// server on 127.0.0.1, state in memory, seed data from stubs/server/seed.json.
// Run alone: java -cp <classes>:gson-2.8.9.jar cn.pridavo.xlive.stubserver.StubServer [port]
// In-process: StubServer.start(port) ... StubServer.lastSmsCode(mobile, type) ... StubServer.stop().
package cn.pridavo.xlive.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;

    private static HttpServer server;
    private static Store store;
    private static int port = DEFAULT_PORT;
    private static final Map<String, Api.Endpoint> routes = new HashMap<>();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("stub server listening on " + baseUrl());
    }

    /** Starts the server with fresh seed state; a running one is stopped first. */
    public static synchronized void start(int listenPort) throws IOException {
        stop();
        port = listenPort;
        store = Store.load();
        routes.clear();
        for (Api api : new Api[]{new AccountApi(store), new SearchApi(store), new HotelApi(store),
                new BookingApi(store), new OrderApi(store), new MiscApi(store)}) {
            api.register(routes);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The state of the running server (tests may read it, or change a room's price or stock). */
    public static Store store() {
        return store;
    }

    /** The last SMS code issued for mobile and type (0 register, 1 login, 2 password, 5 guest order), or null. */
    public static String lastSmsCode(String mobile, int type) {
        return store == null ? null : store.lastSmsCode(mobile, type);
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            if (path.startsWith("img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("upload/") && store.uploads.containsKey(path)) {
                byte[] b = store.uploads.get(path);
                send(ex, 200, b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", b);
                return;
            }
            if (store.version != null && path.equals(store.version.file)) {
                // Unlike a real update package, which is an Android APK (a ZIP archive the
                // installer can open), this stub sends a line of UTF-8 text under the APK content
                // type, so a download succeeds but the file cannot be installed.
                String text = "Update package " + store.version.version + " served by the stub server.\n";
                send(ex, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Api.Endpoint e = routes.get(path);
            if (e == null) e = routes.get(path.substring(path.lastIndexOf('/') + 1));
            JsonObject reply;
            if (e == null) {
                reply = Api.fail(404, "接口不存在");
            } else {
                Req req = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestBody());
                synchronized (store) {
                    reply = e.call(req);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException err) {
            err.printStackTrace();
            send(ex, 200, "application/json; charset=utf-8",
                    Api.fail(500, "服务器错误").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a client must not reuse one across a restart of the server.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A small placeholder picture: one solid colour taken from the path, so pictures tell apart. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 64, hash = name.hashCode();
        int r = 64 + (hash & 0x7F), g = 64 + ((hash >> 8) & 0x7F), b = 64 + ((hash >> 16) & 0x7F);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
