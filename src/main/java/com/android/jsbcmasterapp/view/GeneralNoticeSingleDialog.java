/*
 * A dialog showing the given message with a single confirm button. Pressing it always dismisses
 * the dialog first, then calls onSureClickListener if one has been assigned to the public field.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * A notice with one "确定" button; onSureClickListener (optional) hears the button.
 */
public class GeneralNoticeSingleDialog extends Dialog {

    public interface OnSureClickListener {
        void onSure();
    }

    public OnSureClickListener onSureClickListener;

    public GeneralNoticeSingleDialog(Activity activity, String message) {
        super(activity);
        setContentView(Res.getLayoutID("dialog_notice_single"));
        ((TextView) findViewById(Res.getWidgetID("tv_message"))).setText(message);
        findViewById(Res.getWidgetID("tv_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener is checked, so it closes even when
                // no listener is set.
                dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onSure();
                }
            }
        });
    }
}
