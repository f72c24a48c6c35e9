/*
 * Shows a class's programme as a pinned-section list. It flattens the ProgramBabyListBean list
 * into rows with PinnedSectionListItem.parsePinnedSectionList. Rows are of two types: week
 * headers, and ability rows that each embed a grid of kids. sections is always rebuilt from
 * babyList, so callers change babyList and then call notifyDataSetChanged. Each ability row's
 * holder records its current position. The "more" button uses it to expand or collapse the kid
 * grid and saves the open state on the bean, so the state survives recycling. Tapping the row uses
 * it to open ProgrammeDetailActivity with the ability, the kids and the class set by setKid. Only
 * the first row is pinned.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.ProgrammeDetailActivity;
import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.programbean.ProgramBabyListBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.PinnedSectionListItem;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.DensityUtil;
import com.ralvitec.assess.framework.view.pinnedheader.PinnedSectionListView;
import com.ralvitec.assess.listener.ItemClickListener;
import com.ralvitec.assess.service.image.ImageDisplayHelper;
import com.ralvitec.assess.view.NoScrollGridView;

import java.io.Serializable;
import java.util.List;

public class PinnedProgramAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {
    /**
     * Intent extra keys for the class and the kid list passed to ProgrammeDetailActivity.
     */
    public static final String KID_ID = "kid_id", KID_LIST = "kid_list";
    public static String TAG = PinnedProgramAdapter.class.getSimpleName();
    /**
     * Grid item width, read as dp from an integer resource; itemWidthPx holds the same width
     * converted to pixels.
     */
    final int itemWidthDp;
    final int itemWidthPx;
    private Context context;
    private LayoutInflater inflater;
    private List<ProgramBabyListBean> babyList;

    /**
     * Rows derived from babyList. They are replaced whole on each notifyDataSetChanged and never
     * edited in place.
     */
    private List<PinnedSectionListItem> sections;

    /**
     * Number of grid columns for each kid grid. It is also the kid count up to which the "more"
     * button stays hidden.
     */
    private int columns;
    /**
     * Class passed with the detail intent. It stays null until setKid is called.
     */
    private Klass kid;

    // 周的Position（Type）
    private int typeWeek = 0;
    //能力+表格的Position(Type)
    private int typeBaby = 1;

    /**
     * Null context or list fails at once with a NullPointerException, before any row is parsed.
     */
    public PinnedProgramAdapter(Context context, List<ProgramBabyListBean> list, int columns) {
        if (context == null) {
            throw new NullPointerException("param context is null. ");
        }
        if (list == null) {
            throw new NullPointerException("param list is null. ");
        }
        this.context = context;
        this.babyList = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sections = PinnedSectionListItem.parsePinnedSectionList(babyList);
        this.columns = columns;

        itemWidthDp = context.getResources().getInteger(
                R.integer.gridviewitemwidth);
        itemWidthPx = DensityUtil.dpToPx(context, itemWidthDp);
    }

    @Override
    public void notifyDataSetChanged() {
        // sections is rebuilt before super is called, so the count and views requested by the list
        // reflect the new data.
        sections = PinnedSectionListItem.parsePinnedSectionList(babyList);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null section list reads as an empty adapter.
        return sections == null ? 0 : sections.size();
    }

    @Override
    public Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types match typeWeek 0 and typeBaby 1. ListView needs every getType value from
        // PinnedSectionListItem to lie in 0..1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ((PinnedSectionListItem) getItem(position)).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        PinnedSectionListItem item=(PinnedSectionListItem)getItem(position);
        if (itemViewType == typeWeek) {//周
            WeekHolder holder = null;
            // A recycled view is reused only if its tag holds the matching holder type. Otherwise
            // a fresh row is inflated for this type.
            if (convertView != null && convertView.getTag() instanceof WeekHolder) {
                holder = (WeekHolder) convertView.getTag();
            }

            if (holder == null) {
                convertView = inflater.inflate(R.layout.programweek_item, parent, false);
                holder = new WeekHolder();
                holder.weekText = (TextView) convertView.findViewById(R.id.tv_week);
                convertView.setTag(holder);
            }
            // The week header text is built from the week_index string with the item content as
            // its argument.
            holder.weekText.setText(context.getString(R.string.week_index, item.getContent()));
        }else if(itemViewType==typeBaby){//能力+课表

            BabyListHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof BabyListHolder) {
                holder = (BabyListHolder) convertView.getTag();
            }
            if (holder == null) {
                // Listeners are attached once per inflated row. They read the position from the
                // holder at click time rather than capturing it, so a recycled row opens the item
                // it currently shows.
                convertView = inflater.inflate(R.layout.programbabylist,parent,false);
                holder = new BabyListHolder(convertView);
                holder.babyGrid.setOnItemClickListener(new ItemClickListener(holder.babyGrid) {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int jumpPosition, long id) {

                    }
                });
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            toggleOpen(v);
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's tag is the holder, because the BabyListHolder constructor and
                        // the setTag below both store it.
                        if(v.getTag() instanceof BabyListHolder){
                            BabyListHolder holder=(BabyListHolder)v.getTag();
                            int position=holder.position;
                            PinnedSectionListItem item = sections.get(position);
                            if(item.getContent() instanceof ProgramBabyListBean){
                                ProgramBabyListBean content = (ProgramBabyListBean) item.getContent();
                                ProgramAbilityBean abilityBean=content.programAbilityBean;
                                Intent intent=new Intent(context, ProgrammeDetailActivity.class);
                                if(abilityBean!=null){
                                    intent.putExtra(AppConfig.PRODUCT_DATA_TYPE,abilityBean);
                                }
                                if(content.gridviewBeenlist!=null){
                                    // The kid list is put as Serializable. The cast must succeed
                                    // at runtime for the list instance built by the beans.
                                    intent.putExtra(KID_LIST, (Serializable) content.gridviewBeenlist);
                                }
                                // kid is sent even when null, that is, when setKid was never
                                // called.
                                intent.putExtra(KID_ID,kid);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
                convertView.setTag(holder);
            }
            // The position is updated on every bind so both click paths resolve the current row.
            holder.position=position;
            if(item.getContent() instanceof ProgramBabyListBean){
                ProgramBabyListBean content=(ProgramBabyListBean)item.getContent();
                ProgramAbilityBean abilityBean=content.programAbilityBean;
                List<ProgramKids> kidsList=content.gridviewBeenlist;
                // Without an ability or avatar URL, the row shows the acknowledge icon that is
                // also used as the load placeholder.
                if(abilityBean!=null&&abilityBean.avatar!=null){
                    ImageDisplayHelper.getInstance().displayImage(abilityBean.avatar,holder.avatarView,R.mipmap.ic_acknowledge,R.mipmap.ic_acknowledge);
                }else{
                    holder.avatarView.setImageResource(R.mipmap.ic_acknowledge);
                }
                // Both name and ability must be present to fill the two labels. Otherwise both are
                // cleared, so a recycled row shows no stale text.
                if(abilityBean!=null&&abilityBean.name!=null&&abilityBean.ability!=null){
                    holder.abilityInfoName.setText(abilityBean.name);
                    holder.abilityName.setText(abilityBean.ability);
                }else{
                    holder.abilityInfoName.setText("");
                    holder.abilityName.setText("");
                }
                if(abilityBean!=null&&abilityBean.age_stage_name!=null){
                    // A non-empty stage name is wrapped in parentheses before formatting; for
                    // example "A" becomes "(A)". An empty one adds nothing, so no bare "()"
                    // appears.
                    String name=String.format(context.getResources().getString(R.string.objecttarget),TextUtils.isEmpty(abilityBean.age_stage_name)?"":("("+abilityBean.age_stage_name+")"));
                    holder.objectName.setText(name);
                }else{
                    holder.objectName.setText(String.format(context.getResources().getString(R.string.objecttarget),""));
                }
                // Kids are set, then the expanded state is restored from the bean, then the grid
                // is refreshed and laid out again so the embedded grid is measured again for its
                // new height.
                holder.babyAdapter.setKids(kidsList);
                content.isFirst=false;
                holder.babyAdapter.setExpanded(content.getOpen());
                holder.babyAdapter.notifyDataSetChanged();
                holder.babyGrid.requestLayout();
                // The button carries the holder so toggleOpen can find the row position and grid
                // adapter.
                holder.moreButton.setTag(holder);
                // The button is hidden but keeps its space when all kids fit in one row. For
                // example, with 4 columns, 4 kids hide it and 5 kids show it.
                if(holder.babyAdapter.getKidCount()<=columns)
                    holder.moreButton.setVisibility(View.INVISIBLE);
                else
                    holder.moreButton.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Flips the grid's expansion and relays it out, then saves the new state on the bean so the
     * next bind restores it.
     */
    private void toggleOpen(View v){
        if(v.getTag() instanceof BabyListHolder){
            BabyListHolder holder=(BabyListHolder)v.getTag();
            int position=holder.position;
            PinnedSectionListItem item = sections.get(position);
            if(item!=null&&item.getContent() instanceof ProgramBabyListBean){
                ProgramBabyListBean content=(ProgramBabyListBean)item.getContent();
                holder.babyAdapter.toggleExpanded();
                holder.babyAdapter.notifyDataSetChanged();
                holder.babyGrid.requestLayout();
                content.setOpen(holder.babyAdapter.isExpanded());
            }
        }
    }

    @Override
    public boolean isItemPinned(int position) {
        // Only position 0 is pinned, whatever its row type.
        return position == 0;
    }

    /**
     * Must be called before a row is tapped for the detail screen to receive a class.
     */
    public void setKid(Klass kid) {
        this.kid = kid;
    }

    private class WeekHolder {
        TextView weekText;
    }

    /**
     * Views of one ability row, plus its own kid-grid adapter and the position it was last bound
     * to.
     */
    private class BabyListHolder {
        ImageView avatarView;//头像
        TextView abilityInfoName;//能力的名字
        TextView abilityName;
        TextView objectName;//目标名称
        NoScrollGridView babyGrid;
        ProgramKidsAdapter babyAdapter;
        LinearLayout babyLayout;
        ImageButton moreButton;
        RelativeLayout abilityLayout;
        int position;

        BabyListHolder(View v) {
            objectName = (TextView) v.findViewById(R.id.tv_object_name);
            moreButton = (ImageButton) v.findViewById(R.id.iv_program_more);
            abilityInfoName = (TextView) v.findViewById(R.id.tv_ability_infoname);
            abilityLayout = (RelativeLayout) v.findViewById(R.id.rl_bility);
            abilityName = (TextView) v.findViewById(R.id.tv_ability_name);
            babyLayout = (LinearLayout) v.findViewById(R.id.ll_baby_layout);
            avatarView = (ImageView) v.findViewById(R.id.iv_acknowledge);
            babyGrid = (NoScrollGridView) v.findViewById(R.id.gv_baby_list);
            // The column count is fixed when the row is inflated, so changing columns later would
            // not affect existing rows.
            babyGrid.setNumColumns(columns);
            babyAdapter = new ProgramKidsAdapter(context, babyGrid);
            babyGrid.setAdapter(babyAdapter);
            v.setTag(this);
        }
    }
}
