/*
 * A TextView that joins the content of a list of models into one text and makes each
 * ClickSpanModel's stretch a link. A link reports its model's index in the list, counting plain
 * pieces too. LinkMovementMethod lets the links receive taps.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * A text made of pieces; the ClickSpanModel pieces are links that report their position.
 */
public class SpanTextView extends TextView {

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public static class BaseSpanModel {
        String content;

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class TextSpanModel extends BaseSpanModel {
    }

    public static class ClickSpanModel extends BaseSpanModel {
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(List<BaseSpanModel> models, final SpanClickListener listener) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < models.size(); i++) {
            // start marks where this piece begins, so the span covers exactly its text; e.g.
            // pieces "Hi " and "Bob" give a link over 3 to 6 reporting position 1.
            int start = text.length();
            text.append(models.get(i).content);
            // TextSpanModel and plain BaseSpanModel pieces are appended without any span.
            if (models.get(i) instanceof ClickSpanModel) {
                final int position = i;
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.OnClickListener(position);
                    }
                }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(text);
        // ClickableSpans get no taps unless the TextView has this movement method.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
