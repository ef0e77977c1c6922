/*
 * Passes its two labels to TwoChoicePopupWindow in order, then forwards onFirst to takePhoto and
 * onSecond to pickPhoto. The listener comes from setPhotoChooseListener and must be set before
 * either hook runs.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;

/**
 * Asks where a new avatar comes from: the camera or the gallery.
 */
public class SelectPicPopupWindow extends TwoChoicePopupWindow {

    public interface PhotoChooseListener {
        void takePhoto();

        void pickPhoto();
    }

    private PhotoChooseListener listener;

    public SelectPicPopupWindow(Activity activity) {
        super(activity, "拍照", "从相册选择");
    }

    public void setPhotoChooseListener(PhotoChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFirst() {
        listener.takePhoto();
    }

    @Override
    protected void onSecond() {
        listener.pickPhoto();
    }
}
