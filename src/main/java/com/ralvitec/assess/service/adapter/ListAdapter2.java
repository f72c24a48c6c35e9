/*
 * Base ListView adapter that reuses rows through ViewHolder: getView obtains or inflates a holder
 * for layoutId and passes it with the item to the subclass's convert. The items list is the
 * caller's own object, used as given.
 */
package com.ralvitec.assess.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 封装了ViewHolder的BaseAdapter抽象类
 */
public  abstract class ListAdapter2<T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    public int layoutId;
    public ListAdapter2(Context context, List<T> datas, int itemLayoutId) {
        this.items = datas;
        this.context = context;
        this.layoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        Log.e("sss", "datas size():"+items.size());
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, layoutId, position);
        // convert also runs for recycled rows, so it must set the state of every view it uses.
        convert(viewHolder, (T) getItem(position), position);

        return viewHolder.getItemView();
    }
    //抽象方法，具体的适配器需要实现它
    public abstract void convert(ViewHolder viewHolder, T item, int position);
}
