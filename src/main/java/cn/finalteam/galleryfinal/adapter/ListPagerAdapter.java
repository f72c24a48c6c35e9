/*
 * Gives ViewPager pages the same view-holder flow as the list adapter. RecyclePagerAdapter passes
 * a scrapped page view or null into getView, which creates and tags a new holder when none is
 * given, otherwise takes the holder from the tag, and then binds the item at that position. The
 * page count and item lookups read the list passed to the constructor.
 */
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用ListPagerAdapter
 */
public abstract class ListPagerAdapter<VH extends ViewHolder, T> extends RecyclePagerAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;//Inflate布局对象

    public ListPagerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * 绑定每一个数据到item对应上
     *
     * @param holder
     * @param position
     */
    public abstract void bindViewHolder(VH holder, int position);

    /**
     * 根据指定的布局，初始化ViewHolder对象
     *
     * @param parent
     * @param viewType
     * @return
     */
    public abstract VH createViewHolder(ViewGroup parent, int viewType);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            // A null convertView means no scrap page was available, so a fresh holder is built.
            viewHolder = createViewHolder(parent, position);
            viewHolder.rootView.setTag(viewHolder);
        }
        else {
            viewHolder = (VH) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return viewHolder.rootView;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return items == null ? 0 : items.size();
    }

    /**
     * 实例化View
     *
     * @param layoutRes android布局文件
     * @param parent
     * @return
     */
    public View inflate(int layoutRes, ViewGroup parent) {
        return inflater.inflate(layoutRes, parent, false);
    }

    public List<T> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public T getItem(int position) {
        // Returns null for a null list or for a position outside 0..size-1.
        return items != null && (position >= 0 && position < items.size()) ? items.get(position) : null;
    }
}
