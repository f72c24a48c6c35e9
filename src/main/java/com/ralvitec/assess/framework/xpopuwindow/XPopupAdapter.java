/*
 * Single-choice RecyclerView adapter that shows each ItemNameable as one text row inflated from
 * item_xpopupwindow, with item storage and selection handled by SingleChoiceAdapter.
 */
package com.ralvitec.assess.framework.xpopuwindow;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

public class XPopupAdapter extends SingleChoiceAdapter<ItemNameable> {
    public XPopupAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_xpopupwindow, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(rootView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ItemNameable item = getItem(pos);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            if (item != null) {
                // A null name shows a single space; a null item, or a holder of another type,
                // leaves the row's text as it was.
                itemViewHolder.nameView.setText(item.getItemName() == null ? " " : item.getItemName());
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        public ItemViewHolder(View v) {
            super(v);
            // The text view is looked up once per holder, so binding only sets text.
            nameView = (TextView) findView(v, R.id.tv_item_name);
        }
    }
}
