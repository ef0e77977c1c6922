package com.android.jsbcmasterapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/** chooseImage/uploadImage and chooseVideo/uploadVideo on the device's media. */
public class MediaTest extends PluginTestBase {

    /** The device's media store: a.png, b.png and v.mp4 of the cache dir. */
    public static class Media extends ContentProvider {
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_size", "width", "height", "duration"});
            for (String name : uri.getPath().contains("video") ? new String[]{"v.mp4"} : new String[]{"a.png", "b.png"}) {
                File f = new File(getContext().getCacheDir(), name);
                c.addRow(new Object[]{f.getPath(), f.length(), 64, 48, 3000});
            }
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void device() throws Exception {
        for (String name : new String[]{"a.png", "b.png", "v.mp4"}) {
            FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), name));
            out.write(("content of " + name).getBytes());
            out.close();
        }
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
    }

    /** Picks the grid positions in the selector the module opened, taps 完成, hands the result back. */
    IntentForResult pick(int... positions) {
        IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        Activity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        for (int p : positions) find(selector.getWindow().getDecorView(), GridView.class).performItemClick(null, p, p);
        find(selector.getWindow().getDecorView(), Button.class).performClick();
        back(selector);
        return started;
    }

    byte[] stored(JSONObject answer) {
        String url = answer.getString("snapshot");
        return server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void picturesArePickedThenUploaded() throws Exception {
        call("uploadImage", "{\"localId\":\"x\"}");
        await(() -> "请选择图片".equals(ShadowToast.getTextOfLatestToast()));
        call("chooseImage", "{\"count\":2,\"sourceType\":[\"album\"]}");
        assertFalse(shadowOf(app).getNextStartedActivityForResult().intent.getBooleanExtra("show_camera", true));
        call("chooseImage", "{\"count\":2,\"sourceType\":[\"album\",\"camera\"]}");
        assertEquals(2, pick(1, 2).requestCode);
        File a = new File(app.getCacheDir(), "a.png");
        assertEquals(2, answer(1).getJSONArray("localIds").size());
        assertEquals(a.getPath(), answers.get(0).getJSONArray("localIds").get(0));
        call("uploadImage", "{\"localId\":\"file:/" + a.getPath() + "\"}");
        assertArrayEquals(Files.readAllBytes(a.toPath()), stored(answer(2)));
        assertEquals(1, server.store.obj("uploads").getJSONObject(answers.get(1).getString("serverId")).getIntValue("fileType"));
        call("uploadImage", "{\"localId\":\"/sdcard/other.png\"}");
        idleFor(300);
        assertEquals(2, answers.size());
    }

    @Test
    public void aVideoIsPickedThenUploaded() throws Exception {
        call("uploadVideo", "{}");
        await(() -> "请选择视频".equals(ShadowToast.getTextOfLatestToast()));
        call("chooseVideo", "{\"maxDuration\":60,\"sourceType\":[\"album\",\"camera\"]}");
        assertEquals(3, pick(0).requestCode);
        JSONObject video = answer(1);
        File v = new File(app.getCacheDir(), "v.mp4");
        assertEquals(v.getPath(), video.getString("tempFilePath"));
        assertEquals(3000, video.getIntValue("duration"));
        assertEquals(64, video.getIntValue("width"));
        call("uploadVideo", "{\"localId\":\"" + v.getPath() + "\"}");
        assertArrayEquals(Files.readAllBytes(v.toPath()), stored(answer(2)));
        assertEquals(2, server.store.obj("uploads").getJSONObject(answers.get(1).getString("serverId")).getIntValue("fileType"));
    }
}
