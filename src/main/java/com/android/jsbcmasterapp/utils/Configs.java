package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;

import io.dcloud.feature.sdk.UniMPRuntime;

/**
 * App-wide switches and the mini-program launcher.
 */
public class Configs {

    public static final String[] PERMESSION_CAMERA = {Manifest.permission.CAMERA};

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
        HttpUtils.download(url, wgt, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String path) {
                if (code == 200) {
                    UniMPRuntime.getInstance().openUniMP(activity, appId, path);
                } else {
                    ToastUtils.showToast(activity, "小程序下载失败");
                }
            }
        });
    }
}
