/*
 * Wraps one shared OkHttpClient for the app's JSON API. get, post and upload build a request, and
 * send attaches the stored token and enqueues it. Each answer's code, msg and data are then posted
 * to the main thread through deliver. The bean, list and noData adapters turn the raw
 * ResultCallback into typed listeners, parsing data with fastjson only for code 200. download uses
 * the same client but skips the token and the JSON handling, and writes the body to a file.
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one HTTP helper of the Biz classes. Answers are JSON {"code","msg","data"}; the callback
 * gets them on the main thread, with data as JSON text. A failed connection gives code -1.
 */
public class HttpUtils {

    public interface ResultCallback {
        void onResult(int code, String msg, String data);
    }

    /**
     * Handed on when no answer arrived at all (onFailure); it cannot clash with an HTTP status.
     */
    public static final int NET_ERROR = -1;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Connects within 10 seconds and waits up to 30 seconds between reads; the client is shared,
     * so these limits hold for every request here.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper so results can touch views directly.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(Context context, String path, Map<String, String> params, ResultCallback callback) {
        // Urls.BASE and path are joined as plain text and must form a valid http or https URL,
        // since HttpUrl.parse returns null for anything else.
        HttpUrl.Builder url = HttpUrl.parse(Urls.BASE + path).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter encodes each key and value, e.g. {"page": "2"} adds ?page=2.
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(context, new Request.Builder().url(url.build()), callback);
    }

    public static void post(Context context, String path, Object body, ResultCallback callback) {
        // Any object is serialised to JSON by fastjson and sent as the body.
        send(context, new Request.Builder().url(Urls.BASE + path)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body))), callback);
    }

    /**
     * A multipart form upload of one file under "file" with the given text fields.
     */
    public static void upload(Context context, String url, Map<String, String> fields, File file, ResultCallback callback) {
        // Unlike get and post, url is used whole and not joined to Urls.BASE.
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                form.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        // The file goes as raw bytes under the part name "file", with its own name as the
        // filename; its contents are read when OkHttp sends the request.
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        send(context, new Request.Builder().url(url).post(form.build()), callback);
    }

    /** Hands the answer's data on as a T (null unless code 200). */
    public static <T> ResultCallback bean(final Class<T> type, final OnHttpRequestListener<T> listener) {
        return new ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                // Data is parsed only for code 200; any other code, including NET_ERROR, hands
                // null, so listeners must check the code first.
                listener.onResult(code, msg, code == 200 ? JSON.parseObject(data, type) : null);
            }
        };
    }

    /** Hands the answer's data on as a list of T (empty unless code 200). */
    public static <T> ResultCallback list(final Class<T> type, final OnHttpRequestListListener<T> listener) {
        return new ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                // A fresh list is handed on every time, so the listener gets an empty list rather
                // than null on failure or when data is missing.
                ArrayList<T> list = new ArrayList<>();
                if (code == 200 && data != null) {
                    list.addAll(JSON.parseArray(data, type));
                }
                listener.onResult(code, msg, list);
            }
        };
    }

    /** Hands on the answer's code and message only. */
    public static ResultCallback noData(final OnHttpRequestListener<BaseBean> listener) {
        return new ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                // data is dropped; only code and msg reach the listener.
                listener.onResult(code, msg, null);
            }
        };
    }

    /**
     * Downloads url into file; the callback gets 200 with the file's path, or an error code.
     */
    public static void download(String url, final File file, final ResultCallback callback) {
        // No token header is added here, unlike send.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, NET_ERROR, "网络连接失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported with its HTTP code and reason phrase, and nothing
                // is written.
                if (!response.isSuccessful()) {
                    deliver(callback, response.code(), response.message(), null);
                    return;
                }
                // Creates missing parent folders so the FileOutputStream below can open the file.
                file.getParentFile().mkdirs();
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the body.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                // The path travels in the data slot with code 200, the same success code the API
                // uses.
                deliver(callback, 200, null, file.getAbsolutePath());
            }
        });
    }

    private static void send(Context context, Request.Builder request, final ResultCallback callback) {
        // The token is read again for each request, so a newly saved or cleared token takes effect
        // on the next call.
        String token = TokenUtils.getInstance().getToken(context);
        // An empty token, which is the cleared state, sends no header at all.
        if (token != null && token.length() > 0) {
            request.header("token", token);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, NET_ERROR, "网络连接失败", null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP status is accepted here; the whole body is read as text and parsed
                    // as one JSON object whose own code field decides success.
                    JSONObject answer = JSON.parseObject(response.body().string());
                    // getIntValue gives 0 when code is absent; data stays JSON text whatever its
                    // shape, for bean or list to parse.
                    deliver(callback, answer.getIntValue("code"), answer.getString("msg"), answer.getString("data"));
                } catch (Exception e) {
                    // Any failure to read or parse, such as an empty or non-JSON body, falls back
                    // to the HTTP status with a fixed message and no data.
                    deliver(callback, response.code(), "数据异常", null);
                }
            }
        });
    }

    private static void deliver(final ResultCallback callback, final int code, final String msg, final String data) {
        // Moves the result off OkHttp's background thread onto the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, msg, data);
            }
        });
    }
}
