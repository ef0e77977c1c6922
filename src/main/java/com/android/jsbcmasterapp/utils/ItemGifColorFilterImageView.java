package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image of a list cell (still or GIF, through Fresco) that darkens while it is pressed.
 */
public class ItemGifColorFilterImageView extends SimpleDraweeView {

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        ItemColorFilterImageView.showPressed(this);
    }
}
