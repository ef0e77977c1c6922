package com.android.jsbcmasterapp.utils;

import java.util.Map;

/**
 * The server's addresses: BASE comes from the server_url setting; serverMap from the server.
 */
public class Urls {
    public static String BASE;
    public static Map<String, String> serverMap;

    public static final String APP_CONFIG = "api/app/config";
    public static final String CHANNELS = "api/channels";
    public static final String CHANNEL_ARTICLES = "api/channel/articles";
    public static final String WEB_DETAIL = "api/web/detail";
    public static final String LOGIN = "api/user/login";
    public static final String REGISTER = "api/user/register";
    public static final String FORGET_PASSWORD = "api/user/forgetPassword";
    public static final String BIND_PHONE = "api/user/bindPhone";
    public static final String USER_INFO = "api/user/info";
    public static final String EDIT_USER_INFO = "api/user/edit";
    public static final String ADDRESS = "api/address/list";
    public static final String BEHAVIOUR = "api/behaviour/collect";
    public static final String UPLOAD_TOKEN = "api/upload/token";
    public static final String UPLOAD = "upload";
    public static final String WEB_TOKEN = "api/plugin/webtoken";
    public static final String UPLOAD_FILE = "api/plugin/upload";
}
