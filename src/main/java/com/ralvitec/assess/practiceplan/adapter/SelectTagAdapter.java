/*
 * Lists tag groups from a SelecetTagBean; each row shows an icon, a coloured title and a
 * non-scrolling grid of that group's child labels. Each bind builds a new GridLabelAdapter for the
 * row's grid and hands it the shared TagListAdapter, which links the grids to the list of picked
 * tags. setTagBean replaces the data, then refreshes both this list and the most recently built
 * grid adapter.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.Labels;
import com.ralvitec.assess.practiceplan.bean.SelecetTagBean;
import com.ralvitec.assess.view.NoScrollGridView;

public class SelectTagAdapter extends BaseAdapter {
    private final Context context;
    private final TagListAdapter tagListAdapter;
    private SelecetTagBean tagBean;
    private GridLabelAdapter childAdapter;

    public SelectTagAdapter(Context context, SelecetTagBean tagBean, TagListAdapter tagListAdapter) {
        this.context = context;
        this.tagBean = tagBean;
        this.tagListAdapter = tagListAdapter;
        notifyDataSetChanged();
    }

    public void setTagBean(SelecetTagBean tagBean) {
        this.tagBean = tagBean;
        notifyDataSetChanged();
        // childAdapter is only assigned in getView, so it stays null until a row has been drawn.
        if (childAdapter != null) {
            childAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // The bean and its labels list must be set before the list asks for a count, because they
        // are read here without a null check.
        return tagBean.labels.size();
    }

    @Override
    public Object getItem(int position) {
        return tagBean.labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectTagHolder holder;
        if (convertView == null) {
            holder = new SelectTagHolder();
            convertView = View.inflate(context, R.layout.taglist_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.selecetTagInce);
            holder.title = (TextView) convertView.findViewById(R.id.selecetTagTextView);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.selecetTagGridView);
            convertView.setTag(holder);
        } else {
            holder = (SelectTagHolder) convertView.getTag();
        }
        Labels labels = tagBean.labels.get(position);
        holder.icon.setImageResource(labels.pictureId);
        // textColor must be a string that Color.parseColor accepts, such as #RRGGBB; any other
        // value throws IllegalArgumentException.
        holder.title.setTextColor(Color.parseColor(labels.textColor));
        holder.title.setText(labels.pictureName);
        // childAdapter is overwritten on each bind, so it ends up pointing at the grid adapter of
        // whichever row was drawn last.
        childAdapter = new GridLabelAdapter(context, labels.children, holder.gridView, tagListAdapter);
        holder.gridView.setAdapter(childAdapter);
        return convertView;
    }

    public class SelectTagHolder {
        public ImageView icon;
        public TextView title;
        public NoScrollGridView gridView;
    }
}
