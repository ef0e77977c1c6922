/*
 * Robolectric tests that drive MainActivity against the local test server kept by the base class,
 * and check the home's tabs, channel pages, header styling, local broadcasts, channel editor
 * dialogs, network toast, web and mini-program cells, and QR scanning. start() builds the activity
 * and fills the activity field; view(), tabs(), pageFrame(), page() and cell() all read that
 * field, so start() must run first. Loading is asynchronous, so tests poll with idleUntil until
 * tabs or list items appear before asserting. Several tests change static configuration
 * (Urls.BASE, the home module style, AppSettingConfig, DevConfig.isFilter, navType) before
 * start(), because the activity reads it while it sets up.
 */
package com.android.jsbcmasterapp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.qrscan.zxing.android.CaptureActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.view.X5WebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import io.dcloud.feature.sdk.UniMPActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import java.io.File;
import java.io.FileOutputStream;
import demo.android.com.devlib.utils.DevConfig;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import server.AppServer;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeTest extends AppTestBase {

    /**
     * Null until start() runs; every view helper below reads it.
     */
    MainActivity activity;

    MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its first requests are queued when this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    <T extends View> T view(String id) {
        // The generic return lets callers assign straight to a View subtype; a wrong type fails
        // with ClassCastException at the call site rather than here.
        return activity.findViewById(Res.getWidgetID(id));
    }

    XTabLayout tabs() {
        return view("tabs");
    }

    void waitTabs(final int count) {
        // Channels come from the server or the database after start, so this idles the looper
        // until the tab count matches instead of checking it once.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs().getTabCount() == count;
            }
        });
    }

    List<String> tabNames() {
        String[] names = new String[tabs().getTabCount()];
        for (int i = 0; i < names.length; i++) {
            // String.valueOf turns a tab with no text into "null" rather than throwing.
            names[i] = String.valueOf(tabs().getTabAt(i).getText());
        }
        return Arrays.asList(names);
    }

    /** The shown channel page: its list, then its no-network view. */
    ViewGroup pageFrame() {
        // The pager keeps neighbouring pages as children, so the shown page is found by position
        // rather than by index.
        ViewPager pager = view("viewpager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge equals the pager's scroll offset; with a
            // width of 1080 and item 1 selected, scrollX is 1080 and the child laid out at 1080 is
            // returned. If no child lines up, the method returns null.
            if (child.getLeft() == pager.getScrollX()) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    RecyclerView page() {
        // Null when no page is shown yet, so the polling lambdas can call this before the pager
        // has children.
        return pageFrame() == null ? null : (RecyclerView) pageFrame().getChildAt(0);
    }

    @Test
    public void firstStartFetchesAddressesThenServerChannelsAndStoresThem() {
        start();
        // Four tabs mean the address list and the channel list have both arrived.
        waitTabs(4);
        // The "javascript" address must resolve to the test server's base followed by "static/",
        // which shows the address list came from that server.
        assertEquals(server.base() + "static/", Urls.serverMap.get("javascript"));
        assertEquals(Arrays.asList(3, 2, 4), com.android.jsbcmasterapp.model.home.HomBiz.loginPlatform);
        assertEquals(Arrays.asList("推荐", "要闻", "视频", "专题"), tabNames());
        // The fetched channels must also be written to the user-channel store, not just shown.
        assertEquals(4, ChannelManage.getManage(MyApplication.helper).getUserChannel().size());
        assertEquals(View.GONE, view("ll_no_net").getVisibility());
    }

    /** Starts with one stored channel. */
    void startWithStoredChannel(String channelId, String name) {
        ChannelItem item = new ChannelItem();
        item.channelId = channelId;
        item.name = name;
        // Saved before start() so that the activity finds a stored channel while it sets up.
        ChannelManage.getManage(MyApplication.helper).saveUserChannel(Arrays.asList(item));
        start();
        waitTabs(1);
    }

    @Test
    public void storedChannelsAreShownInsteadOfTheServers() {
        startWithStoredChannel("c3", "视频");
        assertEquals(Arrays.asList("视频"), tabNames());
    }

    @Test
    public void eachPageShowsItsChannelsArticlesInTwoColumnCells() {
        start();
        waitTabs(4);
        // Waits until the shown page's adapter holds 5 items, the count these tests expect from
        // the server for that channel.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page() != null && page().getAdapter().getItemCount() == 5;
            }
        });
        RecyclerView list = page();
        // Robolectric views have no size until they are measured and laid out, and RecyclerView
        // creates no children before that, so getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        TextView title = list.getChildAt(0).findViewById(Res.getWidgetID("tv_title"));
        assertEquals(server.store.obj("lists").getJSONArray("c1").getJSONObject(0).getString("title"), title.getText().toString());
        View image = list.getChildAt(1).findViewById(Res.getWidgetID("iv_image"));
        // Expected width is the screen width minus twice 15dp rounded to pixels, then halved; at
        // density 3 that is 15*3+0.5 = 45.5, cast to 45, so (1080 - 90) / 2 = 495. A tolerance of
        // 2 pixels absorbs rounding.
        assertEquals((MyApplication.width - 2 * (int) (15 * activity.getResources().getDisplayMetrics().density + 0.5f)) / 2, image.getLayoutParams().width, 2);
    }

    @Test
    public void cellPicturesStayWhenTheCellIsBoundAgain() {
        start();
        // Waits until the image loader has put a real bitmap into the first cell, so the rebind
        // below has something to keep or lose.
        idleUntil(() -> ((ImageView) cell(0).findViewById(Res.getWidgetID("iv_image"))).getDrawable() instanceof BitmapDrawable);
        page().getAdapter().notifyDataSetChanged();
        assertTrue(((ImageView) cell(0).findViewById(Res.getWidgetID("iv_image"))).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noNetworkShowsItsViewAndReloadLoads() {
        // Stopping the server before start() makes the first requests fail, so the no-network view
        // must appear.
        server.stop();
        start();
        // Gives the failed requests time to finish and the error handling time to run on the main
        // looper.
        idleFor(500);
        assertEquals(View.VISIBLE, view("ll_no_net").getVisibility());
        // Port 0 takes any free port, so the base URL changes; Urls.BASE has to be set again
        // before the reload, or the reload would target the stopped server.
        server = AppServer.start(0);
        Urls.BASE = server.base();
        view("tv_reload").performClick();
        waitTabs(4);
        assertEquals(View.GONE, view("ll_no_net").getVisibility());
    }

    @Test
    public void aPageThatCantLoadShowsTheNoNetworkViewAndATapReloadsIt() {
        server.stop();
        startWithStoredChannel("c1", "推荐");
        // The page frame's second child is its no-network view, and that view's second child holds
        // the warning text checked below.
        idleUntil(() -> pageFrame() != null && pageFrame().getChildAt(1).getVisibility() == View.VISIBLE);
        assertEquals(Res.getString("net_warning"), ((TextView) ((ViewGroup) pageFrame().getChildAt(1)).getChildAt(1)).getText().toString());
        server = AppServer.start(0);
        Urls.BASE = server.base();
        // Tapping the no-network view itself starts the reload; the list must then fill with 5
        // items and the view must hide.
        pageFrame().getChildAt(1).performClick();
        idleUntil(() -> page().getAdapter().getItemCount() == 5);
        assertEquals(View.GONE, pageFrame().getChildAt(1).getVisibility());
    }

    @Test
    public void headerFollowsTheLogocenterStyleAndItsSettings() {
        // Settings are loaded before start() so the header is styled from them while the activity
        // sets up.
        AppSettingConfig.load(JSON.parseObject("{\"headerColor\":\"#123456\",\"headerBarBg\":\"" + server.base() + "static/img/a1.png\"}"));
        start();
        waitTabs(4);
        assertEquals(AppSettingConfig.getHeaderColor(), ((ColorDrawable) view("top_bg").getBackground()).getColor());
        // Only the selected-state colour is compared, since the unselected colour depends on the
        // style.
        assertEquals(AppSettingConfig.getsTextColor(), tabs().getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
        assertEquals(R.mipmap.navigation_more, shadowOf(((ImageView) view("image_icon_add")).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.applogo, shadowOf(((ImageView) view("image_logo")).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view("topbar_bg_img").getVisibility());
    }

    @Test
    public void colorbgStyleShowsWhiteTabsAndTheLightLogo() {
        // Mutates the shared static module map; the activity reads the style while it starts, so
        // it must be set before start().
        ModuleConfig.modulesMap.get("home").style = "colorbg";
        start();
        waitTabs(4);
        assertEquals(Color.WHITE, tabs().getTabTextColors().getDefaultColor());
        assertEquals(R.mipmap.applogo_light, shadowOf(((ImageView) view("image_logo")).getDrawable()).getCreatedFromResId());
        assertEquals(AppSettingConfig.getHeaderColor(), ((ColorDrawable) view("linear_bar").getBackground()).getColor());
        assertEquals(null, tabs().getBackground());
        assertEquals(R.mipmap.navigation_more, shadowOf(((ImageView) view("image_icon_add")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void filterComesBeforeTheStyle() {
        // With the filter on, the selected tab colour must be the filter colour even though the
        // colorbg style is also set.
        DevConfig.isFilter = true;
        ModuleConfig.modulesMap.get("home").style = "colorbg";
        start();
        assertEquals(Res.getColor("list_news_title_light"), tabs().getTabTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
    }

    void send(Intent intent) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        // Broadcasts from LocalBroadcastManager are delivered through the main looper, so it is
        // idled here so receivers have run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent action(int action) {
        // Every action-coded broadcast shares this one action string and differs only in the int
        // "action" extra.
        return new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", action);
    }

    @Test
    public void broadcastsRecolourAndReload() {
        start();
        waitTabs(4);
        send(action(101).putExtra("isShow", true));
        assertEquals(View.VISIBLE, view("tv_circle").getVisibility());
        send(action(100).putExtra("index", 2));
        assertEquals(2, ((ViewPager) view("viewpager")).getCurrentItem());
        // The slide-colour flag is sent first; after it, a plain colour update leaves the header
        // at the configured header colour rather than blue.
        send(new Intent(IndexFragment.UPDATE_GET_SLIDE_COLOR_ACTION).putExtra("flag", true));
        send(new Intent(IndexFragment.UPDATE_GET_COLOR_ACTION).putExtra("color_bg", Color.BLUE));
        assertEquals(AppSettingConfig.getHeaderColor(), ((ColorDrawable) view("top_bg").getBackground()).getColor());
        // The recycling-colour action, by contrast, must paint the header with the colour it
        // carries.
        send(new Intent(IndexFragment.UPDATE_GET_RECYCLING_COLOR_ACTION).putExtra("color_bg", Color.GREEN));
        assertEquals(Color.GREEN, ((ColorDrawable) view("top_bg").getBackground()).getColor());
        ((ImageView) view("image_user")).setImageDrawable(null);
        // The picture was cleared just before, so finding the default person image proves action
        // 1110 set it.
        send(action(1110));
        assertEquals(R.mipmap.person_default, shadowOf(((ImageView) view("image_user")).getDrawable()).getCreatedFromResId());
        // Keeps only the first two stored channels; action 120 must make the home read the store
        // again and show just those two.
        ChannelManage.getManage(MyApplication.helper).saveUserChannel(ChannelManage.getManage(MyApplication.helper).getUserChannel().subList(0, 2));
        send(action(120));
        assertEquals(Arrays.asList("推荐", "要闻"), tabNames());
    }

    Dialog openEditor() {
        start();
        waitTabs(4);
        // rightview opens the channel editor as a dialog, and ShadowDialog hands back the most
        // recently shown one.
        view("rightview").performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void defaultEditorHidesAndMovesChannelsAndTheHomeReloads() {
        Dialog dialog = openEditor();
        assertTrue(dialog instanceof SetChannelDialogDefault);
        // A tap on a channel name in the default editor hides it, which is why one channel ends in
        // the other-channel store.
        clickText(dialog, "要闻");
        // Index 3 picks the fourth button with this text in layout order; the expected tab order
        // below shows that this moves the last remaining channel up one place.
        clickText(dialog, "上移", 3);
        clickText(dialog, "完成");
        // Idles so the reload that the editor's completion triggers has run before the tabs are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("推荐", "专题", "视频"), tabNames());
        assertEquals(1, ChannelManage.getManage(MyApplication.helper).getOtherChannel().size());
    }

    @Test
    public void untickingEveryChannelStoresTheServersChannelsOnce() {
        Dialog dialog = openEditor();
        for (String name : new String[]{"推荐", "要闻", "视频", "专题"}) {
            clickText(dialog, name);
        }
        clickText(dialog, "完成");
        // With every channel unticked, the store ends with the server's four channels and nothing
        // in the other-channel store.
        idleUntil(() -> ChannelManage.getManage(MyApplication.helper).getUserChannel().size() == 4);
        assertEquals(0, ChannelManage.getManage(MyApplication.helper).getOtherChannel().size());
    }

    @Test
    public void textEditorTogglesOnTapAndMovesOnLongPress() {
        // navType 1 makes the home open the text editor dialog instead of the default one.
        AppSettingConfig.navType = 1;
        Dialog dialog = openEditor();
        assertTrue(dialog instanceof SetChannelTextDialog);
        clickText(dialog, "推荐");
        // In this editor a tap toggles a channel and a long press moves one, so the expected order
        // has the long-pressed channel ahead of the one it passed.
        findText(dialog.getWindow().getDecorView(), "专题", 0).performLongClick();
        clickText(dialog, "完成");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("要闻", "专题", "视频"), tabNames());
    }

    void clickText(Dialog dialog, String text) {
        clickText(dialog, text, 0);
    }

    void clickText(Dialog dialog, String text, int index) {
        findText(dialog.getWindow().getDecorView(), text, index).performClick();
    }

    /** The index-th view showing text, in layout order. */
    static View findText(View root, String text, int index) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the given string, ignoring case, in
        // tree order; an index past the matches throws IndexOutOfBoundsException.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(index);
    }

    @Test
    public void tappingTheLogoShowsTheNetworkType() {
        start();
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Each subtype is paired with a generation by position: EDGE at i = 0 expects "2g", HSPA
        // at i = 1 expects "3g", LTE at i = 2 expects "4g".
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_LTE};
        for (int i = 0; i < subtypes.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, subtypes[i], true, NetworkInfo.State.CONNECTED));
            view("image_logo").performClick();
            assertEquals((i + 2) + "g", ShadowToast.getTextOfLatestToast());
        }
    }

    /** The index-th cell of the first channel's page, laid out. */
    View cell(int index) {
        waitTabs(4);
        // The list is polled again here, so the cell helpers work whether or not the caller
        // already waited.
        idleUntil(() -> page() != null && page().getAdapter().getItemCount() == 5);
        RecyclerView list = page();
        // A height of 9000 lays out enough cells for indexes up to 3, which the tests below reach.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 9000);
        return list.getChildAt(index);
    }

    @Test
    public void webCellOpensWebJSActivityWhichShowsTheServersPage() {
        start();
        cell(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), next.getComponent().getClassName());
        // The web cell passes the article's id to WebJSActivity in the globalId_string extra.
        assertEquals("w1", next.getStringExtra("globalId_string"));
        WebJSActivity web = Robolectric.buildActivity(WebJSActivity.class, next).setup().get();
        X5WebView x5 = (X5WebView) ((ViewGroup) web.findViewById(Res.getWidgetID("web_container"))).getChildAt(0);
        // The page URL is fetched from the server before loading, so this polls until the inner
        // WebView's shadow records it.
        idleUntil(() -> (server.base() + "static/pages/w1.html").equals(shadowOf((WebView) x5.getView()).getLastLoadedUrl()));
        assertEquals("城市服务指南", ((TextView) web.findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        web.findViewById(Res.getWidgetID("iv_back")).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void webJSActivityLoadsAGivenUrlAndAnUnknownPageShowsTheServersMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebJSActivity.class);
        // With a url extra and type 1, the activity shows the url itself as its title.
        WebJSActivity web = Robolectric.buildActivity(WebJSActivity.class, new Intent(intent).putExtra("url", "https://example.org/a").putExtra("type", 1)).setup().get();
        assertEquals("https://example.org/a", ((TextView) web.findViewById(Res.getWidgetID("tv_title"))).getText().toString());
        // Reuses the intent with an id the server does not know, so the server's message must come
        // back as a toast.
        Robolectric.buildActivity(WebJSActivity.class, intent.putExtra("globalId_string", "nope")).setup();
        idleUntil(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    Activity openedMiniProgram() {
        // The package download runs in the background, so the runtime activity appears only after
        // some idling.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniMPActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UniMPActivity.class, next).setup().get();
    }

    @Test
    public void miniProgramLinksDownloadThePackageAndOpenItInTheRuntime() {
        start();
        cell(3).performClick();
        assertEquals("正在打开小程序", ShadowToast.getTextOfLatestToast());
        findText(openedMiniProgram().getWindow().getDecorView(), "示例小程序 (__UNI__A1)", 0);
        // The link is handed straight to downloadUniMp with true as its last argument; it must
        // open the runtime again.
        Configs.downloadUniMp(activity, "http://jsbc-unimp/?appid=__UNI__A1&url=" + server.base() + "static/unimp/__UNI__A1.wgt", true);
        openedMiniProgram();
    }

    /** The home's scan: image_menu, the camera permission (4011), then CaptureActivity for 4010. */
    Intent scan() {
        start();
        view("image_menu").performClick();
        // Robolectric does not answer permission requests, so the grant is applied and the result
        // passed to the activity by hand.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        // Cleared so that later getNextStartedActivity calls see only activities started after the
        // scan result.
        shadowOf(activity).clearNextStartedActivities();
        return capture;
    }

    static BitMatrix qr(String text, int size) throws Exception {
        // The UTF-8 hint lets non-ASCII text be encoded into the code.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8"));
    }

    @Test
    public void scannedUrlFromTheCameraOpensInWebJSActivity() throws Exception {
        Intent capture = scan();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        SurfaceView surface = scanner.findViewById(Res.getWidgetID("surface_view"));
        // Firing surfaceCreated on every callback is what makes CaptureActivity open its camera,
        // so the preview callback below exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        BitMatrix code = qr("https://example.org/news", 300);
        // An NV21 frame of 640x480 is a luminance plane of 640*480 bytes followed by half as many
        // chroma bytes, 460800 bytes in total; luminance is filled with white (255) and chroma
        // with the neutral 128.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                // Draws the 300-pixel code centred in the luminance plane: (640 - 300) / 2 = 170
                // across and (480 - 300) / 2 = 90 down, black where a module is set.
                frame[(y + 90) * 640 + x + 170] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The camera is held in a private field, so reflection is the only way to reach it and
        // feed it a preview frame.
        java.lang.reflect.Field camera = CaptureActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        shadowOf((android.hardware.Camera) camera.get(scanner)).invokePreviewCallback(frame);
        idleUntil(scanner::isFinishing);
        // Passing the scanner's result back to the home makes the home act on the scanned URL.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("url"));
    }

    @Test
    public void scannedMiniProgramCodeOpensTheMiniProgram() {
        Intent capture = scan();
        // Builds the scanner's result by hand, with the code text in the "qrcode" extra that
        // CaptureActivity itself returns.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("qrcode",
                "http://jsbc-unimp?appid=__UNI__A1&url=" + server.base() + "static/unimp/__UNI__A1.wgt"));
        openedMiniProgram();
    }

    @Test
    public void pictureFromTheAlbumIsDecoded() throws Exception {
        BitMatrix code = qr("扫码内容", 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The bitmap is written as a PNG to the cache so the album pick can return a file URI.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The show_album extra is what makes the album button available in the scanner.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("show_album", true)).setup().get();
        scanner.findViewById(Res.getWidgetID("tv_album")).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        // Answers the gallery pick with the saved file, which the scanner then decodes and returns
        // before finishing.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idleUntil(scanner::isFinishing);
        assertEquals("扫码内容", shadowOf(scanner).getResultIntent().getStringExtra("qrcode"));
    }
}
