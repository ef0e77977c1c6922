package com.android.jsbcmasterapp.newsdetail;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.newsdetail.model.NewsDetailBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.Collections;

/**
 * Requests of the news detail screen.
 */
public class NewsBiz {

    private static NewsBiz instance;

    public static NewsBiz getInstance() {
        if (instance == null) {
            instance = new NewsBiz();
        }
        return instance;
    }

    /** The article; code 400 when it can't be shown, data null when there is none. */
    public void obtainNewsDetail(Context context, String globalId, OnHttpRequestListener<NewsDetailBean> listener) {
        HttpUtils.get(context, Urls.NEWS_DETAIL, Collections.singletonMap("globalId", globalId), HttpUtils.bean(NewsDetailBean.class, listener));
    }
}
