package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.utils.Urls;

/**
 * Binds a phone (and password) to the account "userId".
 */
public class BindPhoneActivity extends UserFormActivity {
    public BindPhoneActivity() {
        super("绑定手机号", Urls.BIND_PHONE);
    }
}
