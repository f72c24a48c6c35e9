/*
 * Shows one of two child tabs, a title preview and a second in-door page, inside
 * R.id.fragment_container, and switches between them with radio buttons by hiding both and then
 * adding or showing the chosen one through the child fragment manager. The selected index is saved
 * in the instance state, and the child fragments are found again by tag after recreation.
 * Arguments "age_stage" and "teacher_id" are read when the view is created and passed to each
 * child when it is first built. The preview child's video player is released and rebuilt or paused
 * when this fragment's visibility hint changes. Views given through setHostViews are passed to the
 * preview child.
 */
package com.ralvitec.assess.earlyeducation.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.earlyeducation.R;

public class EMetralPalyFragment extends Fragment implements View.OnClickListener {
    private RadioButton titlePreviewButton;
    private RadioButton metralButton;
    private RadioGroup radioGroup;
    private View headerView;
    private LinearLayout contentLayout;
    private ScrollView scrollView;

    /**
     * Index of the visible tab: 0 is the preview tab and 1 is the other tab. It is saved under
     * prevSelIndexKey and read back in onCreate.
     */
    private int selectedIndex = 0;
    private String teacherId;
    private String ageStage;

    private static final String prevSelIndexKey = "PREV_SELINDEX";
    /**
     * Position in this array matches the tab index in showTab. The same tags are used when adding
     * and when looking up children after recreation, so the two must stay in step.
     */
    private static final String[] fragmentTags = {"titlePrviewTag", "metralReadyTag"};

    public ETitleInDoorFragment titlePreviewFragment;

    private EInDoorFragment metralFragment;

