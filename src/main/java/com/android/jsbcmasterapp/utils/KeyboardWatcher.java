package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes: the window's visible part then shrinks or grows
 * by more than a quarter of the screen.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private View decorView;
    private OnKeyboardStateChangeListener listener;
    private boolean showing;

    public static KeyboardWatcher get() {
        return new KeyboardWatcher();
    }

    public KeyboardWatcher init(Context context, View decorView, OnKeyboardStateChangeListener listener) {
        this.decorView = decorView;
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int screen = decorView.getRootView().getHeight();
        int keyboard = screen - visible.bottom;
        boolean show = keyboard > screen / 4;
        if (show != showing) {
            showing = show;
            listener.onKeyboardStateChange(show, show ? keyboard : 0);
        }
    }
}
