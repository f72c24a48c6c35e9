/*
 * Fills an evaluation-form layout with a styled vertical line, the expected and actual tested
 * counts, two score-level labels and a list of form items. The items list is created once and
 * handed to EvaluateFormItemAdapter in the constructor, so rows change only through setItems, or
 * by editing items and then calling refresh.
 */
package com.ralvitec.assess.framework.view2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.bean.evaluationFormBean.EvaluateFormItemInfo;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.adapter.EvaluateFormItemAdapter;
import com.ralvitec.assess.framework.drawable.RoundGradientDrawable;
import com.ralvitec.assess.service.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFormView {

    private Context context;
    protected View rootView;
    /**
     * This is the same list instance the adapter reads; it is cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    protected List<EvaluateFormItemInfo> items = new ArrayList<>();

    private TextView shouldTestNumView;
    private TextView actualTestNumView;
    private TextView needPromoteScoreView;
    private TextView excellentScoreView;
    private ScrollListView listView;

    private EvaluateFormItemAdapter adapter;

    public EvaluateFormView(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        // Builds a rectangular background in the blue_00b9fc colour and applies it to the form's
        // vertical line through ViewStyler.
        RoundGradientDrawable verticalLineBg = new RoundGradientDrawable(true);
        verticalLineBg.setShape(GradientDrawable.RECTANGLE);
        verticalLineBg.setColor(ContextCompat.getColor(context, R.color.blue_00b9fc));
        ViewStyler.setBackground(rootView.findViewById(R.id.evaluate_form_vertical_line), verticalLineBg);

        shouldTestNumView = (TextView) rootView.findViewById(R.id.evaluate_view_should_test_num);
        actualTestNumView = (TextView) rootView.findViewById(R.id.evaluate_view_actual_test_num);
        needPromoteScoreView = (TextView) rootView.findViewById(R.id.evaluate_form_need_promote_score_tv);
        excellentScoreView = (TextView) rootView.findViewById(R.id.evaluate_form_excellent_score_tv);
        listView = (ScrollListView) rootView.findViewById(R.id.evaluate_form_body);

        adapter = new EvaluateFormItemAdapter(context, items);
        listView.setAdapter(adapter);
    }

    /**
     * True picks the early-evaluation wording for both score labels and false picks the general
     * wording; the two labels always change together.
     */
    public void updateScoreLabels(boolean isOnlyforEarly){
        if (isOnlyforEarly){
            needPromoteScoreView.setText(context.getString(R.string.early_evaluate_form_need_promote_score));
            excellentScoreView.setText(context.getString(R.string.early_evaluate_form_excellent_score));
        }else{
            needPromoteScoreView.setText(context.getString(R.string.evaluate_form_need_promote_score));
            excellentScoreView.setText(context.getString(R.string.evaluate_form_excellent_score));
        }
    }

    /**
     * Each count is placed before the same unit string, so 30 is shown as 30 followed by the text
     * of evaluate_form_person.
     */
    public void setTestNumbers(int shouldTestNum, int actualTestNum) {
        actualTestNumView.setText(actualTestNum + context.getString(R.string.evaluate_form_person));
        shouldTestNumView.setText(shouldTestNum + context.getString(R.string.evaluate_form_person));
    }

    /**
     * The list is cleared first, so null or an empty list empties the form; the adapter is
     * notified in every case.
     */
    public void setItems(List<EvaluateFormItemInfo> newItems) {
        items.clear();

        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Use this for changes made to items directly, for example by a subclass, without going
     * through setItems.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }
}
