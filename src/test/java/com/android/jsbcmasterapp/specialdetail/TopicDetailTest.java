/*
 * Exercises the topic detail screen against the AppTestBase test server. It covers opening a topic
 * from home, the no-network and no-data empty views, the collapsing bar, tags, landscape back and
 * sharing. Every helper reads the shared activity field, so open() or an explicit assignment must
 * run before any view lookup. list() waits until the adapter reports the expected count, then
 * measures and lays the list out itself, so getChildAt returns real rows that can be tapped.
 */
package com.android.jsbcmasterapp.specialdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.view.MultipleTextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.view.share.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

public class TopicDetailTest extends AppTestBase {

    /**
     * The screen under test: assigning a new activity here changes which screen every later helper
     * call inspects.
     */
    Activity activity;

    <T extends View> T view(String id) {
        // The generic return lets callers assign straight to the type they expect, and a wrong
        // type fails with a ClassCastException at the assignment.
        return activity.findViewById(Res.getWidgetID(id));
    }

    /** The list found by find once it holds count rows, laid out. */
    RecyclerView list(Callable<View> find, int count) throws Exception {
        // find is called again each time because the list may be missing or replaced until data
        // arrives, and a null result fails the instanceof check so the wait continues.
        idleUntil(() -> find.call() instanceof RecyclerView && ((RecyclerView) find.call()).getAdapter() != null
                && ((RecyclerView) find.call()).getAdapter().getItemCount() == count);
        RecyclerView list = (RecyclerView) find.call();
        // Measuring and laying out at a fixed 1080 by 4000 makes the RecyclerView bind and
        // position rows, so getChildAt(i) returns the i-th row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    RecyclerView list(String id, int count) throws Exception {
        return list(() -> view(id), count);
    }

    /** Taps the view and returns the screen that opens. */
    Intent tap(View row) {
        row.performClick();
        // Returns the intent of the next activity the click started, or null if the click started
        // none.
        return shadowOf(activity).getNextStartedActivity();
    }

    TopicDetailActivity open(String id) {
        activity = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        return (TopicDetailActivity) activity;
    }

    String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    int icon(ImageView v) {
        // Gives the resource id the drawable was created from, so tests can compare icons by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void topicFromTheHomeShowsSummaryTagsGroupsAndOpensArticles() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup pager = view("viewpager"); // its first page: the list, then the no-network view
        // The lambda returns null until the pager has its first page. The test waits until that
        // page's list holds 5 items, then taps the second row.
        Intent topic = tap(list(() -> pager.getChildCount() == 0 ? null : ((ViewGroup) pager.getChildAt(0)).getChildAt(0), 5).getChildAt(1));
        assertEquals("t1", topic.getStringExtra("id"));
        // Builds the detail screen from the exact intent the home screen produced, so the extras
        // arrive as they would in the app.
        activity = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
        RecyclerView rows = list("listview", 6); // header, 2 groups, 3 articles
        assertEquals("两会最新报道。", text("dec_textview"));
        MultipleTextView tags = view("topic_titles");
        assertEquals("代表声音", ((TextView) tags.getChildAt(1)).getText().toString());
        // For t1 the bar title stays hidden while the bar is expanded, which is the opposite of
        // topic t2 below.
        assertEquals(View.GONE, view("title_tv").getVisibility());
        assertEquals("会议动态", ((TextView) rows.getChildAt(1)).getText().toString());
        // Tapping row 3 must open article a2.
        assertEquals("a2", tap(rows.getChildAt(3)).getStringExtra("globalId"));
        // The bar height should become the screen width × 419 / 750 in integer arithmetic. For
        // example, a width of 1080 gives 452520 / 750 = 603.
        idleUntil(() -> view("barlayout").getLayoutParams().height == MyApplication.width * 419 / 750);
    }

    @Test
    public void offlineShowsNoNetAndTapReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the real network info so it can be restored before the reload.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline when the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("t1");
        assertEquals(View.VISIBLE, view("empty_view").getVisibility());
        TextView message = (TextView) ((ViewGroup) view("empty_view")).getChildAt(1);
        assertEquals(Res.getString("net_warning"), message.getText().toString());
        // The mask keeps only the horizontal bits, so any vertical gravity on the text does not
        // affect the check.
        assertEquals(Gravity.CENTER_HORIZONTAL, message.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        shadowOf(cm).setActiveNetworkInfo(net);
        // Tapping the empty view retries the load, and the list wait that follows confirms it
        // succeeded.
        view("empty_view").performClick();
        list("listview", 6);
        assertEquals(View.GONE, view("empty_view").getVisibility());
    }

