package com.android.jsbcmasterapp.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads of JSON values.
 */
public class JsonUtils {

    /**
     * True when the string has text (not null, not empty, not "null").
     */
    public static boolean checkStringIsNull(String s) {
        return !TextUtils.isEmpty(s) && !"null".equals(s);
    }

    public static String validStringIsNull(JSONObject json, String key) throws JSONException {
        return json != null && json.has(key) && !json.isNull(key) ? json.getString(key) : "";
    }

    public static int validIntIsNull(JSONObject json, String key) {
        return json != null ? json.optInt(key, 0) : 0;
    }
}
