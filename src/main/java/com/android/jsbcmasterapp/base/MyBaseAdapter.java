package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter base: the context and a view lookup inside a row.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    protected final Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected View getView(View parent, int id) {
        return parent.findViewById(id);
    }
}