    @Test
    public void withoutCoverTheBarStaysCollapsedWithTheTitle() throws Exception {
        open("t2");
        RecyclerView rows = list("listview", 4);
        assertEquals(View.VISIBLE, view("title_tv").getVisibility());
        assertEquals("美丽乡村行", text("title_tv"));
        // With nested scrolling off, scrolling the rows is not passed on to the app bar.
        assertFalse(rows.isNestedScrollingEnabled());
    }

    @Test
    public void unknownTopicShowsDataWarningWithDarkIcons() {
        // Any server code that synchronizes on store has to wait until this block ends. Idling 20
        // ms here lets the screen lay out before the reply can be sent.
        synchronized (server.store) { // the server answers after the first layout, as on a phone
            open("t9");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        idleUntil(() -> view("empty_view").getVisibility() == View.VISIBLE);
        assertEquals(Res.getString("data_warning"), ((TextView) ((ViewGroup) view("empty_view")).getChildAt(1)).getText().toString());
        // The share button shows the same icon_more id that the collapsed bar shows in the next
        // test.
        assertEquals(Res.getMipMapID("icon_more"), icon(view("share_btn")));
    }

    @Test
    public void tagOpensItsArticlesFromTheServer() throws Exception {
        open("t1");
        list("listview", 6);
        // Taps the second tag, the same one whose text is checked on this screen and on the screen
        // it opens.
        Intent tag = tap(((ViewGroup) view("topic_titles")).getChildAt(1));
        assertEquals(TopicAllNewsActivity.class.getName(), tag.getComponent().getClassName());
        // The tag's screen loads from the server and should show one article row.
        activity = Robolectric.buildActivity(TopicAllNewsActivity.class, tag).setup().get();
        RecyclerView rows = list("listview", 1);
        assertEquals("代表声音", text("tv_title"));
        assertEquals("a3", tap(rows.getChildAt(0)).getStringExtra("globalId"));
    }

    @Test
    public void barIconsFollowItsEndsAndNavigationGoesBack() throws Exception {
        open("t1");
        list("listview", 6);
        AppBarLayout bar = view("barlayout");
        // Collapses the bar without animation. The one-second idle lets the scrim finish fading
        // in, and the extra layout pass applies the collapsed state before the checks.
        bar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the scrim fades in
        bar.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, view("title_tv").getVisibility());
        // When collapsed, the content scrim is opaque white.
        assertEquals(0xffffffff, ((ColorDrawable) ((CollapsingToolbarLayout) view("collapsing_toolbar_layout")).getContentScrim()).getColor());
        assertEquals(Res.getMipMapID("icon_more"), icon(view("share_btn")));
        bar.setExpanded(true, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, view("title_tv").getVisibility());
        assertEquals(Res.getMipMapID("btn_back_more"), icon(view("share_btn")));
        Toolbar toolbar = view("toolbar");
        // Clicks every ImageButton in the toolbar; the support Toolbar's navigation icon is one of
        // these, and clicking it should finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInLandscapeLeavesFullScreenFirst() {
        // The landscape qualifier is added before the activity is built, so the screen starts in a
        // landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        // In landscape, the first back press only asks for portrait and does not finish the
        // screen.
        open("t1").onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shareLeavesOutFavouriteAndTextSizeAndReportsTheTopic() throws Exception {
        open("t1");
        list("listview", 6);
        view("share_btn").performClick();
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Walks down from the dialog's content root to the row of share items, which should
        // contain five entries.
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals(5, items.getChildCount());
        // Tapping the first item should send a behaviour record to the server; the test waits for
        // the first record and checks its topic id and extra.
        items.getChildAt(0).performClick();
        idleUntil(() -> !server.store.data.getJSONArray("behaviours").isEmpty());
        JSONObject shared = server.store.data.getJSONArray("behaviours").getJSONObject(0);
        assertEquals("t1", shared.getString("globalId"));
        assertEquals("江苏新闻", shared.getString("extra"));
    }
}
