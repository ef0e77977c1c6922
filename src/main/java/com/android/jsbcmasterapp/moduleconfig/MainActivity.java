package com.android.jsbcmasterapp.moduleconfig;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.home.IndexFragment;

/**
 * The launcher: shows the home module (IndexFragment in its layout).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_main"));
        if (savedInstanceState == null) {
            IndexFragment fragment = new IndexFragment();
            Bundle args = new Bundle();
            args.putString("layout", "fragment_home");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(Res.getWidgetID("main_container"), fragment).commit();
        }
    }
}
