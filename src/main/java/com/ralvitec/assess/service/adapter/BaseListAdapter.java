/*
 * Base for ListView adapters backed by an in-memory list, using the position as item id and
 * leaving view creation to subclasses; every mutator calls notifyDataSetChanged so the list
 * redraws.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();

    protected LayoutInflater inflater;

    protected Context context;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size() == 0 ? 0:items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(final int position, View view, ViewGroup viewGroup);

    public void  add(T item){
        items.add(item);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> list){
        // Clears first and then relies on addAll for the single change notification.
        items.clear();
        addAll(list);
    }

    public void addAll(List<T> list){
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItems(List<T> datas){
        // Keeps the caller's list object itself, so later add or clear calls also change the
        // caller's list.
        this.items = datas;
        notifyDataSetChanged();
    }

    public void clear(){
        items.clear();
        notifyDataSetChanged();
    }
}