    public static EMetralPalyFragment newInstance() {
        return new EMetralPalyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the child fragment manager has already restored its children. Looking
        // them up by tag here makes showTab show the existing ones instead of adding a second copy
        // under the same tag.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            selectedIndex = savedInstanceState.getInt(prevSelIndexKey, selectedIndex);
            titlePreviewFragment = (ETitleInDoorFragment) fragmentManager.findFragmentByTag(fragmentTags[0]);
            metralFragment = (EInDoorFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(prevSelIndexKey, selectedIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("zhu", "MetralFragment2---->setUserVisibleHint方法执行了...."+isVisibleToUser);
        // When visible, the preview player is released and then rebuilt with its listeners and a
        // progress of 0. Playback restarts with a cover placeholder only when both the qualities
        // and the question's cover are non-null.
        if(isVisibleToUser){
            if (titlePreviewFragment!=null){
                if (titlePreviewFragment!=null){
                    BaseQuestionDetailed questionDetail = titlePreviewFragment.questionDetail;
                    if (titlePreviewFragment.videoPlayer != null) {
                        titlePreviewFragment.videoPlayer.release();
                    }
                    titlePreviewFragment.initPlayer();
                    titlePreviewFragment.setPlayerListeners();
                    titlePreviewFragment.videoPlayer.getProgressBar().setProgress(0);
                    if (titlePreviewFragment.videoQualities!=null&&questionDetail.cover!=null){
                        titlePreviewFragment.videoPresenter.startWithCoverUrlPlaceholder(titlePreviewFragment.videoQualities,questionDetail.cover, R.drawable.ic_early_video);
                    }
                }
            }
        }else {
            // The videoPlayer check matters here: a preview child that was added but not yet laid
            // out can still have no player.
            if (titlePreviewFragment!=null){
                if (titlePreviewFragment!=null&&titlePreviewFragment.videoPlayer!=null){
                    // stop the preview video when this page is no longer visible
                    titlePreviewFragment.videoPlayer.pause();
                    titlePreviewFragment.videoPlayer.release();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_metral_early_tab, null);
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created. Both strings are stored and then
        // copied into each child's bundle on first creation.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");

        initViews(rootView, inflater);
        initData();
        bindClickListeners();

        return rootView;
    }

    private void initViews(View rootView, LayoutInflater inflater) {

        radioGroup = (RadioGroup) rootView.findViewById(R.id.rg_redio_group);
        titlePreviewButton = (RadioButton) rootView.findViewById(R.id.rb_title_preview);
        metralButton = (RadioButton) rootView.findViewById(R.id.rb_metral);
        // These colours mark the selected tab as selected, matching the showTab call below and the
        // colours used in onClick.
        titlePreviewButton.setTextColor(Color.parseColor(selectedIndex == 0 ? "#00b8fc" : "#333333"));
        metralButton.setTextColor(Color.parseColor(selectedIndex == 1 ? "#00b8fc" : "#333333"));

        // Uses the restored index, so a recreated fragment reopens on the tab that was last
        // chosen.
        showTab(selectedIndex);
    }

    private void initData() {
    }

    private void bindClickListeners() {
        titlePreviewButton.setOnClickListener(this);
        metralButton.setOnClickListener(this);
    }

    // hides both tabs, then adds or shows the selected one
    private void showTab(int tabIndex) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The index is updated before the transaction, so onSaveInstanceState always records the
        // tab most recently requested.
        selectedIndex = tabIndex;
        hideFragments(transaction);
        switch (tabIndex) {
            case 0:
                if (titlePreviewFragment == null) {
                    titlePreviewFragment = ETitleInDoorFragment.newInstance();
                    // contentLayout and headerView are whatever setHostViews stored. They are
                    // still null if setHostViews did not run before the first showTab(0).
                    titlePreviewFragment.setSideViews(contentLayout, radioGroup, headerView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage",ageStage);
                    bundle.putString("teacher_id",teacherId);
                    titlePreviewFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_container, titlePreviewFragment, fragmentTags[0]);
                } else {
                    transaction.show(titlePreviewFragment);
                }
                // Runs this fragment's own setUserVisibleHint(false), which pauses and releases
                // the preview player if one exists. It does this even when tab 0 is the one being
                // shown.
                setUserVisibleHint(false);
                break;
            case 1:
                if (metralFragment == null) {
                    metralFragment = EInDoorFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage",ageStage);
                    bundle.putString("teacher_id",teacherId);
                    metralFragment.setArguments(bundle);
                    transaction.add(R.id.fragment_container, metralFragment, fragmentTags[1]);
                } else {
                    transaction.show(metralFragment);
                }
                setUserVisibleHint(false);
                break;
            // Any other index hides both children and shows nothing, but selectedIndex still takes
            // that value.
            default:
                break;
        }
        // commit is asynchronous, so the add, show and hide operations take effect later on the
        // main thread, not before this method returns.
        transaction.commit();
    }

    /**
     * A child that was never created is skipped. For example, on the first showTab(1), only the
     * preview child, if present, is hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (titlePreviewFragment != null) {
            transaction.hide(titlePreviewFragment);
        }
        if (metralFragment != null) {
            transaction.hide(metralFragment);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch switches the tab first and then swaps the two text colours to match. It also
        // calls the preview child's onHiddenChanged(true) directly and resets its progress bar,
        // twice, whichever tab was chosen. videoPlayer is dereferenced here without a null check.
        if (id == R.id.rb_title_preview){
            showTab(0);
            titlePreviewButton.setTextColor(Color.parseColor("#00b8fc"));
            metralButton.setTextColor(Color.parseColor("#333333"));
            if (titlePreviewFragment != null && titlePreviewFragment != null) {
                if (titlePreviewFragment != null) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment != null) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getProgressBar().setProgress(0);
                }
            }
        }

        // Picking the second tab also resets the preview child's progress bar, so the preview
        // starts from 0 when it is shown again.
        if (id == R.id.rb_metral) {
            showTab(1);
            titlePreviewButton.setTextColor(Color.parseColor("#333333"));
            metralButton.setTextColor(Color.parseColor("#00b8fc"));
            if (titlePreviewFragment != null && titlePreviewFragment != null) {
                if (titlePreviewFragment != null) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment != null) {
                    titlePreviewFragment.onHiddenChanged(true);
                    titlePreviewFragment.videoPlayer.getProgressBar().setProgress(0);
                }
            }
        }
    }

    /**
     * Stores host views for the preview tab. They reach the preview child only when showTab(0)
     * creates it, so this has to be called before the view is created for them to be passed on.
     */
    public void setHostViews(LinearLayout contentLayout, View headerView) {
        this.contentLayout = contentLayout;
        this.headerView = headerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs. Hiding or showing this fragment does not change the children or the player.
        Log.d("ZHU", "--------------onHiddenChanged(-)--------");
    }
}
