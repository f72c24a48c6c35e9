/*
 * Wraps a list BaseAdapter and appends one footer row after the wrapped rows; the footer shows
 * either a progress image or a status text. Every position below the wrapped count is passed to
 * the wrapped adapter unchanged, and the position equal to that count is the footer. Change events
 * from the wrapped adapter are relayed through dataObserver so the list watching this wrapper
 * redraws. setLoading and setFooterText raise their own change so the footer is rebound.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.view.pinnedheader.PinnedSectionListView;

public class LoadMoreAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    /**
     * View type reported for the footer row; getItemViewType throws if the wrapped adapter also
     * returns this value.
     */
    private static final int LOADING_VIEW_TYPE = -1;

    private BaseAdapter adapter;
    private LayoutInflater inflater;

    private boolean showFooter = true;
    /**
     * Starts true, so the footer shows the progress image until setLoading(false) is called.
     */
    private boolean loading = true;

    private String footerText = "";


    /**
     * Relays the wrapped adapter's notifications as this adapter's own, so observers registered on
     * the wrapper see changes to the wrapped data.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public LoadMoreAdapter(BaseAdapter dataAdapter) {
        adapter = dataAdapter;
        if (adapter == null) {
            throw new IllegalArgumentException("BaseAdapter can not be null.");
        }
        adapter.registerDataSetObserver(dataObserver);
    }

    @Override
    public int getCount() {
        // An empty wrapped adapter yields 0 rather than a lone footer; 10 wrapped rows give 11,
        // with the footer at position 10.
        if (adapter.getCount() == 0) {
            return 0;
        }
        return adapter.getCount() + (showFooter ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        if (position >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= adapter.getCount()) {
            return -1;
        }
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the branch: footer positions build the footer view, and every other
        // position goes to the wrapped adapter with the same position and convertView.
        int type = getItemViewType(position);
        View resultView = convertView;
        if (isFooterType(type)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            FooterHolder holder = null;
            // convertView can come from a wrapped row type, so it is reused as a footer only when
            // its tag holds a FooterHolder; otherwise a new footer is inflated.
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof FooterHolder) {
                    holder = (FooterHolder) tag;
                }
            }
            if (holder == null) {
                resultView = inflater.inflate(R.layout.layout_swipe_loading_footer, parent, false);
                holder = new FooterHolder(resultView);
            }
            holder.textView.setText(footerText);
            // While loading, only the progress image is visible; otherwise only the text set just
            // above is shown.
            if (loading) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.textView.setVisibility(View.VISIBLE);
            }
        } else {
            resultView = adapter.getView(position, convertView, parent);
        }
        return resultView;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for the footer: a wrapped adapter with 2 types reports 3.
        return adapter.getViewTypeCount() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Checked before delegating, so the wrapped adapter is never asked for the type of the
        // footer position.
        if (showFooter && position >= adapter.getCount()) {
            type = LOADING_VIEW_TYPE;
        } else {
            type = adapter.getItemViewType(position);
            if (isFooterType(type)) {
                throw new IllegalStateException("Item view type cannot be " + LOADING_VIEW_TYPE + " because it has been used. ");
            }
        }
        return type;
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    public void setLoading(boolean isLoading) {
        this.loading = isLoading;
        notifyDataSetChanged();
    }

    public void setFooterText(String text) {
        // Null is stored as an empty string, so getView always passes a non-null value to setText.
        this.footerText = text == null ? "" : text;
        notifyDataSetChanged();
    }

    public boolean isFooterType(int viewType) {
        return showFooter && viewType == LOADING_VIEW_TYPE;
    }

    /** The wrapped adapter's section headers stay pinned; the footer is never pinned. */
    @Override
    public boolean isItemPinned(int position) {
        // The instanceof test runs before the cast, and the bound check keeps the footer position
        // from reaching the wrapped adapter.
        return adapter instanceof PinnedSectionListView.PinnedSectionAdapter && position < adapter.getCount()
                && ((PinnedSectionListView.PinnedSectionAdapter) adapter).isItemPinned(position);
    }

    /**
     * Holds the footer's progress image and state text, looked up once when a footer is inflated.
     */
    private class FooterHolder {
        private View rootView;
        private ImageView progressView;
        private TextView textView;

        private FooterHolder(View rootView) {
            this.rootView = rootView;
            progressView = (ImageView) this.rootView.findViewById(R.id.iv_loading_progress);
            textView = (TextView) this.rootView.findViewById(R.id.tv_loading_state);
        }
    }
}
