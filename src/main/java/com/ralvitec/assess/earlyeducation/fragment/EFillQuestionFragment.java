/*
 * Builds the page for one fill-in question as a single list. A video player, a title block with
 * four info tabs and a floating panel sit above the rows, and a divider and a next button sit
 * below. onCreateView calls initViews first: it parses the question's JSON context into the title,
 * unit and context text and sets the "n/total" label. It then calls initPlayer, creates the
 * adapter over the cache's result map and baby list, starts the player, wires callbacks and builds
 * the audio controller from the sorted behavior audios. Orientation changes resize the player
 * header to full screen or a third of it and lock or unlock list scrolling. A tab tap fills one
 * shared detail view, and a second tap on the same tab toggles it.
 */
package com.ralvitec.assess.earlyeducation.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.FillQuestionContext;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.earlyeducation.adapter.FillQuestionAdapter;
import com.ralvitec.assess.framework.question.control.FillPlayController;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.framework.question.view.MyListView;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.c.b;
import com.dou361.ijkplayer.c.c;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * 填空题
 */
public class EFillQuestionFragment extends BaseQuestionFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, Resettable, c {
    /**
     * Inflated fragment layout; the header, footer and floating views are inflated separately and
     * hung on the list in initViews.
     */
    private View rootView;
    private MyListView listView;
    private i player;
    private TextView detailView, expertView, guideView, materialView, noticeView;
    /**
     * floatingView scrolls inside the list as a header, while floatingRootView is the copy in the
     * fragment layout that onScroll shows or hides.
     */
    private View playerView, titleView, floatingView, nextBar, floatingRootView;
    private TextView nextButton;
    private BaseQuestionDetailed question;
    private EExamDetailActivity activity;

    private FillQuestionAdapter adapter;
    private QuestionCache controller;
    private FillQuestionContext fillContext;

    private List<MyBabyBean> babies = null;
    /**
     * True until the first global layout pass, so the one-third player height and focus request
     * are applied only once.
     */
    private boolean needsLayout = true;
    private PlayerController playerHelper;
    /**
     * 音频播放帮助类
     */
    private FillPlayController audioHelper;
    /**
     * 填空题上面的基础状况
     */
    private String contextText = "";
    /**
     * One-based position of this question, -1 until initViews reads the cache; initPlayer relies
     * on it being set first.
     */
    private int questionNumber = -1;

    /**
     * Both arguments are kept as given and read later in onCreateView, so they must be set before
     * the view is created.
     */
    public EFillQuestionFragment(QuestionCache controller, BaseQuestionDetailed question) {
        this.controller = controller;
        this.question = question;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be inflated before initViews, which looks up the list and floating root inside it.
        rootView = inflater.inflate(R.layout.e_fragment_fill_question, null);
        initViews(inflater);
        initPlayer();
        // fillContext is only parsed in initViews, so this check must come after it; without a
        // context the adapter gets an empty unit.
        if (fillContext == null) {
            adapter = new FillQuestionAdapter(getContext(), controller.getResultMap(), question.question_id, "");
        } else {
            adapter = new FillQuestionAdapter(getContext(), controller.getResultMap(), question.question_id, fillContext.unit);
        }
        listView.setAdapter(adapter);

        if (controller != null) {
            babies = controller.getBabies();
        }
        // Falls back to an empty list so the adapter is never handed null.
        if (babies == null) {
            babies = new ArrayList<>();
        }
        adapter.setItems(babies);

        if (question != null) {
            // The same video URL is passed for both quality entries.
            playerHelper.startWithCoverUrlPlaceholder(buildQualityList(question.video, question.video), question.cover, R.mipmap.ic_early_video);
        }
        setupPlayerCallbacks();
        bindListeners();
        // Built last because contextText is only filled at the end of initViews and floatingView
        // and player must already exist.
        audioHelper = new FillPlayController(getActivity(), floatingView, floatingRootView, player, contextText, sortAudios(question.behavior_audio));
        return rootView;
    }

