package com.android.jsbcmasterapp.model.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests of the user: sign-in, the profile, the areas and the avatar upload.
 */
public class MeBiz {

    private static MeBiz instance;

    public static MeBiz getInstance() {
        if (instance == null) {
            instance = new MeBiz();
        }
        return instance;
    }

    /**
     * Keeps the signed-in user (null: none) and has the home show its avatar (action 1110).
     */
    public static void setUser(Context context, UserInfoBean user) {
        MyApplication.userInfoBean = user;
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 1110));
    }

    /**
     * accountType 1: phone and password; 2 QQ, 3 WeChat, 4 Weibo: the platform's user id. Code 0:
     * the token, uid and platform are kept, then the user is loaded and
     * "localbroadcast_getuserdata_action" goes out. Code 305 hands the account's userId as msg.
     */
    public void login(final Context context, final int accountType, String account, String pwd, String imei, String appId,
                      String nickName, String avatar, String thumbnail, final OnHttpRequestListener<String> listener) {
        JSONObject body = new JSONObject().fluentPut("accountType", accountType).fluentPut("account", account)
                .fluentPut("password", pwd).fluentPut("imei", imei).fluentPut("appId", appId)
                .fluentPut("nickName", nickName).fluentPut("avatar", avatar).fluentPut("thumbnail", thumbnail);
        HttpUtils.post(context, Urls.LOGIN, body, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                JSONObject answer = data == null ? new JSONObject() : JSON.parseObject(data);
                if (code != 0) {
                    listener.onResult(code, code == 305 ? answer.getString("userId") : msg, data);
                    return;
                }
                TokenUtils.getInstance().saveToken(context, answer.getString("token"));
                Utils.saveData(context, "uid", answer.getString("uid"));
                Utils.saveIntData(context, "platform", accountType);
                listener.onResult(code, msg, answer.getString("uid"));
                getUserInfo(context, new OnHttpRequestListener<UserInfoBean>() {
                    @Override
                    public void onResult(int code, String msg, UserInfoBean data) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent("com.android.jsbcmasterapp.localbroadcast_getuserdata_action"));
                    }
                });
            }
        });
    }

    /**
     * The signed-in user from the server, kept as MyApplication.userInfoBean; null when it fails.
     */
    public void getUserInfo(final Context context, final OnHttpRequestListener<UserInfoBean> listener) {
        HttpUtils.get(context, Urls.USER_INFO, null, keepUser(context, listener));
    }

    /** Hands on the answer's user (null unless code 200), kept first as MyApplication.userInfoBean. */
    public static HttpUtils.ResultCallback keepUser(final Context context, final OnHttpRequestListener<UserInfoBean> listener) {
        return new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                UserInfoBean user = code == 200 ? JSON.parseObject(data, UserInfoBean.class) : null;
                if (user != null) {
                    setUser(context, user);
                }
                listener.onResult(code, msg, user);
            }
        };
    }

    public void getAddress(Context context, final OnHttpRequestListener<List<ProvinceBean>> listener) {
        HttpUtils.get(context, Urls.ADDRESS, null, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                listener.onResult(code, msg, code == 200 ? JSON.parseArray(data, ProvinceBean.class) : null);
            }
        });
    }

    /**
     * Qiniu-style upload of the file at path (type 1: an image): without a token one is fetched
     * first, then the file goes up as a form under key (or a new key when empty); the listener
     * gets 200 and domainName + key.
     */
    public void upLoadImageQiNiu(final Context context, int type, final String path, String token, final String domainName,
                                 final String key, final OnHttpUpLoadQiNiuListener<String> listener) {
        if (TextUtils.isEmpty(token)) {
            HttpUtils.get(context, Urls.UPLOAD_TOKEN, null, new HttpUtils.ResultCallback() {
                @Override
                public void onResult(int code, String msg, String data) {
                    if (code != 200) {
                        listener.onResult(code, msg, domainName, null, key, null);
                        return;
                    }
                    JSONObject answer = JSON.parseObject(data);
                    upLoadImageQiNiu(context, 1, path, answer.getString("token"), answer.getString("domainName"), key, listener);
                }
            });
            return;
        }
        final File file = new File(path);
        final String name = TextUtils.isEmpty(key) ? "u" + System.currentTimeMillis() + "_" + file.getName() : key;
        final String uploadToken = token;
        Map<String, String> fields = new HashMap<>();
        fields.put("token", token);
        fields.put("key", name);
        HttpUtils.upload(context, Urls.BASE + Urls.UPLOAD, fields, file, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                listener.onResult(code, msg, domainName, uploadToken, name, code == 200 ? domainName + name : null);
            }
        });
    }

    /** Removes items from one of the user's records (type 3: favourites). */
    public void deleteRecord(Context context, int type, ArrayList<String> globalIds, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("globalIds", globalIds);
        HttpUtils.post(context, Urls.DELETE_RECORD, body, HttpUtils.noData(listener));
    }
}
