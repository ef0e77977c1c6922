package com.android.jsbcmasterapp.model;

/**
 * Folders of the app's own files.
 */
public class Const {
    public static final String APP_TEMP = "temp";
}
