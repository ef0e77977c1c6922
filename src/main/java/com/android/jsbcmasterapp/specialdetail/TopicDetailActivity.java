package com.android.jsbcmasterapp.specialdetail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.jsbcmasterapp.Res;

/**
 * Shows the topic of the "id" extra (TopicDetailFragment); back goes through the fragment.
 */
public class TopicDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_main"));
        if (savedInstanceState == null) {
            TopicDetailFragment fragment = new TopicDetailFragment();
            Bundle args = new Bundle();
            args.putString("id", getIntent().getStringExtra("id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("main_container"), fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((TopicDetailFragment) getSupportFragmentManager().findFragmentById(Res.getWidgetID("main_container"))).onBackPress();
    }
}
