package com.android.jsbcmasterapp.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.jsbcmasterapp.activity.JSBCUniPluginModule;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.model.me.model.ProvinceBean;
import com.android.jsbcmasterapp.sort.SQLHelper;

import java.util.List;

import io.dcloud.feature.sdk.UniMPRuntime;

/**
 * The app: the signed-in user, the database and the state screens share.
 */
public class MyApplication extends BaseApplication {

    public static SQLHelper helper;
    public static UserInfoBean userInfoBean;
    public static String currentVersion;
    /** The screen-capture grant (request 1): its result code and Intent. */
    public static int result;
    public static Intent intent;
    /** The provinces (with cities and areas) once loaded from the server. */
    public static List<ProvinceBean> Prolist;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new SQLHelper(this);
        UniMPRuntime.getInstance().registerModule("JSBCUniPluginModule", JSBCUniPluginModule.class);
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            currentVersion = "";
        }
    }

    /** The account the push service addresses this device by; this build has no push service. */
    public static void setUserAlias(String alias) {
    }

    /**
     * True when all permissions are granted; otherwise asks for them with requestCode.
     */
    public static boolean checkPermession(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    /** Before a screen capture: storage access for the captured picture (request 2). */
    public static boolean checkPermession(Activity activity) {
        return checkPermession(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }
}
