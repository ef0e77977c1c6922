/*
 * Reports whether a context is an instance of MainActivity or of a subclass of it.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;

import com.android.jsbcmasterapp.moduleconfig.MainActivity;

/**
 * Where a screen is hosted.
 */
public class InstanceOfUtils {

    public static boolean isInstanceOfMain(Context context) {
        return context instanceof MainActivity;
    }
}
