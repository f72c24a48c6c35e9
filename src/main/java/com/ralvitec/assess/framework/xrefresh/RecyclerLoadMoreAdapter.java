/*
 * Wraps a data adapter and adds one footer position after its items. Positions below the wrapped
 * count pass unchanged to the wrapped adapter, so its indices need no shifting. Every change
 * notice from the wrapped adapter is passed on as a full notifyDataSetChanged, and setLoading and
 * setFooterText refresh everything too, so the footer is always rebound with the current state.
 */
package com.ralvitec.assess.framework.xrefresh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.framework.R;

/**
 * RecyclerView twin of LoadMoreAdapter: the wrapped adapter's items plus a footer row that shows
 * the loading progress while loading and the footer text otherwise. An empty list has no footer.
 */
public class RecyclerLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sentinel view type; a wrapped view type equal to it would be created and bound as the
     * footer.
     */
    private static final int FOOTER_VIEW_TYPE = Integer.MIN_VALUE;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter adapter;
    /**
     * Starts true, so the first footer shows progress until setLoading(false) is called.
     */
    private boolean loading = true;
    private String footerText = "";

    @SuppressWarnings("rawtypes")
    public RecyclerLoadMoreAdapter(RecyclerView.Adapter dataAdapter) {
        adapter = dataAdapter;
        // Each kind of change is passed on as a full refresh, which also recounts the footer:
        // going from 0 items to 1 adds both the item and the footer.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
        notifyDataSetChanged();
    }

    public void setFooterText(String text) {
        footerText = text == null ? "" : text;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        // 10 items give 11 positions with the footer at 10; 0 items give 0, so an empty list shows
        // no footer at all.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= adapter.getItemCount() ? FOOTER_VIEW_TYPE : adapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_VIEW_TYPE) {
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_swipe_loading_footer, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == FOOTER_VIEW_TYPE) {
            TextView text = (TextView) holder.itemView.findViewById(R.id.tv_loading_state);
            text.setText(footerText);
            // Text and progress image switch in opposite ways: while loading only the progress
            // image shows, otherwise only the footer text.
            text.setVisibility(loading ? View.GONE : View.VISIBLE);
            holder.itemView.findViewById(R.id.iv_loading_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        } else {
            adapter.onBindViewHolder(holder, position);
        }
    }
}
