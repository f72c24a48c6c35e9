/*
 * Binds a list of report entries to four kinds of rows (weight, height, body fat rate and visceral
 * fat), choosing the row layout and holder from each entry's type field. Each bind wraps the
 * holder in a matching ReportItem built with the shared DynamicBean, then passes it the whole
 * report list. Tapping a row flips that entry's isShow flag and redraws every row. The two chart
 * rows share one measured chart size: the first chart to be laid out with a non-zero width stores
 * its size, and a full rebind then draws both charts at that size.
 */
package com.ralvitec.assess.nutritionreport.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicBean;
import com.ralvitec.assess.bean.NutritonBean.DynamicCommonInfoBean;
import com.ralvitec.assess.bean.horizontalLineChartBean.HorizontalLineChartInfo;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.nutritionreport.adapter.holder.BodyChartHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.BodyDetailHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.HeightItemHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.HeightWeightHolder;
import com.ralvitec.assess.nutritionreport.adapter.holder.NutritionItemHolder;
import com.ralvitec.assess.nutritionreport.item.BodyFatItem;
import com.ralvitec.assess.nutritionreport.item.HeightItem;
import com.ralvitec.assess.nutritionreport.item.ReportItem;
import com.ralvitec.assess.nutritionreport.item.VisceralFatItem;
import com.ralvitec.assess.nutritionreport.item.WeightItem;
import com.ralvitec.assess.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * setData must run before rows appear; until then reports is null and getItemCount reports zero
 * rows.
 */
public class NutritionChartAdapter extends RecyclerView.Adapter<NutritionItemHolder> implements View.OnClickListener {
    /**
     * These four values must match NuriReportBean.type, because getItemViewType returns that field
     * unchanged and both create and bind branch on it.
     */
    private int typeWeight = 0;
    private int typeHeight = 1;
    private int typeBodyFat = 2;
    private int typeVisceralFat = 3;

    private final Context context;
    private List<NuriReportBean> reports;
    private DynamicBean dynamicBean;

    public NutritionChartAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces both the list and the bean by reference and redraws every row; later edits to the
     * list show only after another notify.
     */
    public void setData(List<NuriReportBean> reports, DynamicBean dynamicBean) {
        this.reports = reports;
        this.dynamicBean = dynamicBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return reports.get(position).type;
    }

    @Override
    public NutritionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four known types set a holder, and each holder is reused only for rows of the
        // same type, so the casts in onBindViewHolder match.
        NutritionItemHolder holder = null;
        if (viewType == typeWeight) {
            View weightView = View.inflate(context, R.layout.nutrition_item_weight, null);
            holder = new HeightWeightHolder(weightView);
        } else if (viewType == typeHeight) {
            View weightView = View.inflate(context, R.layout.nutrition_item_height, null);
            holder = new HeightItemHolder(weightView);
        } else if (viewType == typeBodyFat) {
            View weightView = View.inflate(context, R.layout.nutrition_item_tizhilv, null);
            holder = new BodyDetailHolder(weightView);
        } else if (viewType == typeVisceralFat) {
            View weightView = View.inflate(context, R.layout.nutrition_item_neizang, null);
            holder = new BodyChartHolder(weightView);
        }
        // Overwrites the RecyclerView's tag with the most recently created holder each time a
        // holder is made.
        parent.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(final NutritionItemHolder holder, int position) {
        int viewType = holder.getItemViewType();

        ReportItem item = null;
        if (viewType == typeWeight) {
            // A new ReportItem is built on every bind; the adapter is passed in as the click
            // listener and the holder for the item to use.
            item = new WeightItem(context, ((HeightWeightHolder) holder).itemView, position, this, holder, dynamicBean);
        } else if (viewType == typeHeight) {
            item = new HeightItem(context, ((HeightItemHolder) holder).itemView, position, this, holder, dynamicBean);
        } else if (viewType == typeBodyFat) {
            // Chart rows are filled after their item is built, so the chart is drawn only once a
            // size has been cached.
            item = new BodyFatItem(context, ((BodyDetailHolder) holder).itemView, position, this, holder, dynamicBean);

            // 更新chartview
            attachChartListener(holder);
        } else if (viewType == typeVisceralFat) {
            item = new VisceralFatItem(context, ((BodyChartHolder) holder).itemView, position, this, holder, dynamicBean);

            // 更新chartview
            attachChartListener(holder);
        }

        // Only the visceral fat row hides these two lines; holders are recycled within one view
        // type, so rows of other types never pick this state up.
        if (viewType == typeVisceralFat) {
            holder.downLine.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.GONE);
        }
        // The position stored here is what onClick reads back, so the tag must be refreshed on
        // every bind as holders move between positions.
        holder.itemLayout.setTag(position);
        holder.itemLayout.setOnClickListener(this);

