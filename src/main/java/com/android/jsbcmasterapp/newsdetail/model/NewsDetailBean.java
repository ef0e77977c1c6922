package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.List;

/**
 * An article as the detail screen gets it, with the signed-in user's like/favourite state.
 */
public class NewsDetailBean extends NewsListBean {

    private static final int[] FONT_SIZES = {14, 17, 20, 23};

    public String summary, shareThumbnail, articleCover, publisher, htmlContent;
    public int isFavourite, isLiked, allowComment, allowLike, likeCount, commentCount;
    public long publishTime;
    public List<NewsListBean> recommendArticles;
    public List<NewsListBean> ads;

    /**
     * The body as a whole page: title, source line and HTML at size level 0–3; base, when given,
     * resolves the body's relative links.
     */
    public String getContent(Context context, String base, String title, int textSize, String htmlContent, String publisher, String time, String articleFrom) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + (TextUtils.isEmpty(base) ? "" : "<base href=\"" + base + "\">")
                + "<style>body{font-size:" + FONT_SIZES[textSize] + "px}img{max-width:100%}.info{color:#999;font-size:12px}</style>"
                + "<script>function loadFinish(){}</script></head><body><h2>" + title + "</h2><p class=\"info\">"
                + (articleFrom == null ? "" : articleFrom) + " " + (publisher == null ? "" : publisher) + " " + time
                + "</p>" + htmlContent + "</body></html>";
    }
}
