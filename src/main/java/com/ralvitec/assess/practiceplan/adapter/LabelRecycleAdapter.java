/*
 * Shows a list of label strings in a RecyclerView, with one layout for every row.
 * onCreateViewHolder and onBindViewHolder hand off to createItemHolder and bindItemHolder.
 * createItemHolder wires one click listener per holder, which forwards the row to the
 * OnLabelClickListener set through setOnLabelClickListener. The labels list is kept as passed and
 * read on each count and bind.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;

import java.util.List;

/**
 * 标签RecyclerView adapter
 *
 */
public class LabelRecycleAdapter extends RecyclerView.Adapter{

    /**
     * Null until setOnLabelClickListener is called; taps before that are ignored.
     */
    private OnLabelClickListener clickListener = null;
    private Context context;
    private LayoutInflater inflater;
    private List<String> labels;

    public LabelRecycleAdapter(Context context, List<String> labels){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.labels = labels;
    }


    @Override
    public int getItemCount() {
        return labels.size();
    }

    /**
     * The listener receives the holder's adapter position, read at click time. This class does
     * not override getItemViewType, and RecyclerView's default there is
     * 0.
     */
    public LabelItemViewHolder createItemHolder(ViewGroup parent, int viewType){
        final int key = viewType;
        // Inflated against the parent with attachToRoot false, so the layout params fit the
        // RecyclerView and the RecyclerView attaches the view itself.
        View v = inflater.inflate(R.layout.label_recycle_item, parent,false);
        final LabelItemViewHolder holder = new LabelItemViewHolder(v);
        holder.label = (TextView)v.findViewById(R.id.label_item_tv);
        holder.root = (LinearLayout)v.findViewById(R.id.ll_root);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION, returned while the holder is not bound to a current item, skips the
                // callback.
                if(clickListener!=null && position != RecyclerView.NO_POSITION){
                    clickListener.onLabelClick(v, position);
                }
            }
        });
        return holder;
    }

    public void bindItemHolder(LabelItemViewHolder holder, int position){
        // Only the text changes per bind; the click listener set at creation is reused for every
        // item the holder shows.
        holder.label.setText(this.labels.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns LabelItemViewHolder.
        bindItemHolder(((LabelItemViewHolder)holder), position);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnLabelClickListener{
        void onLabelClick(View v,int position);
    }



    public class LabelItemViewHolder extends RecyclerView.ViewHolder{
        TextView label;
        LinearLayout root;
        public LabelItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
