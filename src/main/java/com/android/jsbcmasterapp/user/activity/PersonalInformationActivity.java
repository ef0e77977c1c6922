package com.android.jsbcmasterapp.user.activity;

import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.base.HostActivity;
import com.android.jsbcmasterapp.user.fragment.PersonalInformationFragment;

/**
 * The signed-in user's profile, opened from the user centre's header.
 */
public class PersonalInformationActivity extends HostActivity {
    @Override
    protected Fragment newFragment() {
        return new PersonalInformationFragment();
    }
}
