package com.android.jsbcmasterapp.user;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import org.json.JSONObject;

/**
 * Profile edits of the signed-in user.
 */
public class UserBiz {

    private static UserBiz instance;

    public static UserBiz getInstance() {
        if (instance == null) {
            instance = new UserBiz();
        }
        return instance;
    }

    /**
     * Saves the given fields; the server answers the whole profile, which becomes the kept user.
     */
    public void editUserInfo(Context context, JSONObject fields, OnHttpRequestListener<UserInfoBean> listener) {
        HttpUtils.post(context, Urls.EDIT_USER_INFO, JSON.parseObject(fields.toString()), MeBiz.keepUser(context, listener));
    }
}
