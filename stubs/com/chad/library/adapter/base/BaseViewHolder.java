/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder (com.chad, not served on Maven Central):
 * a RecyclerView.ViewHolder that the app's row holders extend.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
