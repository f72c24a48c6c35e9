/*
 * Shows a fixed list of report entries in two row kinds: a plain report row and a body row that
 * adds labels for body parts and a merged body image. Each bind fills the header texts, a coloured
 * state badge, the fold arrow, the description and a horizontal line chart, then shows or hides
 * the detail block from the entry's isShow flag. Chart size is measured once across the whole
 * adapter: a layout listener caches the first non-zero chart width and height, clears needMeasure
 * and triggers a full rebind, and charts are filled only after that. Pulsing body animations are
 * stored on the entries themselves, so an entry keeps its animator when rows are recycled.
 */
package com.ralvitec.assess.nutritionreport.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.NuriReportBean;
import com.ralvitec.assess.bean.NutritonBean.BodyAnimationBean;
import com.ralvitec.assess.common.util.AnimationUtils2;
import com.ralvitec.assess.common.util.BitmapUtils;
import com.ralvitec.assess.common.util.DrawableUtils;
import com.ralvitec.assess.common.util.ColorUtils;
import com.ralvitec.assess.res.R;
import com.ralvitec.assess.service.view.HorizontalLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * chartWidth and chartHeight are written once by the first chart that reports a non-zero width,
 * and then used for every row.
 */
public class NutritionReportAdapter extends RecyclerView.Adapter<NutritionReportAdapter.ReportViewHolder> {
    private int chartWidth = 0;
    private int chartHeight = 0;


    private Context context;
    private List<NuriReportBean> reports;

