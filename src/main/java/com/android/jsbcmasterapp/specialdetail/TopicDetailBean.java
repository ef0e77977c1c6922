package com.android.jsbcmasterapp.specialdetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic: its summary, cover, title tags and groups. A group is itself a TopicDetailBean whose
 * topicList holds the group's articles.
 */
public class TopicDetailBean extends NewsListBean {
    public String summary;
    public String articleCover;
    public String shareThumbnail;
    public List<NewsListBean> titleList;
    public ArrayList<NewsListBean> topicList;
}
