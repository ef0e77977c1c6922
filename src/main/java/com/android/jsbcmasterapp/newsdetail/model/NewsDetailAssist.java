package com.android.jsbcmasterapp.newsdetail.model;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.android.jsbcmasterapp.activity.common.WebJsAssist;

/**
 * What a news detail screen variant does inside its host activity: its layout, its views and the
 * host's lifecycle calls. The host may listen for the cover bar showing and for the line to show.
 */
public abstract class NewsDetailAssist {

    public interface OnHiddenTopBarListener {
        void onHideTorbar();
    }

    public interface ShowLineListener {
        void showLine();
    }

    protected final AppCompatActivity context;
    protected WebJsAssist webJsAssist;
    protected int articleLength, readLength;
    public OnHiddenTopBarListener onHiddenTopBarListener;
    public ShowLineListener showLineListener;

    public NewsDetailAssist(AppCompatActivity context) {
        this.context = context;
    }

    public abstract int getContentView();

    public abstract void onCreate();

    public abstract void onViewCreated(View view);

    public abstract void baseShare();

    public abstract android.webkit.WebView getWebView();

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
