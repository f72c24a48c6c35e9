/*
 * Two-tab host: tab 0 holds a TitlePrviewFragment and tab 1 a MetralReadyFragment, each added on
 * first use into fragment_container under a fixed tag and switched by hide and show. The selected
 * index is saved with the instance state, and onCreate finds the restored children by tag so
 * showTab reuses them. Visibility-hint changes reach into the title preview's indoor and outdoor
 * children. When visible, it resets their players and restarts from the cover image; when not
 * visible, it pauses and releases them. The age_stage and teacher_id arguments are forwarded to
 * both children.
 */
package com.ralvitec.assess.framework.fragment.guide;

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
import com.ralvitec.assess.framework.R;

public class MetralPalyFragment extends Fragment implements View.OnClickListener {

    private static final String   SELECTED_INDEX_KEY = "PREV_SELINDEX";
    /**
     * Indexed by tab number: entry 0 tags the title preview child and entry 1 the ready child.
     */
    private static final String[] FRAGMENT_TAGS      = new String[]{"titlePrviewTag", "metralReadyTag"};
    private  MetralReadyFragment metralReadyFragment;
    private  LinearLayout             container;
    private View                 previewView;
    private  RadioGroup           tabGroup;
    private  RadioButton          titlePreviewButton;
    private  RadioButton          metralButton;
    public TitlePrviewFragment   titlePreviewFragment;
    /**
     * Tab 0 is the title preview and tab 1 the ready tab; the value is restored from saved state
     * in onCreate.
     */
    private int                  selectedIndex       = 0;
    private String ageStage;
    private String teacherId;

    private static MetralPalyFragment instance;
    private  ScrollView scrollView;

    public MetralPalyFragment() {
    }


