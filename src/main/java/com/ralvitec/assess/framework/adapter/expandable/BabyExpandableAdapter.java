/*
 * Supplies an ExpandableListView with one group per entry in the babies list and a single child
 * row under each group. The list view's callbacks are routed to bindGroupView and bindChildView,
 * which subclasses must supply. Callers hand in data through setBabies, which refreshes the list.
 * Lookups go through isValidPosition, so an out-of-range position yields null rather than an
 * exception.
 */
package com.ralvitec.assess.framework.adapter.expandable;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.MyBabyBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class BabyExpandableAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    protected final Context context;

    public BabyExpandableAdapter(Context context) {
        this.context = context;
    }


    /**
     * Shared with subclasses and callers. A null list means no data, and getGroupCount then
     * reports zero groups.
     */
    public ArrayList<MyBabyBean> babies;

    @Override
    public int getGroupCount() {
        int count = 0;
        if (babies == null || babies.size() <= 0)
            count = 0;
        else
            count = babies.size();
        return count;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each baby expands to exactly one child row. Because getChild returns null, subclasses
        // read the data from babies by group position instead.
        return 1;
    }


    public MyBabyBean getBaby(int position) {
        return isValidPosition(position) ? babies.get(position) : null;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getBaby(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions, so with hasStableIds returning true, an id belongs to
        // whichever baby sits at that index after setBabies.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindGroupView(groupPosition, isExpanded, convertView, parent);
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are never selectable, so the list treats taps on them as non-selections.
        return false;
    }

    public void setBabies(ArrayList<MyBabyBean> babies) {
        this.babies = babies;
        // Stores the caller's list reference as given, then asks the list view to rebuild its
        // rows.
        notifyDataSetChanged();
    }

    protected void reset() {
    }

    @Override
    public void onClick(View view) {

    }


    public boolean isValidPosition(int position) {
        // Example: with three babies, positions 0 to 2 pass, while 3 or -1 fail. A null list fails
        // every position.
        return babies != null && position >= 0 && position < babies.size();
    }

    protected abstract View bindGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent);

    protected abstract View bindChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                          ViewGroup parent);


    /**
     * Holds references to a group row's views. A subclass can keep it in the row's tag to reuse
     * them when the row is recycled.
     */
    public class GroupHolder {
        public CircleImageView avatarView;//头像
        public TextView nameView;
        public TextView saveView;
        public TextView cancelView;
        public ImageView compileImg;
        public LinearLayout contentLayout;
    }

}
