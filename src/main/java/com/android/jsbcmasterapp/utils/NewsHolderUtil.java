package com.android.jsbcmasterapp.utils;

import com.alibaba.fastjson.JSON;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.type.WebBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's list items into the beans of their kind (a WebBean for a web page).
 */
public class NewsHolderUtil {

    /**
     * isLoadMore: the items are appended to list; otherwise a new list is made.
     */
    public static ArrayList<NewsListBean> setRefreshData(boolean isLoadMore, ArrayList<NewsListBean> list, List<NewsListBean> items) {
        ArrayList<NewsListBean> result = isLoadMore && list != null ? list : new ArrayList<NewsListBean>();
        if (items != null) {
            for (NewsListBean item : items) {
                result.add(item.type == NewsListBean.TYPE_WEB && !(item instanceof WebBean)
                        ? JSON.parseObject(JSON.toJSONString(item), WebBean.class) : item);
            }
        }
        return result;
    }
}
