// Replacement of the app's back-end server for tests and local runs: topic endpoints (a topic with its groups, a tag's articles).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class TopicApi {
    static void register() {
        AppServer.route("/api/topic/detail", r -> {
            JSONObject topic = r.store.find("topics", r.param("id"), "专题不存在");
            JSONObject out = (JSONObject) topic.clone();
            JSONArray groups = new JSONArray();
            for (Object g : (JSONArray) out.remove("groups")) {
                JSONObject group = (JSONObject) g;
                groups.add(new JSONObject(true).fluentPut("globalId", group.get("tagId")).fluentPut("title", group.get("title"))
                        .fluentPut("topicList", items(r.store, group.getJSONArray("articles"))));
            }
            return out.fluentPut("type", 2).fluentPut("topicList", groups);
        });
        AppServer.route("/api/topic/tag/articles", r -> {
            for (Object t : r.store.obj("topics").values()) {
                for (Object g : ((JSONObject) t).getJSONArray("groups")) {
                    if (((JSONObject) g).getString("tagId").equals(r.param("tagId"))) {
                        return items(r.store, ((JSONObject) g).getJSONArray("articles"));
                    }
                }
            }
            throw new ApiError(404, "标签不存在");
        });
    }

    /** The articles of the given ids as list items. */
    private static JSONArray items(Store store, JSONArray ids) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject a = store.find("articles", ids.getString(i), "文章不存在");
            list.add(new JSONObject(true).fluentPut("globalId", a.get("globalId")).fluentPut("_id", a.get("globalId"))
                    .fluentPut("type", 1).fluentPut("title", a.get("title")).fluentPut("articleFrom", a.get("articleFrom"))
                    .fluentPut("href", a.get("href")).fluentPut("thumbnailsJson", new JSONArray().fluentAdd(a.get("articleCover"))));
        }
        return list;
    }
}
