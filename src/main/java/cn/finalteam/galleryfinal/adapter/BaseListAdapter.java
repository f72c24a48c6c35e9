/*
 * Backs a list widget with the view-holder pattern. getView asks the subclass for a holder only
 * when no recycled view is given and stores that holder as the root view's tag; otherwise it
 * recovers the holder from the tag, then calls bindViewHolder for the position. The list is kept
 * by reference, not copied, so setItems or outside changes only show after notifyDataSetChanged.
 */
package cn.finalteam.galleryfinal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用ListAdapter
 */
public abstract class BaseListAdapter<VH extends ViewHolder, T> extends BaseAdapter {
    private Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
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
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position gives null instead of throwing.
        return (items != null && position < items.size() && position >= 0) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH viewHolder;
        if (convertView == null) {
            // createViewHolder receives the row position in its viewType parameter.
            viewHolder = createViewHolder(parent, position);
            viewHolder.rootView.setTag(viewHolder);
        } else {
            // Depends on every root view carrying its holder as tag, which both ViewHolder's
            // constructor and the branch above set.
            viewHolder = (VH) convertView.getTag();
        }
        bindViewHolder(viewHolder, position);
        return viewHolder.rootView;
    }

    /**
     * 实例化View
     *
     * @param layoutRes android布局文件
     * @param parent
     * @return
     */
    public View inflate(int layoutRes, ViewGroup parent) {
        // attachToRoot false lets the parent supply layout params while leaving the attaching to
        // the list.
        return inflater.inflate(layoutRes, parent, false);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
