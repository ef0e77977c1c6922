package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does to the server (action 1: sign-in, 2: reading an article).
 */
public class BehaviourUtil {

    public static void collectBehaviour(Context context, String globalId, int contentType, long duration, String extra,
                                        int action, int articleLength, int readLength, int shareType) {
        Map<String, Object> body = new HashMap<>();
        body.put("globalId", globalId);
        body.put("contentType", contentType);
        body.put("duration", duration);
        body.put("extra", extra);
        body.put("action", action);
        body.put("articleLength", articleLength);
        body.put("readLength", readLength);
        body.put("shareType", shareType);
        HttpUtils.post(context, Urls.BEHAVIOUR, body, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
            }
        });
    }
}
