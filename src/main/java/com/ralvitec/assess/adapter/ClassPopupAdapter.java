/*
 * Supplies the rows of a class list shown in a popup. Each row shows a Klass name, and the one row
 * whose index equals selectedPosition is drawn with a highlight background and light blue text,
 * while the others get no background and white text. The caller picks the highlighted row with
 * setSelectedPosition and must refresh the list to see the change.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.Klass;

import java.util.List;

/**
 * popupWindow里面显示的班级
 */
public class ClassPopupAdapter extends BaseAdapter {
    public List<Klass> classes;
    public Context context;
    /**
     * Index of the highlighted row. The initial -1 matches no position, so nothing is highlighted
     * until a row is chosen.
     */
    public  int selectedPosition = -1;

    public ClassPopupAdapter(Context c, List<Klass> clazz) {
        this.classes = clazz;
        context = c;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int arg0) {
        return classes.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup arg2) {
        ClassNameHolder classNameHolder;
        // Row views are recycled: a new view is inflated and its holder stored as the tag only
        // when none is passed in.
        if (converView == null) {
            converView = LayoutInflater.from(context).inflate(R.layout.popwindow_item,arg2,false);
            classNameHolder = new ClassNameHolder();
            classNameHolder.nameView = (TextView) converView.findViewById(R.id.tv_class_name_pop);
            converView.setTag(classNameHolder);
        } else {
            classNameHolder = (ClassNameHolder) converView.getTag();
        }
        // A null name becomes an empty string, so a recycled row never keeps the previous class's
        // text.
        if (classes.get(position).name != null) {
            classNameHolder.nameView.setText(classes.get(position).name);
        } else {
            classNameHolder.nameView.setText("");
        }
        if (selectedPosition == position) {

            converView.setBackgroundColor(context.getResources().getColor(R.color.item_press_pop_window));
            classNameHolder.nameView.setTextColor(context.getResources().getColor(R.color.lightblue));
        } else {
            // View.setBackground exists only from API 16, so the background is cleared only on
            // those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                converView.setBackground(null);
            }
            classNameHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }
        return converView;
    }

    public class ClassNameHolder {
        TextView nameView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
