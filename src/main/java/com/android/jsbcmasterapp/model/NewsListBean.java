package com.android.jsbcmasterapp.model;

import android.content.Context;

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
     * Opens the item's screen. The kinds with their own screen override this or add their
     * branch here.
     */
    public void Route(Context context, NewsListBean bean) {
    }
}
