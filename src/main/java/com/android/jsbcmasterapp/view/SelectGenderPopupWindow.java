/*
 * A two-choice popup that passes its two labels to TwoChoicePopupWindow, then forwards onFirst to
 * malePick and onSecond to femalePick. The listener comes from setGenderChooseListener and must be
 * set before either hook runs.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;

/**
 * Asks for the user's gender.
 */
public class SelectGenderPopupWindow extends TwoChoicePopupWindow {

    public interface GenderChooseListener {
        void malePick();

        void femalePick();
    }

    private GenderChooseListener listener;

    public SelectGenderPopupWindow(Activity activity) {
        super(activity, "男", "女");
    }

    public void setGenderChooseListener(GenderChooseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFirst() {
        listener.malePick();
    }

    @Override
    protected void onSecond() {
        listener.femalePick();
    }
}
