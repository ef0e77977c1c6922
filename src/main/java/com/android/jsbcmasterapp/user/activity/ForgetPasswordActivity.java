package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.utils.Urls;

/**
 * Sets a new password for a phone's account.
 */
public class ForgetPasswordActivity extends UserFormActivity {
    public ForgetPasswordActivity() {
        super("重置密码", Urls.FORGET_PASSWORD);
    }
}
