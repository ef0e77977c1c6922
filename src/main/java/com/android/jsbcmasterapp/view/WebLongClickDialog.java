/*
 * Offers one action for a picture's URL. Tapping 保存图片 closes the dialog and starts an HttpUtils
 * download into the app's external pictures folder, and a toast on the activity then reports the
 * outcome.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.retrofit.HttpUtils;

import java.io.File;


/**
 * Long press on a picture of a page: "保存图片" downloads it into the app's pictures folder.
 */
public class WebLongClickDialog extends Dialog {

    public WebLongClickDialog(final Activity activity, final String imageUrl) {
        super(activity);
        setTitle("图片");
        TextView save = new TextView(activity);
        save.setText("保存图片");
        save.setPadding(40, 30, 40, 30);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the download starts, so the toast appears with
                // the dialog already gone.
                dismiss();
                save(activity, imageUrl);
            }
        });
        setContentView(save);
    }

    private static void save(final Activity activity, String imageUrl) {
        // The file name is the URL's last path segment with the current milliseconds in front, so
        // saving one URL twice gives two files. For example, b.jpg saved at 12345 becomes
        // 12345_b.jpg, and a URL with no path gives 12345_null.
        String name = Uri.parse(imageUrl).getLastPathSegment();
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_" + name);
        HttpUtils.download(imageUrl, file, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(int code, String msg, String path) {
                // Only code 200 counts as saved, and the toast then shows the path. Any other code
                // shows 保存失败, and msg is not shown.
                ToastUtils.showToast(activity, code == 200 ? "图片已保存至" + path : "保存失败");
            }
        });
    }
}