    /**
     * The list is kept by reference and must not be null, as getItemCount and binding read it
     * directly.
     */
    public NutritionReportAdapter(Context context, List<NuriReportBean> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ReportViewHolder holder = null;
        // viewType is the entry's type from getItemViewType: 0 selects the body layout, which also
        // carries the fields of a plain row, and 1 the plain report row.
        switch (viewType) {
            case 0:
                holder = new BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.nutrition_body_item, parent, false));
                break;
            case 1:
                holder = new ReportViewHolder(LayoutInflater.from(context).inflate(R.layout.nutri_report_item, parent, false));
                break;
        }
        // Overwrites the RecyclerView's tag with the most recently created holder each time a
        // holder is made.
        parent.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Sets every view on every bind, since a recycled holder still shows the values of the entry
     * it held before.
     */
    public void bindItem(final ReportViewHolder holder, int position) {
        NuriReportBean bean = reports.get(position);

        holder.icon.setImageResource(getIconRes(bean.name));
        holder.infoText.setText(bean.dynamicInfo);
        holder.valueText.setText("" + bean.dynamicValue);
        holder.unitText.setText(bean.dynamicValueU);
        // Short states get text size 11 in scaled pixels; longer ones go back to the layout's
        // pixel size saved when the holder was made. The else branch is needed because a recycled
        // holder would otherwise keep the smaller size.
        if (bean.dynamicState.length() <= 2) {
            context.getResources().getInteger(R.integer.state_text_size);
            holder.stateText.setTextSize(11);
        } else {
            holder.stateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.stateTextSize);
        }
        // Two spaces on each side widen the text, and with it the area covered by the badge
        // background drawn behind it.
        holder.stateText.setText("  " + bean.dynamicState+"  ");
        holder.stateText.setBackground(DrawableUtils.createShapeDrawable(ColorUtils.parseColor(bean.dynamicStateBgColor), 40, 0, 0));
        if (!bean.isShow)
            holder.foldIcon.setImageResource(R.drawable.ic_flod_right);
        else
            holder.foldIcon.setImageResource(R.drawable.ic_flod_down);

        // The fold icon's click listener reads this position back to find the entry to toggle.
        holder.foldIcon.setTag(position);

        if (bean.description != null) {
            // Full-width characters in the description are turned into their ASCII forms first; a
            // null description leaves the old title text in place.
            String content = toHalfWidth(bean.description);
            holder.title.setText(content);
        }

        // 图表
        holder.chart.setTag(position);

        // 获取图表大小
        if (needMeasure)
        holder.chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //当观察者的布局发生变化时调用布局监听
            @Override
            public void onGlobalLayout() {
                // needMeasure can be cleared by a listener added in another bind, so this one
                // simply removes itself.
                if (!needMeasure) {
                    holder.chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }
                //这里也需要进行一个判断
                if (holder.chart.getWidth() != 0 && needMeasure) {
                    // Clearing the flag before notifying stops the rebind from adding more
                    // listeners; the other pending listeners remove themselves on their next
                    // layout pass.
                    needMeasure = false;
                    chartWidth = holder.chart.getWidth();
                    chartHeight = holder.chart.getHeight();
                    notifyDataSetChanged();
                }
            }
        });

        // Zero means no chart has been measured yet, so the chart stays empty until the rebind
        // triggered by the listener.
        if (chartWidth > 0) {
            holder.chart.setTriangleValue(bean.chartValue);
            holder.chart.setDataWithSize(bean.chartDatas, chartWidth, chartHeight);
        }

        if (holder instanceof BodyViewHolder) {
            final BodyViewHolder bodyHolder = (BodyViewHolder) holder;

            List<BodyAnimationBean> bodyAnimationBitmaps = bean.bodyAnimationBitmaps;
            // Each part title goes to the label whose bodyPart key matches; entries with any other
            // key are skipped, and the loop does nothing for a null list.
            for (int j = 0; bodyAnimationBitmaps != null && j < bodyAnimationBitmaps.size(); j++) {
                BodyAnimationBean animationBean = bodyAnimationBitmaps.get(j);

                switch (animationBean.bodyPart) {
                    case "left_hand":
                        bodyHolder.leftHand.setText(animationBean.title);
                        break;
                    case "right_hand":
                        bodyHolder.rightHand.setText(animationBean.title);
                        break;
                    case "left_leg":
                        bodyHolder.leftLeg.setText(animationBean.title);
                        break;
                    case "right_leg":
                        bodyHolder.rightLeg.setText(animationBean.title);
                        break;
                    case "chest":
                        bodyHolder.chest.setText(animationBean.title);
                        break;
                }
            }

            // The merged image and animator are built once per bean and kept in
            // bean.alphaAnimation. Rebinding the bean to the holder its animator targets does not
            // merge the bitmaps again; another holder gets the image and the animator.
            if (bodyAnimationBitmaps != null && (bean.alphaAnimation == null || bean.alphaAnimation.getTarget() != bodyHolder.bodyImage)) {
                // Bitmaps that are null are left out, so only the parts that have an image are
                // merged into the single body picture.
                ArrayList<Bitmap> alphaBitmaps = new ArrayList<>();
                for (int j = 0; j < bodyAnimationBitmaps.size(); j++) {
                    BodyAnimationBean animationBean = bodyAnimationBitmaps.get(j);
                    if (animationBean.bitmap != null)
                        alphaBitmaps.add(animationBean.bitmap);
                }

                Bitmap bodyBitmap = BitmapUtils.mergeBitmaps(alphaBitmaps);
                bodyHolder.bodyImage.setImageBitmap(bodyBitmap);

                // The first bind of an entry creates an animator on this image, passing 2000 to
                // the helper; infinite repeats in REVERSE mode make it play forward and then back
                // without end.
                if (bean.alphaAnimation == null) {
                    ObjectAnimator bodyAnimation = AnimationUtils2.createAlphaAnimator(bodyHolder.bodyImage, 2000);
                    bodyAnimation.setRepeatCount(ValueAnimator.INFINITE);
                    bodyAnimation.setRepeatMode(ValueAnimator.REVERSE);
                    bodyAnimation.start();

                    bean.alphaAnimation = bodyAnimation;
                } else {
                    // On a new holder the stored animator moves to the new image and is started
                    // only if it is not already running, so a running animation is not restarted.
                    bean.alphaAnimation.setTarget(bodyHolder.bodyImage);
                    if (!bean.alphaAnimation.isStarted())
                        bean.alphaAnimation.start();
                }
            }
        }

        // Must run before the last-row check below, because it sets bottomLine to VISIBLE or
        // INVISIBLE and would undo GONE.
        updateExpandState(holder, bean);

        // The last row hides its bottom line whatever its expanded state.
        if (position == reports.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Shared by all rows: true until the first chart with a non-zero width has been measured.
     */
    private boolean needMeasure = true;

    @Override
    public int getItemViewType(int position) {
        int type = reports.get(position).type;
        return type;
    }

    /**
     * A collapsed entry hides its detail block and shows the divider lines; an expanded entry
     * shows the block and makes the lines INVISIBLE, which keeps their space.
     */
    private void updateExpandState(ReportViewHolder holder, NuriReportBean bean) {
        LinearLayout infomationLayout = holder.infoLayout;
        if (!bean.isShow) {
            infomationLayout.setVisibility(View.GONE);
            setLineVisibility(holder, false);
        } else {
            infomationLayout.setVisibility(View.VISIBLE);
            setLineVisibility(holder, true);
        }
    }

    private void setLineVisibility(ReportViewHolder holder, boolean isExpand) {
        if (isExpand) {
            holder.bottomLine.setVisibility(View.INVISIBLE);
            holder.downLine.setVisibility(View.INVISIBLE);
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
            holder.downLine.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the body image and the five part labels to the plain row's views; binding checks the
     * holder type before using them.
     */
    class BodyViewHolder extends ReportViewHolder {
        ImageView bodyImage;

        TextView leftHand;
        TextView rightHand;
        TextView leftLeg;
        TextView rightLeg;
        TextView chest;

        public BodyViewHolder(View view) {
            super(view);
            bodyImage = (ImageView) view.findViewById(R.id.body_layout_body);
            leftHand = (TextView) view.findViewById(R.id.body_left_hand);
            rightHand = (TextView) view.findViewById(R.id.body_right_hand);
            leftLeg = (TextView) view.findViewById(R.id.body_left_leg);
            rightLeg = (TextView) view.findViewById(R.id.body_right_leg);
            chest = (TextView) view.findViewById(R.id.body_chest);
        }
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        HorizontalLineChart chart;
        TextView title;
        ImageView icon;
        TextView infoText;
        TextView valueText;
        TextView unitText;
        TextView stateText;
        float stateTextSize;
        ImageView foldIcon;
        LinearLayout infoLayout;
        View bottomLine;
        View downLine;
        View topLine;

        public ReportViewHolder(View view) {
            super(view);

            chart = (HorizontalLineChart) view.findViewById(R.id.body_chart);
            title = (TextView) view.findViewById(R.id.body_title);
            icon = (ImageView) view.findViewById(R.id.iv_dynamic_icon);
            infoText = (TextView) view.findViewById(R.id.tv_dynamic_text);
            valueText = (TextView) view.findViewById(R.id.tv_dynamic_state_info);
            unitText = (TextView) view.findViewById(R.id.tv_dynamic_state_info_units);
            stateText = (TextView) view.findViewById(R.id.tv_dynamic_state);
            // Saved in pixels straight after inflation, before any bind changes it, so bindItem
            // can restore the layout's size for longer state texts.
            stateTextSize = stateText.getTextSize();
            foldIcon = (ImageView) view.findViewById(R.id.iv_dynamic_flod);
            infoLayout = (LinearLayout) view.findViewById(R.id.ll_infomation);
            topLine = view.findViewById(R.id.view_dynamic_line_top);
            downLine = view.findViewById(R.id.view_dynamic_line_down);
            bottomLine = view.findViewById(R.id.view_dynamic_line_bottom);

            // The listener is set once per holder and reads the position from the icon's tag, so
            // it follows whatever entry the holder currently shows; the full notify redraws the
            // fold arrow and detail block.
            foldIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reports.get((int) v.getTag()).isShow = !reports.get((int) v.getTag()).isShow;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Maps an entry name to its icon: a null name gives the muscle icon, and any name not listed
     * gives the metabolism icon.
     */
    private int getIconRes(String name) {
        if (name == null) {
            return R.drawable.ic_muscle;
        } else {
            if (name.equals("basalmetabolicrate")) {
                return R.drawable.ic_metablism;
            } else if (name.equals("musclemass")) {
                return R.drawable.ic_muscle;
            } else if (name.equals("bonemass")) {
                return R.drawable.ic_skeleton;
            } else if (name.equals("protein")) {
                return R.drawable.ic_oval;
            } else if (name.equals("watercontentrate")) {
                return R.drawable.ic_water;
            } else if (name.equals("fatfreemass")) {
                return R.drawable.ic_weight;
            } else {
                return R.drawable.ic_metablism;
            }
        }
    }

    /**
     * Maps the ideographic space to an ASCII space and each character from U+FF01 to U+FF5E down
     * by 65248 to its ASCII form; for example full-width A (U+FF21, 65313) becomes 65 ('A'). All
     * other characters stay as they are, and null gives null.
     */
    public String toHalfWidth(String input) {
        if (input == null)
            return null;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }
}
