/*
 * A ViewGroup that builds a given number of tag TextViews, lets a caller's listener fill each one,
 * and lays them out left to right. A tag moves to a new row when it would pass the width.
 * onMeasure and onLayout share place: the first pass only sums row heights to size the view, and
 * the second puts each child at the same spots. An 8 dp gap separates tags within a row and
 * separates rows, and each tap reports the tag's index.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * A row of tags that wraps onto further lines; the caller fills each TextView.
 */
public class MultipleTextView extends ViewGroup {

    public interface OnSetTextValueListener {
        void onSetTextValue(int index, TextView tv);
    }

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View v, int index);
    }

    private OnMultipleTVItemClickListener itemClickListener;
    /**
     * 8 dp in pixels, used between tags, between rows and as tag padding.
     */
    private final int gap;

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Utils.dip2px(context, 8);
    }

    public void setTextViews(int count, OnSetTextValueListener listener) {
        // Each call replaces every tag, so indexes start again at 0 for the new set.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            // Horizontal padding is the full gap and vertical padding half of it, e.g. 16 px and 8
            // px where 8 dp is 16 px.
            tv.setPadding(gap, gap / 2, gap, gap / 2);
            tv.setTextColor(Res.getColor("topic_tag_text"));
            tv.setBackgroundColor(Res.getColor("topic_tag_bg"));
            // The caller runs after the default colours are set, so it can also override them.
            listener.onSetTextValue(i, tv);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The listener field is read at click time, so it can be set before or
                        // after setTextViews.
                        itemClickListener.onMultipleTVItemClick(v, index);
                    }
                }
            });
            addView(tv);
        }
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each tag may be as wide as the view but no wider, so a longer text wraps inside its tag,
        // and each tag chooses its own height.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, place(width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the laid-out width, r - l, just as measuring wrapped against the measured
        // width.
        place(r - l, true);
    }

    /** Places the tags left to right, wrapping at width; returns the height used. */
    private int place(int width, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // A tag that does not fit starts a new row unless it is first in its row. E.g. with
            // width 300 and gap 8 px, tags of 120 sit at x 0 and 128, and a third at 256 would end
            // at 376, so it moves to x 0 on the next row.
            if (x > 0 && x + w > width) {
                x = 0;
                // The next row starts below the tallest tag of the row just ended, plus the gap.
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The trailing gap after the last tag is not counted; with no tags the height is 0.
        return y + rowHeight;
    }
}
