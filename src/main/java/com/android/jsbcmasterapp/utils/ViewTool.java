/*
 * Two stateless helpers. One gives an XRecyclerView a vertical, non-reversed linear layout
 * manager. The other reads the activity's current configuration to tell portrait from landscape.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Small helpers for views and the screen.
 */
public class ViewTool {

    public static void setListviewStyleVertical(Activity activity, XRecyclerView listview) {
        listview.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    public static boolean isPortraitScreen(Activity activity) {
        // Any orientation other than landscape, including an undefined one, counts as portrait
        // here.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
