/*
 * Starts a third-party sign-in on the named ShareSDK platform and turns its three outcomes into
 * one callback: 1 on completion, 0 on error or cancel.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in through ShareSDK: the platform's user ends up in platform.getDb().
 */
public class LoginUtil {

    public interface OnLoginListener {
        /** i: 1 signed in, 0 failed or cancelled. */
        void onLogin(Platform platform, int i);
    }

    public void otherLogin(String platformName, final OnLoginListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                listener.onLogin(platform, 1);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                listener.onLogin(platform, 0);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                listener.onLogin(platform, 0);
            }
        });
        // The listener is attached before this call, so every outcome reaches it. Passing null
        // asks for the signed-in account's own user rather than another user's.
        platform.showUser(null);
    }
}
