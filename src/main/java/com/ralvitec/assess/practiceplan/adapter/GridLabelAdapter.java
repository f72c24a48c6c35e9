/*
 * Shows one category's child tags in a grid and toggles their selection on tap. Each Children's
 * isF flag holds the selection for drawing. The same selection is also kept, by name, in the
 * static LabelDataFactory.selectedTags list shared by all categories, which is capped at five
 * entries in total. After each change, that list is handed to the TagListAdapter through setTags.
 * The constructor registers this adapter as the grid's item-click listener, so creating it is
 * enough to receive taps on that grid.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.LabelDataFactory;
import com.ralvitec.assess.practiceplan.bean.Children;
import com.ralvitec.assess.view.NoScrollGridView;
import com.ralvitec.assess.service.toast.ToastUtil;

import java.util.ArrayList;

public class GridLabelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private final TagListAdapter clickListener;
    private final Context context;
    private final ArrayList<Children> children;

    public GridLabelAdapter(Context context, ArrayList<Children> children,NoScrollGridView gridview,TagListAdapter clickListener) {
        super();
        this.context = context;
        this.children = children;
        gridview.setOnItemClickListener(this);
        this.clickListener = clickListener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row; taps are resolved by
        // position against children instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder = null;
        if (convertView == null) {
            gridViewHolder = new GridViewHolder();
            convertView = View.inflate(context,  R.layout.gridview_adapter, null);
            gridViewHolder.label = (TextView) convertView.findViewById( R.id.gridTextContent);
            gridViewHolder.checkIcon = (ImageView) convertView.findViewById( R.id.ok_checked);
            convertView.setTag(gridViewHolder);
        } else {
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }

        // Selected tags are drawn in the accent color with a visible check mark, others in gray
        // with the mark set to GONE, so a recycled view never keeps a stale mark.
        if(children.get(position).isF){
            gridViewHolder.label.setTextColor(Color.parseColor("#00B9FC"));
            gridViewHolder.label.setText(children.get(position).name);
            gridViewHolder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            gridViewHolder.checkIcon.setVisibility(View.GONE);
            gridViewHolder.label.setTextColor(Color.parseColor("#666666"));
            gridViewHolder.label.setText(children.get(position).name);
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The flag is flipped first and then checked: turned on means an add, turned off means a
        // remove.
        children.get(position).isF = !children.get(position).isF;
        if(children.get(position).isF){
            // The limit counts every tag in the shared list, from all categories. With five
            // already picked, a sixth tap is refused with a toast and its flag is reset.
            if(LabelDataFactory.selectedTags.size()<5){
                LabelDataFactory.selectedTags.add(children.get(position).name);
                clickListener.setTags(LabelDataFactory.selectedTags);
            } else {
                // isF is true on this branch, so this always sets it back to false.
                children.get(position).isF =  children.get(position).isF ? false: true;
                ToastUtil.show(context, "只能选择5个标签");
            }
        }else{

            // Removal is by name and takes out the first equal entry in the shared list.
            LabelDataFactory.selectedTags.remove(children.get(position).name);
            clickListener.setTags(LabelDataFactory.selectedTags);
        }
        // The grid is redrawn in every case, including a refused pick, so the check marks match
        // isF.
        notifyDataSetChanged();
    }


    public class GridViewHolder {
        public TextView label;
        public ImageView checkIcon;
    }
}
