/*
 * Wraps Toast.makeText. showToast and toast both forward to showShort, and every method does
 * nothing when the context is null, so callers need no null check of their own.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; showToast and toast are short, showLong long.
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        showShort(context, msg);
    }

    public static void toast(Context context, String msg) {
        showShort(context, msg);
    }

    public static void showShort(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
