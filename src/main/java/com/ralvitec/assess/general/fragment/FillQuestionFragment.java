/*
 * Displays one fill-in question as a single scrolling list: the video player, the question title
 * with its option tabs and a floating view are list headers, FillQuestionAdapter supplies one row
 * per baby from the session, and a divider plus the next/finish button are footers. onCreateView
 * calls initViews first, then initPlayer, then builds the adapter, starts the player and wires
 * listeners, and creates the FillPlayController last, because it needs views, the player and
 * contextText that the earlier steps fill in. Lifecycle callbacks pause, resume and stop playback
 * through PlayerController. Orientation changes switch the player header between full screen
 * height and one third of it, and lock or unlock list scrolling.
 */
package com.ralvitec.assess.general.fragment;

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
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.FillQuestionContext;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.framework.question.control.FillPlayController;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.framework.question.view.MyListView;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.activity.ExamDetaileActivity;
import com.ralvitec.assess.general.adapter.FillQuestionAdapter;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.c.c;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements c so the player can call back a(); a() and loadData both end in videoPlayer.y().
 */
public class FillQuestionFragment extends BaseQuestionFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, Resettable, c {

    private View rootView, playerView, titleView, nextButton;
    private TextView optionDetailView, expertView, guideView, noticeView, materialView, nextButtonText;
    private MyListView listView;

    /**
     * Inflated as the third list header, while floatingRootView is a separate view in the fragment
     * layout whose visibility onScroll switches as this header moves.
     */
    private View floatingView;// 浮动的view

    // 填空题上下文
    private FillQuestionContext questionContext;

    // 播放器相关
    private i videoPlayer;
    private PlayerController playerHelper;

    // 题目session
    private QuestionCache questionSession;

    // 此题详情
    private BaseQuestionDetailed questionDetail;
    private FillQuestionAdapter adapter;

    private ExamDetaileActivity activity;
    private View floatingRootView;
    private List<MyBabyBean> babyList = null;
    /**
     * The global layout listener stays registered for every layout pass; this flag limits the
     * header resize and focus request to the first pass.
     */
    private boolean firstLayout = true;// 标识是否是第一次layout

    private FillPlayController audioController;// 音频控制器
    private String contextText = "";// 题目上下文
    /**
     * Stays -1 until initViews sets the 1-based position; initPlayer reads it afterwards, so the
     * close drawable is applied only from the second question on.
     */
    private int questionIndex = -1;// 题目序号

    /**
     * Both values are kept as given; questionDetail.context is parsed into questionContext later,
     * in initViews.
     */
    public FillQuestionFragment(QuestionCache questionSession,
                                BaseQuestionDetailed questionDetail) {
        this.questionSession = questionSession;
        this.questionDetail = questionDetail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fill_question, null);

        // initViews must come first: initPlayer builds the player on the inflated playerView and
        // reads questionIndex.
        initViews(inflater);
        initPlayer();

        // 加载参评宝宝信息
        if (questionContext == null) {
            adapter = new FillQuestionAdapter(getContext(), questionSession.getResultMap(), this.questionDetail.question_id, "");
        } else {
            adapter = new FillQuestionAdapter(getContext(), questionSession.getResultMap(), this.questionDetail.question_id, questionContext.unit);
        }
        listView.setAdapter(adapter);

        // A missing session or baby list becomes an empty list, so the adapter always receives a
        // non-null list.
        if (questionSession != null) {
            babyList = this.questionSession.getBabies();
        }
        if (babyList == null) {
            babyList = new ArrayList<>();
        }
        adapter.setItems(babyList);

        // The question's single video URL is passed for both quality entries, together with its
        // cover image.
        if (this.questionDetail != null) {
            playerHelper.startWithCoverUrl(buildVideoQualities(this.questionDetail.video,
                    this.questionDetail.video), this.questionDetail.cover);
        }

        setupPlayerCallbacks();
        bindClickListeners();

        // Built last because it takes floatingView and floatingRootView from initViews, the player
        // from initPlayer and contextText; the behavior audio list is reordered in place before it
        // is handed over.
        this.audioController = new FillPlayController(getActivity(),
                this.floatingView, this.floatingRootView, this.videoPlayer,
                this.contextText, sortAudioList(this.questionDetail.behavior_audio));

