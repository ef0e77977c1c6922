/*
 * Drives the mini program module against the replacement server. Each test opens the sample mini
 * program, calls operations through call, and checks the JSON answers in arrival order along with
 * started screens, toasts, and what the server stored. Permission requests and screen results are
 * delivered by hand: screens are built from the intents the module started, and back returns their
 * results. Media stands in for the device's picture and video store. answers is a field of the
 * test instance, so answer numbers start again at 1 in every test.
 */
package com.android.jsbcmasterapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class PluginTest extends PluginTestBase {

    /** The device's media: a.png and b.png, or v.mp4, in the cache dir. */
    public static class Media extends ContentProvider {
        /**
         * Any URI whose path contains video gets one row for v.mp4, and any other gets a.png and
         * b.png. Every row has duration 3000 and a path in the cache dir, so a test must write
         * those files first.
         */
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration"});
            for (String name : uri.getPath().contains("video") ? new String[]{"v.mp4"} : new String[]{"a.png", "b.png"}) {
                c.addRow(new Object[]{new File(getContext().getCacheDir(), name).getPath(), 3000});
            }
            return c;
        }

        /**
         * Only query matters. The other operations do nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() {
        // Every test begins inside the opened mini program with no answers yet.
        open();
    }

    @Test
    public void systemAndNetworkInfoAfterTheFirstCallLoadsNoUser() throws Exception {
        // answer(n) waits until n answers have arrived, so the numbers count only the calls that
        // answer in this test.
        call("getSystemInfo", "{}");
        assertEquals("android", answer(1).getString("platform"));
        call("getNetworkType", "{}");
        assertEquals("2g", answer(2).getString("networkType")); // the host's connection is mobile EDGE
        call("readArticle", "{}");
        assertEquals("parseWebText", answer(3).getString("code"));
        // The synchronous function returns its result directly instead of through answers.
        assertEquals("success", module.jsbcSyncFunc().getString("code"));
    }

    /** Picks items in the selector the module opened and taps 完成. */
    void pick(int... positions) {
        // started() consumes the selector intent the module launched, and the selector activity is
        // built from it.
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started()).setup().get();
        // Both the position and the id are p, and no item view is passed.
        for (int p : positions) find(selector.getWindow().getDecorView(), GridView.class).performItemClick(null, p, p);
        find(selector.getWindow().getDecorView(), Button.class).performClick();
        // Hands the selector's result to the mini program's activity, which is what produces the
        // choice's answer.
        back(selector);
    }

    /** Uploads the file; the server keeps its bytes as fileType. */
    void upload(String operation, File file, int fileType) throws Exception {
        // call turns the single quotes into double quotes. localId carries the file's path behind
        // a file:/ prefix.
        call(operation, "{'localId':'file:/" + file.getPath() + "'}");
        // Asking for one more than the current count waits for this call's own answer, so upload
        // works at any point in a test.
        String id = answer(answers.size() + 1).getString("serverId");
        // snapshot is the server's files/ URL for the returned id.
        assertEquals(server.base() + "files/" + id, answers.get(answers.size() - 1).getString("snapshot"));
        // The server kept the exact bytes and recorded fileType, which is 1 for pictures, 2 for
        // video and 3 for voice in these tests.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.store.files.get(id));
        assertEquals(fileType, server.store.obj("uploads").getJSONObject(id).getIntValue("fileType"));
    }

    @Test
    public void picturesAndAVideoArePickedThenUploaded() throws Exception {
        // Each file's content is its own name, so uploads can be compared byte for byte.
        for (String name : new String[]{"a.png", "b.png", "v.mp4"}) {
            Files.write(new File(app.getCacheDir(), name).toPath(), name.getBytes());
        }
        // Registers Media under the authority media, the one MediaStore queries go to.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // No picture has been chosen yet, so the module shows a toast and adds no answer.
        call("uploadImage", "{'localId':'x'}");
        await(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));
        call("chooseImage", "{'count':2,'sourceType':['album']}");
        // With album only, the selector is opened without its camera cell. This first chooseImage
        // never picks anything and gives no answer.
        assertFalse(started().getBooleanExtra("show_camera", true));
        call("chooseImage", "{'count':2,'sourceType':['album','camera']}");
        pick(1, 2); // 0 is the camera
        File a = new File(app.getCacheDir(), "a.png");
        // Both picks come back, with a.png first.
        assertEquals(a.getPath(), answer(1).getJSONArray("localIds").get(0));
        assertEquals(2, answers.get(0).getJSONArray("localIds").size());
        upload("uploadImage", a, 1);
        // A path that was never picked. It adds no answer, as the final count of four shows.
        call("uploadImage", "{'localId':'/sdcard/other.png'}");
        call("uploadVideo", "{}");
        await(() -> "请选择视频".equals(ShadowToast.getTextOfLatestToast()));
        call("chooseVideo", "{'sourceType':['album','camera']}");
        // In the video list, position 0 is v.mp4.
        pick(0);
        File v = new File(app.getCacheDir(), "v.mp4");
        assertEquals(v.getPath(), answer(3).getString("tempFilePath"));
        // The duration is the provider's 3000 column.
        assertEquals(3000, answers.get(2).getIntValue("duration"));
        upload("uploadVideo", v, 2);
        // Four answers: two choices and two uploads. The toasts and the stray uploadImage added
        // none.
        assertEquals(4, answers.size());
    }

    @Test
    public void previewShowsThePicturesFromTheCurrentOne() throws Exception {
        String img = server.base() + "static/img/a";
        // current is the second of the three urls.
        call("previewImage", "{'current':'" + img + "2.png','urls':['" + img + "1.png','" + img + "2.png','" + img + "3.png']}");
        assertEquals("previewImage:ok", answer(1).getString("errMsg"));
        Activity full = Robolectric.buildActivity(FullImagesActivity.class, started()).setup().get();
        // The viewer opens at current, so the second of three shows as 2/3.
        assertEquals("2/3", ((TextView) full.findViewById(Res.getWidgetID("tv_index"))).getText().toString());
    }

    @Test
    public void voiceIsRecordedOnceAllowedThenUploadedAndPlayed() throws Exception {
        call("startRecord", "{}");
        // The first startRecord only asks for the microphone, with request code 300. The grant and
        // its result are then delivered by hand, as the system would.
        await(() -> shadowOf(mp.get()).getLastRequestedPermission() != null);
        assertEquals(300, shadowOf(mp.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mp.get().onRequestPermissionsResult(300, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        call("stopRecord", "{}");
        // substring(6) drops the six-character prefix of localId, leaving the recording's path.
        File voice = new File(answer(1).getString("localId").substring(6));
        Files.write(voice.toPath(), "#!AMR".getBytes()); // what the microphone wrote
        upload("uploadVoice", voice, 3);
        // Robolectric's media player needs info registered for a data source. Here that is 1000 ms
        // long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("playVoice", "{'localId':'file:/" + voice.getPath() + "'}");
        call("pauseVoice", "{}");
        call("stopVoice", "{}");
        // No toast was shown anywhere from recording through playback.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationComesFromTheDevice() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.06);
        here.setLongitude(118.79);
        here.setAccuracy(8);
        // Feeds this GPS fix to the shadow location manager before the module asks for it.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        call("getLocation", "{}");
        await(() -> shadowOf(mp.get()).getLastRequestedPermission() != null);
        // Only fine location is asked for. Granting it lets the answer arrive.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, allowAskedPermissions());
        assertEquals("定位成功", answer(1).getString("information"));
        // The longitude comes through unchanged, within a tolerance of 1e-9.
        assertEquals(118.79, answers.get(0).getDoubleValue("longitude"), 1e-9);
    }

    @Test
    public void pagesOpenAndCloseFromTheMiniProgram() throws Exception {
        // With no type, or with an empty type, no screen is started, as the next assertion checks.
        call("openArticle", "{'sourceid':'t1'}");
        call("openArticle", "{'type':'','sourceid':'t1'}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Type 1 opens the article screen with sourceid passed as globalId.
        call("openArticle", "{'type':'1','sourceid':'a1'}");
        Intent article = started();
        assertEquals("com.android.jsbcmasterapp.newsdetail.NewsDetailActivity", article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra("globalId"));
        // The URL scheme is handed over as the started intent's data.
        call("openAPP", "{'urlSchemes':'weixin://dl/scan'}");
        assertEquals(Uri.parse("weixin://dl/scan"), started().getData());
        call("goToMainPage", "{}");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        call("closePage", "{}");
        // closePage finishes the mini program's activity.
        assertTrue(mp.get().isFinishing());
    }

    @Test
    public void scannedLinksOpenAsWebPagesOtherCodesGoBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With album in sourceType, the scanner offers the album. autoPushWeb 1 makes a scanned
        // link open a page.
        call("scanQRCode", "{'sourceType':['album','camera'],'autoPushWeb':1}");
        Intent scan = started();
        assertTrue(scan.getBooleanExtra("show_album", false));
        // The scan result is delivered straight to the activity, as if the user had scanned the
        // link.
        shadowOf(mp.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "https://example.org/a"));
        Intent web = started();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("type", 0));
        // Without autoPushWeb, the scanned text comes back as qrString instead. The first scan
        // gave no answer, so this one is answer 1.
        call("scanQRCode", "{'sourceType':['camera']}");
        shadowOf(mp.get()).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("qrcode", "https://example.org/b"));
        assertEquals("https://example.org/b", answer(1).getString("qrString"));
    }

    @Test
    public void signedInTheFirstCallLoadsTheUserAndAWebTokenIsIssued() throws Exception {
        // signIn records token t1 for u1 on the server and keeps it on the device, so the module's
        // first call loads u1.
        signIn();
        call("getUserInfo", "{'showSecret':1}");
        // showSecret 1 includes the phone number in userInfo.
        assertEquals("测试用户", answer(1).getJSONObject("userInfo").getString("nickName"));
        assertEquals("13800000000", answers.get(0).getJSONObject("userInfo").getString("phone"));
        call("getWebToken", "{}");
        String token = answer(2).getString("token");
        // The issued token is stored on the server against u1.
        assertEquals("u1", server.store.obj("webTokens").getString(token));
    }

    /**
     * getUserInfoForce while signed out starts the sign-in screen, which is built from that
     * intent.
     */
    LoginActivity signInScreen() throws Exception {
        call("getUserInfoForce", "{'showSecret':0}");
        return Robolectric.buildActivity(LoginActivity.class, started()).setup().get();
    }

    @Test
    public void signedOutTheUserIsEmptyUnlessForcedToSignIn() throws Exception {
        call("getUserInfo", "{}");
        // Signed out, getUserInfo answers with an empty userID rather than a failure.
        assertEquals("", answer(1).getJSONObject("userInfo").getString("userID"));
        LoginActivity login = signInScreen();
        // Going back without signing in answers with fail set to 登录失败.
        login.findViewById(Res.getWidgetID("base_back")).performClick();
        back(login);
        assertEquals("登录失败", answer(2).getString("fail"));
        login = signInScreen();
        ((TextView) login.findViewById(Res.getWidgetID("et_phone"))).setText("13800000000");
        ((TextView) login.findViewById(Res.getWidgetID("et_pwd"))).setText("123456");
        login.findViewById(Res.getWidgetID("tv_login")).performClick();
        // Signing in goes through the server, and the screen finishes on success before its result
        // is handed back.
        await(login::isFinishing);
        back(login);
        JSONObject user = answer(3).getJSONObject("userInfo");
        assertEquals("u1", user.getString("userID"));
        // With showSecret 0, the phone is left out of userInfo.
        assertNull(user.get("phone"));
    }
}
