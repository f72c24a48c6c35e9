/*
 * Lists indoor materials as numbered rows, each with a description and a nested grid of that
 * material's pictures. The constructor turns seven colors into badge drawables once, and getView
 * cycles through them by position for the row number. Each bind creates a fresh IndoorImageAdapter
 * for the row's image list, so the nested grid always matches the bean shown. updateData swaps in
 * a whole new list and triggers a redraw.
 */
package com.ralvitec.assess.framework.adapter.material;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MaterialBean.IndoorBean;
import com.ralvitec.assess.bean.servicebean.MaterialBean.OutdoorBean;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.view.guide.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class IndoorMaterialAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IndoorBean> indoorBeans;
    private ArrayList<OutdoorBean> outdoorBeans;
    /**
     * Badge colors in the order they cycle; adding or removing an entry changes the cycle length.
     */
    private final int[] colors = new int[] { R.color.cl_orange, R.color.cl_blue, R.color.cl_green1, R.color.cl_rose_red1, R.color.cl_rose_red2,
            R.color.cl_purple1, R.color.cl_yellow1
    };

    /**
     * Holds one drawable per colors entry, in the same order, built once by initColorDrawables;
     * rows reuse these same instances as backgrounds.
     */
    private List<GradientDrawable> colorDrawables = new ArrayList<GradientDrawable>();

    public IndoorMaterialAdapter(Context context, ArrayList<IndoorBean> indoorBeans)
    {
        this.indoorBeans = indoorBeans;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initColorDrawables();
    }

    public void updateData(ArrayList<IndoorBean> indoorBeans)
    {
        // The new list is kept by reference and fully replaces the old one.
        this.indoorBeans = indoorBeans;
        notifyDataSetChanged();
    }

    private void initColorDrawables()
    {
        if (colors != null && colors.length > 0)
        {
            // Each index i of colorDrawables matches colors[i].
            for (int i = 0; i < colors.length; i++)
            {
                colorDrawables.add(DrawableUtils.createShapeDrawable(ColorUtils.getColor(context.getApplicationContext(),
                        colors[i]), 5, 0, 0));
            }
        }
    }

    @Override
    public int getCount()
    {
        return indoorBeans.size() == 0 ? 0 : indoorBeans.size();
    }

    @Override
    public Object getItem(int position)
    {
        return indoorBeans.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MaterialHolder holder = null;
        if (convertView == null)
        {
            holder = new MaterialHolder();
            convertView = inflater.inflate(R.layout.fragment_metrial_item, null);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.gridView = (MyGridView) convertView.findViewById(R.id.gv_pic);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MaterialHolder) convertView.getTag();
        }
        IndoorBean bean = indoorBeans.get(position);

        if (colorDrawables != null && colorDrawables.size() > 0)
        {
            // The badge color repeats every seven rows and the number is one-based: position 8
            // gives 8 % 7 = 1, the cl_blue badge, with text 9.
            holder.num.setBackground(colorDrawables.get(position % colorDrawables.size()));
            holder.num.setText("" + (position + 1));
        }

        // A null material is shown as empty text so a recycled row does not keep the previous
        // description.
        if (bean.getMaterial() != null)
        {
            holder.desc.setText(bean.getMaterial());
        }
        else
        {
            holder.desc.setText("");
        }
        // A new image adapter on every bind replaces whatever grid content the recycled row held
        // before.
        IndoorImageAdapter imageAdapter = new IndoorImageAdapter(context, bean.getMaterial_images());
        holder.gridView.setAdapter(imageAdapter);

        return convertView;
    }

    class MaterialHolder
    {
        public TextView desc;

        public TextView num;

        public MyGridView gridView;
    }
}
