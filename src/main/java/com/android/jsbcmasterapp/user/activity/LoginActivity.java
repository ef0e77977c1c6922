package com.android.jsbcmasterapp.user.activity;

import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.base.HostActivity;
import com.android.jsbcmasterapp.user.fragment.LoginFragment;

/**
 * The sign-in screen (opened by name, also for result 1000).
 */
public class LoginActivity extends HostActivity {
    @Override
    protected Fragment newFragment() {
        return new LoginFragment();
    }
}
