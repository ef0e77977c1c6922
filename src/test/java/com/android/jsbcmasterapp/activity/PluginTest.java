package com.android.jsbcmasterapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.FullImagesActivity;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.moduleconfig.MainActivity;
import com.android.jsbcmasterapp.user.activity.LoginActivity;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PluginTest extends PluginTestBase {

    @Test
    public void systemAndNetworkInfoAfterTheFirstCallLoadsTheUser() throws Exception {
        open();
        call("getSystemInfo", "{}");
        JSONObject info = answer(1);
        assertEquals("android", info.getString("platform"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.getIntValue("windowWidth"));
        assertEquals("1.0.0", info.getString("version"));
        assertNull(module.userInfoBean);
        call("getNetworkType", "{}");
        assertEquals("4g", answer(2).getString("networkType"));
        call("readArticle", "{}");
        assertEquals("parseWebText", answer(3).getString("code"));
        assertEquals("success", module.jsbcAsyncFunc().getString("code"));
    }

    Intent started() {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void previewShowsThePicturesFromTheCurrentOne() throws Exception {
        open();
        String img = server.base() + "static/img/";
        call("previewImage", "{\"current\":\"" + img + "a2.png\",\"urls\":[\"" + img + "a1.png\",\"" + img + "a2.png\",\"" + img + "a3.png\"]}");
        assertEquals("previewImage:ok", answer(1).getString("errMsg"));
        Activity full = Robolectric.buildActivity(FullImagesActivity.class, started()).setup().get();
        assertEquals("2/3", ((TextView) full.findViewById(Res.getWidgetID("tv_index"))).getText().toString());
    }

    @Test
    public void voiceIsRecordedOnceAllowedThenUploadedAndPlayed() throws Exception {
        open();
        call("startRecord", "{}");
        await(() -> shadowOf(mp.get()).getLastRequestedPermission() != null);
        assertEquals(300, shadowOf(mp.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mp.get().onRequestPermissionsResult(300, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        call("stopRecord", "{}");
        String localId = answer(1).getString("localId");
        Files.write(Paths.get(localId.substring(6)), "#!AMR".getBytes()); // what the microphone wrote
        call("uploadVoice", "{\"localId\":\"" + localId + "\"}");
        assertEquals(3, server.store.obj("uploads").getJSONObject(answer(2).getString("serverId")).getIntValue("fileType"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(localId.substring(6)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        call("playVoice", "{\"localId\":\"" + localId + "\"}");
        call("pauseVoice", "{}");
        call("stopVoice", "{}");
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationComesFromTheDevice() throws Exception {
        open();
        call("getLocation", "{}");
        assertEquals("定位失败", answer(1).getString("information"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.06);
        here.setLongitude(118.79);
        here.setAccuracy(8);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        call("getLocation", "{}");
        assertEquals("定位成功", answer(2).getString("information"));
        assertEquals(118.79, answers.get(1).getDoubleValue("longitude"), 1e-9);
        assertEquals(8, answers.get(1).getDoubleValue("accuracy"), 1e-9);
    }

    @Test
    public void pagesOpenAndCloseFromTheMiniProgram() throws Exception {
        open();
        call("openArticle", "{\"type\":\"1\",\"sourceid\":\"a1\"}");
        Intent article = started();
        assertEquals("com.android.jsbcmasterapp.newsdetail.NewsDetailActivity", article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra("globalId"));
        call("openAPP", "{\"urlSchemes\":\"weixin://dl/scan\"}");
        assertEquals(Uri.parse("weixin://dl/scan"), started().getData());
        call("goToMainPage", "{}");
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        call("closePage", "{}");
        assertTrue(mp.get().isFinishing());
    }

    @Test
    public void scannedLinksOpenAsWebPagesOtherCodesGoBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        open();
        call("scanQRCode", "{\"sourceType\":[\"album\",\"camera\"],\"autoPushWeb\":1}");
        Intent scan = started();
        assertTrue(scan.getBooleanExtra("show_album", false));
        shadowOf(mp.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "https://example.org/a"));
        Intent web = started();
        assertEquals(WebJSActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/a", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("type", 0));
        call("scanQRCode", "{\"sourceType\":[\"camera\"]}");
        scan = started();
        assertFalse(scan.getBooleanExtra("show_album", true));
        shadowOf(mp.get()).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "https://example.org/b"));
        assertEquals("https://example.org/b", answer(1).getString("qrString"));
    }

    @Test
    public void signedInTheFirstCallLoadsTheUserAndAWebTokenIsIssued() throws Exception {
        server.store.data.put("tokens", new JSONObject().fluentPut("t1", "u1"));
        TokenUtils.getInstance().saveToken(app, "t1");
        open();
        call("getUserInfo", "{\"showSecret\":1}");
        JSONObject user = answer(1).getJSONObject("userInfo");
        assertEquals("测试用户", user.getString("nickName"));
        assertEquals("13800000000", user.getString("phone"));
        call("getWebToken", "{}");
        String token = answer(2).getString("token");
        assertEquals("u1", server.store.obj("webTokens").getString(token));
    }

    LoginActivity signInScreen(String operation) throws Exception {
        call(operation, "{\"showSecret\":0}");
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void signedOutTheUserIsEmptyUnlessForcedToSignIn() throws Exception {
        open();
        call("getUserInfo", "{}");
        assertEquals("", answer(1).getJSONObject("userInfo").getString("userID"));
        LoginActivity login = signInScreen("getUserInfoForce");
        login.findViewById(Res.getWidgetID("base_back")).performClick();
        back(login);
        assertEquals("登录失败", answer(2).getString("fail"));
        login = signInScreen("getUserInfoForce");
        ((TextView) login.findViewById(Res.getWidgetID("et_phone"))).setText("13800000000");
        ((TextView) login.findViewById(Res.getWidgetID("et_pwd"))).setText("123456");
        login.findViewById(Res.getWidgetID("tv_login")).performClick();
        await(login::isFinishing);
        back(login);
        JSONObject user = answer(3).getJSONObject("userInfo");
        assertEquals("u1", user.getString("userID"));
        assertNull(user.get("phone"));
    }
}