    /**
     * 按音频类型排序，并为同类的多个音频编号
     */
    private List<AudioInfoBean> sortAudios(List<AudioInfoBean> behaviorAudio) {
        // Lists of zero or one item are returned untouched. Longer lists are rebuilt in place:
        // type 1 audios first, then type 2, each in its original order, and any other type is
        // dropped. For example, types [2, 1, 2] become [1, 2, 2], and the two type-2 items get
        // serial numbers 1 and 2.
        if (behaviorAudio != null && behaviorAudio.size() > 1) {
            List<AudioInfoBean> first = new ArrayList<>();
            List<AudioInfoBean> second = new ArrayList<>();
            for (int i = 0; i < behaviorAudio.size(); i++) {
                AudioInfoBean bean = behaviorAudio.get(i);
                switch (bean.audio_type) {
                    case 1:
                        first.add(bean);
                        break;
                    case 2:
                        second.add(bean);
                        break;
                }
            }
            // Serial numbers are only assigned when a type has more than one audio; a lone audio
            // keeps whatever serialNumber it already had.
            if (first.size() > 1) {
                for (int i = 0; i < first.size(); i++) {
                    first.get(i).serialNumber = i + 1;
                }
            }
            if (second.size() > 1) {
                for (int i = 0; i < second.size(); i++) {
                    second.get(i).serialNumber = i + 1;
                }
            }
            // Mutates the caller's list, so the question's behavior_audio itself is reordered.
            behaviorAudio.clear();
            behaviorAudio.addAll(first);
            behaviorAudio.addAll(second);
        }
        return behaviorAudio;
    }

    /**
     * Returns exactly two entries: the first with label "标清" and URL hd, the second with label
     * "高清" and URL md.
     */
    public List<a_2> buildQualityList(String hd, String md) {
        List<a_2> pt = new ArrayList<>();
        a_2 hdv = new a_2();
        hdv.b("标清");
        hdv.c(hd);

        a_2 mdv = new a_2();
        mdv.b("高清");
        mdv.c(md);
        pt.add(hdv);
        pt.add(mdv);
        return pt;
    }

    private void initViews(LayoutInflater inflater) {
        // The cast assumes the host is EExamDetailActivity; other callbacks cast the same way.
        activity = (EExamDetailActivity) getActivity();
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);
        floatingView = inflater.inflate(R.layout.fill_floating_view, null);
        floatingRootView = rootView.findViewById(R.id.fill_floating_rootid);
        floatingRootView.setVisibility(View.GONE);
        playerView = inflater.inflate(R.layout.simple_player_view_player, null);
        titleView = inflater.inflate(R.layout.option_title, null);
        detailView = (TextView) titleView.findViewById(R.id.option_detail);

        if (question != null && question.context != null) {
            fillContext = JsonParser.getInstance().fromJson(question.context, FillQuestionContext.class);
        }
        if (fillContext != null) {
            if (fillContext.title != null) {
                ((TextView) titleView.findViewById(R.id.tv_option_title)).setText(fillContext.title.trim());
            }
        }
        if (controller != null) {
            // getQuestionCount is treated as a zero-based index, e.g. count 4 in a list of 5 shows
            // "5/5".
            questionNumber = controller.getQuestionCount() + 1;
            ((TextView) titleView.findViewById(R.id.tv_option_num)).setText(questionNumber + "/" + controller.getListSize());
        }
        nextBar = inflater.inflate(R.layout.next_button, null);
        nextButton = (TextView) nextBar.findViewById(R.id.btn_next_question);

        // The same index decides the last question; count 4 with size 5 relabels the button with
        // the finish string.
        if (controller.getQuestionCount() == controller.getListSize() - 1) {
            nextButton.setText(getString(R.string.finish).trim());
        }

        // Header order sets list positions: player at 0, title at 1, floating view at 2, which
        // onScroll's firstVisibleItem < 2 test depends on.
        listView.addHeaderView(playerView);
        listView.addHeaderView(titleView);
        listView.addHeaderView(floatingView);
        View footerView = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(footerView);
        listView.addFooterView(nextBar);


