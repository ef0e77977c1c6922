package com.android.jsbcmasterapp.utils;

public interface OnKeyboardStateChangeListener {
    void onKeyboardStateChange(boolean isShow, int keyboardHeight);
}
