// Replacement of the app's back-end server for tests and local runs: accounts, sign-in, profile, areas, image upload.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

final class UserApi {
    static void register() {
        AppServer.route("/api/user/login", r -> {
            String type = r.param("accountType"), account = r.param("account");
            JSONObject u;
            if ("1".equals(type)) {
                u = byField(r, "phone", account);
                if (u == null || !u.getString("password").equals(r.param("password"))) throw new ApiError(401, "账号或密码错误");
            } else {
                u = byField(r, "openId", type + ":" + account);
                if (u == null) {
                    u = newUser(r);
                    u.put("openId", type + ":" + account);
                    u.put("userName", r.param("nickName"));
                    u.put("userPortrait", r.param("avatar"));
                }
                // A third-party account signs in only once a phone is bound to it.
                if (u.getString("phone") == null) throw new ApiError(305, "请绑定手机号", new JSONObject().fluentPut("userId", u.getString("uid")));
            }
            String token = UUID.randomUUID().toString();
            r.store.obj("tokens").put(token, u.getString("uid"));
            throw new ApiError(0, "登录成功", new JSONObject().fluentPut("token", token).fluentPut("uid", u.getString("uid")));
        });
        AppServer.route("/api/user/register", r -> {
            String phone = checked(r);
            if (byField(r, "phone", phone) != null) throw new ApiError(400, "该手机号已注册");
            JSONObject u = newUser(r).fluentPut("phone", phone).fluentPut("password", r.param("password"));
            return view(u);
        });
        AppServer.route("/api/user/forgetPassword", r -> {
            JSONObject u = byField(r, "phone", checked(r));
            if (u == null) throw new ApiError(404, "该手机号未注册");
            u.put("password", r.param("password"));
            return null;
        });
        AppServer.route("/api/user/bindPhone", r -> {
            String phone = checked(r);
            JSONObject u = byField(r, "uid", r.param("userId"));
            if (u == null) throw new ApiError(404, "账号不存在");
            if (byField(r, "phone", phone) != null) throw new ApiError(400, "该手机号已被使用");
            u.fluentPut("phone", phone).put("password", r.param("password"));
            return null;
        });
        AppServer.route("/api/user/info", r -> view(me(r)));
        AppServer.route("/api/user/edit", r -> {
            JSONObject u = me(r), b = r.body;
            for (String k : new String[]{"userName", "userPortrait"}) if (b.containsKey(k)) u.put(k, b.getString(k));
            if (b.containsKey("GenderId")) u.put("gender", b.getIntValue("GenderId") == 1 ? "男" : "女");
            if (b.containsKey("birthday")) {
                u.put("birthdayTimestamp", b.getLongValue("birthday"));
                u.put("birthday", new SimpleDateFormat("yyyy/MM/dd").format(new Date(b.getLongValue("birthday") * 1000)));
            }
            if (b.containsKey("provinceId")) {
                JSONObject p = item(r.store.arr("provinces"), b.getIntValue("provinceId"));
                JSONObject c = item(p.getJSONArray("cityList"), b.getIntValue("cityId"));
                JSONObject d = item(c.getJSONArray("areaList"), b.getIntValue("districtId"));
                u.put("provinceId", p.get("id"));
                u.put("cityId", c.get("id"));
                u.put("districtId", d == null ? 0 : d.get("id"));
                u.put("address", p.getString("name") + c.getString("name") + (d == null ? "" : d.getString("name")));
            }
            return view(u);
        });
        AppServer.route("/api/address/list", r -> r.store.arr("provinces"));
        AppServer.route("/api/upload/token", r -> {
            me(r);
            String token = UUID.randomUUID().toString();
            r.store.arr("uploadTokens").add(token);
            return new JSONObject().fluentPut("token", token).fluentPut("domainName", r.store.base + "files/");
        });
        // Qiniu-style form upload: fields "token", "key" and "file"; the file is then served at files/<key>.
        AppServer.route("/upload", r -> {
            JSONObject form = new JSONObject();
            byte[] file = multipart(r, form);
            if (!r.store.arr("uploadTokens").contains(form.getString("token"))) throw new ApiError(401, "上传凭证无效");
            if (file == null) throw new ApiError(400, "没有文件");
            r.store.files.put(form.getString("key"), file);
            return new JSONObject().fluentPut("key", form.getString("key"));
        });
    }

    /** The parts of the request's multipart body: text fields into form, the file part's bytes returned. */
    static byte[] multipart(Req r, JSONObject form) {
        String type = String.valueOf(r.header("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(r.raw, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : text.split(boundary)) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) file = value;
            else form.put(key, new String(value, StandardCharsets.UTF_8));
        }
        return file;
    }

    static String checked(Req r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) throw new ApiError(400, "手机号格式不正确");
        if (r.param("password") == null || r.param("password").isEmpty()) throw new ApiError(400, "请输入密码");
        return phone;
    }

    static JSONObject newUser(Req r) {
        JSONArray users = r.store.arr("users");
        JSONObject u = new JSONObject().fluentPut("uid", "u" + (users.size() + 1));
        users.add(u);
        return u;
    }

    static JSONObject byField(Req r, String field, String value) {
        for (Object o : r.store.arr("users")) {
            if (value != null && value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
        }
        return null;
    }

    /** The signed-in user's uid by the request's "token" header (store "tokens"), or null. */
    static String uid(Req r) {
        return r.store.obj("tokens").getString(String.valueOf(r.header("token")));
    }

    /** The user of the request's "token" header, or ApiError(401). */
    static JSONObject me(Req r) {
        JSONObject u = byField(r, "uid", uid(r));
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    static JSONObject view(JSONObject u) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("password");
        v.remove("openId");
        return v;
    }

    static JSONObject item(JSONArray list, int id) {
        for (Object o : list) if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        if (list.isEmpty()) return null;
        throw new ApiError(400, "地区不存在");
    }
}
