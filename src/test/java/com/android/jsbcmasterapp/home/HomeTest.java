package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.view.SetChannelDialogDefault;
import com.android.jsbcmasterapp.view.SetChannelTextDialog;
import com.androidkun.xtablayout.XTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.AppServer;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeTest extends AppTestBase {

    MainActivity activity;

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    <T extends View> T view(String id) {
        return activity.findViewById(Res.getWidgetID(id));
    }

    XTabLayout tabs() {
        return view("tabs");
    }

    void waitTabs(final int count) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs().getTabCount() == count;
            }
        });
    }

    List<String> tabNames() {
        String[] names = new String[tabs().getTabCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(tabs().getTabAt(i).getText());
        }
        return Arrays.asList(names);
    }

    RecyclerView page() {
        ViewPager pager = view("viewpager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView && child.getLeft() == pager.getScrollX()) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    @Test
    public void firstStartFetchesAddressesThenServerChannelsAndStoresThem() {
        start();
        waitTabs(4);
        assertEquals(server.base() + "static/", Urls.serverMap.get("javascript"));
        assertEquals(Arrays.asList(3, 2, 4), com.android.jsbcmasterapp.model.home.HomBiz.loginPlatform);
        assertEquals(Arrays.asList("推荐", "要闻", "视频", "专题"), tabNames());
        assertEquals(4, ChannelManage.getManage(MyApplication.helper).getUserChannel().size());
        assertEquals(View.GONE, view("ll_no_net").getVisibility());
    }

    @Test
    public void storedChannelsAreShownInsteadOfTheServers() {
        ChannelItem item = new ChannelItem();
        item.channelId = "c3";
        item.name = "视频";
        ChannelManage.getManage(MyApplication.helper).saveUserChannel(Arrays.asList(item));
        start();
        waitTabs(1);
        assertEquals(Arrays.asList("视频"), tabNames());
    }

    @Test
    public void eachPageShowsItsChannelsArticlesInTwoColumnCells() {
        start();
        waitTabs(4);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page() != null && page().getAdapter().getItemCount() == 5;
            }
        });
        RecyclerView list = page();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView title = list.getChildAt(0).findViewById(Res.getWidgetID("tv_title"));
        assertEquals(server.store.obj("lists").getJSONArray("c1").getJSONObject(0).getString("title"), title.getText().toString());
        View image = list.getChildAt(1).findViewById(Res.getWidgetID("iv_image"));
        assertEquals((MyApplication.width - 2 * (int) (15 * activity.getResources().getDisplayMetrics().density + 0.5f)) / 2, image.getLayoutParams().width, 2);
    }

    @Test
    public void noNetworkShowsItsViewAndReloadLoads() {
        server.stop();
        start();
        idleFor(500);
        assertEquals(View.VISIBLE, view("ll_no_net").getVisibility());
        server = AppServer.start(0);
        Urls.BASE = server.base();
        view("tv_reload").performClick();
        waitTabs(4);
        assertEquals(View.GONE, view("ll_no_net").getVisibility());
    }
}
