package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

/** Each test runs with both module styles: "default" (top bar) and "bottombar". */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NewsDetailTest extends AppTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> styles() {
        return Arrays.asList(new Object[][]{{"default"}, {NewsDetailActivity.STYLE_BOTTOM_BAR}});
    }

    private final String style;
    ActivityController<NewsDetailActivity> controller;
    NewsDetailActivity activity;

    public NewsDetailTest(String style) {
        this.style = style;
    }

    NewsDetailActivity open(String globalId) {
        ModuleConfig.modulesMap.get("newsdetail").style = style;
        controller = Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("globalId", globalId)).setup();
        activity = controller.get();
        return activity;
    }

    <T extends View> T view(String id) {
        return activity.findViewById(Res.getWidgetID(id));
    }

    WebView web() {
        ViewGroup content = view("content_layout");
        return (WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    void waitText(final String id, final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) view(id)).getText().toString());
            }
        });
    }

    void waitToast(final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void readsTheArticleFromTheServer() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        String html = shadowOf(web()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("详情如下") && html.contains("font-size:17px"));
        assertEquals("3 赞", ((TextView) view("tv_prise")).getText().toString());
        ListView recommend = view("list_recommend");
        assertEquals(2, recommend.getAdapter().getCount());
        assertEquals("苏州古城游", ((TextView) view("spread_title_tv")).getText().toString());
    }
}
