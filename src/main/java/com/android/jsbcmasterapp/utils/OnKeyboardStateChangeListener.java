package com.android.jsbcmasterapp.utils;

/**
 * Hears the soft keyboard open (with its height) and close.
 */
public interface OnKeyboardStateChangeListener {
    void onKeyboardStateChange(boolean isShow, int keyboardHeight);
}
