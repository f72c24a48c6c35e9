/*
 * Hosts two tabs in fl_fragment_container, switching between a TitleInDoorFragment and a
 * TitleOutDoorFragment by hiding and showing them rather than replacing them. onCreateView reads
 * age_stage and teacher_id and opens the first tab. Each child is created on its first selection
 * with those arguments and the parent's containers, or else looked up by tag. setContainers must
 * be called before onCreateView, because the first tab is built during view creation and receives
 * the containers then.
 */
package com.ralvitec.assess.framework.fragment.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralvitec.assess.framework.R;

/**
 * @FileName: com.ralvitec.assess.framework.fragment.guide.TitlePrviewFragment
 */
public class TitlePrviewFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept in a field after its view is destroyed, which is why onDestroyView detaches it from its
     * parent.
     */
    private View rootView;
    /**
     * radioGroupA is this fragment's own tab group, while radioGroupB comes from setContainers.
     */
    private RadioGroup radioGroupA;
    private RadioGroup radioGroupB;
    private RadioButton titleRadio;
    private RadioButton metralRadio;
    public TitleOutDoorFragment outdoorFragment;
    public TitleInDoorFragment indoorFragment;
    private String teacherId;
    private String ageStage;
    private LinearLayout containerLayout;
    private View viewB;

    public static TitlePrviewFragment newInstance() {
        TitlePrviewFragment instance = new TitlePrviewFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_outdoor_indoor_tab, null);
        // The arguments must be set before the view is created; their age_stage and teacher_id are
        // copied into each child's arguments.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        initViews(rootView, inflater);
        bindListeners();
        return rootView;
    }

    private void initViews(View view, LayoutInflater inflater) {
        radioGroupA = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        titleRadio = (RadioButton) view.findViewById(R.id.rb_title_preview);
        metralRadio = (RadioButton) view.findViewById(R.id.rb_metral);
        switchTab(0);
    }

    private void bindListeners() {
        titleRadio.setOnClickListener(this);
        metralRadio.setOnClickListener(this);
    }


    /**
     * Position 0 is the indoor tab and position 1 the outdoor tab; any other value only hides both
     * children.
     */
    private void switchTab(int position) {
        // Each child is looked up by tag first, so one already held by the child fragment manager
        // is reused and given the containers again, not added a second time.
        if (indoorFragment == null) {
            indoorFragment = (TitleInDoorFragment) getChildFragmentManager().findFragmentByTag("indoor");
            if (indoorFragment != null) {
                indoorFragment.setExtraViews(containerLayout, radioGroupB, radioGroupA, viewB);
            }
        }
        if (outdoorFragment == null) {
            outdoorFragment = (TitleOutDoorFragment) getChildFragmentManager().findFragmentByTag("outdoor");
            if (outdoorFragment != null) {
                outdoorFragment.setContainers(containerLayout, radioGroupB, radioGroupA, viewB);
            }
        }
        // All existing children are hidden in the same transaction before one is shown or added,
        // so at most one child is visible after the commit.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (indoorFragment == null) {
                    indoorFragment = TitleInDoorFragment.newInstance();
                    indoorFragment.setExtraViews(containerLayout, radioGroupB, radioGroupA, viewB);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    indoorFragment.setArguments(bundle);
                    Log.d("zhu", "=========titleInDoorFragment====titleInDoorFragment======");
                    transaction.add(R.id.fl_fragment_container, indoorFragment, "indoor");
                } else {
                    transaction.show(indoorFragment);
                }
                break;
            case 1:
                if (outdoorFragment == null) {
                    outdoorFragment = TitleOutDoorFragment.newInstance();
                    outdoorFragment.setContainers(containerLayout, radioGroupB, radioGroupA, viewB);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    outdoorFragment.setArguments(bundle);
                    transaction.add(R.id.fl_fragment_container, outdoorFragment, "outdoor");
                } else {
                    transaction.show(outdoorFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (indoorFragment != null) {
            transaction.hide(indoorFragment);
        }
        if (outdoorFragment != null) {
            transaction.hide(outdoorFragment);
        }
    }

    /**
     * Each tab swaps both backgrounds, so only the selected tab uses its active drawable.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_title_preview) {
            titleRadio.setBackgroundResource(R.drawable.ic_indoor);
            metralRadio.setBackgroundResource(R.drawable.ic_outdoor_false);
            switchTab(0);
        }
        if (id == R.id.rb_metral) {
            metralRadio.setBackgroundResource(R.drawable.ic_outdoor);
            titleRadio.setBackgroundResource(R.drawable.ic_indoor_false);
            switchTab(1);
        }
    }

    /**
     * Takes no first radio group, unlike the child setters; the tab group found in initViews fills
     * that slot when the children are set up.
     */
    public void setContainers(LinearLayout containerLayout, RadioGroup radioGroupB, View viewB) {
        this.containerLayout = containerLayout;
        this.radioGroupB = radioGroupB;
        this.viewB = viewB;
    }

    @Override
    public void onDestroyView() {
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Only the indoor child's player is paused when this fragment is hidden; the outdoor child is
     * not touched here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            indoorFragment.player.pause();
        }
    }
}
