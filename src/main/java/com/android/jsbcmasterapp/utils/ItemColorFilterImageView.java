package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a list row that darkens while it is pressed.
 */
public class ItemColorFilterImageView extends ImageView {

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        showPressed(this);
    }

    /** Darkens the image while the view is pressed. */
    static void showPressed(ImageView view) {
        if (view.isPressed()) {
            view.setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            view.clearColorFilter();
        }
    }
}
