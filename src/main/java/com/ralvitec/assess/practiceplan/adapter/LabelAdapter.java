/*
 * Shows a plain list of label strings, one TextView row each, trimmed before display. The items
 * list and the inflater come from BaseListAdapter.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.service.adapter.BaseListAdapter;

/**
 * 标签adapter
 *
 */
public class LabelAdapter extends BaseListAdapter<String> {

    /**
     * 构造函数
     */
    public LabelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder = null;
        // A view is inflated only when none is recycled; the holder kept in its tag avoids calling
        // findViewById on each bind.
        if (convertView == null) {
            holder = new LabelViewHolder();
            convertView = inflater.inflate(R.layout.label_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.label_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }
        // trim() needs a non-null entry; a null string in the list throws here.
        holder.label.setText(items.get(position).trim());
        return convertView;
    }

    class LabelViewHolder {
        TextView label;
    }
}
