/*
 * Adds multi-selection: selected items are kept in a list compared with equals, a click toggles an
 * item's membership, and each bind sets a Checkable row's checked state from that list. canSelect,
 * which subclasses override, decides which items may be added. The selection is kept by item
 * rather than by position, so it survives reordering of the items.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多选的适配器
 */
public abstract class MultiChoiceAdapter<T> extends ClickableRecyclerAdapter<T> {

    private final List<T> selectedItems = new ArrayList<>();

    public MultiChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        updateCheckState(holder, position);
        bindClick(holder.itemView, position);
    }

    @Override
    protected void dispatchItemClick(View view, T item, int position) {
        if (item != null) {
            boolean canSelect = canSelect(item, position);
            // Removing is always allowed, so an item that is no longer selectable can still be
            // deselected.
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                if (canSelect) {
                    selectedItems.add(item);
                }
            }
            // The listener hears every click, including one where canSelect refused the selection.
            super.dispatchItemClick(view, item, position);
            notifyDataSetChanged();
        }
    }

    //判断是否可以选择
    protected boolean canSelect(T item, int position) {
        return item != null;
    }

    @Override
    public BaseRecyclerAdapter clear() {
        selectedItems.clear();
        return super.clear();
    }

    //移除不能选择的
    protected void removeUnselectable() {
        for (int i = 0; i < selectedItems.size(); i++) {
            T t = selectedItems.get(i);
            // -1 is passed because selected items carry no position, so overrides must not depend
            // on it here.
            if (!canSelect(t, -1)) {
                selectedItems.remove(t);
                // Stepping back re-examines index i, which now holds the element that followed the
                // removed one.
                i--;
            }
        }
        notifyDataSetChanged();
    }

    //是否被选中
    protected boolean isSelected(T item, int position) {
        return item != null && selectedItems.contains(item);
    }

    //更新选择状态
    protected void updateCheckState(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof Checkable) {
            if (isSelected(getItem(position), position)) {
                ((Checkable)holder.itemView).setChecked(true);
            } else {
                ((Checkable)holder.itemView).setChecked(false);
            }
        }
    }

    //获取被选中的项
    public List<T> getSelectedItems() {
        // Returns the live list, so changes made by the caller alter the selection without a
        // refresh.
        return selectedItems;
    }

    //获取被选中的个数
    public int getSelectedCount() {
        return selectedItems.size();
    }

    //获取可选的个数
    public int countSelectable() {
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            T t = getItem(i);
            if (canSelect(t, i)) {
                count++;
            }
        }
        return count;
    }

    /**选择全部**/
    public void selectAll() {
        selectedItems.clear();
        // Example: items [a, b, c] with canSelect false for b leave the selection as [a, c].
        for (int i = 0; i < getItemCount(); i++) {
            T t = getItem(i);
            if (canSelect(t, i)) {
                selectedItems.add(getItem(i));
            }
        }
        notifyDataSetChanged();
    }

    /**取消选择全部**/
    public void deselectAll() {
        selectedItems.clear();
        notifyDataSetChanged();
    }
}