        item.setBeans(reports);
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        return reports != null && reports.size() > 0 ? reports.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // The tag holds a boxed Integer from onBindViewHolder, so the cast unboxes it; a full
        // notify is used because the item decides what the flag changes.
        int position = (int) v.getTag();
        reports.get(position).isShow = !reports.get(position).isShow;
        notifyDataSetChanged();
    }

    /**
     * firstLayout and the cached size are shared by both chart rows, so whichever chart is
     * measured first sets the size used by both.
     */
    boolean firstLayout = true;
    private int chartWidth = 0;
    private int chartHeight = 0;

    /**
     * Before the size is known, a chart row registers a layout listener and leaves its chart
     * empty; once a non-zero width arrives, the size is cached, firstLayout turns false and a full
     * rebind draws the chart with setDataWithSize. Listeners still attached remove themselves on
     * their next layout pass.
     */
    private void attachChartListener(final NutritionItemHolder holder) {
        if (holder instanceof BodyChartHolder) {
            // 获取图表大小
            if (firstLayout) ((BodyChartHolder) holder).bodyChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                //当观察者的布局发生变化时调用布局监听
                @Override
                public void onGlobalLayout() {
                    //这里也需要进行一个判断
                    if (((BodyChartHolder)holder).bodyChart.getWidth() != 0 && firstLayout) {
                        // Clearing the flag before notifying stops the rebind from adding more
                        // listeners.
                        firstLayout = false;
                        chartWidth = ((BodyChartHolder)holder).bodyChart.getWidth();
                        chartHeight = ((BodyChartHolder)holder).bodyChart.getHeight();
                        notifyDataSetChanged();
                    }
                    // Runs after the measurement too, so the listener that just measured removes
                    // itself in the same callback.
                    if (!firstLayout) {
                        ((BodyChartHolder)holder).bodyChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            // Zero means no chart has been measured yet, so the chart is left unfilled for this
            // bind.
            if (chartWidth > 0) {
                ((BodyChartHolder) holder).bodyChart.setTriangleValue(dynamicBean.bodyweight.visceralfatindex.value);
                ((BodyChartHolder) holder).bodyChart.setDataWithSize(buildChartInfos(dynamicBean.bodyweight.visceralfatindex.bars), chartWidth, chartHeight);
            }
        } else if (holder instanceof BodyDetailHolder) {
            // 获取图表大小
            if (firstLayout) ((BodyDetailHolder) holder).bodyChart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                //当观察者的布局发生变化时调用布局监听
                @Override
                public void onGlobalLayout() {
                    //这里也需要进行一个判断
                    if (((BodyDetailHolder)holder).bodyChart.getWidth() != 0 && firstLayout) {
                        firstLayout = false;
                        chartWidth = ((BodyDetailHolder)holder).bodyChart.getWidth();
                        chartHeight = ((BodyDetailHolder)holder).bodyChart.getHeight();
                        notifyDataSetChanged();
                    }
                    if (!firstLayout) {
                        ((BodyDetailHolder)holder).bodyChart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
            if (chartWidth > 0) {
                ((BodyDetailHolder) holder).bodyChart.setTriangleValue(dynamicBean.bodyweight.bodyfatrate.value);
                ((BodyDetailHolder) holder).bodyChart.setDataWithSize(buildChartInfos(dynamicBean.bodyweight.bodyfatrate.bars), chartWidth, chartHeight);
            }
        }
    }

    /**
     * Turns bars from index 1 on into chart segments, each using its value as both size and label
     * text and its colour string parsed by ColorUtils; bar 0 is always skipped. For three bars the
     * result holds two segments, from bars 1 and 2; a null list or one with fewer than two bars
     * gives an empty list.
     */
    private ArrayList<HorizontalLineChartInfo> buildChartInfos(List<DynamicCommonInfoBean> bars) {
        ArrayList<HorizontalLineChartInfo> infos = new ArrayList<>();

        if (bars != null && bars.size() > 1) {
            for (int i = 1; i < bars.size(); i++) {
                DynamicCommonInfoBean chartBean = bars.get(i);
                Integer color = ColorUtils.parseColor(chartBean.c);
                HorizontalLineChartInfo info = new HorizontalLineChartInfo(chartBean.v, color, "" + chartBean.v);
                infos.add(info);
            }
        }
        return infos;
    }
}
