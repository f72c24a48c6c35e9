/*
 * Fills one row per ProgressStyle in an adapter-view list, reusing recycled rows through a holder
 * stored in the row's tag. Level 0, 1 and 2 choose one of three face icons, the label and colour
 * name are shown trimmed, and the row takes the item's own background.
 */
package com.ralvitec.assess.nutritionreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.nutritionreport.chartdata.ProgressStyle;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.service.adapter.BaseListAdapter;

public class RiskWarningAdapter extends BaseListAdapter<ProgressStyle> {
    public RiskWarningAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RiskItemHolder holder;
        // A new row is inflated and its views looked up only once; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.risk_warning_item, null);
            holder = new RiskItemHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.risk_item_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.risk_item_title);
            holder.noticeText = (TextView) convertView.findViewById(R.id.risk_item_notice);
            convertView.setTag(holder);
        } else {
            holder = (RiskItemHolder) convertView.getTag();
        }

        // The -1 marks a level outside 0 to 2; in that case the ImageView keeps whatever image it
        // already had.
        int icon = -1;
        switch (items.get(position).level) {
            case 0:
                icon = R.drawable.ic_sad;
                break;
            case 1:
                icon = R.drawable.ic_happy;
                break;
            case 2:
                icon = R.drawable.ic_cry;
                break;
        }
        if (icon != -1)
            holder.icon.setImageResource(icon);
        // label and colorName are trimmed before display, so both must be non-null.
        String titleStr = items.get(position).label.trim();
        holder.titleText.setText(titleStr);
        holder.noticeText.setText(items.get(position).colorName.trim());
        convertView.setBackground(items.get(position).background);

        return convertView;
    }

    class RiskItemHolder {
        ImageView icon;
        TextView titleText;
        TextView noticeText;
    }
}
