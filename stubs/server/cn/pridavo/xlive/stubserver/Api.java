// Stands in for the app's backend: the reply envelope {"status","code","msg","data"} and the helpers
// every area of the stub server builds its answers with.
package cn.pridavo.xlive.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

abstract class Api {
    interface Endpoint {
        JsonObject call(Req r);
    }

    static final Gson GSON = new Gson();
    final Store store;

    Api(Store store) {
        this.store = store;
    }

    abstract void register(Map<String, Endpoint> routes);

    /** Absolute URL of a file the server itself serves (pictures, uploads, the update package). */
    static String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return StubServer.baseUrl() + path;
    }

    static JsonObject ok(String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", json(data));
        return o;
    }

    static JsonObject ok(Object data) {
        return ok("操作成功", data);
    }

    static JsonObject fail(int code, String msg) {
        return fail(code, msg, null);
    }

    static JsonObject fail(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", json(data));
        return o;
    }

    /** An object from key, value pairs; values may be Strings, numbers, booleans, collections or JSON. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(json(x));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return arr((Collection<?>) v);
        return GSON.toJsonTree(v);
    }
}
