package com.android.jsbcmasterapp.application;

import com.facebook.soloader.SoLoader;

/**
 * The host's part under Robolectric: Fresco's native loader runs in test mode, then the app
 * starts as on a phone.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
