package com.android.jsbcmasterapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding settings.
 */
public class ImageUtils {

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }

    /**
     * Halves the decoded size until at most maxPixels remain (for the bounds in options, when
     * known) and sets the options to decode the picture itself.
     */
    public static void resetOptions(BitmapFactory.Options options, int maxPixels) {
        options.inSampleSize = 1;
        while ((long) options.outWidth * options.outHeight / ((long) options.inSampleSize * options.inSampleSize) > maxPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
    }
}
