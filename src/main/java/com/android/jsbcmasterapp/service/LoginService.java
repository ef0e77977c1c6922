package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.Configs;

/**
 * Loads the signed-in user from the server for the mini-program module and broadcasts it as
 * "data" (null when signed out or when the server can't give it).
 */
public class LoginService extends Service {

    public static final String ACTION = "com.android.jsbcmasterapp.localbroadcast_synchronous_user_data_action";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (!Configs.isLogin(this)) {
            send(null, startId);
            return START_NOT_STICKY;
        }
        MeBiz.getInstance().getUserInfo(this, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String msg, UserInfoBean data) {
                send(data, startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void send(UserInfoBean user, int startId) {
        sendBroadcast(new Intent(ACTION).putExtra("data", user));
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