        return rootView;
    }

    // 音频集合排序
    private List<AudioInfoBean> sortAudioList(
            List<AudioInfoBean> oldAudioList) {
        if (oldAudioList != null && oldAudioList.size() > 1) {
            List<AudioInfoBean> behaviorAudioList = new ArrayList<>();
            List<AudioInfoBean> exampleAudioList = new ArrayList<>();

            for (int index = 0; index < oldAudioList.size(); index++) {
                AudioInfoBean singleAudio = oldAudioList.get(index);
                switch (singleAudio.audio_type) {
                    case 1:
                        behaviorAudioList.add(singleAudio);
                        break;
                    case 2:
                        exampleAudioList.add(singleAudio);
                        break;
                }
            }

            if (behaviorAudioList.size() > 1) {
                for (int index = 0; index < behaviorAudioList.size(); index++) {
                    AudioInfoBean singleAudio = behaviorAudioList.get(index);
                    singleAudio.serialNumber = index + 1;
                }
            }

            if (exampleAudioList.size() > 1) {
                for (int index = 0; index < exampleAudioList.size(); index++) {
                    AudioInfoBean singleAudio = exampleAudioList.get(index);
                    singleAudio.serialNumber = index + 1;
                }
            }

            // The same list object is cleared and refilled, so questionDetail.behavior_audio
            // itself ends up in the new order.
            oldAudioList.clear();
            oldAudioList.addAll(behaviorAudioList);
            oldAudioList.addAll(exampleAudioList);
        }

        return oldAudioList;
    }

    /**
     * Returns exactly two a_2 entries in a fixed order: first the one built from "标清" and
     * clearUrl, then the one built from "高清" and standardUrl.
     */
    public List<a_2> buildVideoQualities(String clearUrl, String standardUrl) {
        List<a_2> videoQualityList = new ArrayList<>();

        a_2 commonVideo = new a_2();
        commonVideo.b("标清");
        commonVideo.c(clearUrl);

        a_2 highVideo = new a_2();
        highVideo.b("高清");
        highVideo.c(standardUrl);

        videoQualityList.add(commonVideo);
        videoQualityList.add(highVideo);

        return videoQualityList;
    }

    /**
     * Casts the host to ExamDetaileActivity, so this fragment can only be attached to that
     * activity.
     */
    private void initViews(LayoutInflater inflater) {
        activity = (ExamDetaileActivity) getActivity();

        // 初始化视图
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);
        floatingView = inflater.inflate(R.layout.fill_floating_view, null);

        floatingRootView = rootView.findViewById(R.id.fill_floating_rootid);
        floatingRootView.setVisibility(View.GONE);

        playerView = inflater.inflate(R.layout.simple_player_view_player, null);

        titleView = inflater.inflate(R.layout.option_title, null);
        optionDetailView = ((TextView) titleView.findViewById(R.id.option_detail));

        // 题目上下文
        if (questionDetail != null && questionDetail.context != null) {
            // The question's context field is JSON; its title, unit and context text are used
            // below, by the adapter and by the audio controller.
            questionContext = JsonParser.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
        }

        if (questionContext != null && questionContext.title != null) {
            ((TextView) titleView.findViewById(R.id.tv_option_title)).setText(questionContext.title.trim());
        }

        if (this.questionSession != null) {
            // Shows the 1-based position over the total; with a question count of 4 and a list
            // size of 10 the label reads "5/10".
            questionIndex = questionSession.getQuestionCount() + 1;
            ((TextView) titleView.findViewById(R.id.tv_option_num)).setText(questionIndex + "/" + this.questionSession.getListSize());
        }

        nextButton = inflater.inflate(R.layout.next_button, null);
        nextButtonText = ((TextView) nextButton.findViewById(R.id.btn_next_question));

        // On the last question (count equals size minus 1, for example 9 of 10) the button text is
        // replaced with the finish string.
        if (this.questionSession.getQuestionCount() == this.questionSession.getListSize() - 1) {
            nextButtonText.setText(getString(R.string.finish).trim());
        }

        // Header order fixes list positions: the player is 0, the title is 1 and the floating view
        // is 2, which the firstVisibleItem < 2 test in onScroll relies on.
        listView.addHeaderView(playerView);
        listView.addHeaderView(titleView);
        listView.addHeaderView(floatingView);

        View mView = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(mView);
        listView.addFooterView(nextButton);

        // Runs after every layout: whenever A() is not 1 it scrolls the player back to the top; on
        // the first pass it also sizes the player to a third of the screen and gives it focus.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (videoPlayer.A() != 1) {
                    listView.smoothScrollToPosition(0, playerView.getTop());
                }
                if (firstLayout) {
                    adjustHeaderHeight();
                    firstLayout = false;
                    if (playerView != null) {
                        playerView.requestFocus();
                    }
                }
            }
        });

        // contextText stays empty when there is no context, and that empty text is what
        // FillPlayController receives.
        if (questionContext != null && questionContext.context != null) {
            contextText = questionContext.context.trim();
        }
    }

    /**
     * Needs the adapter and videoPlayer to exist, so onCreateView calls it after both are created;
     * this fragment is registered as the adapter's input listener and as the player's c listener.
     */
    private void bindClickListeners() {
        adapter.setInputListener(this);
        expertView = ((TextView) titleView.findViewById(R.id.option_expert));
        guideView = ((TextView) titleView.findViewById(R.id.option_guide));
        materialView = ((TextView) titleView.findViewById(R.id.option_material));
        noticeView = ((TextView) titleView.findViewById(R.id.option_notice));
        titleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
        titleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);
        nextButtonText.setOnClickListener(nextClickListener);
        listView.setOnScrollListener(this);
        videoPlayer.a((c) this);
    }

    private void initPlayer() {
        // The overridden exitFullScreen() picks the argument for f from A(): 1 when A() is not 1, otherwise 0.
        videoPlayer = new i(getActivity(), playerView) {
            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            // Passes the quality list straight to the superclass.
            @Override
            public i a(List<a_2> videoQualities) {
                return super.a(videoQualities);
            }
        };
        playerHelper = new PlayerController(getActivity(), videoPlayer);
        if (questionIndex > 1) {
            videoPlayer.g(R.drawable.ic_player_close);
        }
    }

    /**
     * The first callback hands back navigation to the activity's handleBack; the click listener
     * hides the soft keyboard and scrolls the list to the top before calling y().
     */
    private void setupPlayerCallbacks() {
        videoPlayer.a(new com.dou361.ijkplayer.c.b() {
            @Override
            public void a() {
                ((ExamDetaileActivity) getActivity()).handleBack();
            }
        });

        videoPlayer.a(new View.OnClickListener() {// 播放器点击事件
            @Override
            public void onClick(View v) {
                // 隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);

                listView.smoothScrollToPosition(0);

                // Posting runs this after the current click has been handled, and it then waits
                // 100 ms before calling y(), so the scroll to the top has started first.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        videoPlayer.y();
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the next button, gives the player header the full screen height, clears
        // the fullscreen and no-limits window flags, darkens the title area and stops list
        // scrolling. Portrait restores the one-third height, the white title and scrolling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNextButtonVisibility(View.GONE);

            listView.scrollTo(0, 0);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(activity.getApplicationContext());
            playerView.setLayoutParams(params);

            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            titleView.setBackgroundColor(Color.BLACK);// 设置题目标题背景
            listView.setAllowScroll(false);
        } else {
            setNextButtonVisibility(View.VISIBLE);

            listView.scrollTo(0, 0);
            adjustHeaderHeight();

            titleView.setBackgroundColor(Color.WHITE);
            listView.setAllowScroll(true);
        }
        // The player helper is told after the fragment's own layout changes, and the adapter is
        // invalidated so every baby row is rebuilt for the new orientation.
        super.onConfigurationChanged(newConfig);

        playerHelper.onConfigurationChanged(newConfig);
        adapter.notifyDataSetInvalidated();
    }

    /**
     * The player header gets one third of the screen height, for example 1920 px gives 640 px.
     */
    private void adjustHeaderHeight() {
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) playerView.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerView.setLayoutParams(layoutParams);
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
        // Audio is paused before the fragment is torn down, and video playback is stopped after
        // super.onDestroy.
        audioController.pause();

        super.onDestroy();
        playerHelper.stop();
    }

    /**
     * Every tab label turns black first, so at most one tab is highlighted after highlightOption
     * runs.
     */
    private void resetOptionTextColors() {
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
     * Stays 0 until the first tab click; onClick compares it with the clicked view id to tell a
     * repeated click from a switch to another tab.
     */
    int selectedOptionId = 0;

    /**
     * Clicking the same tab again only toggles the shared detail view and highlights the tab when
     * it is shown, leaving the text as it was. Clicking a different tab always shows the detail
     * view, highlights that tab and refills the text, using the no-content string when the data is
     * missing or empty.
     */
    @Override
    public void onClick(View v) {
        resetOptionTextColors();

        if (selectedOptionId == v.getId()) {
            selectedOptionId = v.getId();
            if (optionDetailView.getVisibility() != View.VISIBLE) {
                optionDetailView.setVisibility(View.VISIBLE);
                highlightOption(selectedOptionId);
            } else {
                optionDetailView.setVisibility(View.GONE);
            }
        } else {
            selectedOptionId = v.getId();
            if (optionDetailView.getVisibility() != View.VISIBLE) {
                optionDetailView.setVisibility(View.VISIBLE);
            }
            highlightOption(selectedOptionId);

            if (v.getId() == R.id.ll_option_title_expert) {
                if (questionDetail == null || questionDetail.instruction == null
                        || questionDetail.instruction.size() <= 0) {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                } else {
                    // Builds a heading plus the first instruction and, if there is a second one,
                    // the development-standard heading with that text; the final trim removes
                    // trailing newlines.
                    String expertExplain = getString(R.string.expert_explain)
                            + "\n";
                    expertExplain += questionDetail.instruction.get(0).trim()
                            + "\n\n";
                    if (questionDetail.instruction.size() > 1) {
                        expertExplain += getString(
                                R.string.develop_standard)
                                + "\n"
                                + questionDetail.instruction.get(1).trim()
                                + "\n";
                    }
                    optionDetailView.setText(expertExplain.trim());
                }
            } else if (v.getId() == R.id.ll_option_title_guide) {
                if (questionDetail == null
                        || TextUtils.isEmpty(questionDetail.introduction)) {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                } else {
                    optionDetailView.setText(questionDetail.introduction.trim());
                }
            } else if (v.getId() == R.id.ll_option_title_material) {
                if (questionDetail == null
                        || TextUtils.isEmpty(questionDetail.material)) {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                } else {
                    optionDetailView.setText(questionDetail.material.trim());
                }
            } else if (v.getId() == R.id.ll_option_title_notice) {
                if (questionDetail == null
                        || questionDetail.attention == null
                        || questionDetail.attention.size() <= 0) {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                } else {
                    // A single attention item is shown as is; with several, each line is numbered,
                    // so ["a", "b"] becomes "1.a\n2.b".
                    if (questionDetail.attention.size() == 1) {
                        optionDetailView.setText(questionDetail.attention
                                .get(0).trim());
                    } else {
                        String notice = "";
                        for (int i = 0; i < questionDetail.attention.size(); i++) {
                            notice += (i + 1) + "."
                                    + questionDetail.attention.get(i).trim()
                                    + "\n";
                        }
                        optionDetailView.setText(notice.trim());
                    }
                }
            }
        }
    }

    /**
     * Also called by onConfigurationChanged to hide the footer button in landscape.
     */
    public void setNextButtonVisibility(int visibility) {
        nextButton.setVisibility(visibility);
    }

    /**
     * The next or finish press is handed to the host activity's clickNextQuestion.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ExamDetaileActivity) getActivity()).clickNextQuestion();
        }
    };

    /**
     * Callback from interface c; loadData routes through here as well.
     */
    @Override
    public void a() {
        videoPlayer.y();
    }

    @Override
    public void loadData() {
        a();
    }

    /**
     * Left empty; only onScroll is needed from the scroll listener.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // While the floating header is still below the list top and one of the first two positions
        // is the first visible item, the overlay copy is made invisible (keeping its space);
        // otherwise it is shown.
        if (floatingView.getTop() > 0 && firstVisibleItem < 2) {
            floatingRootView.setVisibility(View.INVISIBLE);
        } else {
            floatingRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the inherited answered flag to true and passes the close drawable to the player's g.
     */
    @Override
    public void reset() {
        if (videoPlayer != null) {
            videoPlayer.g(R.drawable.ic_player_close);
        }
        answered = true;
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    /**
     * Stops the audio controller, whereas onDestroy only pauses it.
     */
    @Override
    public void stopAudio() {
        audioController.stop();
    }
}
