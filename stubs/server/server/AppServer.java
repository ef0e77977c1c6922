// Replacement of the app's back-end server for tests and local runs: HTTP server on 127.0.0.1, table-driven routes, static files.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer {
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, String> TYPES = Map.of("png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "html", "text/html;charset=utf-8",
            "js", "application/javascript;charset=utf-8", "css", "text/css;charset=utf-8", "json", "application/json;charset=utf-8");

    static {
        HomeApi.register();
        TopicApi.register();
        NewsApi.register();
        UserApi.register();
        PluginApi.register();
    }

    /** Adds or replaces the handler of a path (e.g. "/api/channels"). */
    public static void route(String path, Handler h) {
        ROUTES.put(path, h);
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    public final Store store;

    private AppServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new Store(base);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String base() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                file(ex, path.substring(8));
                return;
            }
            if (path.startsWith("/files/")) {
                byte[] f = store.files.get(path.substring(7));
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
                return;
            }
            Handler h = ROUTES.get(path);
            if (h == null) {
                send(ex, 404, answer(404, "接口不存在", null), "application/json;charset=utf-8");
                return;
            }
            Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), ex.getRequestBody().readAllBytes(), store);
            byte[] out;
            synchronized (store) {
                try {
                    out = answer(200, "成功", h.handle(r));
                } catch (ApiError e) {
                    out = answer(e.code, e.getMessage(), e.data);
                }
            }
            send(ex, 200, out, "application/json;charset=utf-8");
        } catch (Exception e) {
            try {
                send(ex, 500, answer(500, String.valueOf(e), null), "application/json;charset=utf-8");
            } catch (Exception ignored) { }
        }
    }

    private void file(HttpExchange ex, String rel) throws Exception {
        URL url = rel.isEmpty() || rel.contains("..") || rel.endsWith("/") ? null : AppServer.class.getResource("/static/" + rel);
        if (url == null || "file".equals(url.getProtocol()) && new File(url.toURI()).isDirectory()) {
            send(ex, 404, answer(404, "文件不存在", null), "application/json;charset=utf-8");
            return;
        }
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        }
        String ext = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
        send(ex, 200, bytes, TYPES.getOrDefault(ext, "application/octet-stream"));
    }

    static byte[] answer(int code, String msg, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", data);
        return JSON.toJSONString(o, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.base());
        Thread.currentThread().join();
    }
}
