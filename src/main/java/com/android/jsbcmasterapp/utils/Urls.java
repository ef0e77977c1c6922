/*
 * Holds the server's base address and the relative paths of its endpoints. These are passed to
 * HttpUtils, as UserFormActivity and BehaviourUtil do with REGISTER and BEHAVIOUR.
 */
package com.android.jsbcmasterapp.utils;

import java.util.Map;

/**
 * The server's addresses: BASE comes from the server_url setting; serverMap from the server.
 */
public class Urls {
    /**
     * BASE and serverMap are mutable statics that are null until assigned, and every reader shares
     * them.
     */
    public static String BASE;
    public static Map<String, String> serverMap;

    /**
     * The paths carry no host and no leading slash, and all of them except UPLOAD start with
     * "api/".
     */
    public static final String APP_CONFIG = "api/app/config";
    public static final String CHANNELS = "api/channels";
    public static final String CHANNEL_ARTICLES = "api/channel/articles";
    public static final String WEB_DETAIL = "api/web/detail";
    public static final String TOPIC_DETAIL = "api/topic/detail";
    public static final String TOPIC_TAG_NEWS = "api/topic/tag/articles";
    public static final String BEHAVIOUR = "api/behaviour";
    public static final String NEWS_DETAIL = "api/news/detail";
    public static final String PRISE = "api/news/like";
    public static final String FAVOURITE_ADD = "api/favourite/add";
    public static final String DELETE_RECORD = "api/me/record/delete";
    public static final String COMMENT_LIST = "api/comment/list";
    public static final String COMMENT_POST = "api/comment/post";
    public static final String LOGIN = "api/user/login";
    /**
     * RegisterActivity posts its phone and password here through UserFormActivity.
     */
    public static final String REGISTER = "api/user/register";
    public static final String FORGET_PASSWORD = "api/user/forgetPassword";
    public static final String BIND_PHONE = "api/user/bindPhone";
    public static final String USER_INFO = "api/user/info";
    public static final String EDIT_USER_INFO = "api/user/edit";
    public static final String ADDRESS = "api/address/list";
    public static final String UPLOAD_TOKEN = "api/upload/token";
    public static final String UPLOAD = "upload";
    public static final String WEB_TOKEN = "api/plugin/webtoken";
    public static final String UPLOAD_FILE = "api/plugin/upload";
}
