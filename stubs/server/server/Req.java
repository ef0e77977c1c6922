// Replacement of the app's back-end server for tests and local runs: one request as handlers see it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Req {
    public final String method, path;
    public final Map<String, String> query;
    public final JSONObject body = new JSONObject();
    public final byte[] raw;
    public final Headers headers;
    public final Store store;

    Req(String method, String path, String rawQuery, Headers headers, byte[] raw, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.raw = raw;
        this.store = store;
        this.query = decode(rawQuery);
        String type = String.valueOf(headers.getFirst("Content-Type")).toLowerCase();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            try { body.putAll(JSON.parseObject(text)); } catch (Exception ignored) { }
        } else if (type.contains("x-www-form-urlencoded")) {
            body.putAll(decode(text));
        }
    }

    /** Query parameter, else body parameter, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : body.getString(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
