package com.android.jsbcmasterapp.moduleconfig;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.base.HostActivity;
import com.android.jsbcmasterapp.home.IndexFragment;

/**
 * The launcher: shows the home module (IndexFragment in its layout).
 */
public class MainActivity extends HostActivity {

    @Override
    protected Fragment newFragment() {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("layout", "fragment_home");
        fragment.setArguments(args);
        return fragment;
    }
}
