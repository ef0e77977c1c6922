package demo.android.com.devlib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A label drawn in a rounded shape.
 */
public class ShapeTextview extends TextView {

    public ShapeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** style 0: outline of strokeWidth in color (text in color too), otherwise filled; corner radius in px. */
    public void setBgStyle(int style, float radius, int strokeWidth, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(radius);
        if (style == 0) {
            shape.setStroke(strokeWidth, color);
            setTextColor(color);
        } else {
            shape.setColor(color);
        }
        setBackground(shape);
    }
}
