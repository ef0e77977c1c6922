/*
 * Lets the user draw red strokes over a picture file and save the result. onCreate decodes the
 * "image_path" file and makes a mutable copy. That one bitmap is shared by DrawView, which paints
 * every stroke into its pixels, and by the save button, which writes it out as a PNG in
 * Const.APP_TEMP. The saved file's name holds the "globalId" extra and the current time.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * Drawing on a screen capture ("image_path") of article "globalId": the finger draws red lines;
 * "保存" writes the picture with the drawing next to the capture.
 */
public class TuYaActivity extends Activity {

    /**
     * Strokes are drawn straight into this bitmap's pixels, so saving needs no separate step to
     * merge the drawing with the picture.
     */
    private Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("image_path"));
        // decodeFile gives null for a missing or unreadable file, and the screen then closes with
        // a message before any view is built.
        if (source == null) {
            ToastUtils.showToast(this, "图片不存在");
            finish();
            return;
        }
        // A Canvas needs a mutable bitmap, and the decoded one may not be mutable, so all drawing
        // goes to this copy.
        picture = source.copy(Bitmap.Config.ARGB_8888, true);
        final DrawView canvasView = new DrawView(this, picture);
        TextView save = new TextView(this);
        save.setText("保存");
        save.setPadding(40, 30, 40, 30);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The millisecond time in the name gives each save a new file, so earlier saves
                // are kept; a null path means the write failed.
                String path = Utils.createFile(TuYaActivity.this, picture, Bitmap.CompressFormat.PNG, Const.APP_TEMP,
                        "tuya_" + getIntent().getStringExtra("globalId") + "_" + System.currentTimeMillis() + ".png");
                ToastUtils.showToast(TuYaActivity.this, path == null ? "保存失败" : "已保存至" + path);
            }
        });
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(save);
        // Width -1 is MATCH_PARENT; height 0 with weight 1 lets the drawing fill all the room
        // below the button.
        content.addView(canvasView, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(content);
    }

    /** Shows the picture scaled to the view and draws each stroke into it. */
    static class DrawView extends View {
        private final Bitmap picture;
        private final Canvas canvas;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        DrawView(Context context, Bitmap picture) {
            super(context);
            this.picture = picture;
            canvas = new Canvas(picture);
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
        }

        /**
         * Converts view pixels to bitmap pixels using the widths alone, so height uses the same
         * factor. Example: a 1080-pixel-wide picture in a 540-pixel view gives 2, and a touch at x
         * 100 lands on bitmap pixel 200. Before layout the width is 0, and 1 is used to avoid
         * dividing by zero.
         */
        private float scale() {
            return getWidth() == 0 ? 1 : (float) picture.getWidth() / getWidth();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() * scale(), y = event.getY() * scale();
            // A finger down starts a new path. Every other action extends it, and the whole path
            // is drawn again onto the bitmap each time. Returning true keeps the rest of the
            // gesture coming to this view.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.reset();
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
                canvas.drawPath(path, paint);
                invalidate();
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas c) {
            c.save();
            // Shrinks the full-size bitmap by the same factor that touches are multiplied by, so
            // it shows at the view's width and strokes appear under the finger.
            c.scale(1 / scale(), 1 / scale());
            c.drawBitmap(picture, 0, 0, null);
            c.restore();
        }
    }
}
