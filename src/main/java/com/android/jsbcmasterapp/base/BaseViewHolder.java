/*
 * Base for RecyclerView cell holders: each keeps the Context it was made with, and subclasses fill
 * the cell in refreshUi from a position and the bean to show.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * Holder of a list cell; refreshUi shows one bean.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void refreshUi(int position, BaseBean bean);
}
