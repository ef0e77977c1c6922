package com.android.jsbcmasterapp.view.share;

import android.app.Dialog;
import android.content.Context;

/**
 * Placeholder until the news branch's ShareDialog is merged: the members TopicDetailFragment uses.
 */
public class ShareDialog extends Dialog {
    public int[] filterPlatform;
    public String docFrom;
    public String globalId;

    public ShareDialog(Context context, boolean flag, String title, String summary, String thumbnail, String href) {
        super(context);
    }
}
