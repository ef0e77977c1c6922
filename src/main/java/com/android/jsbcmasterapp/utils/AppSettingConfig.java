/*
 * Holds the app's look and options as static state. load copies each key from the settings object
 * once, and the colour getters convert their stored strings only when they are called. Until load
 * runs, the strings are null and the ints are zero, so the colour getters return their defaults.
 */
package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import demo.android.com.devlib.utils.DevConfig;

/**
 * The app's look and options, read at start from the "settings" part of the assets file
 * app_config.json.
 */
public class AppSettingConfig {

    public static class Theme {
        public String add;
    }

    public static String appID;
    public static int corner;
    public static int navType;
    public static String root;
    public static Theme theme;

    static String headerBarBg;
    static String headerColor;
    static String textColor;
    static String sTextColor;
    static String sLineColor;
    static String topLogo;
    static String topLogoLight;

    /**
     * For a missing key, fastjson gives null for a string, 0 for an int and false for a boolean,
     * so absent keys do not throw here.
     */
    public static void load(JSONObject settings) {
        appID = settings.getString("appID");
        corner = settings.getIntValue("corner");
        navType = settings.getIntValue("navType");
        root = settings.getString("root");
        headerBarBg = settings.getString("headerBarBg");
        headerColor = settings.getString("headerColor");
        textColor = settings.getString("textColor");
        sTextColor = settings.getString("sTextColor");
        sLineColor = settings.getString("sLineColor");
        topLogo = settings.getString("topLogo");
        topLogoLight = settings.getString("topLogoLight");
        theme = settings.getObject("theme", Theme.class);
        DevConfig.isFilter = settings.getBooleanValue("isFilter");
    }

    /**
     * Null or empty falls back to def. Otherwise the text must be a colour that Color.parseColor
     * accepts: "#FF0000" gives 0xFFFF0000, and unreadable text throws IllegalArgumentException.
     */
    private static int color(String value, int def) {
        return TextUtils.isEmpty(value) ? def : Color.parseColor(value);
    }

    public static String getHeaderBarBg() {
        return headerBarBg;
    }

    public static int getHeaderColor() {
        return color(headerColor, Color.WHITE);
    }

    public static int getTextColor() {
        return color(textColor, Color.DKGRAY);
    }

    public static int getsTextColor() {
        return color(sTextColor, Color.RED);
    }

    /**
     * Shares the setting and the default of getsTextColor.
     */
    public static int getsSelectTextColor() {
        return getsTextColor();
    }

    public static int getsLineColor() {
        return color(sLineColor, Color.RED);
    }

    public static String getTopLogo() {
        return topLogo;
    }

    public static String getTopLogoLight() {
        return topLogoLight;
    }
}
