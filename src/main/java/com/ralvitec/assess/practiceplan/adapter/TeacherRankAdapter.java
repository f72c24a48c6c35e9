/*
 * Shows a teacher ranking in a ListView. A header row holds the current user's own rank and upload
 * total, followed by one row per entry in teacher_ranks. setSequenceBean supplies the data: it
 * stores the bean, adds the header on first use and refreshes its text, then redraws the rows.
 * Until it is called, or while the rank list is empty, the adapter reports no rows. Ranks 1 to 3
 * show a medal image and a colour on the upload count; lower ranks show the number instead.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.bean.TeacherSequenceBean;

public class TeacherRankAdapter extends BaseAdapter {
    private final Context context;
    private final ListView listView;
    private TeacherSequenceBean sequenceBean;
    private View headerView;
    private TextView meSequenceView;
    private TextView meUploadCountView;

    public TeacherRankAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
    }

    public void setSequenceBean(TeacherSequenceBean sequenceBean) {
        this.sequenceBean = sequenceBean;
        bindHeader(listView);
        notifyDataSetChanged();
    }

    /**
     * The header is inflated and added to the list only once; later calls just rewrite its two
     * text views. Appending an empty string turns the numbers into text, whereas passing an int
     * straight to setText would look it up as a string resource ID.
     */
    private void bindHeader(ListView listView) {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.headerview_item, null);
            listView.addHeaderView(headerView);
        }
        meSequenceView = (TextView) headerView.findViewById(R.id.meSequence);
        meUploadCountView = (TextView) headerView.findViewById(R.id.meUploadCount);
        meSequenceView.setText(sequenceBean.mine_rank.rank + "");
        meUploadCountView.setText(sequenceBean.mine_rank.total + "");
    }

    @Override
    public int getCount() {
        // getCount and getItem both check hasTeachers, so with no bean there are zero rows and
        // getItem returns null.
        return hasTeachers() ? getTeacherCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return hasTeachers() ? getTeacherRank(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // getCount is zero in this case, so the list does not ask for rows here.
        if (!hasTeachers()) {
            itemView = null;
        } else {
            TeacherRankHolder holder;
            if (convertView == null) {
                itemView = View.inflate(context, R.layout.teacherlistview_item, null);
                holder = new TeacherRankHolder();
                holder.rankIcon = (ImageView) itemView.findViewById(R.id.sequenceImage);
                holder.nameView = (TextView) itemView.findViewById(R.id.name);
                holder.uploadCountView = (TextView) itemView.findViewById(R.id.uploadCount);
                // The layout's upload-count colours are saved once per inflated row. Ranks below
                // the top three use them to restore a recycled row that showed a medal colour.
                holder.defaultUploadColors = holder.uploadCountView.getTextColors();
                holder.rankView = (TextView) itemView.findViewById(R.id.count);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (TeacherRankHolder) itemView.getTag();
            }
            holder.nameView.setText(sequenceBean.teacher_ranks.get(position).name);
            holder.uploadCountView.setText("" + sequenceBean.teacher_ranks.get(position).total);
            // Ranks 1 to 3 replace the number with a medal icon and tint the upload count. For
            // rank 2, for example, the number view is hidden, the second medal is shown and the
            // second colour is applied.
            if (sequenceBean.teacher_ranks.get(position).rank <= 3) {
                holder.rankView.setVisibility(View.GONE);
                holder.rankIcon.setVisibility(View.VISIBLE);
                if (sequenceBean.teacher_ranks.get(position).rank == 1) {
                    holder.uploadCountView.setTextColor(Color.parseColor("#f8cb60"));
                    holder.rankIcon.setImageResource(R.drawable.one);
                } else if (sequenceBean.teacher_ranks.get(position).rank == 2) {
                    holder.uploadCountView.setTextColor(Color.parseColor("#5ea9fb"));
                    holder.rankIcon.setImageResource(R.drawable.two);
                } else if (sequenceBean.teacher_ranks.get(position).rank == 3) {
                    holder.uploadCountView.setTextColor(Color.parseColor("#e59d58"));
                    holder.rankIcon.setImageResource(R.drawable.three);
                }
            } else {
                // Below the top three, the number view comes back and the icon is hidden, undoing
                // what a recycled top-three row had set.
                holder.rankView.setText("" + sequenceBean.teacher_ranks.get(position).rank);
                holder.uploadCountView.setTextColor(holder.defaultUploadColors);
                holder.rankIcon.setVisibility(View.GONE);
                holder.rankView.setVisibility(View.VISIBLE);
            }
        }
        return itemView;
    }

    private boolean hasTeachers() {
        // teacher_ranks is read without a null check, so any bean passed in must carry a list,
        // even an empty one.
        return (sequenceBean != null && sequenceBean.teacher_ranks.size() > 0);
    }

    private int getTeacherCount() {
        return sequenceBean.teacher_ranks.size();
    }

    private TeacherSequenceBean.Teacher_ranks getTeacherRank(int position) {
        return sequenceBean.teacher_ranks.get(position);
    }

    private class TeacherRankHolder {
        public ImageView rankIcon;
        public TextView nameView;
        public TextView uploadCountView;
        public TextView rankView;
        public ColorStateList defaultUploadColors;
    }
}
