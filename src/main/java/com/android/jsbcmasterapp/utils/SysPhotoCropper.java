/*
 * Runs a two-step picture flow. cropForCamera or cropForGallery opens the source app, and
 * handlerOnActivtyResult passes the picture to the system crop screen at a 1:1 aspect. The crop
 * result then goes to the callback. The host activity must forward its onActivityResult calls here
 * for all three request codes. Both files have fixed names in the cache directory, so each run
 * overwrites the last picture.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * A square picture through the system's camera or gallery and its crop screen. The activity's
 * results go to handlerOnActivtyResult; the callback gets the cropped file.
 */
public class SysPhotoCropper {

    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_GALLERY = 2002;
    public static final int REQUEST_CROP = 2003;

    private final Activity activity;
    private final PhotoCropCallBack callBack;
    private final File cameraFile;
    private final File cropFile;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        cameraFile = new File(activity.getCacheDir(), "camera.jpg");
        cropFile = new File(activity.getCacheDir(), "crop.jpg");
    }

    /** The file as the other app may read and write it. */
    private Uri share(File file) {
        // The authority must match a FileProvider declared for this package that covers the cache
        // directory; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public void cropForCamera() {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, share(cameraFile)), REQUEST_CAMERA);
    }

    public void cropForGallery() {
        start(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_GALLERY);
    }

    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed step ends the flow silently, and neither callback method is
        // called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            crop(share(cameraFile));
        } else if (requestCode == REQUEST_GALLERY) {
            if (data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                callBack.onFailed("没有选择图片");
            }
        } else if (requestCode == REQUEST_CROP) {
            // Hands over a file uri for the app's own cache file, not the content uri that was
            // given to the crop app.
            callBack.onPhotoCropped(Uri.fromFile(cropFile));
        }
    }

    private void crop(Uri source) {
        Uri out = share(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra(MediaStore.EXTRA_OUTPUT, out);
        // Grant flags cover the intent's data and its clip data but not its extras. The output uri
        // is therefore also put in the clip data, which lets the crop app write to it.
        intent.setClipData(ClipData.newRawUri("", out));
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            callBack.onFailed("无法打开图片应用");
        }
    }
}
