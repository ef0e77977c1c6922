package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

/**
 * Asks the server for a web token of the signed-in user and broadcasts it as "token" (null
 * when the server refuses, with its message shown).
 */
public class getWebTokenService extends Service {

    public static final String ACTION = "com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        HttpUtils.get(this, Urls.WEB_TOKEN, null, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                if (code != 200) {
                    ToastUtils.showToast(getWebTokenService.this, msg);
                }
                sendBroadcast(new Intent(ACTION).putExtra("token", code == 200 ? JSON.parseObject(data).getString("token") : null));
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
