/*
 * Base adapter for a list whose rows can be added, removed and reordered, with subclasses
 * supplying the row views through createView. getView hides the row at selectedPosition, leaving a
 * blank slot there. addItem and removeItem notify both the list and an optional
 * OnDataChangedListener. They also switch panels on DynamicStateActivity, so the context must be
 * that Activity. moveItem only notifies the list.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralvitec.assess.practiceplan.activity.DynamicStateActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class SortableListAdapter<T> extends BaseAdapter {

    private OnDataChangedListener listener;
    /**
     * -1 matches no row, so every row stays visible until setSelectedPosition is called.
     */
    private int selectedPosition = -1;
    protected Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public SortableListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getSize();
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position, or a null list, gives null instead of throwing.
        return isValidPosition(position) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Visibility is set on every bind, in both branches, so a recycled view that was hidden
        // becomes visible again.
        View view = createView(position, convertView, parent);
        // 隐藏当前选中位置的条目
        if (selectedPosition == position) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void addItem(T item) {
        // A null list is replaced by a new one, which is then no longer the list passed to the
        // constructor.
        if (items == null) {
            items = new ArrayList<T>();
        }
        items.add(item);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }

        // Always true after an add: the choose panel is hidden and the picture panel shown on the
        // activity.
        if (items.size() > 0){
            ((DynamicStateActivity)context).chooseRoot.setVisibility(View.GONE);
            ((DynamicStateActivity)context).picLayout.setVisibility(View.VISIBLE);
        }
    }

    public void removeItem(int index) {
        if (isValidPosition(index)) {
            items.remove(index);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDataChanged();
            }

            // Emptying the list switches back to the choose panel, turns the publish button gray
            // and disables it.
            if (items.size() == 0){
                ((DynamicStateActivity)context).picLayout.setVisibility(View.GONE);
                ((DynamicStateActivity)context).chooseRoot.setVisibility(View.VISIBLE);
                ((DynamicStateActivity)context).publishButton.setTextColor(Color.parseColor("#cccccc"));
                ((DynamicStateActivity)context).publishButton.setEnabled(false);
            }
        }
    }

    public void moveItem(int start, int end) {
        if (isValidPosition(start) && isValidPosition(end)) {
            T obj = getItem(start);
            // Moving down inserts at end+1 before the removal shifts the items. For example,
            // [A,B,C,D] with move(0,2) adds A at 3, giving [A,B,C,A,D]; remove(0) then gives
            // [B,C,A,D], so A lands at index 2.
            if (start < end) {
                items.add(end + 1, obj);
                items.remove(start);
            } else {
                // Moving up inserts at end, which pushes the original one place right, so it is
                // removed at start+1. For example, [A,B,C,D] with move(3,1) gives [A,D,B,C,D],
                // then [A,D,B,C]. When start equals end, this path leaves the list unchanged.
                items.add(end, obj);
                items.remove(start + 1);
            }
            // Unlike add and remove, a move does not call the data-changed listener.
            notifyDataSetChanged();
        }
    }

    public int getSize() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public boolean isValidPosition(int position) {
        return position >= 0 && position < getSize();
    }

    public LayoutInflater getInflater() {
        return this.inflater;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public List<T> getItems() {
        // Returns the live list, not a copy, so changes made through it skip notification.
        return this.items;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    class ViewHolder {
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }
}
