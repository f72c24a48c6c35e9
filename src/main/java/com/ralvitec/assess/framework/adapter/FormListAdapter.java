/*
 * Base for list adapters that show each BaseFormBean row as a set of text columns plus an
 * expandable detail area. Subclasses implement getView: initHolder inflates a row and collects its
 * column views, fillColumns writes the bean's column texts, and expand or collapse applies the
 * bean's moreIsOpen flag. The adapter itself handles taps on each row's more icon and keeps at
 * most one row open at a time.
 */
package com.ralvitec.assess.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.form.BaseFormBean;
import com.ralvitec.assess.framework.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FormListAdapter<T extends BaseFormBean> extends BaseAdapter implements View.OnClickListener {

    protected Context context;
    protected List<T> rows;
    protected int[] columnIds;
    protected int columnCount;
    protected int layoutId;

    public FormListAdapter(Context context, int layoutId, int[] columnIds, List<T> beans) {
        this.context = context;
        this.layoutId = layoutId;
        this.columnIds = columnIds;
        rows = beans;
        // With null columnIds, columnCount stays 0 and rows get no column views or texts.
        if (columnIds != null) {
            columnCount = columnIds.length;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers cannot get row beans through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    protected View initHolder(FormViewHolder formViewHolder) {
        // Column views are collected in columnIds order, so columnViews index i shows cloumnDatas
        // index i.
        View itemView = LayoutInflater.from(context).inflate(layoutId, null);
        for (int i = 0; i < columnCount; i++) {
            TextView tv = (TextView) itemView.findViewById(columnIds[i]);
            formViewHolder.columnViews.add(tv);
        }
        //初始化更多view
        formViewHolder.openView = itemView.findViewById(R.id.sport_form_item_open_view);
        //更多按钮
        formViewHolder.moreIcon = (ImageView) itemView.findViewById(R.id.sport_form_item_more);
        // The adapter is the click listener of every more icon. onClick needs the icon's tag to be
        // the row position as an Integer, and this class never sets that tag, so getView must.
        formViewHolder.moreIcon.setOnClickListener(this);
        return itemView;
    }

    protected void fillColumns(FormViewHolder formViewHolder, BaseFormBean formBean) {
        for (int i = 0; i < columnCount; i++) {
            // Missing data empties the column instead of leaving old text in a reused view. For
            // example, three columns with data ["a ", " b"] show "a", "b" and "".
            if (formBean.cloumnDatas != null && i < formBean.cloumnDatas.size() && formBean.cloumnDatas.get(i) != null) {
                formViewHolder.columnViews.get(i).setText(formBean.cloumnDatas.get(i).trim());
            } else {
                formViewHolder.columnViews.get(i).setText("");
            }

        }
    }

    class FormViewHolder {
        //展开后显示的视图
        View openView;
        //更多按钮
        ImageView moreIcon;
        //存放所有列对应的控件
        List<TextView> columnViews = new ArrayList<>();
    }

    protected void expand(View itemView, FormViewHolder viewHolder) {
        viewHolder.moreIcon.setImageResource(R.drawable.more_open);
        viewHolder.openView.setVisibility(View.VISIBLE);
        itemView.setBackgroundColor(context.getResources().getColor(R.color.evaluate_form_light_blue));
    }

    protected void collapse(View itemView, FormViewHolder viewHolder) {
        viewHolder.moreIcon.setImageResource(R.drawable.more);
        viewHolder.openView.setVisibility(View.GONE);
        // -1 is the ARGB value 0xFFFFFFFF, opaque white.
        itemView.setBackgroundColor(-1);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        //点击后，被点击的项目展开，其余的都不展开
        rows.get(position).moreIsOpen = !rows.get(position).moreIsOpen;

        // Closing every other row after toggling the tapped one leaves at most one row open, and
        // tapping an open row closes it so that none is open.
        for (int i = 0; i < rows.size(); i++) {
            if (position != i) {
                rows.get(i).moreIsOpen = false;
            }
        }
        notifyDataSetChanged();
    }
}
