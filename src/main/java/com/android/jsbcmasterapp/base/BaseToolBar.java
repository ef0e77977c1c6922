package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.Res;

/**
 * The title bar BaseFragment puts above a screen: back arrow, centre and right areas, and a
 * line under it (view_line).
 */
public class BaseToolBar extends RelativeLayout {

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBack(View.OnClickListener listener) {
        View back = findViewById(Res.getWidgetID("base_back"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(listener);
    }
}
