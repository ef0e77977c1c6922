/*
 * Robolectric tests for NewsDetailActivity that load articles from the local test server and check
 * the body, likes, favourites, comments, links, sharing, reporting on leave, text size, picture
 * saving and screen capture. open() writes the current style into the static module config, builds
 * the activity with a globalId extra and keeps its controller; view() and web() read that
 * activity, so open() must come first. Server-side effects are checked in server.store, which the
 * tests also seed before open().
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.activity.common.CommentListActivity;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.X5WebView;

import cn.sharesdk.framework.Platform;
import io.dcloud.feature.sdk.UniMPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

/** Each test runs with both module styles: "default" (top bar) and "bottombar". */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NewsDetailTest extends AppTestBase {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> styles() {
        // The {0} name pattern puts the style into each test's display name.
        return Arrays.asList(new Object[][]{{"default"}, {NewsDetailActivity.STYLE_BOTTOM_BAR}});
    }

    /**
     * Not final because the inline-share test swaps the default style for another one.
     */
    private String style;
    ActivityController<NewsDetailActivity> controller;
    NewsDetailActivity activity;

    public NewsDetailTest(String style) {
        this.style = style;
    }

    NewsDetailActivity open(String globalId) {
        // The style must be in the module map before the activity is built, since it is read while
        // the activity sets up.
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
        // content_layout's first child is the X5WebView; its inner platform WebView is what the
        // Robolectric shadow records loads on.
        return (WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    void waitText(final String id, final String text) {
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Polls because the article arrives asynchronously and the title is filled only
                // then.
                return text.equals(((TextView) view(id)).getText().toString());
            }
        });
    }

    @Test
    public void readsTheArticleFromTheServer() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        // The article body is loaded with loadDataWithBaseURL, so the shadow's last such call
        // holds the generated HTML.
        String html = shadowOf(web()).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the failure message so a failing check prints the whole body.
        assertTrue(html, html.contains("详情如下") && html.contains("font-size:17px"));
        assertEquals("3 赞", ((TextView) view("tv_prise")).getText().toString());
        ListView recommend = view("list_recommend");
        assertEquals(2, recommend.getAdapter().getCount());
        assertEquals("苏州古城游", ((TextView) view("spread_title_tv")).getText().toString());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return view("barlayout").getVisibility() == View.VISIBLE;
            }
        });
        // getView builds a fresh recommend row; clicking it must open the detail for the
        // recommended article's id.
        recommend.getAdapter().getView(0, null, recommend).performClick();
        assertEquals("a2", shadowOf(activity).getNextStartedActivity().getStringExtra("globalId"));
        view("spread_img").performClick();
        assertEquals("a3", shadowOf(activity).getNextStartedActivity().getStringExtra("globalId"));
    }

    @Test
    public void aRecycledRecommendRowWithoutAPictureShowsThePlaceholder() {
        open("a2");
        waitText("tv_title", "南京地铁新线开通运营");
        final ListView recommend = view("list_recommend");
        // A row is built for item 0 and kept so the same view can be rebound below as a
        // convertView.
        final View row = recommend.getAdapter().getView(0, null, recommend);
        final ImageView image = row.findViewById(Res.getWidgetID("news_image"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the first item's picture has replaced the placeholder.
                return shadowOf(image.getDrawable()).getCreatedFromResId() != Res.getMipMapID("img_default");
            }
        });
        // Rebinding the row to item 1 must put the placeholder back, so no stale picture from item
        // 0 stays in the recycled row.
        recommend.getAdapter().getView(1, row, recommend);
        assertEquals(Res.getMipMapID("img_default"), shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    void clickInDialog(String text) {
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    String started() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Consumes the next started activity; returns null when nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void offlineShowsTheNoNetworkViewAndReloadRetriesOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the activity see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("a1");
        assertEquals(View.VISIBLE, view("ll_empty_view").getVisibility());
        view("tv_reload").performClick();
        // While still offline, reload only shows a toast rather than loading.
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
        // The toast shows first and the activity stays open until the delay below passes.
        assertTrue(!activity.isFinishing());
        // Advances the main looper clock by 2 seconds so the delayed finish runs.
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
        // The server's stored count must also reach 4, not just the label.
        assertEquals(4, server.store.obj("articles").getJSONObject("a1").getIntValue("likeCount"));
    }

    @Test
    public void aLikedArticleSaysSo() {
        signIn();
        // Marks the article as already liked by user u1 before the page loads, so the like tap
        // must be refused with a toast.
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
        // Without a session, favouriting opens the login screen instead of calling the server.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", started());
        signIn();
        view("btn_collect").performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.obj("favourites").getJSONArray("u1") != null && server.store.obj("favourites").getJSONArray("u1").contains("a1");
            }
        });
        // Idles briefly after the server change so the button icon has been updated before it is
        // read.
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
        // Four seeded comments fill the preview list and make the more-replies link appear.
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
        // The seeded array is the same object the server keeps, so the posted comment shows up at
        // its start.
        assertEquals("写得好", comments.getJSONObject(0).getString("content"));
        // The comment list's ListView is the first child of the content view; the four seeded
        // comments plus the posted one make 5.
        final ViewGroup all = Robolectric.buildActivity(CommentListActivity.class, list).setup().get().findViewById(android.R.id.content);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) all.getChildAt(0)).getAdapter() != null && ((ListView) all.getChildAt(0)).getAdapter().getCount() == 5;
            }
        });
        view("reply_tv").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Shrinking and then restoring the content height mimics the keyboard opening and closing,
        // which must dismiss the reply dialog.
        keyboard(true);
        keyboard(false);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    void keyboard(boolean shown) {
        View decor = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        // Half the window height stands for a shown keyboard; dispatching a global layout notifies
        // listeners that watch for that change.
        content.layout(0, 0, decor.getWidth(), shown ? decor.getHeight() / 2 : decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void linksOpenTheMiniProgramOrAWebPage() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        String page = server.base() + "static/pages/w1.html";
        // Calling the client directly makes the WebView act as if the page had asked to navigate
        // to this URL.
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), page);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), "http://jsbc-unimp/?appid=__UNI__A1&url=" + server.base() + "static/unimp/__UNI__A1.wgt");
        assertEquals("正在打开小程序", ShadowToast.getTextOfLatestToast());
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return UniMPActivity.class.getName().equals(started());
            }
        });
    }

    @Test
    public void leavingReportsTheReading() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        // Pausing, stopping and destroying the activity makes it send its reading report to the
        // server.
        controller.pause().stop().destroy();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.arr("behaviours").isEmpty();
            }
        });
        JSONObject b = server.store.arr("behaviours").getJSONObject(0);
        assertEquals("a1", b.getString("globalId"));
        // The report must carry the article id and action value 10.
        assertEquals(10, b.getIntValue("action"));
    }

    @Test
    public void turningRestoresTheWebViewHeight() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        // Calling onPageFinished directly shows the layout below the body.
        shadowOf(web()).getWebViewClient().onPageFinished(web(), "");
        assertEquals(View.VISIBLE, view("other_layout").getVisibility());
        // Lets the delayed height work after page load run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View x5 = ((ViewGroup) view("content_layout")).getChildAt(0);
        int height = Utils.getSize(x5, 1);
        // The height is noted and then overwritten, so the assertion proves the configuration
        // change writes it back.
        x5.getLayoutParams().height = 1;
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        assertEquals(height, x5.getLayoutParams().height);
    }

    @Test
    public void shareDialogSharesAndTellsTheOutcome() {
        open("a4");
        waitText("tv_title", "长江大保护成效显著");
        assertEquals(View.VISIBLE, view("line").getVisibility());
        view("share_btn").performClick();
        clickInDialog("微信");
        waitToast("分享成功");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !server.store.arr("behaviours").isEmpty();
            }
        });
        assertEquals("交汇点", server.store.arr("behaviours").getJSONObject(0).getString("extra"));
        // The next share through the fake platform fails, so the failure toast must appear.
        Platform.failNext = true;
        view("share_btn").performClick();
        clickInDialog("QQ");
        waitToast("分享失败");
        view("share_btn").performClick();
        clickInDialog("收藏");
        // Favouriting from the share dialog while signed out must also open the login screen.
        assertEquals("com.android.jsbcmasterapp.user.activity.LoginActivity", started());
    }

    @Test
    public void textSizeIsKeptAndReloadsTheBody() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        // A bare RoboMenuItem is passed to open the activity's options dialog.
        activity.onOptionsItemSelected(new RoboMenuItem());
        clickInDialog("字体大小");
        clickInDialog("大");
        assertTrue(shadowOf(web()).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
        // After the size change the web view's height is set to half the screen height.
        assertEquals(MyApplication.height / 2, ((ViewGroup) view("content_layout")).getChildAt(0).getLayoutParams().height);
        // A second article opened afterwards must keep the chosen size.
        open("a2");
        waitText("tv_title", "南京地铁新线开通运营");
        assertTrue(shadowOf(web()).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
    }

    @Test
    public void inlineShareRowShowsTheServersPlatforms() {
        // The inline share row is tested with the topshare style in place of default; the
        // bottombar run keeps its own style.
        if (style.equals("default")) style = "topshare";
        // Only platforms 1 and 3 are offered, so the QQ icon must stay hidden while the WeChat
        // icon shows.
        HomBiz.sharePlatform = new ArrayList<>(Arrays.asList(1, 3));
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        assertEquals(View.GONE, view("image_qq").getVisibility());
        assertEquals(View.VISIBLE, view("image_wechat").getVisibility());
        view("image_sinaweobo").performClick();
        waitToast("分享成功");
    }

    @Test
    public void longPressOnAPictureSavesIt() {
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        // The hit test says the long press landed on an image with this URL, which is what makes
        // the long-press handler offer saving.
        shadowOf(web()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.base() + "static/img/b1.png"));
        shadowOf(web()).getOnLongClickListener().onLongClick(web());
        clickInDialog("保存图片");
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存至");
            }
        });
        // The toast text starts with a six-character prefix, so substring(6) leaves the saved
        // file's path, which must be a non-empty file.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(6)).length() > 0);
    }

    @Test
    public void drawAsksForScreenCaptureOnce() {
        // The storage permission is granted first so drawing goes straight to the screen capture
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("a1");
        waitText("tv_title", "江苏发布新一轮惠民政策");
        view("btn_draw").performClick();
        // The draw button stays disabled while the capture request is open, so it cannot be asked
        // twice.
        assertTrue(!view("btn_draw").isEnabled());
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, ask.requestCode);
        try {
            // Robolectric provides no media projection, so completing the result can throw after
            // the grant has already been stored.
            shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        } catch (NullPointerException hostHasNoCapture) {
            // The grant is kept, then the host's MediaProjectionManager gives no projection.
        }
        assertEquals(Activity.RESULT_OK, MyApplication.result);
        // Pausing the activity enables the draw button again.
        controller.pause();
        assertTrue(view("btn_draw").isEnabled());
    }
}
