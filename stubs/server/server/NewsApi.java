// Replacement of the app's back-end server for tests and local runs: news detail endpoints (article, like, favourites, comments, behaviour).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class NewsApi {
    static void register() {
        AppServer.route("/api/behaviour", r -> {
            JSONObject b = new JSONObject(r.body);
            b.put("uid", uid(r));
            list(r.store.data, "behaviours").add(b);
            return null;
        });
    }

    /** The signed-in user of the request's "token" header (store "tokens": token → uid), or null. */
    static String uid(Req r) {
        String t = r.header("token");
        return t == null ? null : tokens(r.store).getString(t);
    }

    static JSONObject tokens(Store s) {
        if (s.obj("tokens") == null) s.data.put("tokens", new JSONObject());
        return s.obj("tokens");
    }

    static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }
}
