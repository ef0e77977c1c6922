/*
 * Drives the sign-in screens against the test server using UserTestBase helpers for opening
 * screens, typing, clicking, waiting for toasts and looking up server users. It covers phone
 * sign-in validation, registration, forgotten passwords, third-party platforms through the
 * ShareSDK classes, the agreement links and both back controls. Static settings such as
 * HomBiz.loginPlatform, Urls.serverMap and Platform.failNext are changed before login() is called,
 * so the screen it opens already sees them.
 */
package com.android.jsbcmasterapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.Urls;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

public class LoginTest extends UserTestBase {

    LoginActivity login() {
        return open(LoginActivity.class, null);
    }

    /**
     * Opens a fresh login screen for every call, fills in the form and submits it. It returns the
     * screen without waiting, so callers decide what to wait for.
     */
    LoginActivity signIn(String phone, String pwd) {
        LoginActivity a = login();
        type(a, "et_phone", phone);
        type(a, "et_pwd", pwd);
        click(a, "tv_login");
        return a;
    }

    /**
     * Checks the sign-in result: RESULT_OK, the no_login extra set to true, a UserInfoBean under
     * "data" with the expected user name, and the login flag in Configs. The name may be null, as
     * it is after registration.
     */
    static void assertSignedIn(LoginActivity a, String name) {
        waitFinished(a);
        ShadowActivity s = shadowOf(a);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertTrue(s.getResultIntent().getBooleanExtra("no_login", false));
        assertEquals(name, ((UserInfoBean) s.getResultIntent().getSerializableExtra("data")).userName);
        assertTrue(Configs.isLogin(a));
    }

    @Test
    public void phoneSignInChecksTheFormAndThePasswordThenKeepsTheUser() {
        // A five-digit number is rejected on the device with the phone_error toast.
        signIn("12345", "x");
        waitToast(str("phone_error"));
        LoginActivity a = signIn("13800000000", "bad");
        // A wrong password shows the server's error as a toast and leaves the screen open.
        waitToast("账号或密码错误");
        assertFalse(a.isFinishing());
        a = signIn("13800000000", "123456");
        assertSignedIn(a, "测试用户");
        assertEquals("u1", MyApplication.userInfoBean.uid);
        // After signing in, a behaviour record carrying the user's uid reaches the server.
        idleUntil(() -> !server.store.arr("behaviours").isEmpty());
        assertEquals("u1", server.store.arr("behaviours").getJSONObject(0).getString("uid"));
    }

    @Test
    public void registerCreatesTheAccountAndFillsInThePhone() {
        LoginActivity a = login();
        click(a, "tv_register");
        // Registration is started for a result, and receiveResult below hands the register
        // screen's result back so the login screen can fill in the phone number.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        RegisterActivity register = open(RegisterActivity.class, started.intent);
        type(register, "et_phone", "13900000001");
        type(register, "et_pwd", "pw1");
        click(register, "tv_submit");
        waitFinished(register);
        // The server's user record, found by phone, holds the password exactly as it was typed.
        assertEquals("pw1", user("phone", "13900000001").getString("password"));
        shadowOf(a).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13900000001", text(a, "et_phone"));
        type(a, "et_pwd", "pw1");
        click(a, "tv_login");
        assertSignedIn(a, null);
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheNewOneSignsIn() {
        LoginActivity a = login();
        click(a, "tv_forget_pwd");
        ForgetPasswordActivity forget = next(a, ForgetPasswordActivity.class);
        type(forget, "et_phone", "13800000000");
        type(forget, "et_pwd", "newpw");
        click(forget, "tv_submit");
        waitFinished(forget);
        // The new password signs in on a fresh login screen.
        assertSignedIn(signIn("13800000000", "newpw"), "测试用户");
    }

    @Test
    public void thirdPartyRowFollowsTheServersPlatformsAndAFailedAuthorisationIsShown() {
        // With no platforms configured, the whole third-party row is hidden.
        assertEquals(View.GONE, view(login(), "ll_bottom").getVisibility());
        // Server platform codes: 2 and 3 are QQ and WeChat, as the openId prefixes in the tests
        // below show.
        HomBiz.loginPlatform = Arrays.asList(3, 2, 4);
        LoginActivity a = login();
        for (String id : new String[]{"tv_wechat", "tv_qq", "tv_sina"}) {
            assertEquals(View.VISIBLE, view(a, id).getVisibility());
        }
        // Sets the Platform flag so the next authorisation, here QQ's, fails; the error should
        // then appear in a dialog with third_login_error.
        Platform.failNext = true;
        click(a, "tv_qq");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(str("third_login_error"), ((TextView) ShadowDialog.getLatestDialog().findViewById(Res.getWidgetID("tv_message"))).getText().toString());
        // When offline, tapping a platform only shows the no_net toast.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, "tv_sina");
        waitToast(str("no_net"));
    }

    @Test
    public void aPlatformThatGivesNoNameStillSignsIn() {
        HomBiz.loginPlatform = Collections.singletonList(2);
        LoginActivity a = login();
        click(a, "tv_qq");
        // Clears the QQ platform's stored user name after the tap, so the account created on the
        // server has no userName.
        ShareSDK.getPlatform(QQ.NAME).getDb().setUserName(null);
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        // Server accounts created through a platform use an openId made of the platform code, a
        // colon and the platform's user id.
        assertNull(user("openId", "2:qq_test_0001").getString("userName"));
    }

    @Test
    public void weChatSignInCreatesTheAccountWhichBindsAPhoneThenSignsIn() {
        HomBiz.loginPlatform = Collections.singletonList(3);
        LoginActivity a = login();
        click(a, "tv_wechat");
        // The started activity shows that sign-in went on to the bind-phone screen after creating
        // the account.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        JSONObject created = user("openId", "3:wx_test_0001");
        assertEquals("微信测试用户甲乙", created.getString("userName"));
        BindPhoneActivity bind = next(a, BindPhoneActivity.class);
        type(bind, "et_phone", "13900000002");
        type(bind, "et_pwd", "pw2");
        click(bind, "tv_submit");
        waitFinished(bind);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // A second WeChat sign-in finds the bound account and signs in directly.
        LoginActivity again = login();
        click(again, "tv_wechat");
        assertSignedIn(again, "微信测试用户甲乙");
    }

    @Test
    public void bothAgreementSpansOpenTheServersPages() throws Exception {
        // Points the "javascript" server key at the test server, so the links resolve to base +
        // "static/info/privacy/index.html" and the matching agreement page.
        Urls.serverMap = Collections.singletonMap("javascript", server.base() + "static/");
        LoginActivity a = login();
        TextView content = view(a, "tv_content");
        // The spans come back in text order: the first is privacy, the second is the agreement.
        ClickableSpan[] spans = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            spans[i].onClick(content);
            String url = shadowOf(a).getNextStartedActivity().getStringExtra("url");
            assertEquals(server.base() + "static/info/" + (i == 0 ? "privacy" : "agreement") + "/index.html", url);
            // Fetches the page over HTTP; the "\\A" delimiter makes the scanner return the whole
            // stream as one token.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<html"));
            }
        }
    }

    @Test
    public void toolbarBackReportsNotSignedInAndTheCloseButtonJustFinishes() {
        LoginActivity a = login();
        click(a, "base_back");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default of true means a missing extra would fail this check, so base_back must
        // explicitly set no_login to false.
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra("no_login", true));
        LoginActivity b = login();
        click(b, "iv_back");
        assertTrue(b.isFinishing());
        // The close button finishes the screen without setting any result intent.
        assertNull(shadowOf(b).getResultIntent());
    }
}
