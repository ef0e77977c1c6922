/*
 * A dialog that asks for a nickname with the soft keyboard forced open. The send button trims the
 * text and, when it is empty, shows a toast and leaves the dialog open. Otherwise it dismisses the
 * dialog and passes the name to the listener set through setSendNameListener.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Asks for a new nickname, with the keyboard open; "确定" hands a non-empty one on.
 */
public class EditTextDialog extends Dialog {

    public interface SendNameListener {
        void sendName(String name);
    }

    private SendNameListener sendNameListener;

    public EditTextDialog(final Activity activity) {
        super(activity);
        setContentView(Res.getLayoutID("dialog_edit_text"));
        // Shows the keyboard whenever this window gets focus, so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText et_name = findViewById(Res.getWidgetID("et_name"));
        findViewById(Res.getWidgetID("tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After trimming, input of only spaces counts as empty.
                String name = et_name.getText().toString().trim();
                if (name.isEmpty()) {
                    ToastUtils.showShort(activity, "请输入昵称");
                    return;
                }
                dismiss();
                // The listener must be set before the button is pressed; by the time it runs, the
                // dialog has already been dismissed.
                sendNameListener.sendName(name);
            }
        });
    }

    public void setSendNameListener(SendNameListener sendNameListener) {
        this.sendNameListener = sendNameListener;
    }
}
