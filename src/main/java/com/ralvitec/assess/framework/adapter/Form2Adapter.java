/*
 * Specializes FormListAdapter for Form2Bean rows that carry two labelled grids, top and bottom,
 * below the shared columns. Each label and its grid are shown only when that grid's list has
 * entries. The base class supplies the row view, the shared columns, and collapse and expand. The
 * row expands only when it is flagged open and at least one list is non-empty.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.assess.bean.form.Form2Bean;
import com.ralvitec.assess.framework.R;

import java.util.List;

public class Form2Adapter extends FormListAdapter<Form2Bean> {
    public Form2Adapter(Context context, int myWidthPixels,
			int[] layoutParams, List<Form2Bean> rows) {
		super(context, myWidthPixels, layoutParams, rows);
	}

	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
		Form2ViewHolder holder;
        if (view == null) {
            holder = new Form2ViewHolder();
            // Only the top and bottom views are looked up here. The shared fields come from the
            // base holder.
            view = initHolder(holder);
            
            holder.topLabel = (TextView) view.findViewById(R.id.sport_form2_top_label);
    		holder.bottomLabel = (TextView) view.findViewById(R.id.sport_form2_bottom_label);
    		holder.topGrid = (GridView) view.findViewById(R.id.sport_form2_top_gv);
    		holder.bottomGrid = (GridView) view.findViewById(R.id.sport_form2_bottom_gv);
            holder.topAdapter = new FormChildAdapter(context);
            holder.bottomAdapter = new FormChildAdapter(context);
    		holder.topGrid.setAdapter(holder.topAdapter);
    		holder.bottomGrid.setAdapter(holder.bottomAdapter);
            view.setTag(holder);
        } else {
            holder = (Form2ViewHolder) view.getTag();
        }
        
        Form2Bean model = rows.get(i);
        fillColumns(holder, model);

        // A label color equal to 0xFFFFFFFF is replaced with R.color.black and stored back into
        // the bean, so later binds of the same row skip this check. The field is later passed to
        // getColor as a resource id.
        if (model.topLabelColor == 0xFFFFFFFF) {
			model.topLabelColor = R.color.black;
		}
		if (model.bottomLabelColor == 0xFFFFFFFF) {
			model.bottomLabelColor = R.color.black;
		}
		// The top label and top grid are shown or hidden together, based only on whether
		// topGridDatas is non-empty.
		if (model.topGridDatas != null && model.topGridDatas.size() > 0) {
			holder.topLabel.setVisibility(View.VISIBLE);
			holder.topGrid.setVisibility(View.VISIBLE);
		} else {
			holder.topLabel.setVisibility(View.GONE);
			holder.topGrid.setVisibility(View.GONE);
		}
		if (model.bottomGridDatas != null && model.bottomGridDatas.size() > 0) {
			holder.bottomLabel.setVisibility(View.VISIBLE);
			holder.bottomGrid.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLabel.setVisibility(View.GONE);
			holder.bottomGrid.setVisibility(View.GONE);
		}
		// getColor treats both color fields as resource ids.
		holder.topLabel.setTextColor(context.getResources().getColor(model.topLabelColor));
		holder.bottomLabel.setTextColor(context.getResources().getColor(model.bottomLabelColor));
		// trim() is called directly, so both labels must be non-null even when their grids are
		// hidden.
		holder.topLabel.setText(model.topLabel.trim());
		holder.bottomLabel.setText(model.bottomLabel.trim());
		// Both grids are refilled on every bind, so a recycled view never keeps another row's
		// entries.
		holder.topAdapter.setItems(model.topGridDatas);
		holder.bottomAdapter.setItems(model.bottomGridDatas);
		holder.moreIcon.setTag(i);
		// Either list alone is enough to expand. For example, with the flag open, an empty top
		// list and a bottom list of 1, the row expands.
		if (!model.moreIsOpen || ((model.topGridDatas == null || model.topGridDatas.size() <= 0) && (model.bottomGridDatas == null || model.bottomGridDatas.size() <= 0))) {
			collapse(view, holder);
		} else {
			expand(view, holder);
		}

        return view;
    }
    
    /**
     * Adds the two labels, two grids and their adapters to the shared base holder fields.
     */
    class Form2ViewHolder extends FormViewHolder {

		TextView topLabel;
		TextView bottomLabel;
		GridView topGrid;
		GridView bottomGrid;
		FormChildAdapter topAdapter;
		FormChildAdapter bottomAdapter;
        
    }
}
