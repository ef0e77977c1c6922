/*
 * View holder for one cell of a two-column image grid. refreshUi sizes the image to half the
 * screen width minus 30dp, with a height set by the item's ratio or a square shape. It chooses
 * margins by the parity of the position and removes corner rounding when the app's corner setting
 * is 0. It loads the first thumbnail, falling back to img_default, and sets the title and a click
 * that calls the item's Route. The view lookups in the constructor are done once and reused on
 * every refresh.
 */
package com.android.jsbcmasterapp.sectionlist.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class TwoColumnGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    public TwoColumnGridHolder(Context context, View itemView) {
        super(context,itemView);
        iv_image = itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = itemView.findViewById(Res.getWidgetID("tv_title"));
    }

    @Override
    public void refreshUi(int position, BaseBean b) {
        final NewsListBean bean = (NewsListBean) b;
        // 5dp converted to pixels. At a density of 3 this is 15px, so the outer margins are 30px
        // and the inner ones 15px.
        int padding = Utils.dip2px(context,5);
        if(bean.ratio != 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            // Each cell uses 10dp + 5dp = 15dp of horizontal margin, so two cells account for the
            // 30dp taken off the width. Example: width 1080px at density 3 gives (1080 - 90) / 2 =
            // 495px wide. With ratio 1.5 the height is (int)(495 * 1.5) = 742px. The halving is
            // integer division done before the ratio is applied.
            layoutParams.width = (BaseApplication.width-Utils.dip2px(context,30))/2;
            layoutParams.height = (int) ((BaseApplication.width-Utils.dip2px(context,30))/2 * bean.ratio);

            // Even positions get the wide 10dp margin on the left and 5dp on the right, and odd
            // positions the reverse. The outer edges of the grid get 10dp and the gap between the
            // two cells gets 5dp + 5dp. Both cells get 10dp on top.
            if(position%2 == 0){
                layoutParams.setMargins(padding*2,padding*2,padding,0);
            }else{
                layoutParams.setMargins(padding,padding*2,padding*2,0);
            }
            iv_image.setLayoutParams(layoutParams);

        }else {
            // A ratio of 0 means no shape was given, so the cell is square: the height equals the
            // width.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            layoutParams.width = (BaseApplication.width-Utils.dip2px(context,30))/2;
            layoutParams.height = (BaseApplication.width-Utils.dip2px(context,30))/2;

            if(position%2 == 0){
                layoutParams.setMargins(padding*2,padding*2,padding,0);
            }else{
                layoutParams.setMargins(padding,padding*2,padding*2,0);
            }
            iv_image.setLayoutParams(layoutParams);
        }

        // Only a corner setting of 0 replaces the hierarchy, with a zero-radius rounding and a
        // 2000 ms fade. Any other value leaves the view's existing hierarchy alone.
        if (AppSettingConfig.corner == 0) {
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                    .newInstance(context.getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadius(0))
                    .setFadeDuration(2000)
                    .build();
            iv_image.setHierarchy(hierarchy);
        }

        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            // The URL is trimmed before loading. The default image is set when loading starts, so
            // a recycled cell never shows the previous item's picture, and it is set again if
            // loading fails. The completion override only calls super.
            ImageLoader.getInstance().displayImage(bean.thumbnailsJson.get(0).trim(), iv_image, MyApplication.initDisplayImageOptions(context),
                    new ImageLoadingListenerAdapter(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            ((ImageView)view).setImageResource(Res.getMipMapID("img_default"));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            ((ImageView)view).setImageResource(Res.getMipMapID("img_default"));
                        }
                    });
        }else {
            // With no thumbnail, the default image is set directly so a recycled cell does not
            // keep an old picture.
            iv_image.setImageResource(Res.getMipMapID("img_default"));
        }

        tv_title.setText(bean.title);

        // A new listener on each bind routes the bean bound now, not one from an earlier use of
        // this cell.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context,bean);
            }
        });
    }
}
