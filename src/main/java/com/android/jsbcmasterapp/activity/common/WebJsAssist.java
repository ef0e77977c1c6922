package com.android.jsbcmasterapp.activity.common;

import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import com.android.jsbcmasterapp.view.X5WebView;

/**
 * The script bridge of the app's pages (window.jsbc): what a page may ask of the app.
 */
public class WebJsAssist {

    public String readNewsBgImg;
    public String publisher;
    private final AppCompatActivity activity;
    private final X5WebView webView;

    public WebJsAssist(AppCompatActivity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closePage() {
        activity.finish();
    }
}
