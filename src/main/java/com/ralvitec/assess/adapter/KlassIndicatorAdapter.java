/*
 * Shows Klass items as text chips in a single-choice list. Each holder gets a state background
 * made of a pale fill for the normal state and a stronger fill for the selected state. Binding
 * only writes the class name. Nothing here sets the selection, so the chip's look follows the view
 * state handled outside this class.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.DrawableFactory;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.adapter.SingleChoiceAdapter;

public class KlassIndicatorAdapter extends SingleChoiceAdapter<Klass> {

    /**
     * Both colours are parsed once for each adapter and shared by every holder it creates.
     */
    private final int normalColor = Color.parseColor("#f1faff");
    private final int selectedColor = Color.parseColor("#67c9f8");

    public KlassIndicatorAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = inflater.inflate(R.layout.item_report_eval_klass_indicator, parent, false);
        return new IndicatorHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only holders made by onCreateViewHolder are bound, so any other holder type is left
        // untouched.
        if (holder instanceof IndicatorHolder) {
            IndicatorHolder indicatorHolder = (IndicatorHolder) holder;
            // The item text comes from getItemName, so the chip shows whatever name the Klass
            // reports.
            Klass klass = getItem(position);
            indicatorHolder.messageView.setText(klass.getItemName());
        }
    }

    private class IndicatorHolder extends RecyclerView.ViewHolder {

        private TextView messageView;

        IndicatorHolder(View view) {
            super(view);
            messageView = findView(view, R.id.ctv_message);

            // Each holder builds its own pair of drawables, so no two views share a drawable
            // instance or its state.
            RoundGradientDrawable selectedDrawable = new RoundGradientDrawable();
            selectedDrawable.setShape(GradientDrawable.RECTANGLE);
            selectedDrawable.setColor(selectedColor);

            RoundGradientDrawable normalDrawable = new RoundGradientDrawable();
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setColor(normalColor);

            // The normal drawable is passed first and the selected one second to
            // DrawableFactory.createStateDrawable.
            ViewStyler.setBackground(messageView, DrawableFactory.createStateDrawable(normalDrawable, selectedDrawable));
        }
    }
}
