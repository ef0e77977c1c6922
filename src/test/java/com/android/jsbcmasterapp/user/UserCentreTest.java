/*
 * Robolectric tests of the user centre screen. The first test opens the home screen, taps the
 * avatar and opens the screen it started. It checks the signed-out header and the 13 entries, then
 * follows the header tap to the sign-in request. It feeds back an OK result and waits for the
 * user's name, then closes the screen. The second test switches the user module to the grid style
 * before the screen is built. It changes the user's name in the server data, then drives the
 * screen through two local broadcasts that share one action string and differ in their "action"
 * extra.
 */
package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.utils.ModuleConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UserCentreTest extends UserTestBase {

    /**
     * Uses idleUntil instead of asserting at once, so the check does not depend on when the
     * screen's reload lands.
     */
    void waitName(final Activity centre, final String name) {
        idleUntil(() -> name.equals(text(centre, "tv_user_name")));
    }

    @Test
    public void homeAvatarOpensTheCentreWhoseHeaderSignsInAndRefreshesOnTheResult() {
        MainActivity home = open(MainActivity.class, null);
        click(home, "image_user");
        UserActivity centre = next(home, UserActivity.class);
        assertEquals(str("login_prompt"), text(centre, "tv_user_name"));
        assertEquals(13, ((ViewGroup) view(centre, "ll_entries")).getChildCount());
        click(centre, "rl_header");
        // Takes the pending for-result start; its intent is passed back to receiveResult below,
        // which uses it to find the request code the result belongs to.
        ShadowActivity.IntentForResult login = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", login.intent.getComponent().getClassName());
        // Signs in before the result is delivered, so the refresh the OK result triggers sees a
        // signed-in user.
        signIn();
        shadowOf(centre).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        waitName(centre, "测试用户");
        click(centre, "iv_close");
        assertTrue(centre.isFinishing());
    }

    @Test
    public void gridStyleShowsTheDotOn101AndReloadsTheUserOn112() {
        // Set before open(), since the entry container is chosen when the screen is built; the
        // instanceof check below shows which one was made.
        ModuleConfig.modulesMap.get("user").style = "grid";
        UserActivity centre = open(UserActivity.class, null);
        assertTrue(view(centre, "ll_entries") instanceof GridLayout);
        signIn();
        // Renames u1 in the server data, so the name can only change through the reload that
        // broadcast 112 asks for.
        user("uid", "u1").put("userName", "新名字");
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(centre);
        // Action 101 with isShow true is expected to make tv_circle visible, which the last assert
        // checks.
        lbm.sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 101).putExtra("isShow", true));
        lbm.sendBroadcast(new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 112));
        waitName(centre, "新名字");
        assertEquals(View.VISIBLE, view(centre, "tv_circle").getVisibility());
    }
}
