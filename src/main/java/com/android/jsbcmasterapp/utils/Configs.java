package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.dcloud.feature.sdk.UniMPRuntime;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide switches and the mini-program launcher.
 */
public class Configs {

    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};

    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isLogin(Context context) {
        return JsonUtils.checkStringIsNull(TokenUtils.getInstance().getToken(context));
    }

    /**
     * Opens the mini program of a link "http://jsbc-unimp?appid=…&url=…" (or ".../?…"): its
     * package is downloaded from url into the app's files, unless it is there already and
     * reload is false, and handed to the mini-program runtime.
     */
    public static void downloadUniMp(final Activity activity, String href, boolean reload) {
        Uri uri = Uri.parse(href);
        final String appId = uri.getQueryParameter("appid");
        String url = uri.getQueryParameter("url");
        if (appId == null || url == null) {
            ToastUtils.showToast(activity, "小程序地址有误");
            return;
        }
        final File wgt = new File(new File(activity.getFilesDir(), "unimp"), appId + ".wgt");
        if (wgt.exists() && !reload) {
            UniMPRuntime.getInstance().openUniMP(activity, appId, wgt.getAbsolutePath());
            return;
        }
        wgt.getParentFile().mkdirs();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showOnMain(activity, "小程序下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    showOnMain(activity, "小程序下载失败");
                    return;
                }
                InputStream in = response.body().byteStream();
                FileOutputStream out = new FileOutputStream(wgt);
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UniMPRuntime.getInstance().openUniMP(activity, appId, wgt.getAbsolutePath());
                    }
                });
            }
        });
    }

    private static void showOnMain(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, msg);
            }
        });
    }
}
