/*
 * A dialog with a text field and a send button that posts a comment, through HomBiz, on the
 * article named by the public globalId field. prefix, empty by default, is prepended to the
 * trimmed text before sending. The dialog closes and the listener's finish runs only when the
 * answer has code 200. Any other answer leaves it open and shows the received message.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Writes a comment on article globalId (prefix goes before the text of an answer); the listener
 * hears when it is posted.
 */
public class ReplyDialog extends Dialog {

    public interface OnFinshListener {
        void finish();
    }

    /**
     * Read when send is pressed, not when the dialog is built, so it must be set before then.
     */
    public String globalId;
    /**
     * Joined directly to the text, so any separator must be part of the prefix itself.
     */
    public String prefix = "";
    public final EditText input;

    public ReplyDialog(final Activity activity, final OnFinshListener listener) {
        super(activity);
        setTitle("写评论");
        input = new EditText(activity);
        input.setHint("说点什么吧");
        TextView send = new TextView(activity);
        send.setText("发送");
        send.setPadding(30, 20, 30, 20);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showToast(activity, "请输入评论内容");
                    return;
                }
                HomBiz.getInstance().postComment(activity, globalId, prefix + text, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String msg, BaseBean data) {
                        // Every answer shows a toast: a fixed success text for 200, otherwise msg
                        // as received.
                        ToastUtils.showToast(activity, code == 200 ? "评论成功" : msg);
                        if (code == 200) {
                            dismiss();
                            if (listener != null) listener.finish();
                        }
                    }
                });
            }
        });
        LinearLayout row = new LinearLayout(activity);
        // Width 0 with weight 1 lets the input take all the room the send button leaves; -2 is
        // WRAP_CONTENT.
        row.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        row.addView(send);
        setContentView(row);
    }
}
