/*
 * Replaces each checkbox row of the parent editor with a single text row. A tap flips the item's
 * selected flag between 0 and 1 and recolours the row. A long press calls the parent's moveUp,
 * which redraws every row. Loading and saving stay with the parent.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.model.ChannelItem;

/**
 * Text-only channel editor: a shown channel's name is red, a hidden one grey; a tap toggles it,
 * a long press moves it up.
 */
public class SetChannelTextDialog extends SetChannelDialogDefault {

    public SetChannelTextDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View makeRow(final int index) {
        final ChannelItem item = channels.get(index);
        final TextView row = new TextView(activity);
        row.setText(item.name);
        row.setPadding(40, 24, 40, 24);
        row.setTextColor(item.selected == 1 ? Color.RED : Color.GRAY);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 - selected turns 1 into 0 and 0 into 1; only this row is recoloured, with no
                // full redraw.
                item.selected = 1 - item.selected;
                row.setTextColor(item.selected == 1 ? Color.RED : Color.GRAY);
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                moveUp(index);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        return row;
    }
}
