// Stands in for the app's backend: one request's parameters, read the way the app's loopj client sends
// them (GET query string, form-encoded POST body, arrays as k[]=a or k[0]=a).
package cn.pridavo.xlive.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    final Map<String, List<String>> params = new LinkedHashMap<>();

    Req(String query, InputStream body) throws IOException {
        parse(query);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = body.read(buf)) > 0) out.write(buf, 0, n);
        parse(new String(out.toByteArray(), "UTF-8"));
    }

    private void parse(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            int bracket = k.indexOf('[');
            if (bracket > 0 && k.endsWith("]")) k = k.substring(0, bracket);
            List<String> list = params.get(k);
            if (list == null) params.put(k, list = new ArrayList<>());
            list.add(v);
        }
    }

    /** The parameter, or null when the app left it out. */
    String str(String k) {
        List<String> v = params.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** The parameter trimmed, "" when absent. */
    String text(String k) {
        String v = str(k);
        return v == null ? "" : v.trim();
    }

    int num(String k, int def) {
        String v = text(k);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    Double dbl(String k) {
        try {
            return Double.valueOf(text(k));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    List<String> list(String k) {
        List<String> v = params.get(k);
        return v == null ? new ArrayList<String>() : v;
    }

    /** The first of several names the app uses for one value (user_id, userid, userId, uid, use_id). */
    int userId(String... names) {
        for (String n : names) {
            int v = num(n, 0);
            if (v != 0) return v;
        }
        return 0;
    }
}
