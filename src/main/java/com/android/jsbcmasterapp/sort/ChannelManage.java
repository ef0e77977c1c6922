/*
 * Reads and rewrites SQLHelper's channel table for the channel sort screen. Rows with selected 1
 * are the shown channels and rows with selected 0 the hidden ones, and each group is read back
 * sorted by orderId. The save methods replace one group inside a transaction and number the given
 * list from 0. Reading back therefore returns the order that was saved.
 */
package com.android.jsbcmasterapp.sort;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.jsbcmasterapp.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's channels in the database: the shown ones (selected 1) in their order, and the
 * hidden ones (selected 0).
 */
public class ChannelManage {

    /**
     * One cached instance, replaced whenever a different helper is passed. Calls with the same
     * helper share one object.
     */
    private static ChannelManage manage;
    private final SQLHelper helper;

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
    }

    public static ChannelManage getManage(SQLHelper helper) {
        if (manage == null || manage.helper != helper) {
            manage = new ChannelManage(helper);
        }
        return manage;
    }

    public List<ChannelItem> getUserChannel() {
        return query(1);
    }

    public List<ChannelItem> getOtherChannel() {
        return query(0);
    }

    private ArrayList<ChannelItem> query(int selected) {
        ArrayList<ChannelItem> list = new ArrayList<>();
        // The cursor is read by index in this projection's order: 0 channelId, 1 name, 2 orderId.
        Cursor c = helper.getReadableDatabase().query(SQLHelper.TABLE_CHANNEL, new String[]{"channelId", "name", "orderId"},
                "selected = ?", new String[]{String.valueOf(selected)}, null, null, "orderId");
        while (c.moveToNext()) {
            ChannelItem item = new ChannelItem();
            item.channelId = c.getString(0);
            item.name = c.getString(1);
            item.orderId = c.getInt(2);
            // The flag is not read from the cursor. It is the value the query filtered on.
            item.selected = selected;
            list.add(item);
        }
        c.close();
        return list;
    }

    /**
     * Keeps list as the shown channels in its order; the other hidden ones stay.
     */
    public void saveUserChannel(List<ChannelItem> list) {
        save(list, 1);
    }

    public void saveOtherChannel(List<ChannelItem> list) {
        save(list, 0);
    }

    private void save(List<ChannelItem> list, int selected) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Clears the whole group first, so channels left out of list drop out of this group.
            db.delete(SQLHelper.TABLE_CHANNEL, "selected = ?", new String[]{String.valueOf(selected)});
            for (int i = 0; i < list.size(); i++) {
                // Also deletes the channel's row in the other group, so a moved channel never sits
                // in both. For example, saving [A, B] as shown removes any hidden A and B, then
                // inserts them with orderId 0 and 1.
                db.delete(SQLHelper.TABLE_CHANNEL, "channelId = ?", new String[]{list.get(i).channelId});
                ContentValues values = new ContentValues();
                values.put("channelId", list.get(i).channelId);
                values.put("name", list.get(i).name);
                values.put("orderId", i);
                values.put("selected", selected);
                db.insert(SQLHelper.TABLE_CHANNEL, null, values);
            }
            // Without this call endTransaction rolls back every delete and insert, so an exception
            // leaves the table unchanged.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
