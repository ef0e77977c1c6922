/*
 * Feeds a ListView with comment rows built in code. The owner fills list and globalId. Each row
 * shows the author and time, then the text, and a tap opens a ReplyDialog for the same article,
 * prefilled with "回复@name：". The last dialog opened is kept so the owner can close it through
 * disMissDialog.
 */
package com.android.jsbcmasterapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.ReplyDialog;

import java.util.ArrayList;

/**
 * Comments of an article: name, time, text. A tap answers the comment in a ReplyDialog.
 */
public class CommentAdpater extends MyBaseAdapter {

    public String globalId;
    public ArrayList<CommentBean> list;
    private ReplyDialog dialog;

    public CommentAdpater(Activity context) {
        super(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before any data is set.
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a new row.
        final CommentBean bean = list.get(position);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(30, 20, 30, 20);
        TextView name = new TextView(context);
        // createTime is passed as text and shown with the pattern MM-dd HH:mm after two spaces.
        name.setText(bean.userName + "  " + Utils.changeTimestamp2Date(String.valueOf(bean.createTime), "MM-dd HH:mm"));
        TextView content = new TextView(context);
        content.setText(bean.content);
        row.addView(name);
        row.addView(content);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new dialog, and the field keeps only the latest one, which is
                // the only one disMissDialog can close.
                dialog = new ReplyDialog((Activity) context, null);
                dialog.globalId = globalId;
                dialog.prefix = "回复@" + bean.userName + "：";
                dialog.show();
            }
        });
        return row;
    }

    public void disMissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
