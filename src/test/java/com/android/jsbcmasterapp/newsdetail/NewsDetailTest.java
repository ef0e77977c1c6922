package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageButton;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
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

    View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    void signIn() {
        server.store.obj("tokens").put("t1", "u1");
        TokenUtils.getInstance().saveToken(RuntimeEnvironment.getApplication(), "t1");
    }

    String started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndReloadRetriesOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        open("a1");
        assertEquals(View.VISIBLE, view("ll_empty_view").getVisibility());
        view("tv_reload").performClick();
        assertEquals("无网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        view("tv_reload").performClick();
        waitText("tv_title", "江苏发布新一轮惠民政策");
        assertEquals(View.GONE, view("ll_empty_view").getVisibility());
    }

    @Test
    public void anArticleThatCantBeShownTellsWhyAndLeaves() {
        open("a5");
        waitToast("该内容已下线");
        assertTrue(!activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noArticleSaysDataIsEmpty() {
        open("nothing");
        waitToast("数据为空");
    }

    @Test
    public void likeIsCountedByTheServer() {
        open("a1");
        waitText("tv_prise", "3 赞");
        view("tv_prise").performClick();
        waitText("tv_prise", "4 赞");
        assertEquals(Color.WHITE, ((TextView) view("tv_prise")).getCurrentTextColor());
        assertEquals(4, server.store.obj("articles").getJSONObject("a1").getIntValue("likeCount"));
    }

    @Test
    public void aLikedArticleSaysSo() {
        signIn();
        server.store.obj("articles").getJSONObject("a1").put("likedBy", new JSONArray(Arrays.<Object>asList("u1")));
        open("a1");
        waitText("tv_prise", "3 赞");
        view("tv_prise").performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteNeedsSignInThenTogglesOnTheServer() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        view("btn_collect").performClick();
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", started());
        signIn();
        view("btn_collect").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.obj("favourites") != null && server.store.obj("favourites").getJSONArray("u1").contains("a1");
            }
        });
        idleFor(100);
        assertEquals(Res.getMipMapID("icon_collect_on"), shadowOf(((ImageButton) view("btn_collect")).getDrawable()).getCreatedFromResId());
        view("btn_collect").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.obj("favourites").getJSONArray("u1").isEmpty();
            }
        });
    }

    @Test
    public void commentsArePreviewedAndAPostedOneIsListed() {
        JSONArray comments = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            comments.add(new JSONObject().fluentPut("id", "c" + i).fluentPut("userName", "读者" + i).fluentPut("content", "评论" + i));
        }
        server.store.obj("comments").put("a1", comments);
        open("a1");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view("morereply_tv").getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(4, ((ListView) view("list_comment")).getAdapter().getCount());
        view("reply_tv").performClick();
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", started());
        signIn();
        view("reply_tv").performClick();
        ((ReplyDialog) ShadowDialog.getLatestDialog()).input.setText("写得好");
        clickInDialog("发送");
        waitToast("评论成功");
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("a1", list.getStringExtra("globalId"));
        assertEquals("写得好", comments.getJSONObject(0).getString("content"));
        final ViewGroup all = Robolectric.buildActivity(CommentListActivity.class, list).setup().get().findViewById(android.R.id.content);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) all.getChildAt(0)).getAdapter() != null && ((ListView) all.getChildAt(0)).getAdapter().getCount() == 5;
            }
        });
    }
}
