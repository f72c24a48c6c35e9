/*
 * Routes item clicks to one OnItemClickListener: bindClick installs a shared click listener on a
 * row view and stores the bound position in its tag, and the listener reads the tag back to look
 * up the item. Subclasses override dispatchItemClick to act on a click before passing it on.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.view.View;

/**
 * 该适配器支持点击事件分发
 */
public abstract class ClickableRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private static final String TAG = ClickableRecyclerAdapter.class.getSimpleName();

    protected OnItemClickListener<T> listener;

    public ClickableRecyclerAdapter(Context context) {
        super(context);
    }

    protected void dispatchItemClick(View view, T item, int position) {
        if (listener != null) {
            listener.onItemClick(view, item, position);
        }
    }

    //绑定点击事件
    protected void bindClick(View view, int position) {
        view.setOnClickListener(clickListener);
        // The position tag replaces any earlier tag, so binding a recycled view again updates its
        // position.
        view.setTag(position);
    }

    private final View.OnClickListener clickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object num = v.getTag();
            // A non-Integer tag becomes -1, and that click, like one whose position is past the
            // end where getItem returns null, is ignored.
            int position = num instanceof Integer ? (Integer) num : -1;
            if (position > -1 && getItem(position) != null) {
                dispatchItemClick(v, getItem(position), position);
            }
        }
    });

    /**设置监听接口**/
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public final OnItemClickListener getListener(){
        return this.listener;
    }

    /**item点击的接口**/
    public static interface OnItemClickListener<K> {
        void onItemClick(View view, K item, int position);
    }
}
