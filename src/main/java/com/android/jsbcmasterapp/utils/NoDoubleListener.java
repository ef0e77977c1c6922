package com.android.jsbcmasterapp.utils;

import android.view.View;

/**
 * Click listener that ignores a second tap within a second, so one tap opens one screen.
 */
public abstract class NoDoubleListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 1000;
    private long lastClick;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
