/*
 * Checks that a stroke drawn across a picture in TuYaActivity is kept in the image it saves. The
 * test writes a plain white PNG and opens the activity on that file's path. It drags a horizontal
 * line across the drawing view and presses save. It then reads the saved file's path from the
 * toast and decodes it to compare pixels.
 */
package com.android.jsbcmasterapp.newsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.AppTestBase;
import com.android.jsbcmasterapp.activity.common.TuYaActivity;
import com.android.jsbcmasterapp.model.Const;
import com.android.jsbcmasterapp.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives the test real Bitmap pixels, so the getPixel checks below see what
 * was actually drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TuYaTest extends AppTestBase {

    @Test
    public void drawingOnAPictureKeepsTheResult() {
        Bitmap white = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        String path = Utils.createFile(RuntimeEnvironment.getApplication(), white, Bitmap.CompressFormat.PNG, Const.APP_TEMP, "capture.png");
        TuYaActivity activity = Robolectric.buildActivity(TuYaActivity.class,
                new Intent().putExtra("image_path", path).putExtra("globalId", "a1")).setup().get();
        // The test relies on the activity's root layout having the save control as child 0 and the
        // drawing view as child 1.
        ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View canvas = content.getChildAt(1);
        // Converts bitmap pixels to view pixels, on the assumption that both axes use the same
        // scale. For example, a 400-wide view gives a scale of 0.5, so a touch at 10 / 0.5 = 20
        // view pixels lands on bitmap x 10. The stroke therefore runs along bitmap row 100, from x
        // 10 to x 190.
        float scale = 200f / canvas.getWidth();
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10 / scale, 100 / scale, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 190 / scale, 100 / scale, 0));
        content.getChildAt(0).performClick();
        // Removes the toast's fixed prefix, leaving only the saved file path.
        String saved = ShadowToast.getTextOfLatestToast().substring("已保存至".length());
        Bitmap result = BitmapFactory.decodeFile(saved);
        // Pixel (100, 20) lies 80 rows above the stroke and must stay white, while (100, 100) lies
        // on the stroke.
        assertEquals(Color.WHITE, result.getPixel(100, 20));
        assertNotEquals(Color.WHITE, result.getPixel(100, 100));
    }
}
