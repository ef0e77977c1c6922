package com.android.jsbcmasterapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.AppServer;

/**
 * Common base of the tests: a fresh replacement server per test, the app pointed at it, the
 * app's statics reset, and a bounded wait on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        Urls.BASE = server.base();
        Urls.serverMap = null;
        HomBiz.sharePlatform = new ArrayList<>();
        HomBiz.loginPlatform = new ArrayList<>();
        MyApplication.userInfoBean = null;
        MyApplication.Prolist = null;
        cn.sharesdk.framework.Platform.failNext = false;
        MyApplication.result = 0;
        MyApplication.intent = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the seed's user u1 (测试用户) in, as a kept token does. */
    protected void signIn() {
        server.store.data.put("tokens", new JSONObject().fluentPut("t1", "u1"));
        TokenUtils.getInstance().saveToken(RuntimeEnvironment.getApplication(), "t1");
    }

    public static void waitToast(final String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view showing text inside root; false when there is none. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper for about ms milliseconds. */
    public static void idleFor(long ms) {
        final long end = System.currentTimeMillis() + ms;
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() >= end;
            }
        });
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
