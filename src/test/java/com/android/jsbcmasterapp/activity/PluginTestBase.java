package com.android.jsbcmasterapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.sdk.UniMPActivity;

/** The runtime's part: opens the server's sample mini program and calls the module as its script does. */
public abstract class PluginTestBase extends AppTestBase {

    protected ActivityController<UniMPActivity> mp;
    protected JSBCUniPluginModule module;
    protected final List<JSONObject> answers = new ArrayList<>();
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Opens the sample mini program of the home list through the app's launcher and the runtime. */
    protected void open() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Configs.downloadUniMp(home, server.store.obj("lists").getJSONArray("c1").getJSONObject(3).getString("href"), true);
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        mp = Robolectric.buildActivity(UniMPActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        module = (JSBCUniPluginModule) mp.get().modules.get("JSBCUniPluginModule");
    }

    /** Calls jsbcAsyncFunc with the operation and its jsonString; answers collect in answers. */
    protected void call(String operation, String jsonString) throws Exception {
        JSONObject options = new JSONObject();
        options.put("operation", operation);
        options.put("jsonString", jsonString);
        module.jsbcAsyncFunc(options, new JSCallback() {
            public void invoke(Object data) {
                answers.add((JSONObject) data);
            }

            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
    }

    /** Runs the services the app starts (Android's part) until there are n answers; the n-th. */
    protected JSONObject answer(int n) {
        idleUntil(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            }
            return answers.size() >= n;
        });
        return answers.get(n - 1);
    }

    /** Hands the result the started screen finished with back to the mini program's activity. */
    protected void back(Activity screen, Intent started) {
        shadowOf(mp.get()).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mp.pause().resume();
    }
}
