/*
 * Specializes FormListAdapter for Form1Bean rows by adding one grid of child entries below the
 * shared columns. It relies on the base class's initHolder, fillColumns, collapse and expand, and
 * on its moreIcon, whose tag gets the row position.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralvitec.assess.bean.form.Form1Bean;
import com.ralvitec.assess.framework.R;

import java.util.List;

public class Form1Adapter extends FormListAdapter<Form1Bean> {
    public Form1Adapter(Context context, int myWidthPixels,
			int[] layoutParams, List<Form1Bean> rows) {
		super(context, myWidthPixels, layoutParams, rows);
	}

	@Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Form1ViewHolder holder;
        if (view == null) {
            holder = new Form1ViewHolder();
            // The base class's initHolder supplies the row view. The grid and its child adapter
            // are added on top, once per new view.
            view = initHolder(holder);
            holder.gridView = (GridView)view.findViewById(R.id.sport_form_item_gv);
            holder.gridAdapter = new FormChildAdapter(context);
            holder.gridView.setAdapter(holder.gridAdapter);
            view.setTag(holder);
        } else {
            holder = (Form1ViewHolder) view.getTag();
        }

        Form1Bean model = rows.get(i);
        fillColumns(holder, model);

        // The grid is refilled on every bind, and a null gridDatas leaves it empty.
        holder.gridAdapter.setItems(model.gridDatas);

        holder.moreIcon.setTag(i);
        // The row expands only when moreIsOpen is set and gridDatas has at least one entry.
        // Otherwise it collapses, even when it is flagged open.
        if (!model.moreIsOpen || (model.gridDatas == null || model.gridDatas.size() <= 0)) {
			collapse(view, holder);
		} else {
			expand(view, holder);
		}

        return view;
    }
    
    class Form1ViewHolder extends FormViewHolder {

        GridView gridView;
        
        FormChildAdapter gridAdapter;

    }
}
