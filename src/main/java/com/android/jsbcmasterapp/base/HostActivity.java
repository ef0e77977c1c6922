package com.android.jsbcmasterapp.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows one fragment full screen. Back goes to its onBackPress(); results and permission answers
 * of requests the activity itself made (cameras, croppers, permissions) go on to it too.
 */
public abstract class HostActivity extends AppCompatActivity {

    protected abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, newFragment()).commitNow();
        }
    }

    private Fragment fragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        if (fragment() instanceof BaseFragment) {
            ((BaseFragment) fragment()).onBackPress();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes above 0xffff are a fragment's own requests, which the super call already handed on.
        if (requestCode >> 16 == 0 && fragment() != null) {
            fragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode >> 16 == 0 && fragment() != null) {
            fragment().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
