package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides: the window's content (resized for the keyboard) is
 * more than a quarter of the screen shorter than the window while it shows.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View decorView;
    private OnKeyboardStateChangeListener listener;
    private boolean shown;

    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    public KeyboardWatcher init(Activity activity, View decorView, OnKeyboardStateChangeListener listener) {
        this.decorView = decorView;
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    @Override
    public void onGlobalLayout() {
        int height = decorView.getHeight();
        int keyboard = height - decorView.findViewById(android.R.id.content).getHeight();
        boolean show = keyboard > height / 4;
        if (show != shown) {
            shown = show;
            listener.onKeyboardStateChange(show, show ? keyboard : 0);
        }
    }
}
