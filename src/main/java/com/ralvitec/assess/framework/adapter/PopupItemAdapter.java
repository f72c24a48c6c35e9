/*
 * Adapter over any list of PopupItem subtypes. Each item is shown as one TextView with the item's
 * name, marked selected when the item is checked. The list is held by reference and replaced
 * through setItems, which redraws and returns the adapter so calls can be chained.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.PopupItem;
import com.ralvitec.assess.framework.R;

import java.util.List;

public class PopupItemAdapter extends BaseAdapter {

    private final static String TAG = PopupItemAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    /**
     * The list stays null until setItems is called. getCount returns 0 in that state, so no row is
     * requested.
     */
    private List<? extends PopupItem> items;

    public PopupItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public PopupItemAdapter setItems(List<? extends PopupItem> items) {
        // The list is kept by reference. Later changes to it show only after another
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        PopupViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params
            // without adding the view.
            convertView = inflater.inflate(R.layout.item_grid_popup, parent, false);
            holder = new PopupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PopupViewHolder)convertView.getTag();
        }

        PopupItem item = (PopupItem)getItem(position);

        holder.nameView.setText(item.getItemName());
        // The selected state is set in both directions, so a recycled view never keeps another
        // item's checked look.
        holder.nameView.setSelected(item.isItemChecked());

        return convertView;
    }

    class PopupViewHolder {
        private View itemView;
        private TextView nameView;

        public PopupViewHolder(View itemView) {
            this.itemView = itemView;
            this.nameView = (TextView)this.itemView.findViewById(R.id.tv_item_name);
        }
    }

}
