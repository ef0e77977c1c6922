package com.android.jsbcmasterapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.dcloud.feature.sdk.UniMPActivity;

/** The runtime's part: opens the server's sample mini program and calls the module as its script does. */
public abstract class PluginTestBase extends AppTestBase {

    protected ActivityController<UniMPActivity> mp;
    protected JSBCUniPluginModule module;
    protected final List<JSONObject> answers = new ArrayList<>();
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Opens the home list's sample mini program through the app and the runtime. */
    protected void open() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Configs.downloadUniMp(home, server.store.obj("lists").getJSONArray("c1").getJSONObject(3).getString("href"), true);
        mp = Robolectric.buildActivity(UniMPActivity.class, started()).setup();
        module = (JSBCUniPluginModule) mp.get().modules.get("JSBCUniPluginModule");
    }

    /** Calls jsbcAsyncFunc with the operation and jsonString (' for "); answers collect in answers. */
    protected void call(String operation, String jsonString) throws Exception {
        JSONObject options = new JSONObject().fluentPut("operation", operation).fluentPut("jsonString", jsonString.replace('\'', '"'));
        module.jsbcAsyncFunc(options, new JSCallback() {
            public void invoke(Object data) {
                answers.add((JSONObject) data);
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
    }

    /** Allows what the app asked for last, as a user taps "allow"; returns what was asked, or null. */
    protected String[] allowAskedPermissions() {
        ShadowActivity.PermissionsRequest asked = shadowOf(mp.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            mp.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return asked == null ? null : asked.requestedPermissions;
    }

    /** Runs the services the app starts (Android's part) until the condition holds. */
    protected void await(Callable<Boolean> condition) {
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            }
            return condition.call();
        });
    }

    /** The n-th answer, once it has come. */
    protected JSONObject answer(int n) {
        await(() -> answers.size() >= n);
        return answers.get(n - 1);
    }

    /** The next screen the app started. */
    protected Intent started() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Hands the screen's result back to the mini program's activity. */
    protected void back(Activity screen) {
        shadowOf(mp.get()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mp.pause().resume();
    }

    /** The first view of that class in the activity. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
