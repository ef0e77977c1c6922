/*
 * Lazily creates one shared instance and keeps the login token through Utils under the key
 * "token". getToken passes an empty default to the lookup. Clearing writes an empty string rather
 * than removing the key, which send treats as no token.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;

import com.android.jsbcmasterapp.utils.Utils;

/**
 * Keeps the login token that travels with every request.
 */
public class TokenUtils {

    private static final String KEY = "token";
    private static TokenUtils instance;

    public static TokenUtils getInstance() {
        if (instance == null) {
            instance = new TokenUtils();
        }
        return instance;
    }

    public String getToken(Context context) {
        return Utils.obtainData(context, KEY, "");
    }

    public void saveToken(Context context, String token) {
        Utils.saveData(context, KEY, token);
    }

    public void clearToken(Context context) {
        Utils.saveData(context, KEY, "");
    }
}
