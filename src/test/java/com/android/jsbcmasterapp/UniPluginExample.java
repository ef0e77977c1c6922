package com.android.jsbcmasterapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.android.jsbcmasterapp.activity.PluginTestBase;

import org.junit.Test;

/**
 * The mini-program runtime's part and no more:
 * mvn test -Dtest=UniPluginExample -Dop=getSystemInfo [-Djson='{"count":2,"sourceType":["album"]}'] [-DsignedIn=true]
 * opens the server's sample mini program, calls jsbcAsyncFunc with the operation and prints what
 * the callback gets (and the screen the operation opened); a permission the app asks for is
 * allowed, as a user would. signedIn: the seed's user u1 is signed in.
 */
public class UniPluginExample extends PluginTestBase {

    @Test
    public void run() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (Boolean.getBoolean("signedIn")) {
            signIn();
        }
        open();
        call(System.getProperty("op", "getSystemInfo"), System.getProperty("json", "{}"));
        final long end = System.currentTimeMillis() + 3000;
        await(() -> !answers.isEmpty() || shadowOf(mp.get()).getLastRequestedPermission() != null || System.currentTimeMillis() > end);
        allowAskedPermissions();
        await(() -> !answers.isEmpty() || System.currentTimeMillis() > end);
        Intent screen = shadowOf(app).getNextStartedActivity();
        System.out.println("callback: " + (answers.isEmpty() ? "(nothing)" : answers.get(0)));
        System.out.println("opened: " + (screen == null ? "(nothing)" : screen.toUri(0)));
    }
}
