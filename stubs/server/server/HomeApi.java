// Replacement of the app's back-end server for tests and local runs: home screen endpoints (config, channels, lists, web pages).
package server;

import com.alibaba.fastjson.JSONObject;

final class HomeApi {
    static void register() {
        AppServer.route("/api/app/config", r -> r.store.obj("config"));
        AppServer.route("/api/channels", r -> r.store.arr("channels"));
        AppServer.route("/api/channel/articles", r -> {
            String id = r.param("channelId");
            Object list = id == null ? null : r.store.obj("lists").get(id);
            if (list == null) throw new ApiError(404, "栏目不存在");
            return list;
        });
        AppServer.route("/api/web/detail", r -> r.store.find("webs", r.param("globalId"), "页面不存在"));
    }
}
