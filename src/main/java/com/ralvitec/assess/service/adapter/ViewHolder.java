/*
 * Row holder used by ListAdapter2: it inflates the layout once, attaches itself to the row as its
 * tag for reuse, and caches child views by id in a SparseArray so each id is looked up in the row
 * only once.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 通用的ViewHolder
 */
public class ViewHolder {

    public SparseArray<View> views;

    public int position;

    public View itemView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.views = new SparseArray<View>();
        this.position = position;
        // Inflating with the parent but not attaching gives the row the parent's layout params,
        // while the adapter returns the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.itemView = view;
        itemView.setTag(this);
    }

    //拿到一个ViewHolder对象
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes convertView was created by this class, whose constructor stored the holder
            // as the view's tag.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.position = position;
        }
        return viewHolder;
    }

    //通过viewId获取控件
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T)view;
    }

    public ViewHolder setImageBitmap3(int viewId, Bitmap bitmap) {
        // The cast fails if the view with this id is not an ImageView.
        ImageView imageView = (ImageView) findView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public int getPosition() {
        return position;
    }

    public View getItemView() {
        return itemView;
    }
}
