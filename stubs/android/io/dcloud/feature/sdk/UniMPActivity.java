// Stand-in for the mini-program runtime's page (a host program, not rebuilt): shows the id and
// the name from the opened package's manifest.json.
package io.dcloud.feature.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

public class UniMPActivity extends Activity {

    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_DIR = "dir";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
}
