package com.android.jsbcmasterapp.specialdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.base.HostActivity;

/**
 * Shows the topic of the "id" extra (TopicDetailFragment); back goes through the fragment.
 */
public class TopicDetailActivity extends HostActivity {

    @Override
    protected Fragment newFragment() {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(args);
        return fragment;
    }
}
