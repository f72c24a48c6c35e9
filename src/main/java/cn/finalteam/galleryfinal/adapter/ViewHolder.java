/*
 * Wraps a row or page root view and tags it with this holder when constructed, so adapters can
 * recover the holder from a recycled view.
 */
package cn.finalteam.galleryfinal.adapter;

import android.view.View;

/**
 * 通用ViewHolder
 */
public class ViewHolder {
    /** 缓存View */
    protected View rootView;

    public ViewHolder(View rootView) {
        this.rootView = rootView;
        this.rootView.setTag(this);
    }

    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

}
