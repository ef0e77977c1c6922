package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

/**
 * Reports what the user did (read an article, shared it, signed in) to the server.
 */
public class BehaviourUtil {

    /**
     * action: 0 sign-in, 3 share, 10 reading; time in seconds; extra: free text (the source of a
     * shared article); category: 1 user, 2 content; platform: the share platform.
     */
    public static void collectBehaviour(Context context, String globalId, int action, long time, String extra, int category, int articleLength, int readLength, int platform) {
        JSONObject body = new JSONObject();
        body.put("globalId", globalId);
        body.put("action", action);
        body.put("time", time);
        body.put("extra", extra);
        body.put("category", category);
        body.put("articleLength", articleLength);
        body.put("readLength", readLength);
        body.put("platform", platform);
        HttpUtils.post(context, Urls.BEHAVIOUR, body, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
            }
        });
    }
}
