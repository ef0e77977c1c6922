package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * One comment on an article.
 */
public class CommentBean extends BaseBean {
    public String id, userName, content;
    public long createTime;
}
