/*
 * Builds ListAdapter2 instances that show each Klass name in a pop_listview_week_item row,
 * coloring the row at the static selectedIndex blue3 and every other row black. Both factory
 * methods read the same static index, so setSelectedIndex affects every adapter they have created.
 * Until it is set, the int default of 0 highlights the first row.
 */
package com.ralvitec.assess.util;

import android.content.Context;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.service.adapter.ListAdapter2;
import com.ralvitec.assess.service.adapter.ViewHolder;

import java.util.List;

public class KlassPopupAdapters {

    /**
     * Holds a position, not a class id; the color is only applied in convert, so a new value shows
     * once rows are bound again.
     */
    private static int selectedIndex;

    public static void setSelectedIndex(int selectedIndex) {
        KlassPopupAdapters.selectedIndex = selectedIndex;
    }

    public static ListAdapter2 createKlassListAdapter(Context context,
                                                      List<Klass> datas) {
        return new ListAdapter2<Klass>(context, datas,
                R.layout.pop_listview_week_item) {
            @Override
            public void convert(ViewHolder helper, Klass item,
                                int position) {
                TextView textView = (TextView) helper.findView(R.id.tv_context);
                textView.setText(item.name);

                if (position == selectedIndex) {
                    textView.setTextColor(context.getResources().getColor(R.color.blue3));
                } else {
                    // Resetting to black in the else branch keeps a reused row view from keeping
                    // the blue of a previously selected position.
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        };
    }

    public static ListAdapter2 createKlassPickerAdapter(Context context,
                                                        List<Klass> datas) {
        return new ListAdapter2<Klass>(context, datas,
                R.layout.pop_listview_week_item) {
            @Override
            public void convert(ViewHolder helper, Klass item,
                                int position) {
                TextView textView = (TextView) helper.findView(R.id.tv_context);
                textView.setText(item.name);
                if (position == selectedIndex) {
                    textView.setTextColor(context.getResources().getColor(R.color.blue3));
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        };
    }
}
