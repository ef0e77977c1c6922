/*
 * Shows a web page in an X5WebView under a title bar. With a "url" extra it loads that address at
 * once. Otherwise it asks HomBiz for the page of "globalId_string" and loads the address and title
 * that come back. A WebJsAssist is registered under ConstData.WEB_JS before any load, and the
 * page's own title replaces the bar text once loading ends.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.type.WebBean;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.X5WebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows a web page: the "url" extra, or the page the server gives for "globalId_string".
 * "type" 1 marks an outside address (a scanned code): its address shows until the page's title.
 */
public class WebJSActivity extends AppCompatActivity {

    X5WebView webView;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_web_js"));
        tv_title = (TextView) findViewById(Res.getWidgetID("tv_title"));
        findViewById(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The web view is made in code and placed in the "web_container" holder of the layout.
        webView = new X5WebView(this);
        ((ViewGroup) findViewById(Res.getWidgetID("web_container"))).addView(webView);
        // Added before any loadUrl call, so the bridge already exists when the page's scripts
        // first run.
        webView.addJavascriptInterface(new WebJsAssist(this, webView), ConstData.WEB_JS);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a non-empty page title overwrites the bar; otherwise the address or server
                // title shown earlier stays.
                if (view.getTitle() != null && view.getTitle().length() > 0) {
                    tv_title.setText(view.getTitle());
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // For type 1, the raw address fills the title bar until onPageFinished replaces it
            // with the page title.
            if (getIntent().getIntExtra("type", 0) == 1) {
                tv_title.setText(url);
            }
            webView.loadUrl(url);
        } else {
            HomBiz.getInstance().obtainWebDetail(this, getIntent().getStringExtra("globalId_string"), new OnHttpRequestListener<WebBean>() {
                @Override
                public void onResult(int code, String msg, WebBean data) {
                    // A failed request, or an answer with no address, loads nothing and only shows
                    // the server's message.
                    if (data != null && data.url != null) {
                        tv_title.setText(data.title);
                        webView.loadUrl(data.url);
                    } else {
                        ToastUtils.showToast(WebJSActivity.this, msg);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed together with the screen, before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
