/*
 * Shows the chosen tags as RecyclerView items, each with a name and a close button. It also shows
 * or hides a separate header layout depending on whether any tag is present. setTags replaces the
 * list and toggles that header. A close tap reports the item's position to the
 * OnTagDeleteListener, and any removal is left to that listener.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;

import java.util.ArrayList;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagHolder> {
    private final Context context;
    private final LinearLayout headerLayout;
    private ArrayList<String> tags;
    private OnTagDeleteListener listener;

    public interface OnTagDeleteListener {
        void onTagDelete(int position);
    }

    public TagListAdapter(Context context, LinearLayout headerLayout) {
        this.context = context;
        this.headerLayout = headerLayout;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.tab_list_heard, null);
        TagHolder tagHolder = new TagHolder(itemView);
        return tagHolder;
    }

    @Override
    public void onBindViewHolder(final TagHolder holder, final int position) {
        holder.tagName.setText(tags.get(position));
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is the one captured when the item was bound, and the tap does
                    // nothing while no listener is set.
                    listener.onTagDelete(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero items.
        return tags != null && tags.size() > 0 ? tags.size() : 0;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
        // tags must not be null here. An empty list hides the header layout, and a list with at
        // least one tag shows it.
        if (tags.size() > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    public void setOnTagDeleteListener(OnTagDeleteListener listener) {
        this.listener = listener;
    }

    public class TagHolder extends RecyclerView.ViewHolder {
        public TextView tagName;
        public ImageView closeButton;

        public TagHolder(View itemView) {
            super(itemView);
            tagName = (TextView) itemView.findViewById(R.id.listTagName);
            closeButton = (ImageView) itemView.findViewById(R.id.imgClose);
        }
    }
}
