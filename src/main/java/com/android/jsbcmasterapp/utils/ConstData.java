package com.android.jsbcmasterapp.utils;

/**
 * Names shared with the web pages.
 */
public class ConstData {
    /** The script bridge's name in the pages: window.jsbc. */
    public static final String WEB_JS = "jsbc";
}
