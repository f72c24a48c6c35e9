/*
 * Minimal base adapter over a replaceable list of objects that forwards getView to the subclass's
 * getItemView.
 */
package com.ralvitec.assess.framework.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ObjectListAdapter extends BaseAdapter {
    protected List<Object> items;
    private View headerView;

    /**
     * Replacing the list refreshes the view at once.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<Object> getItems() {
        return items == null ? null : items;
    }


    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is null or empty; otherwise returns the list's element at
        // position.
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
