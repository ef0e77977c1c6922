/*
 * List adapter for related recommended articles. Its owner assigns the public recommendArticles
 * list, and getCount sizes the list from it. getView inflates or reuses an item_news_image row and
 * binds it to one article. The first thumbnail is loaded with Glide for a GIF and with ImageLoader
 * otherwise. Title and source text are set, and a click calls the article's own Route. The three
 * view fields are shared by all calls and only point at the row bound most recently.
 */
package com.android.jsbcmasterapp.newsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelatedRecommendAdapter extends MyBaseAdapter{

    private ItemColorFilterImageView news_image;
    private TextView news_title,comefrom;
    /**
     * Assigned directly by the owner. While it is null, getCount reports zero rows.
     */
    public List<NewsListBean> recommendArticles;

    public RelatedRecommendAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return recommendArticles==null?0:recommendArticles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(Res.getLayoutID("item_news_image"),null);
        }
        // These fields are overwritten on every call, so they refer only to the row being bound at
        // that moment.
        news_image = (ItemColorFilterImageView) getView(convertView,Res.getWidgetID("news_image"));
        news_title = (TextView) getView(convertView,Res.getWidgetID("news_title"));
        comefrom = (TextView) getView(convertView,Res.getWidgetID("comefrom"));
        final NewsListBean recommendArticlesBean = recommendArticles.get(position);
        // Rows without thumbnails show the placeholder, so a recycled row drops the picture of the
        // article it showed before.
        if(recommendArticlesBean.thumbnailsJson!=null&&recommendArticlesBean.thumbnailsJson.size()>0){
            // Only the first thumbnail is used. A URL ending in ".gif" goes to Glide with
            // img_default as placeholder and error image, and any other URL goes to ImageLoader.
            if(recommendArticlesBean.thumbnailsJson.get(0).endsWith(".gif")){
                Glide.with(context).load(recommendArticlesBean.thumbnailsJson.get(0)).error(Res.getMipMapID("img_default")).placeholder(Res.getMipMapID("img_default")).into(news_image);

            }else {
                ImageLoader.getInstance().displayImage(recommendArticlesBean.thumbnailsJson.get(0),
                        news_image, MyApplication.initDisplayImageOptions(context));
            }
        }else {
            // Both loaders are reset because the recycled row may last have been filled by either
            // one.
            Glide.clear(news_image);
            ImageLoader.getInstance().displayImage(null, news_image, MyApplication.initDisplayImageOptions(context));
        }
        news_title.setText(recommendArticlesBean.title);
        comefrom.setText(recommendArticlesBean.articleFrom);

        // A new listener is set on each bind. A recycled row therefore routes the article it shows
        // now, which is captured in the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendArticlesBean.Route(context, recommendArticlesBean);
            }
        });
        return convertView;
    }
}
