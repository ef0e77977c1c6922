package com.android.jsbcmasterapp.model;

import com.android.jsbcmasterapp.utils.Configs;

/**
 * Constants of the screens.
 */
public class Const {
    public static final String[] PERMESSION_CAMERA = Configs.PERMESSION_CAMERA;
    public static final String APP_TEMP = "temp";
}
