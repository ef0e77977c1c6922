package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Long press on a picture of a page: "保存图片" downloads it into the app's pictures folder.
 */
public class WebLongClickDialog extends Dialog {

    private static final OkHttpClient client = new OkHttpClient();

    public WebLongClickDialog(final Activity activity, final String imageUrl) {
        super(activity);
        setTitle("图片");
        TextView save = new TextView(activity);
        save.setText("保存图片");
        save.setPadding(40, 30, 40, 30);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                save(activity, imageUrl);
            }
        });
        setContentView(save);
    }

    private static void save(final Activity activity, String imageUrl) {
        String name = Uri.parse(imageUrl).getLastPathSegment();
        final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_" + name);
        client.newCall(new Request.Builder().url(imageUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                tell(activity, "保存失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    tell(activity, "保存失败");
                    return;
                }
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(response.body().bytes());
                out.close();
                tell(activity, "图片已保存至" + file.getAbsolutePath());
            }
        });
    }

    private static void tell(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, msg);
            }
        });
    }
}
