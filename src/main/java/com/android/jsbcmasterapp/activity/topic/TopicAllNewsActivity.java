/*
 * Lists the articles of one topic tag. The bar shows the "title" extra, and the back arrow acts
 * like the system back. SpecialetailBiz.tagNews fetches the articles for "channelid", and the
 * answer goes through NewsHolderUtil.setRefreshData into a new TopicDetailAdapter on a vertical
 * RecyclerView.
 */
package com.android.jsbcmasterapp.activity.topic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.SpecialetailBiz;
import com.android.jsbcmasterapp.specialdetail.adapter.TopicDetailAdapter;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.ToastUtils;

import java.util.ArrayList;

/**
 * The articles of one topic tag ("channelid" the tag's id, "title" its name).
 */
public class TopicAllNewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_topic_all_news"));
        ((TextView) findViewById(Res.getWidgetID("tv_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final RecyclerView list = (RecyclerView) findViewById(Res.getWidgetID("listview"));
        // A RecyclerView draws nothing without a layout manager, so one is set before the adapter
        // arrives.
        list.setLayoutManager(new LinearLayoutManager(this));
        SpecialetailBiz.getInstance().tagNews(this, getIntent().getStringExtra("channelid"), new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> data) {
                // A code other than 200 only adds a toast; the adapter below is still built from
                // whatever data came back.
                if (code != 200) {
                    ToastUtils.showToast(TopicAllNewsActivity.this, msg);
                }
                // Each answer gets a new adapter, replacing any adapter set before.
                list.setAdapter(new TopicDetailAdapter(TopicAllNewsActivity.this, NewsHolderUtil.setRefreshData(false, null, data)));
            }
        });
    }
}
