// Replacement of the app's back-end server for tests and local runs: in-memory state, a fresh copy of /seed.json per server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    public final String base;
    public final JSONObject data;
    /** Uploaded files by key, served at files/<key>. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store(String base) throws Exception {
        this.base = base;
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not on class path");
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            data = JSON.parseObject(text, Feature.OrderedField);
        }
    }

    public JSONObject obj(String key) {
        return data.getJSONObject(key);
    }

    public JSONArray arr(String key) {
        return data.getJSONArray(key);
    }

    /** Entry of the keyed map {@code key} (e.g. "articles"), or ApiError(404, msg). */
    public JSONObject find(String key, String id, String msg) {
        JSONObject o = id == null ? null : obj(key).getJSONObject(id);
        if (o == null) throw new ApiError(404, msg);
        return o;
    }
}
