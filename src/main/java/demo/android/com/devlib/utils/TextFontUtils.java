/*
 * Gives the text view the platform's default bold typeface, replacing whatever typeface it had.
 */
package demo.android.com.devlib.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The app's title font: bold.
 */
public class TextFontUtils {

    public static void setFonts(Context context, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
