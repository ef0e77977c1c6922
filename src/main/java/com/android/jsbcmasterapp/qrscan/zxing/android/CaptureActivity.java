/*
 * Scans a QR code with the camera, or from a gallery image when the "show_album" extra is true,
 * and returns its text to the caller as the "qrcode" extra. The camera opens once the surface
 * exists and hands over one preview frame at a time. Each frame, and any picked image, is decoded
 * on a single background thread. The result is posted back to the main thread, which either
 * finishes with the text or asks for the next frame. The done flag stops further frames and drops
 * late results once a text has been delivered.
 */
package com.android.jsbcmasterapp.qrscan.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.jsbcmasterapp.Res;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Binarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Scans a QR code (camera, or a picked image when "show_album") and returns it as "qrcode". */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final int REQUEST_ALBUM = 4012;

    /**
     * Used only inside runnables posted to decodeHandler, whose one thread runs them in turn, so
     * decodes never overlap on this reader.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler decodeHandler;
    private SurfaceHolder holder;
    private boolean hasSurface;
    private Camera camera;
    private int previewWidth, previewHeight;
    /**
     * Set once a text is delivered, and never cleared.
     */
    private boolean done;

    /**
     * Registered as a one-shot callback, so only one frame is in flight at a time; the next is
     * requested only after the previous one fails to decode.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            if (data != null) {
                decodeFrame(data, previewWidth, previewHeight);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Res.getLayoutID("activity_capture"));
        // Limits the reader to QR codes, reads their text as UTF-8, and tells it to try harder at
        // some cost in speed.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        // Quit in onDestroy; until then it serves both camera frames and picked images.
        HandlerThread decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        findViewById(Res.getWidgetID("tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        View album = findViewById(Res.getWidgetID("tv_album"));
        album.setVisibility(getIntent().getBooleanExtra("show_album", false) ? View.VISIBLE : View.GONE);
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_ALBUM);
            }
        });
        holder = ((SurfaceView) findViewById(Res.getWidgetID("surface_view"))).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the surface does not exist yet, so surfaceCreated opens the camera
        // instead; openCamera returns early if the camera is already open, so calling it from both
        // places is harmless.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        // Runnables still queued here are dropped; a result already posted to the main thread is
        // ignored, because the activity is finishing by then.
        decodeHandler.getLooper().quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // A null camera or any exception during setup leaves camera null; the catch releases a
            // camera that was opened only halfway.
            camera = Camera.open(0);
            if (camera == null) {
                return;
            }
            Camera.Parameters p = camera.getParameters();
            List<String> focus = p.getSupportedFocusModes();
            if (focus != null && focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(p);
            }
            // The size is read after setParameters, so it matches the frames the preview actually
            // delivers.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // This rotates only what is shown; callback frames keep the sensor's orientation, so
            // decoding uses the unrotated width and height.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null && !done) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Decodes one NV21 frame on the decode thread; asks for the next frame when none is found. */
    void decodeFrame(final byte[] data, final int width, final int height) {
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // Uses the whole frame, with no crop or mirroring; only the hybrid binarizer
                    // is tried, because a failed frame is simply followed by another.
                    text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false), false);
                } catch (RuntimeException e) {
                    // frame smaller than width x height
                }
                // A null text makes deliver request another frame.
                deliver(text, false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no URI, is ignored.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            final Uri uri = data.getData();
            decodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    String text = null;
                    try {
                        Bitmap bmp = loadBitmap(uri);
                        int w = bmp.getWidth(), h = bmp.getHeight();
                        int[] pixels = new int[w * h];
                        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
                        // Recycled once the pixels are copied out; the decode works on the int
                        // array only.
                        bmp.recycle();
                        // A picked image gets no second chance, so both binarizers are tried.
                        text = decode(new RGBLuminanceSource(w, h, pixels), true);
                    } catch (Exception e) {
                        // unreadable image
                    }
                    deliver(text, true);
                }
            });
        }
    }

    /** Loads the picked image with its longer side at most about 1000 px. */
    private Bitmap loadBitmap(Uri uri) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        readBitmap(uri, opts);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. Example: for 4000x3000 it goes 1 → 2
        // (4000 > 1000) → 4 (2000 > 1000) and stops, since 1000 is not above 1000, giving about
        // 1000x750.
        while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > 1000) {
            opts.inSampleSize *= 2;
        }
        return readBitmap(uri, opts);
    }

    private Bitmap readBitmap(Uri uri, BitmapFactory.Options opts) throws Exception {
        // The stream is opened anew on each call, once for the bounds and once for the pixels,
        // because a consumed stream cannot be read again.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    /** Decode thread only: the reader is not shared. */
    private String decode(LuminanceSource source, boolean tryGlobal) {
        Binarizer[] ways = tryGlobal
                ? new Binarizer[]{new HybridBinarizer(source), new GlobalHistogramBinarizer(source)}
                : new Binarizer[]{new HybridBinarizer(source)};
        for (Binarizer way : ways) {
            try {
                // decodeWithState keeps the hints set in onCreate instead of resetting them on
                // every call.
                return reader.decodeWithState(new BinaryBitmap(way)).getText();
            } catch (Exception e) {
                // no code found this way
            } finally {
                // Runs after both a hit and a miss, so no state from one binarizer carries into
                // the next attempt or the next image.
                reader.reset();
            }
        }
        return null;
    }

    private void deliver(final String text, final boolean fromAlbum) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Drops a result that arrives after one was already delivered, for example a
                // picked image that decodes after a camera hit.
                if (done || isFinishing()) {
                    return;
                }
                if (text != null) {
                    done = true;
                    setResult(RESULT_OK, new Intent().putExtra("qrcode", text));
                    finish();
                } else if (fromAlbum) {
                    Toast.makeText(CaptureActivity.this, getString(Res.getStringID("qr_not_found")), Toast.LENGTH_SHORT).show();
                } else {
                    // Keeps the camera loop going; requestFrame does nothing when the camera is
                    // closed or a result has been delivered.
                    requestFrame();
                }
            }
        });
    }
}
