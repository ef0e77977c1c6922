// Replacement of the app's back-end server for tests and local runs: the mini-program module's endpoints (file upload, web token).
package server;

import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PluginApi {
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static void register() {
        // multipart "file" + "fileType" (1 picture, 2 video, 3 voice): stored, served under /files/
        AppServer.route("/api/plugin/upload", r -> {
            Map<String, String[]> parts = parts(r);
            String[] file = parts.get("file");
            String type = parts.containsKey("fileType") ? parts.get("fileType")[1] : "";
            if (file == null || file[0] == null || !type.matches("[123]")) throw new ApiError(400, "上传的文件有误");
            JSONObject uploads = r.store.obj("uploads");
            String id = "m" + (uploads.size() + 1), name = id + file[0].replaceAll("^[^.]*", "");
            r.store.files.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
            JSONObject up = new JSONObject(true);
            up.put("serverId", id);
            up.put("snapshot", r.store.base + "files/" + name);
            up.put("fileType", Integer.parseInt(type));
            uploads.put(id, up);
            return up;
        });
    }

    /** Fields of a multipart/form-data body: name → {file name or null, content as ISO-8859-1 text}. */
    static Map<String, String[]> parts(Req r) {
        Map<String, String[]> m = new HashMap<>();
        String type = String.valueOf(r.header("Content-Type"));
        if (!type.contains("boundary=")) return m;
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h)), file = FILE.matcher(h < 0 ? "" : part.substring(0, h));
            if (name.find()) m.put(name.group(1), new String[]{file.find() ? file.group(1) : null, part.substring(h + 4, part.length() - 2)});
        }
        return m;
    }
}
