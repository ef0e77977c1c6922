/*
 * Wraps two topic requests to HttpUtils. The topic request is parsed by hand to keep its nested
 * groups, while tag articles go through HttpUtils.list. Both pass the server's code and message to
 * the listener unchanged. getInstance creates one instance on first use and returns it after that.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Requests of the topic screens.
 */
public class SpecialetailBiz {

    private static SpecialetailBiz instance;

    public static SpecialetailBiz getInstance() {
        if (instance == null) {
            instance = new SpecialetailBiz();
        }
        return instance;
    }

    /**
     * The topic; its topicList holds the groups (TopicDetailBean), each with its own articles.
     */
    public void topicDetail(Context context, String id, final OnHttpRequestListener<TopicDetailBean> listener) {
        HttpUtils.get(context, Urls.TOPIC_DETAIL, Collections.singletonMap("id", id), new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                TopicDetailBean bean = null;
                if (code == 200 && data != null) {
                    JSONObject json = JSON.parseObject(data);
                    // The groups are taken out before mapping, so the topic bean is built without
                    // them. Each group is then converted on its own as a TopicDetailBean, which
                    // gives the group a topicList of its articles rather than plain NewsListBean
                    // entries.
                    JSONArray groups = (JSONArray) json.remove("topicList");
                    bean = json.toJavaObject(TopicDetailBean.class);
                    // Set even when the answer has no topicList, so a parsed topic always has a
                    // non-null list, possibly empty.
                    bean.topicList = new ArrayList<>();
                    for (int i = 0; groups != null && i < groups.size(); i++) {
                        bean.topicList.add(groups.getJSONObject(i).toJavaObject(TopicDetailBean.class));
                    }
                }
                // On a non-200 code or null data the bean stays null, and the listener still
                // receives the code and message.
                listener.onResult(code, msg, bean);
            }
        });
    }

    /** The articles of one title tag of a topic. */
    public void tagNews(Context context, String tagId, OnHttpRequestListListener<NewsListBean> listener) {
        // HttpUtils.list builds the callback that turns the answer into NewsListBean items for
        // listener.
        HttpUtils.get(context, Urls.TOPIC_TAG_NEWS, Collections.singletonMap("tagId", tagId), HttpUtils.list(NewsListBean.class, listener));
    }
}
