package com.android.jsbcmasterapp.model.home;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Requests of the home screen and the content it lists.
 */
public class HomBiz {

    public interface OnNavsListener<T> {
        void onResult(int resp, String message, ArrayList<T> channels, List<String> names);
    }

    public static List<Integer> sharePlatform = new ArrayList<>();
    public static List<Integer> loginPlatform = new ArrayList<>();

    private static HomBiz instance;

    public static HomBiz getInstance() {
        if (instance == null) {
            instance = new HomBiz();
        }
        return instance;
    }

    /**
     * The server's addresses (Urls.serverMap) and its share and login platforms.
     */
    public void appServion(Context context, final OnHttpRequestListener<AppVersionBean> listener) {
        HttpUtils.get(context, Urls.APP_CONFIG, null, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                AppVersionBean bean = code == 200 ? JSON.parseObject(data, AppVersionBean.class) : null;
                if (bean != null) {
                    Urls.serverMap = bean.serverMap;
                    sharePlatform = bean.sharePlatform != null ? bean.sharePlatform : new ArrayList<Integer>();
                    loginPlatform = bean.loginPlatform != null ? bean.loginPlatform : new ArrayList<Integer>();
                }
                listener.onResult(code, msg, bean);
            }
        });
    }

    public void obtainNavs(Context context, final OnNavsListener<ChannelItem> listener) {
        HttpUtils.get(context, Urls.CHANNELS, null, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                ArrayList<ChannelItem> channels = new ArrayList<>();
                List<String> names = new ArrayList<>();
                if (code == 200 && data != null) {
                    channels.addAll(JSON.parseArray(data, ChannelItem.class));
                    for (ChannelItem item : channels) {
                        names.add(item.name);
                    }
                }
                listener.onResult(code, msg, channels, names);
            }
        });
    }

    public void obtainNewsList(Context context, String channelId, OnHttpRequestListListener<NewsListBean> listener) {
        HttpUtils.get(context, Urls.CHANNEL_ARTICLES, Collections.singletonMap("channelId", channelId), HttpUtils.list(NewsListBean.class, listener));
    }

    public void obtainWebDetail(Context context, String globalId, OnHttpRequestListener<WebBean> listener) {
        HttpUtils.get(context, Urls.WEB_DETAIL, Collections.singletonMap("globalId", globalId), HttpUtils.bean(WebBean.class, listener));
    }

    /** Likes an article (commentId empty) for the signed-in user or a guest. */
    public void prise(Context context, String globalId, String commentId, int type, boolean cancel, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        body.put("globalId", globalId);
        body.put("commentId", commentId);
        body.put("type", type);
        body.put("cancel", cancel);
        HttpUtils.post(context, Urls.PRISE, body, HttpUtils.noData(listener));
    }

    /** Adds an item (type 0 article) to the signed-in user's favourites. */
    public void collection(Context context, String globalId, int type, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        body.put("globalId", globalId);
        body.put("type", type);
        HttpUtils.post(context, Urls.FAVOURITE_ADD, body, HttpUtils.noData(listener));
    }

    public void commentList(Context context, String globalId, int page, int type, OnHttpRequestListListener<CommentBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("globalId", globalId);
        params.put("page", String.valueOf(page));
        params.put("type", String.valueOf(type));
        HttpUtils.get(context, Urls.COMMENT_LIST, params, HttpUtils.list(CommentBean.class, listener));
    }

    public void postComment(Context context, String globalId, String content, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        body.put("globalId", globalId);
        body.put("content", content);
        HttpUtils.post(context, Urls.COMMENT_POST, body, HttpUtils.noData(listener));
    }
}
