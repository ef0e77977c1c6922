/*
 * Tests the profile screen against the test server. Each edit to the nickname, area, birthday,
 * gender or avatar is checked in the server's record for u1 and on the screen. info() signs in,
 * opens the screen and waits for the loaded nickname and MyApplication.Prolist, so each edit
 * starts from a filled screen. Further tests cover the two ways the profile is filled, offline
 * edits, signing out, the policy links and the result returned on back.
 */
package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.user.activity.PersonalInformationActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Collections;

public class PersonalInfoTest extends UserTestBase {

    /**
     * Reads the server's record for uid u1 again on every call, so waits that use it see updates
     * as they happen.
     */
    JSONObject u1() {
        return user("uid", "u1");
    }

    PersonalInformationActivity info() {
        signIn();
        PersonalInformationActivity a = open(PersonalInformationActivity.class, null);
        idleUntil(() -> "测试用户".equals(text(a, "tv_nick_name")) && MyApplication.Prolist != null);
        return a;
    }

    static void choose(String text) {
        // Picks an option by its visible text from the most recently shown popup window.
        clickText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
    }

    @Test
    public void signedInHeaderOpensTheProfileFromTheServerOrTheKeptUser() {
        signIn();
        UserActivity centre = open(UserActivity.class, null);
        click(centre, "rl_header");
        ShadowActivity.IntentForResult started = shadowOf(centre).getNextStartedActivityForResult();
        // Opens the profile with the exact intent the user centre started.
        PersonalInformationActivity a = open(PersonalInformationActivity.class, started.intent);
        idleUntil(() -> "测试用户".equals(text(a, "tv_nick_name")));
        // A record with no gender shows the placeholder text.
        assertEquals("未选择", text(a, "tv_gender"));
        // After clearing the server's tokens, the second screen is expected to show the name from
        // the in-memory MyApplication.userInfoBean instead of the server's.
        server.store.obj("tokens").clear();
        MyApplication.userInfoBean = new UserInfoBean();
        MyApplication.userInfoBean.userName = "留存用户";
        PersonalInformationActivity b = open(PersonalInformationActivity.class, null);
        idleUntil(() -> "留存用户".equals(text(b, "tv_nick_name")));
    }

    /**
     * Opens the nickname dialog, types the name into it and sends it.
     */
    static void rename(Activity a, String name) {
        click(a, "rl_nick_name");
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(Res.getWidgetID("et_name"))).setText(name);
        d.findViewById(Res.getWidgetID("tv_send")).performClick();
    }

    @Test
    public void nicknameIsSentStoredAndShown() {
        PersonalInformationActivity a = info();
        rename(a, "新昵称");
        // Waits until both the server record and the screen show the new name.
        idleUntil(() -> "新昵称".equals(u1().getString("userName")) && "新昵称".equals(text(a, "tv_nick_name")));
    }

    @Test
    public void areaPickerOpensOnJiangsuAndStoresTheChosenArea() {
        PersonalInformationActivity a = info();
        click(a, "rl_area");
        // Confirms the picker without changing it, so whatever it opens on is what gets stored: an
        // address plus districtId 10101.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        idleUntil(() -> "江苏省南京市玄武区".equals(u1().getString("address")));
        assertEquals(10101, u1().getIntValue("districtId"));
        assertEquals("江苏省南京市玄武区", text(a, "tv_area"));
    }

    @Test
    public void pastBirthdayIsStoredInSecondsAndAFutureOneRefused() {
        PersonalInformationActivity a = info();
        click(a, "rl_date");
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March and shows as 2000/03/05.
        d.getDatePicker().updateDate(2000, 2, 5);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "2000/03/05".equals(text(a, "tv_date")));
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, so c is midnight on that date in the default zone. The
        // server keeps that instant in seconds, that is, milliseconds / 1000.
        c.clear();
        c.set(2000, 2, 5);
        assertEquals(c.getTimeInMillis() / 1000, u1().getLongValue("birthdayTimestamp"));
        click(a, "rl_date");
        d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // January 1 of next year is always in the future, so the date is refused with a toast and
        // the shown date stays the same.
        d.getDatePicker().updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitToast("日期选择不对");
        assertEquals("2000/03/05", text(a, "tv_date"));
    }

    @Test
    public void genderFollowsTheServersAnswer() {
        PersonalInformationActivity a = info();
        click(a, "tv_gender");
        choose("女");
        idleUntil(() -> "女".equals(text(a, "tv_gender")));
        assertEquals("女", u1().getString("gender"));
    }

    @Test
    public void cameraAvatarAsksPermissionCropsUploadsAndIsStored() throws Exception {
        PersonalInformationActivity a = info();
        click(a, "rl_change_image");
        choose("拍照");
        // Grants the permission in the shadow, then delivers the answer by calling
        // onRequestPermissionsResult directly with request code 103.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(103, Configs.PERMESSION_CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera result of OK with no data should make the screen start the crop step next.
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // Writes an 8 by 8 PNG to cache/crop.jpg before sending the crop result, so the screen has
        // a file to upload.
        try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), "crop.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idleUntil(() -> u1().getString("userPortrait") != null);
        // userPortrait holds base + "files/" + key, and the key finds the uploaded bytes, whose
        // length must equal the file's length.
        String key = u1().getString("userPortrait").substring((server.base() + "files/").length());
        assertEquals(new File(a.getCacheDir(), "crop.jpg").length(), server.store.files.get(key).length);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str("edit_headImg_success")));
    }

    @Test
    public void offlineEditsOnlyTellSo() {
        PersonalInformationActivity a = info();
        // When offline, choosing a gender only shows the no-network toast and the server record
        // keeps no gender.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, "tv_gender");
        choose("男");
        waitToast("无网络连接");
        assertNull(u1().getString("gender"));
    }

    @Test
    public void signOutLeavesTheCentreAndTheHomeAvatarSignedOut() {
        // Home is opened before signing in so its avatar view already exists when sign-out
        // happens.
        MainActivity home = open(MainActivity.class, null);
        signIn();
        UserActivity centre = open(UserActivity.class, null);
        idleUntil(() -> "测试用户".equals(text(centre, "tv_user_name")));
        PersonalInformationActivity a = info();
        ImageView avatar = view(home, "image_user");
        int signedOut = Res.getMipMapID("person_default");
        // Sets a different image on the avatar first, so the later wait can only pass once
        // sign-out changes it to person_default.
        avatar.setImageResource(Res.getMipMapID("img_default"));
        click(a, "tv_exit");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing() && !Configs.isLogin(a));
        // The user centre that stays open changes to the login prompt.
        idleUntil(() -> str("login_prompt").equals(text(centre, "tv_user_name")));
        idleUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == signedOut);
        assertNull(MyApplication.userInfoBean);
    }

    @Test
    public void privacyAndServiceOpenTheServersPages() {
        Urls.serverMap = Collections.singletonMap("javascript", server.base() + "static/");
        PersonalInformationActivity a = info();
        click(a, "tv_secret");
        assertEquals(server.base() + "static/info/privacy/index.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        click(a, "tv_service");
        assertEquals(server.base() + "static/info/agreement/index.html", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void backReportsOkOnlyAfterARename() {
        PersonalInformationActivity a = info();
        // Going back without any edit returns RESULT_CANCELED.
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        PersonalInformationActivity b = info();
        rename(b, "另一个");
        // After a rename, going back finishes the screen with RESULT_OK.
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
    }
}
