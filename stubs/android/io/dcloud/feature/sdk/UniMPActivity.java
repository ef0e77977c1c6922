// Stand-in for the mini-program runtime's page (a host program, not rebuilt): shows the id and
// the name from the opened package's manifest.json; creates the registered modules for the mini
// program and hands them the activity's results and permission answers.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taobao.weex.common.WXModule;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class UniMPActivity extends Activity {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_DIR = "dir";
    /** The mini program's module instances by registered name. */
    public final Map<String, WXModule> modules = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Map.Entry<String, Class<? extends WXModule>> e : UniMPRuntime.getInstance().modules.entrySet()) {
            try {
                modules.put(e.getKey(), e.getValue().newInstance());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        String name = "";
        try {
            FileInputStream in = new FileInputStream(new File(getIntent().getStringExtra(EXTRA_DIR), "manifest.json"));
            name = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("name");
            in.close();
        } catch (Exception e) {
            name = "小程序包无法读取";
        }
        TextView text = new TextView(this);
        text.setText(name + " (" + appId + ")");
        setContentView(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (WXModule module : modules.values()) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (WXModule module : modules.values()) {
            module.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
