/*
 * Hosts an evaluation menu screen whose summary row expands and collapses a detail panel and whose
 * three other rows open further screens. onCreate binds the views, makes this activity the click
 * listener for all four rows and then calls canEnterMain once, so the panel starts in the opposite
 * state to the one the layout declares. onClick compares the clicked view by identity. The summary
 * row calls canEnterMain again. One row opens ETabLayoutActivity directly. The other two rows go
 * through startSelectorActivity to a baby selector that is told which screen to open next.
 */
package com.ralvitec.assess.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.ActivityUiUtil;
import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.earlyeducation.activity.ETabLayoutActivity;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.general.activity.WriteHeightActivity;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.UserSession;

public class BabyEvaluationActivity extends RalvitecActivity implements View.OnClickListener {

    private View containerView;
    private View detailView;

    private View summaryView;
    private View synthesizePreLayout;
    private View synthesizeRoomLayout;
    private View physicalSignsLayout;
    private TitleBar titleBar;

    private static final String KINDERGARTEN_ID_EXTRA = "kindergarten_id";

    private static String UID_EXTRA = "uid";
    private static String GUIDE_TYPE_EXTRA = "guideType";
    private static String EARLY_TYPE_EXTRA = "earlyType";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is set to RESULT_OK at creation, so the caller receives it however this
        // screen is left.
        setResult(Activity.RESULT_OK);
        setContentView(R.layout.activity_baby_evaluation);
        ActivityUiUtil.initWindow(this);
        containerView = findView(R.id.container_observe_evaluation);
        summaryView = findView(R.id.summary_observe_evaluation);
        detailView = findView(R.id.detail_observe_evaluation);
        synthesizePreLayout = findView(R.id.ll_synthesize_pre);
        synthesizeRoomLayout = findView(R.id.ll_synthesize_room);
        physicalSignsLayout = findView(R.id.ll_physical_signs);
        summaryView.setOnClickListener(this);
        synthesizePreLayout.setOnClickListener(this);
        synthesizeRoomLayout.setOnClickListener(this);
        physicalSignsLayout.setOnClickListener(this);
        titleBar = new TitleBar(this);
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setTitle(getString(R.string.title_baby_evaluation).trim());
        canEnterMain();

    }

    @Override
    public void onClick(View view) {
        if (view == summaryView) {
            canEnterMain();
        } else if (view == synthesizePreLayout) {
            Intent treeIntent = new Intent(BabyEvaluationActivity.this, ETabLayoutActivity.class);
            treeIntent.putExtra(KINDERGARTEN_ID_EXTRA, UserSession.getUserId());
            startActivity(treeIntent);
        }else if(view == synthesizeRoomLayout){
            startSelectorActivity(2,EExamDetailActivity.class);
        }
        else if(view == physicalSignsLayout){
            startSelectorActivity(0,WriteHeightActivity.class);
        }
    }

    /**
     * Opens SelecetorBabyActivity rather than the target screen itself. The target Class goes in
     * as a Serializable extra, with a fixed children value of 1 and the caller's type as status: 2
     * for the exam detail row and 0 for the height row.
     */
    private void startSelectorActivity(int type,Class activityClass){
        Intent intent = new Intent(BabyEvaluationActivity.this, SelecetorBabyActivity.class);
        intent.putExtra("extra-args-class-activity",activityClass);
        intent.putExtra("children",1);
        intent.putExtra("status",type);
        startActivity(intent);
    }

    /**
     * Toggles the detail panel and sizes the container to match. A visible panel is hidden and the
     * container wraps its content; a hidden panel is shown and the container is fixed to the
     * dimension resource looked up by name. getDimension returns that size in pixels as a float,
     * and the cast truncates it.
     */
    private void canEnterMain() {
        int extraSize = ResourceUtil.getDimenId(BabyEvaluationActivity.this, "observer_total_height_primary");
        int dimension = (int) getResources().getDimension(extraSize);

        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        if (detailView.getVisibility() == View.VISIBLE) {
            detailView.setVisibility(View.GONE);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            detailView.setVisibility(View.VISIBLE);
            layoutParams.height = dimension;
        }
        // Setting the params back triggers a new layout pass, so the changed height takes effect.
        containerView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(Activity.RESULT_OK);
    }
}