        // The listener only runs on a layout pass after onCreateView, by which time initPlayer has
        // assigned player.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On every layout pass where the player's A() is not 1, the list is scrolled back
                // to the player header.
                if (player.A() != 1) {
                    listView.smoothScrollToPosition(0, playerView.getTop());
                }
                if (needsLayout) {
                    adjustPlayerHeight();
                    needsLayout = false;
                    if (playerView != null) {
                        playerView.requestFocus();
                    }
                }
            }
        });

        // contextText stays the empty default when the context or its text is missing.
        if (fillContext != null) {
            if (fillContext.context != null) {
                contextText = fillContext.context.trim();
            }
        }
    }

    /**
     * Runs after initViews and initPlayer because it needs titleView, nextButton and player.
     */
    private void bindListeners() {
        adapter.setQuestionListener(this);
        expertView = (TextView) titleView.findViewById(R.id.option_expert);
        guideView = (TextView) titleView.findViewById(R.id.option_guide);
        materialView = (TextView) titleView.findViewById(R.id.option_material);
        noticeView = (TextView) titleView.findViewById(R.id.option_notice);
        titleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);
        nextButton.setOnClickListener(nextClickListener);
        listView.setOnScrollListener(this);
        // Registers this fragment as the player's c callback, so the player can call a() below.
        player.a((c) this);
    }

    private void initPlayer() {
        player = new i(getActivity(), playerView) {
            @Override
            public i exitFullScreen() {
                // Passes whether A() equals 1 to i(), then passes 0 to f() when it does and 1
                // otherwise.
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            @Override
            public i a(List<a_2> videoQualities) {
                return super.a(videoQualities);
            }
        };
        playerHelper = new PlayerController(getActivity(), player);
        // questionNumber is already set here because initViews ran first.
        if (questionNumber > 1) {
            player.g(R.drawable.ic_player_close);
        }
        ((ImageView) playerView.findViewById(R.id.iv_trumb)).setImageResource(R.mipmap.ic_early_video);
        ((ImageView) playerView.findViewById(R.id.iv_screen_shot)).setImageResource(R.mipmap.ic_early_video);
    }

    private void setupPlayerCallbacks() {
        // The b callback hands control to the activity's handleBack.
        player.a(new b() {
            @Override
            public void a() {
                ((EExamDetailActivity) getActivity()).handleBack();
            }
        });
        player.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                listView.smoothScrollToPosition(0);
                // Posted to a Handler on the calling thread, which waits 100 ms and then calls y()
                // on the player.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        player.y();
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape stretches the player header to the full screen height, hides the next bar,
        // clears the full-screen and no-limits window flags, darkens the title and stops list
        // scrolling. Portrait restores the one-third height, white title and scrolling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNextButtonVisibility(View.GONE);
            // Scrolled to the top so the resized player header is the visible row.
            listView.scrollTo(0, 0);
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) playerView.getLayoutParams();
            lp.height = ScreenUtils.getScreenHeight(activity.getApplicationContext());
            playerView.setLayoutParams(lp);
            WindowManager.LayoutParams lp2 = getActivity().getWindow().getAttributes();
            lp2.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(lp2);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            titleView.setBackgroundColor(Color.BLACK);
            listView.setAllowScroll(false);
        } else {
            setNextButtonVisibility(View.VISIBLE);
            listView.scrollTo(0, 0);
            adjustPlayerHeight();
            titleView.setBackgroundColor(Color.WHITE);
            listView.setAllowScroll(true);
        }
        super.onConfigurationChanged(newConfig);
        playerHelper.onConfigurationChanged(newConfig);
        // Invalidates the adapter so the rows are redrawn after the header resize.
        adapter.notifyDataSetInvalidated();
    }

    private void adjustPlayerHeight() {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) playerView.getLayoutParams();
        // One third of the screen height, e.g. 1920 px gives a 640 px player.
        lp.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerView.setLayoutParams(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerHelper.resume();
        if (playerView != null) {
            playerView.requestFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Audio is paused before the fragment's own teardown and video is stopped after it.
        audioHelper.pause();
        super.onDestroy();
        playerHelper.stop();
    }

    /**
     * Every tap first clears all four tab colors, so at most one tab is highlighted.
     */
    private void resetOptionColors() {
        expertView.setTextColor(Color.BLACK);
        guideView.setTextColor(Color.BLACK);
        noticeView.setTextColor(Color.BLACK);
        materialView.setTextColor(Color.BLACK);
    }

    private void highlightOption(int id) {
        if (id == R.id.ll_option_title_expert) {
            expertView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_guide) {
            guideView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_material) {
            materialView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_notice) {
            noticeView.setTextColor(getResources().getColor(R.color.service_blue));
        }
    }

    /**
     * Id of the last tapped tab, 0 before any tap; a repeat tap on it toggles the detail view
     * instead of reloading text.
     */
    int optionId = 0;

    @Override
    public void onClick(View view) {
        resetOptionColors();
        // Repeat tap: if the detail was hidden it is shown again with its old text and
        // re-highlighted; if shown it is hidden and left unhighlighted.
        if (optionId == view.getId()) {
            optionId = view.getId();
            if (detailView.getVisibility() != View.VISIBLE) {
                detailView.setVisibility(View.VISIBLE);
                highlightOption(optionId);
            } else {
                detailView.setVisibility(View.GONE);
            }
        } else {
            optionId = view.getId();
            if (detailView.getVisibility() != View.VISIBLE) {
                detailView.setVisibility(View.VISIBLE);
            }
            highlightOption(optionId);
            if (view.getId() == R.id.ll_option_title_expert) {
                if (question == null || question.instruction == null || question.instruction.size() <= 0) {
                    detailView.setText(getString(R.string.no_have).trim());
                } else {
                    // Uses at most two instruction entries. The first entry is followed by a blank
                    // line, and the develop_standard heading plus the second entry is added when
                    // present. Entries after index 1 are ignored.
                    String instruction = question.instruction.get(0).trim() + "\n\n";
                    if (question.instruction.size() > 1) {
                        instruction += (getString(R.string.develop_standard) + "\n" + question.instruction.get(1).trim() + "\n");
                    }
                    detailView.setText(instruction.trim());
                }

            } else if (view.getId() == R.id.ll_option_title_guide) {
                if (question == null || TextUtils.isEmpty(question.introduction)) {
                    detailView.setText(getString(R.string.no_have).trim());
                } else {
                    detailView.setText(question.introduction.trim());
                }
            } else if (view.getId() == R.id.ll_option_title_material) {
                if (question == null || TextUtils.isEmpty(question.material)) {
                    detailView.setText(getString(R.string.no_have).trim());
                } else {
                    detailView.setText(question.material.trim());
                }
            } else if (view.getId() == R.id.ll_option_title_notice) {
                if (question == null || question.attention == null || question.attention.size() <= 0) {
                    detailView.setText(getString(R.string.no_have).trim());
                    return;
                }
                // A single attention entry is shown as is; several are joined one per line, and
                // the final trim drops the trailing newline.
                if (question.attention.size() == 1) {
                    detailView.setText(question.attention.get(0).trim());
                    return;
                }
                String attention = "";
                for (int i = 0; i < question.attention.size(); i++) {
                    attention += question.attention.get(i).trim() + "\n";
                }
                detailView.setText(attention.trim());
            }
        }
    }

    /**
     * Changes the whole next bar (button and its container), not just the button.
     */
    public void setNextButtonVisibility(int visibility) {
        nextBar.setVisibility(visibility);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((EExamDetailActivity) getActivity()).clickNextQuestion();
        }
    };

    /**
     * Callback from the player's c interface; loadData routes through it so both paths call y() on
     * the player.
     */
    @Override
    public void a() {
        player.y();
    }

    @Override
    public void loadData() {
        a();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The fixed copy stays invisible while the in-list floating header is still below the top
        // and one of the first two headers is showing; once it scrolls off, the fixed copy takes
        // its place.
        if (floatingView.getTop() > 0 && firstVisibleItem < 2) {
            floatingRootView.setVisibility(View.INVISIBLE);
        } else {
            floatingRootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.g(R.drawable.ic_player_close);
        }
        answered = true;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    @Override
    public void releaseAudio() {
        // Stops the behavior audio, whereas onDestroy only pauses it.
        audioHelper.stop();
    }
}
