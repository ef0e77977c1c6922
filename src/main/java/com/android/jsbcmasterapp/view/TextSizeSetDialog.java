package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.utils.Utils;

/**
 * Body text size: 小/标准/大/超大. The choice is kept as the slider value "textprogress"
 * (0–100, read back in buckets) and handed to the listener by its label.
 */
public class TextSizeSetDialog extends Dialog {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(String size);
    }

    static final String[] SIZES = {"小", "标准", "大", "超大"};
    private static final int[] PROGRESS = {0, 33, 66, 100};

    public TextSizeSetDialog(final Context context, final OnTextSizeChangeListener listener) {
        super(context);
        setTitle("字体大小");
        int current = Utils.obtainIntData(context, "textprogress", 33);
        // The level the article shows for it, in the detail screens' buckets.
        int shown = current < 16 ? 0 : current < 50 ? 1 : current < 88 ? 2 : 3;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < SIZES.length; i++) {
            final int level = i;
            TextView item = new TextView(context);
            item.setText(SIZES[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setTextColor(i == shown ? Color.RED : Color.DKGRAY);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.saveIntData(getContext(), "textprogress", PROGRESS[level]);
                    dismiss();
                    if (listener != null) {
                        listener.onTextSizeChange(SIZES[level]);
                    }
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, -2, 1));
        }
        setContentView(row);
    }
}
