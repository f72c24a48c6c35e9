/*
 * Base RecyclerView adapter holding a list of items with chainable mutators, each ending in a full
 * notifyDataSetChanged, while subclasses create and bind the view holders. getItem returns null
 * out of range instead of throwing, and the click and selection code in subclasses relies on this.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected LayoutInflater inflater;

    protected Context context;

    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter updateItems(List<T> list, boolean clear) {
        if (clear) {
            items.clear();
        }
        // A null list with clear set empties the adapter; with clear unset it only refreshes.
        if (list != null) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter addItem(T item, boolean front) {
        if (item != null) {
            if (front) {
                items.add(0, item);
            } else {
                items.add(item);
            }
        }
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter replaceItems(List<T> list) {
        if (list != null) {
            // The caller's list object is kept, not copied; null empties the current list instead.
            this.items = list;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
        return this;
    }

    public BaseRecyclerAdapter clear() {
        items.clear();
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items != null && position > -1 && position < items.size() ? items.get(position) : null;
    }

    public <V> V findView(View itemView, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (V) itemView.findViewById(id);
    }
}
