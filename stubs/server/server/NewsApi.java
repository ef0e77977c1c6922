// Replacement of the app's back-end server for tests and local runs: news detail endpoints (article, like, favourites, comments, behaviour).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class NewsApi {
    static void register() {
        AppServer.route("/api/news/detail", r -> {
            JSONObject a = r.store.find("articles", r.param("globalId"), "文章不存在");
            if (a.getIntValue("offline") == 1) throw new ApiError(400, "该内容已下线");
            String uid = UserApi.uid(r);
            JSONObject d = new JSONObject(new java.util.LinkedHashMap<>(a));
            d.remove("recommend");
            d.put("isLiked", uid != null && list(a, "likedBy").contains(uid) ? 1 : 0);
            d.put("isFavourite", uid != null && favourites(r, uid).contains(a.getString("globalId")) ? 1 : 0);
            JSONArray recommend = new JSONArray();
            for (Object id : list(a, "recommend")) {
                JSONObject o = r.store.obj("articles").getJSONObject((String) id);
                JSONArray thumbs = new JSONArray();
                if (!o.getString("articleCover").isEmpty()) thumbs.add(o.getString("articleCover"));
                recommend.add(new JSONObject().fluentPut("globalId", id).fluentPut("type", 1).fluentPut("title", o.get("title"))
                        .fluentPut("articleFrom", o.get("articleFrom")).fluentPut("thumbnailsJson", thumbs));
            }
            d.put("recommendArticles", recommend);
            d.put("ads", r.store.arr("ads"));
            return d;
        });
        AppServer.route("/api/news/like", r -> {
            JSONObject a = r.store.find("articles", r.param("globalId"), "文章不存在");
            String uid = UserApi.uid(r);
            if (uid != null) {
                if (list(a, "likedBy").contains(uid)) throw new ApiError(409, "您已经点过赞了");
                list(a, "likedBy").add(uid);
            }
            a.put("likeCount", a.getIntValue("likeCount") + 1);
            return null;
        });
        AppServer.route("/api/favourite/add", r -> {
            String id = r.store.find("articles", r.param("globalId"), "文章不存在").getString("globalId");
            JSONArray f = favourites(r, UserApi.me(r).getString("uid"));
            if (f.contains(id)) throw new ApiError(409, "已收藏");
            f.add(id);
            return null;
        });
        AppServer.route("/api/me/record/delete", r -> {
            String uid = UserApi.me(r).getString("uid");
            if (!"3".equals(r.param("type"))) throw new ApiError(400, "不支持的记录类型");
            favourites(r, uid).removeAll(r.body.getJSONArray("globalIds"));
            return null;
        });
        AppServer.route("/api/comment/list", r -> {
            JSONArray all = list(r.store.obj("comments"), r.param("globalId"));
            int page = Math.max(1, Integer.parseInt(r.param("page")));
            return new JSONArray(all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20)));
        });
        AppServer.route("/api/comment/post", r -> {
            JSONObject me = UserApi.me(r);
            JSONObject a = r.store.find("articles", r.param("globalId"), "文章不存在");
            if (a.getIntValue("allowComment") != 1) throw new ApiError(403, "当前内容不支持评论");
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(400, "评论内容不能为空");
            JSONArray all = list(r.store.obj("comments"), a.getString("globalId"));
            all.add(0, new JSONObject().fluentPut("id", a.getString("globalId") + "-" + (all.size() + 1)).fluentPut("uid", me.getString("uid"))
                    .fluentPut("userName", me.getString("userName")).fluentPut("content", content.trim()).fluentPut("createTime", System.currentTimeMillis() / 1000));
            a.put("commentCount", all.size());
            return null;
        });
        AppServer.route("/api/behaviour", r -> {
            JSONObject b = new JSONObject(r.body);
            b.put("uid", UserApi.uid(r));
            r.store.arr("behaviours").add(b);
            return null;
        });
    }

    static JSONArray favourites(Req r, String uid) {
        return list(r.store.obj("favourites"), uid);
    }

    static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }
}
