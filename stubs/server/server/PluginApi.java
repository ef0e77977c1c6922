// Replacement of the app's back-end server for tests and local runs: the mini-program module's endpoints (file upload, web token).
package server;

import com.alibaba.fastjson.JSONObject;
import java.util.UUID;

final class PluginApi {
    static void register() {
        // multipart "file" + "fileType" (1 picture, 2 video, 3 voice): stored, served at files/<serverId>
        AppServer.route("/api/plugin/upload", r -> {
            JSONObject form = new JSONObject();
            byte[] file = UserApi.multipart(r, form);
            if (file == null || !String.valueOf(form.get("fileType")).matches("[123]")) throw new ApiError(400, "上传的文件有误");
            JSONObject uploads = r.store.obj("uploads");
            String id = "m" + (uploads.size() + 1);
            r.store.files.put(id, file);
            JSONObject up = new JSONObject(true).fluentPut("serverId", id).fluentPut("snapshot", r.store.base + "files/" + id);
            uploads.put(id, up.clone().fluentPut("fileType", form.getIntValue("fileType")));
            return up;
        });
        // a token for the signed-in user's web pages
        AppServer.route("/api/plugin/webtoken", r -> {
            String uid = UserApi.me(r).getString("uid"), token = UUID.randomUUID().toString();
            r.store.obj("webTokens").put(token, uid);
            return new JSONObject().fluentPut("token", token);
        });
    }
}
