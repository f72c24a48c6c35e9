/*
 * Feeds a GridView with the kids of a program, showing each kid's name and avatar. When collapsed,
 * the grid shows at most as many cells as the grid has columns, and the last visible cell becomes
 * a "+N" counter for the kids not shown. When expanded, every kid is listed. The expanded flag
 * only changes the counts, so the grid must be refreshed after setExpanded or toggleExpanded.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.service.image.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案详情===
 */
public class ProgramKidsAdapter extends BaseAdapter {

    private Context context;
    private GridView gridView;
    private List<ProgramKids> kids = new ArrayList<>();
    // 是否展开显示
    private boolean expanded = false;

    public ProgramKidsAdapter(Context context, GridView gridView) {
        this.context = context;
        this.gridView = gridView;
    }

    public List<ProgramKids> getKids() {
        return kids;
    }

    public void setKids(List<ProgramKids> kids) {
        this.kids = kids;
    }

    @Override
    public int getCount() {
        // For example, 10 kids in a 4-column grid give 4 cells when collapsed and 10 when
        // expanded, while 3 kids give 3 either way.
        return expanded ? getKidCount() : Math.min(getKidCount(), getColumnCount());
    }

    public int getKidCount() {
        return kids != null ? kids.size() : 0;
    }

    public int getColumnCount() {
        // Without a grid the column count is 0, so the collapsed view shows no cells.
        return gridView == null ? 0 : gridView.getNumColumns();
    }

    /**
     * 内部类, 用于保存item的控件对象
     **/
    class GridItemHolder {

        TextView nameText;
        ImageView avatarView;
        TextView remainSizeText;

        /**
         * The holder tags the view itself and finds only the avatar; getView fills in the two text
         * views when it inflates.
         */
        public GridItemHolder(View convertView) {
            avatarView = (ImageView) convertView.findViewById(R.id.iv_baby_icon);
            convertView.setTag(this);
        }

    }

    @Override
    public Object getItem(int arg0) {
        return getKid(arg0);
    }

    public ProgramKids getKid(int position) {
        return kids.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        GridItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.program_gridview_item, arg2, false);
            holder = new GridItemHolder(convertView);
            holder.remainSizeText = (TextView) convertView.findViewById(R.id.tv_remainsize);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        ProgramKids kid = kids.get(position);
        // The counter replaces the last cell only when collapsed and some kids are hidden. With 10
        // kids and 4 columns, position 3 shows "+7": the six hidden kids plus the one whose cell
        // the counter takes.
        if (!expanded && getKidCount() > getColumnCount() && position == getCount() - 1) {
            holder.remainSizeText.setText("+" + String.valueOf(getKidCount() - getCount() + 1));
            holder.remainSizeText.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
        } else {
            holder.remainSizeText.setVisibility(View.INVISIBLE);
            holder.nameText.setText(kid.name);
            holder.nameText.setVisibility(View.VISIBLE);
            // Gender 2 selects the girl placeholder and any other value the boy one. The chosen
            // resource is passed as both image arguments to the display helper, and is set
            // directly when there is no avatar URL.
            int resId = kid.gender == 2 ? R.mipmap.default_avatar_girl : R.mipmap.default_avatar_boy;
            if (!TextUtils.isEmpty(kid.avatar)) {
                ImageDisplayHelper.getInstance().displayImage(kid.avatar, holder.avatarView, resId, resId);
            } else {
                holder.avatarView.setImageResource(resId);
            }
        }
        return convertView;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }
}
