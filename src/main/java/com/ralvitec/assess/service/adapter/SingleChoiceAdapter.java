/*
 * Adds single selection by position: selectedPosition holds one index or -1, a click moves it and
 * refreshes every row, and binding checks a Checkable row when its position matches. The selection
 * follows the position, not the item, so inserting or removing items shifts which item is
 * selected.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import java.util.List;

/**
 * 支持单选的适配器
 */
public abstract class SingleChoiceAdapter<T> extends ClickableRecyclerAdapter<T> {

    protected int selectedPosition = -1;

    public SingleChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
        updateCheckState(holder, position);
        bindClick(holder.itemView, position);
    }

    //是否被选中
    protected boolean isPositionSelected(int position) {
        return selectedPosition == position;
    }

    //更新状态
    protected void updateCheckState(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof Checkable) {
            if (isPositionSelected(position)) {
                ((Checkable)holder.itemView).setChecked(true);
                selectedPosition = position;
            } else {
                ((Checkable)holder.itemView).setChecked(false);
            }
        }
    }

    @Override
    protected void dispatchItemClick(View view, T item, int position) {
        // Clicking the row that is already selected keeps it selected; there is no toggle off.
        selectedPosition = position;
        super.dispatchItemClick(view, item, position);
        notifyDataSetChanged();
    }

    /**设置选择位置**/
    public void setSelectedPosition(int position) {
        // The position is not range-checked; getSelectedItem returns null for an index outside the
        // list.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    //获取选择位置
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public BaseRecyclerAdapter clear() {
        // Reset before the items are cleared so no stale index survives an empty list.
        selectedPosition = -1;
        return super.clear();
    }

    //获取选择item
    public T getSelectedItem() {
        return getItem(selectedPosition);
    }
}