    public static MetralPalyFragment newInstance() {
        MetralPalyFragment fg  = new MetralPalyFragment();
        return fg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation. The child manager already holds the restored fragments, so
        // finding them by tag stops showTab from adding second copies under the same tags.
        if (savedInstanceState != null) {
            FragmentManager         fm     = getChildFragmentManager();
            selectedIndex = savedInstanceState.getInt(SELECTED_INDEX_KEY, selectedIndex);
            titlePreviewFragment = ( TitlePrviewFragment )fm.findFragmentByTag(FRAGMENT_TAGS[0]);
            metralReadyFragment =(MetralReadyFragment)fm.findFragmentByTag(FRAGMENT_TAGS[1]);
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The index is written before super so it is part of the saved bundle.
        outState.putInt(SELECTED_INDEX_KEY, selectedIndex);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("mox","MetralFragment2---->"+"setUserVisibleHint方法执行了...."+isVisibleToUser);
        if (isVisibleToUser){
            if (titlePreviewFragment != null) {
                /*-----------室内play----------------*/
                if (titlePreviewFragment.indoorFragment != null) {
                    // detailBean is read before the player is reset, and its cover is then used to
                    // restart playback.
                    BaseQuestionDetailed questionDetailed = titlePreviewFragment.indoorFragment.detailBean;
                     // Reset, listener setup and a zero progress bar together make the video start
                     // over each time this fragment becomes visible.
                     titlePreviewFragment.indoorFragment.resetPlayer();
                    titlePreviewFragment.indoorFragment.setPlayerListeners();
                    // player must be non-null whenever indoorFragment is set; the same holds
                    // for outdoorFragment below.
                    titlePreviewFragment.indoorFragment.player.getProgressBar().setProgress(0);
                    // detailBean is read only when videoSources is non-null, and then detailBean
                    // must be non-null.
                    if (titlePreviewFragment.indoorFragment.videoSources != null && questionDetailed.cover != null) {
                        titlePreviewFragment.indoorFragment.playerController.startWithCoverUrl(titlePreviewFragment.indoorFragment.videoSources, questionDetailed.cover);
                    }
                }
                /*---------室外play----------*/
                if (titlePreviewFragment.outdoorFragment != null) {
                    BaseQuestionDetailed questionDetailed2 = titlePreviewFragment.outdoorFragment.detailBean;
                     // The outdoor child follows the same reset, listeners and zero-progress
                     // sequence, using its own initPlayer, initPlayerListeners and videoPresenter.
                     titlePreviewFragment.outdoorFragment.initPlayer();
                    titlePreviewFragment.outdoorFragment.initPlayerListeners();
                    titlePreviewFragment.outdoorFragment.player.getProgressBar().setProgress(0);
                    if (titlePreviewFragment.outdoorFragment.videoList != null && questionDetailed2.cover != null) {
                        titlePreviewFragment.outdoorFragment.videoPresenter.startWithCoverUrl(titlePreviewFragment.outdoorFragment.videoList, questionDetailed2.cover);
                    }
                }
            }
        }else{
            // When not visible, each existing player is paused and then released; the visible
            // branch rebuilds them through resetPlayer and initPlayer.
            if (titlePreviewFragment!=null){
                if (titlePreviewFragment.indoorFragment!=null){
                    titlePreviewFragment.indoorFragment.player.pause();
                    titlePreviewFragment.indoorFragment.player.release();
                }
                if (titlePreviewFragment.outdoorFragment!=null){
                    titlePreviewFragment.outdoorFragment.player.pause();
                    titlePreviewFragment.outdoorFragment.player.release();
                }
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflaterp, ViewGroup container, Bundle savedInstanceState) {
        View view = inflaterp.inflate(R.layout.fragment_metral_tab, null);
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created; these values are forwarded to
        // whichever child showTab creates.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");

        // initViews already shows the selected tab, so the child fragment exists before the click
        // listeners are bound.
        initViews(view, inflaterp);
        prepareLayout();
        bindClickListeners();
        return view;
    }


    private void initViews(View view, LayoutInflater inflaterp) {
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_redio_group);
        titlePreviewButton = (RadioButton) view.findViewById(R.id.rb_title_preview);
        metralButton = (RadioButton) view.findViewById(R.id.rb_metral);
        // The selected tab starts marked: #00b8fc marks the selected tab and #333333 the other.
        titlePreviewButton.setTextColor(Color.parseColor(selectedIndex == 0 ? "#00b8fc" : "#333333"));
        metralButton.setTextColor(Color.parseColor(selectedIndex == 1 ? "#00b8fc" : "#333333"));
        // The selected tab is built before the click listeners are bound.
        showTab(selectedIndex);
    }

    private void prepareLayout() {
    }

    private void bindClickListeners() {
        titlePreviewButton.setOnClickListener(this);
        metralButton.setOnClickListener(this);
    }

    /*显示tabindex对应的tab布局*/
    private void showTab(int tabIndex) {
        // The index is stored first so onSaveInstanceState records the tab being shown.
        selectedIndex = tabIndex;
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Both children are hidden first, so after the commit only the chosen one is visible.
        hideFragments(ft);


        switch (tabIndex) {
            case 0:
                if (titlePreviewFragment == null) {
                     titlePreviewFragment = TitlePrviewFragment.newInstance();
                    // Passes the views stored by setContainers; they are null if setContainers was
                    // not called before tab 0 is first created.
                    titlePreviewFragment.setContainers(container, tabGroup, previewView);
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    titlePreviewFragment.setArguments(bundle);
                    ft.add(R.id.fragment_container, titlePreviewFragment, FRAGMENT_TAGS[0]);
                } else {
                    ft.show(titlePreviewFragment);
                }
                // Runs this fragment's own hidden branch, which pauses and releases the title
                // preview children's players if they exist. Right after creating the title
                // preview, they do not exist yet, so nothing happens.
                setUserVisibleHint(false);
                break;
            case 1:
                if (metralReadyFragment == null) {
                    metralReadyFragment = MetralReadyFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("age_stage", ageStage);
                    bundle.putString("teacher_id", teacherId);
                    metralReadyFragment.setArguments(bundle);
                    ft.add(R.id.fragment_container, metralReadyFragment, FRAGMENT_TAGS[1]);
                } else {
                    ft.show(metralReadyFragment);
                }
                setUserVisibleHint(false);
                break;
        }
        // commit is asynchronous, so a newly added child creates its view later, not during this
        // call.
        ft.commit();
    }

    /**
     * 隐藏所有fragment
     *
     */
    private void hideFragments(FragmentTransaction transaction) {

        if (titlePreviewFragment != null) transaction.hide(titlePreviewFragment);
        if (metralReadyFragment != null) transaction.hide(metralReadyFragment);

    }




    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.rb_title_preview) {
            // showTab has already released the players through setUserVisibleHint(false). The
            // children are then told they are hidden and their progress bars are zeroed.
            showTab(0);
            titlePreviewButton.setTextColor(Color.parseColor("#00b8fc"));
            metralButton.setTextColor(Color.parseColor("#333333"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.player.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.player.getProgressBar().setProgress(0);
                }
            }
            return;
        }
        if (vid == R.id.rb_metral) {
            // Only the tab index and the text colours differ from the other branch; the player
            // handling is the same.
            showTab(1);
            titlePreviewButton.setTextColor(Color.parseColor("#333333"));
            metralButton.setTextColor(Color.parseColor("#00b8fc"));
            if (titlePreviewFragment != null) {
                if (titlePreviewFragment.indoorFragment != null) {
                    titlePreviewFragment.indoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.indoorFragment.player.getProgressBar().setProgress(0);
                }
                if (titlePreviewFragment.outdoorFragment != null) {
                    titlePreviewFragment.outdoorFragment.onHiddenChanged(true);
                    titlePreviewFragment.outdoorFragment.player.getProgressBar().setProgress(0);
                }
            }
            return;
        }
    }

    public void setContainers(LinearLayout tabGroup, View layout) {
        // The LinearLayout argument is stored in container and the View in previewView. Both are
        // handed to TitlePrviewFragment only when tab 0 is first created.
        container = tabGroup;
        previewView = layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (titlePreviewFragment != null) {
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs; hiding this fragment does not touch the children's players.
        super.onHiddenChanged(hidden);
        Log.d("MOX", "--------------onHiddenChanged(-)--------");


    }
}
