/*
 * Shows the standard-test grid, one cell per QuestionsBean with its name and an image loaded by
 * URL through Universal Image Loader, with memory and disk caching. Views are recycled through a
 * holder kept in the view tag. The caller's list is read directly on each call, so changes to it
 * show after notifyDataSetChanged.
 */
package com.ralvitec.assess.sports.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.sports.R;
import com.ralvitec.assess.sports.bean.StandardTestBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @className：StandardTestAdapter
 * @description：标准测试adapter
 */
public class StandardTestAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; the constructor stores the caller's list without copying it.
     */
    private ArrayList<StandardTestBean.QuestionsBean> questions;

    public StandardTestAdapter(Context context,
                               ArrayList<StandardTestBean.QuestionsBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size() == 0 ? 0 : questions.size();
    }

    @Override
    public Object getItem(int i) {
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
            // Inflated with a null parent, so the layout params declared on the item's root are
            // not applied.
            convertView = View.inflate(this.context, R.layout.item_standard_test, null);
            holder = new TestItemViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (TestItemViewHolder) convertView.getTag();
        }
        //设置数据
        StandardTestBean.QuestionsBean questionsBean = questions.get(i);
        holder.titleView.setText(questionsBean.name);
        // Options are rebuilt on every bind and set no placeholder, so a recycled cell has no
        // loading image configured here.
        DisplayImageOptions options= new DisplayImageOptions.Builder().cacheInMemory(true).
                cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(questionsBean.image_path,holder.iconView,options);

        return convertView;
    }

    class TestItemViewHolder {
        public ImageView iconView;
        public TextView titleView;
    }
}
