/*
 * A channel editor dialog that loads the user channels followed by the other channels into one
 * list, shows a row per entry, and lets the user tick entries and move them up. Edits change the
 * list and the ChannelItem objects directly. moveUp redraws every row so each row's captured index
 * matches its new place. save splits the list by the selected flag, stores both halves through
 * ChannelManage in list order, sends a local broadcast with action 120 and closes. Subclasses can
 * replace makeRow and reuse moveUp and save.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.sort.ChannelManage;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel editor: a row per channel, ticked when it shows, "上移" moving it up; "完成" keeps
 * the shown ones in their order and makes the home reload its tabs.
 */
public class SetChannelDialogDefault extends Dialog {

    protected final Activity activity;
    /**
     * User channels first, then the others, as ChannelManage returns them; this order is the one
     * saved.
     */
    protected final List<ChannelItem> channels = new ArrayList<>();
    private final LinearLayout rows;

    public SetChannelDialogDefault(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle("频道管理");
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        channels.addAll(manage.getUserChannel());
        channels.addAll(manage.getOtherChannel());
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        // Height 0 with weight 1 makes the scroll area fill what the done button leaves, so the
        // button stays visible under a long list; -1 is MATCH_PARENT.
        content.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        TextView done = new TextView(activity);
        done.setText("完成");
        done.setPadding(40, 30, 40, 30);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        content.addView(done);
        setContentView(content);
        showRows();
    }

    protected void showRows() {
        // Redrawing from scratch keeps each row's captured index in step with the list after a
        // move.
        rows.removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            rows.addView(makeRow(i));
        }
    }

    protected void moveUp(int index) {
        if (index > 0) {
            // Swaps the item with the one above, e.g. moving index 2 in [A, B, C] gives [A, C, B];
            // index 0 is left alone.
            channels.add(index - 1, channels.remove(index));
            showRows();
        }
    }

    protected View makeRow(final int index) {
        // index is fixed when the row is built, which is why moveUp redraws every row.
        final ChannelItem item = channels.get(index);
        LinearLayout row = new LinearLayout(activity);
        CheckBox box = new CheckBox(activity);
        box.setText(item.name);
        // Only 1 shows as ticked; any other value shows unticked.
        box.setChecked(item.selected == 1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes straight into the item; nothing is stored until save runs.
                item.selected = isChecked ? 1 : 0;
            }
        });
        row.addView(box, new LinearLayout.LayoutParams(0, -2, 1));
        TextView up = new TextView(activity);
        up.setText("上移");
        up.setPadding(30, 20, 30, 20);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveUp(index);
            }
        });
        row.addView(up);
        return row;
    }

    protected void save() {
        List<ChannelItem> shown = new ArrayList<>();
        List<ChannelItem> hidden = new ArrayList<>();
        for (ChannelItem item : channels) {
            (item.selected == 1 ? shown : hidden).add(item);
        }
        ChannelManage manage = ChannelManage.getManage(MyApplication.helper);
        manage.saveUserChannel(shown);
        manage.saveOtherChannel(hidden);
        // Sent through LocalBroadcastManager, so only receivers registered in this app process
        // hear it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.android.jsbcmasterapp.localbroadcast_action").putExtra("action", 120));
        dismiss();
    }
}
