/*
 * Flattens a topic's groups into one row list in the constructor, then binds two kinds of row from
 * it. Groups get a title; articles get a title, a thumbnail and tap routing. The row list is built
 * once, so later changes to the passed list or to a group's topicList are not shown.
 */
package com.android.jsbcmasterapp.specialdetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.TopicDetailBean;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a topic: each group (a TopicDetailBean) as a title row followed by its articles; any
 * other item is an article row, which routes on tap.
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<NewsListBean> rows = new ArrayList<>();

    public TopicDetailAdapter(Context context, List<NewsListBean> items) {
        this.context = context;
        // Example: G1 with articles a and b, then G2 with c, gives the rows G1, a, b, G2, c. A
        // null list gives no rows.
        for (int i = 0; items != null && i < items.size(); i++) {
            NewsListBean item = items.get(i);
            rows.add(item);
            // A group without a topicList adds only its title row. An item that is not a
            // TopicDetailBean is added once, as an article row.
            if (item instanceof TopicDetailBean && ((TopicDetailBean) item).topicList != null) {
                rows.addAll(((TopicDetailBean) item).topicList);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a group title and 1 an article. onCreateViewHolder picks the layout from this
        // value.
        return rows.get(position) instanceof TopicDetailBean ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(Res.getLayoutID(viewType == 0 ? "item_topic_group" : "item_topic_news"), parent, false);
        // A bare holder, so the views are looked up by id again on every bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsListBean bean = rows.get(position);
        ((TextView) holder.itemView.findViewById(Res.getWidgetID("tv_title"))).setText(bean.title);
        // Group rows get only a title, with no image and no click listener.
        if (bean instanceof TopicDetailBean) {
            return;
        }
        // No thumbnail: the options show the default image for the empty address.
        String url = bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0 ? bean.thumbnailsJson.get(0) : null;
        ImageLoader.getInstance().displayImage(url, (ImageView) holder.itemView.findViewById(Res.getWidgetID("iv_image")),
                MyApplication.initDisplayImageOptions(context));
        // NoDoubleListener filters out repeated taps before the article is routed.
        holder.itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
