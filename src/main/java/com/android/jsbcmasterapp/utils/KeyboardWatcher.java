package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides: the window's visible frame shrinks by more than a
 * quarter of the screen while it shows.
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
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int height = decorView.getRootView().getHeight();
        int keyboard = height - frame.bottom;
        boolean show = keyboard > height / 4;
        if (show != shown) {
            shown = show;
            listener.onKeyboardStateChange(show, show ? keyboard : 0);
        }
    }
}
