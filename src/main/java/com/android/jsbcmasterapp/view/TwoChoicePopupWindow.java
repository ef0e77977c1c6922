/*
 * A bottom sheet whose subclasses decide what its two choices do. The constructor inflates
 * popup_two_choice, writes the two labels into tv_first and tv_second, and sends their taps to
 * onFirst and onSecond. tv_cancel only dismisses. Callers build a subclass with both labels, then
 * call showPopupWindow with a view from the window it should cover.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * A sheet at the bottom of the screen with two choices and "取消".
 */
public abstract class TwoChoicePopupWindow extends PopupWindow {

    protected TwoChoicePopupWindow(Activity activity, String first, String second) {
        // Full width and as tall as its content. The last argument makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(Res.getLayoutID("popup_two_choice"), null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A fully transparent drawable (colour 0), so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        View view = getContentView();
        TextView one = view.findViewById(Res.getWidgetID("tv_first"));
        TextView two = view.findViewById(Res.getWidgetID("tv_second"));
        one.setText(first);
        two.setText(second);
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a choice doesn't dismiss the sheet. A subclass that wants it closed has
                // to call dismiss itself in onFirst or onSecond.
                onFirst();
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSecond();
            }
        });
        view.findViewById(Res.getWidgetID("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * parent only supplies the window. The sheet is pinned to the bottom edge with no offset.
     */
    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    protected abstract void onFirst();

    protected abstract void onSecond();
}
