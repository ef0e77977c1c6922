package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.Res;

import java.util.List;

/**
 * One item of a news list as the server sends it. type tells its kind: 1 article, 2 topic,
 * 3 web page (NewsHolderUtil turns those into WebBean).
 */
public class NewsListBean extends BaseBean {

    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_WEB = 3;

    public String globalId;
    public String _id;
    public int type;
    public String title;
    public String articleFrom;
    public String href;
    public String footer;
    public float ratio;
    public List<String> thumbnailsJson;

    public NewsListBean() {
    }

    public String getGlobalId() {
        return globalId;
    }

    /**
     * Opens the item's screen: an article's detail ("globalId") or a topic ("id"); WebBean
     * overrides this for web pages.
     */
    public void Route(Context context, NewsListBean bean) {
        Intent intent = new Intent();
        if (bean.type == TYPE_ARTICLE) {
            intent.setClassName(context, "com.android.jsbcmasterapp.newsdetail.NewsDetailActivity").putExtra("globalId", bean.getGlobalId());
        } else if (bean.type == TYPE_TOPIC) {
            intent.setClassName(context, "com.android.jsbcmasterapp.specialdetail.TopicDetailActivity").putExtra("id", bean.getGlobalId());
        } else {
            return;
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }
}
