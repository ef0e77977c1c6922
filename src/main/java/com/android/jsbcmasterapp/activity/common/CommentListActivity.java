/*
 * Lists every comment on the article whose id comes in the "globalId" extra. onCreate builds a
 * bare ListView and asks HomBiz for the comments. When the answer arrives, the data goes into a
 * CommentAdpater, which then goes onto the list. The adapter holds the same article id, so a tap
 * on a row can reply to that article.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.android.jsbcmasterapp.adapter.CommentAdpater;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;

import java.util.ArrayList;

/**
 * All comments of article "globalId".
 */
public class CommentListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("全部评论");
        final ListView list = new ListView(this);
        setContentView(list);
        final CommentAdpater adapter = new CommentAdpater(this);
        adapter.globalId = getIntent().getStringExtra("globalId");
        // The adapter is set on the list only after its data is filled in, and a null data list
        // just counts as zero rows in getCount.
        HomBiz.getInstance().commentList(this, adapter.globalId, 1, 0, new OnHttpRequestListListener<CommentBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<CommentBean> data) {
                adapter.list = data;
                list.setAdapter(adapter);
            }
        });
    }
}
