package com.android.jsbcmasterapp.model.me;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.ArrayList;

/**
 * Requests about the signed-in user.
 */
public class MeBiz {

    private static MeBiz instance;

    public static MeBiz getInstance() {
        if (instance == null) {
            instance = new MeBiz();
        }
        return instance;
    }

    /** Removes items from one of the user's records (type 3: favourites). */
    public void deleteRecord(Context context, int type, ArrayList<String> globalIds, OnHttpRequestListener<BaseBean> listener) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("globalIds", globalIds);
        HttpUtils.post(context, Urls.DELETE_RECORD, body, HomBiz.noData(listener));
    }
}
