/*
 * Prepares, at process start, the static state the app's screens read. onCreate sets up Res first,
 * then the image loaders, then the screen size and density. After that it loads the settings and
 * modules parsed from assets/app_config.json. A lifecycle callback keeps currentActivity on the
 * most recently created or resumed activity and clears it when that activity is destroyed.
 * initDisplayImageOptions builds one shared set of image options the first time it is called.
 */
package com.android.jsbcmasterapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Sets the app up at start: resources, image loaders, screen size, the settings and modules of
 * assets/app_config.json, and the activity in front.
 */
public class BaseApplication extends Application {

    /**
     * Read once at start, so these keep the orientation the screen had at that moment.
     */
    public static int width;
    public static int height;
    public static int screenDensity;
    public static String imei = "";
    public static Activity currentActivity;
    private static DisplayImageOptions displayImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first: Res's colour and string lookups use this context, and the next
        // line already finds a string id through Res.
        Res.init(this);
        Urls.BASE = getString(Res.getStringID("server_url"));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Fresco.initialize(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        screenDensity = metrics.densityDpi;
        // readConfig throws when the file can't be read or parsed, so a broken config stops the
        // app at start.
        JSONObject config = readConfig(this);
        AppSettingConfig.load(config.getJSONObject("settings"));
        ModuleConfig.load(config.getJSONObject("modules"));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set at creation too, so code running inside an activity's onCreate already sees
                // that activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one; destroying a
                // background activity leaves the field alone.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    static JSONObject readConfig(Context context) {
        try {
            InputStream in = context.getAssets().open("app_config.json");
            // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty
            // file throws, and the catch below turns that into the IllegalStateException.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            return JSON.parseObject(text);
        } catch (Exception e) {
            throw new IllegalStateException("assets/app_config.json can't be read", e);
        }
    }

    public static DisplayImageOptions initDisplayImageOptions(Context context) {
        if (displayImageOptions == null) {
            // The img_default mipmap serves while loading, on failure and for an empty address;
            // later calls return the same options, cached in memory and on disk.
            int placeholder = Res.getMipMapID("img_default");
            displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                    .showImageOnFail(placeholder).showImageForEmptyUri(placeholder)
                    .cacheInMemory(true).cacheOnDisk(true).build();
        }
        return displayImageOptions;
    }
}
