/*
 * Two-tab host for the indoor and outdoor material lists, shown as the second tab of
 * MetralPalyFragment. Each tab's child (InDoorFragment or OutDoorFragment) is added on first use
 * into fl_fragment_container under the tag "indoor" or "outdoor", with age_stage and teacher_id
 * forwarded as arguments. Tabs switch by hide and show, so each child loads its materials once,
 * when its view is created. The view always opens on the indoor tab because the selection is not
 * saved.
 */
package com.ralvitec.assess.framework.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.assess.framework.R;

public class MetralReadyFragment extends Fragment implements View.OnClickListener {
    private String teacherId;
    private String ageStage;
    private TitlePrviewFragment titlePreviewFragment;
    private  MetralReadyFragment metralReadyFragment;
    private   OutDoorFragment outDoorFragment;
    private   InDoorFragment inDoorFragment;
    private RadioButton  indoorButton;
    private RadioButton  outdoorButton;
    private   FrameLayout fragmentContainer;
    private RadioGroup tabGroup;


    public static MetralReadyFragment newInstance() {
        MetralReadyFragment fg  = new MetralReadyFragment();
        return fg;
    }




    @Override
    public View onCreateView(LayoutInflater inflaterp, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterp.inflate(R.layout.fragment_outdoor_indoor_tab, null);
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; MetralPalyFragment supplies both keys.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(view, inflaterp);
        bindClickListeners();
        return view;
    }


    private void initViews(View view, LayoutInflater inflaterp) {
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        indoorButton = (RadioButton) view.findViewById(R.id.rb_title_preview);
        outdoorButton = (RadioButton) view.findViewById(R.id.rb_metral);
         fragmentContainer=(FrameLayout)view.findViewById(R.id.fl_fragment_container);
        // The indoor tab is shown whenever the view is created; the button backgrounds are not
        // updated here.
        showTab(0);
    }


    private void bindClickListeners() {
        indoorButton.setOnClickListener(this);
        outdoorButton.setOnClickListener(this);
    }
    /*显示tabindex对应的tab布局*/
    private void showTab(int tabIndex) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Existing children are looked up by tag first, so after recreation the restored fragments
        // are reused rather than added again under the same tag.
        if (inDoorFragment == null) inDoorFragment = (InDoorFragment) getChildFragmentManager().findFragmentByTag("indoor");
        if (outDoorFragment == null) outDoorFragment = (OutDoorFragment) getChildFragmentManager().findFragmentByTag("outdoor");
        // Both known children are hidden before one is shown or added, so only one is visible
        // after the commit.
        hideFragments(ft);
        switch (tabIndex) {
            case 0:
                if (inDoorFragment == null) {
                    inDoorFragment = InDoorFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    inDoorFragment.setArguments(bundle);
                    ft.add(R.id.fl_fragment_container, inDoorFragment, "indoor");
                } else {
                    ft.show(inDoorFragment);
                }
                break;
            case 1:
                if (outDoorFragment == null) {
                        // The outdoor child is created on the first visit to tab 1, and its
                        // onCreateView then sends its own materials request.
                        outDoorFragment = OutDoorFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                   outDoorFragment.setArguments(bundle);
                    ft.add(R.id.fl_fragment_container,  outDoorFragment, "outdoor");
                } else {
                    ft.show(outDoorFragment);
                }
                break;
        }
        ft.commit();
    }
    /**
     * 隐藏所有fragment
     *
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (inDoorFragment!= null) transaction.hide(inDoorFragment);
        if (outDoorFragment!= null) transaction.hide(outDoorFragment);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.rb_title_preview) {
         // The selected button gets its active drawable and the other its "_false" drawable before
         // the tab switches.
         indoorButton.setBackgroundResource(R.drawable.ic_indoor);
         outdoorButton.setBackgroundResource(R.drawable.ic_outdoor_false);
            showTab(0);
        }
        // A separate check rather than an else; a single click id can match only one of the two.
        if (id==R.id.rb_metral){
            outdoorButton.setBackgroundResource(R.drawable.ic_outdoor);
            indoorButton.setBackgroundResource(R.drawable.ic_indoor_false);
            showTab(1);
        }

            }
}
