/*
 * Runs one upload per start. It reads the file path and type from the intent, sends them through
 * HttpUtils.upload, and reports the result by broadcast, since the service cannot be bound.
 * Callers register for ACTION and read the two string extras. Each start is stopped once its
 * answer arrives.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads "filePath" as "fileType" (1 picture, 2 video, 3 voice) and broadcasts the server's
 * "serverId" and "snapshot" (null when it fails, with the message shown).
 */
public class uploadFileService extends Service {

    public static final String ACTION = "com.android.jsbcmasterapp.LOCALUPLOAD_ACTION";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Shows the toast only when the caller passes 1. A missing extra or any other value shows
        // nothing.
        if (intent.getIntExtra("isShowProgressTips", 0) == 1) {
            ToastUtils.showToast(this, "正在上传…");
        }
        Map<String, String> fields = new HashMap<>();
        // The type is 1 when the extra is missing, and it is sent as a text form field.
        fields.put("fileType", String.valueOf(intent.getIntExtra("fileType", 1)));
        HttpUtils.upload(this, Urls.BASE + Urls.UPLOAD_FILE, fields, new File(intent.getStringExtra("filePath")), new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String data) {
                // On failure an empty JSONObject is used, so both getString calls below return
                // null without a second branch.
                JSONObject answer = code == 200 ? JSON.parseObject(data) : new JSONObject();
                if (code != 200) {
                    ToastUtils.showToast(uploadFileService.this, msg);
                }
                // Sent on success and on failure alike, so a receiver must treat a null serverId
                // as a failed upload.
                sendBroadcast(new Intent(ACTION).putExtra("serverId", answer.getString("serverId"))
                        .putExtra("snapshot", answer.getString("snapshot")));
                // Stopping by startId leaves other starts running when several uploads overlap.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
