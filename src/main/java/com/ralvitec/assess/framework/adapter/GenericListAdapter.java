/*
 * Base adapter over a mutable list, for lists that support deleting and drag sorting. Subclasses
 * build row views in getItemView, and getView wraps it to keep the row at hiddenPosition
 * invisible. add, remove and move change the list, refresh the list view and then tell the
 * optional DataChangeListener. remove and move check each position with isValidPosition, so
 * out-of-range calls change nothing.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>删除 拖动排序adapter的基类<b/>
 */
public abstract class GenericListAdapter<T> extends BaseAdapter {

    public interface DataChangeListener {
        void onDataChanged();
    }

    public class ItemHolder {
        public View itemView;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    protected Context context;

    private List<T> items;
    private LayoutInflater inflater;
    /**
     * 用于特定状态下隐藏 item 的项
     */
    private int hiddenPosition = AdapterView.INVALID_POSITION;

    private DataChangeListener changeListener;

    public GenericListAdapter(Context context, List<T> data) {
        this.context = context;
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return count();
    }

    @Override
    public T getItem(int i) {
        return isValidPosition(i) ? items.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getItemView(position, convertView, parent);
        // INVISIBLE keeps the row's space in the list, unlike GONE. Every other row is set visible
        // again, since convertView may be a recycled row that was hidden.
        if (hiddenPosition == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public void add(T item) {
        // A null list is created on the first add, so an adapter built with null data can still
        // grow.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    public void remove(int i) {
        if (isValidPosition(i)) {
            items.remove(i);
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onDataChanged();
            }
        }
    }

    /**
     * 将原来位置上的 domain 删除，并且在目的位置插入
     *
     * @param from 要删除的位置
     * @param to   要插入的位置
     */
    public void move(int from, int to) {
        if (isValidPosition(from) && isValidPosition(to)) {
            T domain = getItem(from);
            // The item is inserted before the old copy is removed, so the removal index depends on
            // the direction. For example, with [A,B,C,D], move(1,3) adds at 4 to give [A,B,C,D,B],
            // then removes index 1 to give [A,C,D,B]; move(3,1) adds at 1 to give [A,D,B,C,D],
            // then removes index 4 to give [A,D,B,C].
            if (from < to) {
                items.add(to + 1, domain);
                items.remove(from);
            } else {
                items.add(to, domain);
                items.remove(from + 1);
            }
            notifyDataSetChanged();
            if (changeListener != null) {
                changeListener.onDataChanged();
            }
        }
    }

    public int count() {
        return items == null ? 0 : items.size();
    }

    public boolean isValidPosition(int p) {
        return p >= 0 && p < count();
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }

    /**
     * Pass AdapterView.INVALID_POSITION to show all rows again. The change appears on the next
     * getView, since no refresh is triggered here.
     */
    public void setHiddenPosition(int hiddenPosition) {
        this.hiddenPosition = hiddenPosition;
    }

    public void setChangeListener(DataChangeListener changeListener) {
        this.changeListener = changeListener;
    }

}
