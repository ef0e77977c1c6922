/*
 * Shows a list of image addresses full screen in a ViewPager, one image per page, with an
 * "n/total" counter below. The pager's adapter makes an ImageView per page, loads it with Glide
 * and removes it when the pager drops the page. A page-change listener keeps the counter in step.
 * onCreate jumps to the "select_index" page and writes the counter once itself.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the pictures "images" full screen, one a page, from "select_index", with "n/total"
 * below; a tap closes it.
 */
public class FullImagesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("activity_full_images"));
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        final TextView index = findViewById(Res.getWidgetID("tv_index"));
        ViewPager pager = findViewById(Res.getWidgetID("vp_images"));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView that instantiateItem returns, so a plain
                // identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(FullImagesActivity.this);
                Glide.with(FullImagesActivity.this).load(images.get(position)).fitCenter().into(image);
                // A tap on any image closes the whole screen, not just the page.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view here balances the addView in instantiateItem, so the container
                // holds only the pages the pager keeps alive.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + images.size());
            }
        });
        // Example: select_index 2 with 5 images opens on the third picture, and the next line
        // writes "3/5".
        pager.setCurrentItem(getIntent().getIntExtra("select_index", 0));
        // The counter is written by hand because, for index 0, the page is already current and no
        // page change is reported to the listener.
        index.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }
}
