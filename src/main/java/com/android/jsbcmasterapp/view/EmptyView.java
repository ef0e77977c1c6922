package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.utils.Utils;

/**
 * Stands in for a list that has nothing to show: an image and a message; a tap reloads.
 */
public class EmptyView extends LinearLayout {

    public interface OnReloadListener {
        void onReload();
    }

    public OnReloadListener reloadListener;
    private final ImageView img;
    private final TextView text;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        img = new ImageView(context);
        addView(img);
        text = new TextView(context);
        text.setPadding(0, Utils.dip2px(context, 12), 0, 0);
        text.setGravity(Gravity.CENTER);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
    }

    public void setEmptyViewImg(int resId) {
        img.setImageResource(resId);
    }

    /** code -1 hides the view; 0 (no network) and 1 (data error) show it with msg. */
    public void showEmptyView(int code, String msg) {
        setVisibility(code == -1 ? GONE : VISIBLE);
        text.setText(msg);
    }
}
