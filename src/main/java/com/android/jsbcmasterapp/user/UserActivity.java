package com.android.jsbcmasterapp.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.base.HostActivity;

/**
 * The user centre opened from the home header, with its close button.
 */
public class UserActivity extends HostActivity {
    @Override
    protected Fragment newFragment() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowClose", true);
        fragment.setArguments(args);
        return fragment;
    }
}
