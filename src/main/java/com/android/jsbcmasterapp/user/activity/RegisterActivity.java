package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.utils.Urls;

/**
 * Creates an account (result: its "phone").
 */
public class RegisterActivity extends UserFormActivity {
    public RegisterActivity() {
        super("注册", Urls.REGISTER);
    }
}
