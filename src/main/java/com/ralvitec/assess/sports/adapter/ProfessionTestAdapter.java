/*
 * Shows the special-test home grid from two parallel arrays: titles[i] is the label and icons[i]
 * the drawable resource for cell i. The count comes from titles alone, so icons must be at least
 * as long. Recycled cells keep their holder in the view tag.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.sports.R;

/**
 * @className：ProfessionTestAdapter
 * @description：专项测试首页adapter
 */
public class ProfessionTestAdapter extends BaseAdapter {

    private int[] icons;
    private Context context;
    private String[] titles;

    public ProfessionTestAdapter(Context context, String[] titles, int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than a data object, and getItemId returns 0 for all
        // cells, so callers should work with positions.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TestItemViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_profession_test, null);
            holder = new TestItemViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (TestItemViewHolder) convertView.getTag();
        }
        holder.titleView.setText(titles[i]);
        // Icons are resource ids, so they are set at once with no asynchronous loading.
        holder.iconView.setImageResource(icons[i]);
        return convertView;
    }

    class TestItemViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
