/*
 * Shows one choice question as a single list: a player container, an option title bar and a
 * floating view are added as list headers, a gray line and a next button as footers, and the
 * adapter rows come from the question cache. onCreateView fixes the order of set-up: initViews
 * inflates the headers and builds optionTexts, initPlayer wraps the player container, the adapter
 * is created, listeners are bound, and last the audio controller gets the floating views, player,
 * option texts and reordered audios. The four tabs in the title bar share one detail text view,
 * which a click toggles or refills. Orientation changes resize the player header and lock or
 * unlock list scrolling, and lifecycle calls are forwarded to the player helper and audio
 * controller.
 */
package com.ralvitec.assess.general.fragment;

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
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.ChoseQuestionContext;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.framework.question.control.AudioPlayController;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.question.listener.Resettable;
import com.ralvitec.assess.framework.question.view.MyListView;
import com.ralvitec.assess.general.R;
import com.ralvitec.assess.general.activity.ExamDetaileActivity;
import com.ralvitec.assess.general.adapter.ChoseQuestionAdapter;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.c.b;
import com.dou361.ijkplayer.c.c;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the four option tabs, as the list's scroll listener, and as
 * the player's c listener, whose a() callback reloads through loadData.
 */
public class ChoseQuestionFragment extends BaseQuestionFragment implements
        View.OnClickListener, AbsListView.OnScrollListener, Resettable, c {

    private MyListView listView;
    private i videoPlayer;
    private View playerContainer;
    private View optionTitleView;
    private View floatingView;
    private ExamDetaileActivity activity;
    private TextView expertView;
    private TextView guideView;
    private TextView noticeView;
    private TextView materialView;
    private TextView optionDetailView;
    private TextView nextButton;
    private ChoseQuestionAdapter adapter;
    /**
     * Starts true so the first global layout pass sets the player header to one third of the
     * screen height. It is then cleared, so later layout passes do not undo the full-screen height
     * set in landscape.
     */
    private boolean needsHeightAdjust = true;
    private PlayerController playerHelper;
    private View nextButtonLayout;
    private AudioPlayController audioController;
    private View floatingRootView;
    private View rootView;
    /**
     * Id of the last clicked tab layout. At 0 no tab has been clicked yet, so the first click
     * always takes the "different tab" branch, because generated resource ids are non-zero.
     */
    private int selectedOptionId = 0;
    /**
     * One-based position of this question, set in initViews as getQuestionCount() + 1. It stays -1
     * when there is no cache, and initPlayer reads it.
     */
    private int currentIndex = -1;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private QuestionCache questionPager;
    private BaseQuestionDetailed question;
    private ChoseQuestionContext questionContext;
    private List<String> optionTexts;

    /**
     * Both arguments are kept as given. They are read during view creation: the cache for the
     * result map, items and counter, and the question for context, video, cover and audios.
     */
    public ChoseQuestionFragment(QuestionCache questionPager, BaseQuestionDetailed question) {
        this.questionPager = questionPager;
        this.question = question;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
                             @Nullable Bundle args) {
        // rootView must exist before initViews, which finds the list and the floating root inside
        // it.
        rootView = inflater.inflate(R.layout.fragment_chose_question, null);

        // initViews inflates playerContainer, and initPlayer passes it to the player. Calling them
        // in the other order would hand the player a null container.
        initViews(inflater);
        initPlayer();

        adapter = new ChoseQuestionAdapter(getContext(), questionPager.getResultMap(), question.question_id);
        listView.setAdapter(adapter);

        if (questionPager == null || questionPager.getBabies() == null) {
        } else {
            adapter.setItems(questionPager.getBabies());
        }

        // Both quality entries get the same URL, question.video.
        if (question != null) {
            playerHelper.startWithCoverUrl(
                    buildVideoQualities(question.video, question.video),
                    question.cover);
        }

        // These run after the adapter and player exist, because bindOptionListeners registers this
        // fragment on both.
        setupPlayerListeners();
        bindOptionListeners();

        // optionTexts stays null when the parsed context has no options. reorderAudios changes
        // question.behavior_audio in place before handing it over.
        audioController = new AudioPlayController(getActivity(), floatingView, floatingRootView, videoPlayer,
                optionTexts, reorderAudios(question.behavior_audio));
        return rootView;
    }

    /**
     * 分别把观察视频 和 问题相关的放到一起
     */
    private List<AudioInfoBean> reorderAudios(List<AudioInfoBean> audios) {
        // Only lists with more than one entry are regrouped: type 1 first, then type 2, each
        // keeping its original order. Entries of any other type are dropped. Example: types
        // [2,1,2,1,3] become [1,1,2,2], and each group is numbered 1 and 2. A group with a single
        // entry keeps its existing serialNumber.
        if (audios != null && audios.size() > 1) {
            List<AudioInfoBean> videoAudios = new ArrayList<AudioInfoBean>();//视频语音
            List<AudioInfoBean> questionAudios = new ArrayList<AudioInfoBean>();//问题语音
            for (int i = 0; i < audios.size(); i++) {
                AudioInfoBean audio = audios.get(i);
                switch (audio.audio_type) {
                    case 1:
                        videoAudios.add(audio);
                        break;
                    case 2:
                        questionAudios.add(audio);
                        break;
                }
            }

            if (videoAudios.size() > 1) {
                for (int j = 0; j < videoAudios.size(); j++) {
                    AudioInfoBean serializable = videoAudios.get(j);
                    serializable.serialNumber = j + 1;
                }
            }

            if (questionAudios.size() > 1) {
                for (int k = 0; k < questionAudios.size(); k++) {
                    AudioInfoBean serializable = questionAudios.get(k);
                    serializable.serialNumber = k + 1;
                }
            }

            // The list is cleared and refilled so the caller's own list instance ends up
            // reordered. The same instance is returned.
            audios.clear();
            audios.addAll(videoAudios);
            audios.addAll(questionAudios);
        }
        return audios;
    }

    /**
     * 添加多分辨率
     */
    public List<a_2> buildVideoQualities(String stand, String HD) {
        // Returns exactly two entries in fixed order. Each gets its label through b and its URL
        // through c: the first takes stand and the second takes HD.
        List<a_2> videoQualities = new ArrayList<>();
        a_2 videoQuality1 = new a_2();
        videoQuality1.b("标清");
        videoQuality1.c(stand);
        a_2 videoQuality2 = new a_2();
        videoQuality2.b("高清");
        videoQuality2.c(HD);
        videoQualities.add(videoQuality1);
        videoQualities.add(videoQuality2);
        return videoQualities;
    }


    private void initViews(LayoutInflater inflater) {
        // The cast assumes the host is ExamDetaileActivity. Later code also calls handleBack and
        // clickNextQuestion on it.
        activity = (ExamDetaileActivity) getActivity();
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);
        floatingView = inflater.inflate(R.layout.chose_floating_view, null);
        // This view lives in the fragment layout and is separate from the inflated floatingView
        // header. It starts GONE, and onScroll switches it between INVISIBLE and VISIBLE.
        floatingRootView = rootView.findViewById(R.id.chose_floating_view_rootid);
        floatingRootView.setVisibility(View.GONE);
        playerContainer = inflater.inflate(
                R.layout.simple_player_view_player, null);
        optionTitleView = inflater.inflate(R.layout.option_title, null);
        optionDetailView = (TextView) optionTitleView.findViewById(R.id.option_detail);

        if (question != null && question.context != null) {
            // question.context is a JSON string. Without it, questionContext stays null and
            // neither the title nor optionTexts is filled.
            questionContext = JsonParser.getInstance().fromJson(question.context, ChoseQuestionContext.class);
        }

        if (questionContext != null && questionContext.title != null) {
            ((TextView) optionTitleView.findViewById(R.id.tv_option_title)).setText(questionContext.title.trim());
        }

        if (questionPager != null) {
            // Example: with getQuestionCount() at 0 and a list size of 5, the label reads "1/5".
            currentIndex = questionPager.getQuestionCount() + 1;
            ((TextView) optionTitleView.findViewById(R.id.tv_option_num))
                    .setText("" + currentIndex + "/" + questionPager.getListSize());
        }
        nextButtonLayout = inflater.inflate(R.layout.next_button, null);
        nextButton = (TextView) nextButtonLayout.findViewById(R.id.btn_next_question);
        // Example: with a list size of 5 and a count of 4, this is the last question, so the
        // button shows the finish string instead of its layout text.
        if (questionPager.getQuestionCount() == questionPager.getListSize() - 1) {
            nextButton.setText(getString(R.string.finish).trim());
        }

        // Header order sets list positions: the player container is 0, the title bar is 1 and the
        // floating view is 2. onScroll's firstVisibleItem < 2 test and smoothScrollToPosition(0)
        // both rely on this order.
        listView.addHeaderView(playerContainer);
        listView.addHeaderView(optionTitleView);
        listView.addHeaderView(floatingView);
        View grayLine = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(grayLine);
        listView.addFooterView(nextButtonLayout);
        // The listener stays registered, but the flag limits the height change to the first layout
        // pass.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (needsHeightAdjust) {
                    adjustPlayerHeight();
                    needsHeightAdjust = false;
                }
            }
        });

        if (questionContext != null && questionContext.options != null) {
            // The question text comes first when present, then one "seq.text" line per option. For
            // example, seq A with context " Red " gives "A.Red".
            optionTexts = new ArrayList<>();
            if (questionContext != null && questionContext.context != null) {
                //创建一条问题字体的展示
                optionTexts.add(questionContext.context.trim());
            }

            for (int i = 0; i < questionContext.options.size(); i++) {
                optionTexts.add(questionContext.options.get(i).seq + "." + questionContext.options.get(i).context.trim());
            }
        }
    }

    private void bindOptionListeners() {
        adapter.setQuestionListener(this);
        expertView = (TextView) optionTitleView.findViewById(R.id.option_expert);
        guideView = (TextView) optionTitleView.findViewById(R.id.option_guide);
        materialView = (TextView) optionTitleView.findViewById(R.id.option_material);
        noticeView = (TextView) optionTitleView.findViewById(R.id.option_notice);
        optionTitleView.findViewById(R.id.ll_option_title_expert).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_guide).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_material).setOnClickListener(this);
        optionTitleView.findViewById(R.id.ll_option_title_notice).setOnClickListener(this);

        nextButton.setOnClickListener(nextClickListener);

        listView.setOnScrollListener(this);
        // Registers this fragment as the player's c listener. Its a() override calls loadData.
        videoPlayer.a((c) this);
    }

    private void initPlayer() {
        // The anonymous subclass overrides exitFullScreen, passing whether A() returns 1 into i
        // and f. The a(List) override only delegates to super.
        videoPlayer = new i(getActivity(), playerContainer) {
            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() == 1 ? 0 : 1);
            }

            @Override
            public i a(List<a_2> mVideoQualities) {
                return super.a(mVideoQualities);
            }
        };
        playerHelper = new PlayerController(getActivity(), videoPlayer);

        // Questions after the first pass the ic_player_close drawable to g, which is the same call
        // reset makes.
        if (currentIndex > 1) {
            videoPlayer.g(R.drawable.ic_player_close);
        }
    }

    private void setupPlayerListeners() {
        // The player's b callback forwards a() to the activity's handleBack.
        videoPlayer.a(new b() {

            @Override
            public void a() {
                ((ExamDetaileActivity) getActivity()).handleBack();
            }
        });

        // Scrolls the list to the player header first. It then posts a task that waits 100 ms on
        // the posting thread before calling y(), the same call loadData makes.
        videoPlayer.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.smoothScrollToPosition(0);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        videoPlayer.y();
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the next button is hidden, the player header takes the full screen height,
        // the title bar turns black and list scrolling is turned off. Portrait restores the
        // one-third height, a white title bar and scrolling.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNextButtonVisibility(View.GONE);
            listView.scrollTo(0, 0);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerContainer
                    .getLayoutParams();
            params.height = ScreenUtils
                    .getScreenHeight(activity.getApplicationContext());
            playerContainer.setLayoutParams(params);
            optionTitleView.setBackgroundColor(Color.BLACK);
            listView.setAllowScroll(false);
        } else {
            setNextButtonVisibility(View.VISIBLE);
            listView.scrollTo(0, 0);
            adjustPlayerHeight();
            optionTitleView.setBackgroundColor(Color.WHITE);
            listView.setAllowScroll(true);
        }
        // The player helper is told about the change only after the layout changes above have been
        // applied.
        super.onConfigurationChanged(newConfig);
        this.playerHelper.onConfigurationChanged(newConfig);
    }

    private void adjustPlayerHeight() {
        // 重新设置播放器高度
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerContainer
                .getLayoutParams();
        // Example: a screen height of 1920 gives a 640-pixel player header.
        params.height = ScreenUtils
                .getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerContainer.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        // Audio is paused before the superclass runs; the player is stopped after it.
        audioController.pause();
        super.onDestroy();
        playerHelper.stop();
    }

    private void clearOptionColors() {
        // Resets all four tab labels to opaque black so that at most one is highlighted afterward.
        expertView.setTextColor(0xFF000000);
        guideView.setTextColor(0xFF000000);
        noticeView.setTextColor(0xFF000000);
        materialView.setTextColor(0xFF000000);
    }

    private void highlightOption(int id) {
        // Each tab layout id maps to its label. An unknown id leaves all four labels black.
        if (id == R.id.ll_option_title_expert) {
            expertView.setTextColor(getResources().getColor(
                    R.color.service_blue));
        } else if (id == R.id.ll_option_title_guide) {
            guideView
                    .setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_material) {
            materialView.setTextColor(getResources().getColor(
                    R.color.service_blue));
        } else if (id == R.id.ll_option_title_notice) {
            noticeView.setTextColor(getResources().getColor(
                    R.color.service_blue));
        }
    }

    @Override
    public void onClick(View vies) {
        clearOptionColors();
        // Clicking the same tab again only toggles the detail view, and highlights the tab only
        // when reopening; the text is kept from the earlier click. Clicking a different tab shows
        // the detail, highlights that tab and rebuilds the text.
        if (selectedOptionId == vies.getId()) {
            selectedOptionId = vies.getId();
            if (optionDetailView.getVisibility() != View.VISIBLE) {
                optionDetailView.setVisibility(View.VISIBLE);
                highlightOption(selectedOptionId);
            } else {
                optionDetailView.setVisibility(View.GONE);
            }
        } else {
            selectedOptionId = vies.getId();
            if (optionDetailView.getVisibility() != View.VISIBLE) {
                optionDetailView.setVisibility(View.VISIBLE);
            }
            highlightOption(selectedOptionId);
            if (vies.getId() == R.id.ll_option_title_expert) {
                // Builds the expert header and the first instruction, then a blank line. When a
                // second instruction exists, the develop_standard header and that instruction
                // follow. Entries after the second are not shown, and trim removes the trailing
                // newlines.
                if (question != null && question.instruction != null && question.instruction.size() > 0) {
                    String strInstructions = getString(R.string.expert_explain) + "\n";
                    strInstructions = strInstructions + question.instruction.get(0).trim() + "\n" + "\n";
                    if (question.instruction.size() > 1) {
                        strInstructions = strInstructions + getString(R.string.develop_standard) + "\n"
                                + question.instruction.get(1).trim() + "\n";
                    }
                    optionDetailView.setText(strInstructions.trim());
                } else {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                }

            } else if (vies.getId() == R.id.ll_option_title_guide) {
                if (question != null && !TextUtils.isEmpty(question.introduction)) {
                    optionDetailView.setText(question.introduction.trim());
                } else {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                }
            } else if (vies.getId() == R.id.ll_option_title_material) {
                if (question != null && !TextUtils.isEmpty(question.material)) {
                    optionDetailView.setText(question.material.trim());
                } else {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                }
            } else if (vies.getId() == R.id.ll_option_title_notice) {
                // A single attention item is shown as it is. Several are numbered, e.g. ["a","b"]
                // gives "1.a\n2.b" after the trim.
                if (question != null && question.attention != null && question.attention.size() > 0) {
                    String strAttention = "";
                    if (question.attention.size() == 1) {
                        optionDetailView.setText(question.attention.get(0).trim());
                    } else {
                        for (int i = 0; i < question.attention.size(); i++) {
                            strAttention = strAttention + (i + 1) + "." + question.attention.get(i).trim() + "\n";
                        }
                        optionDetailView.setText(strAttention.trim());
                    }

                } else {
                    optionDetailView.setText(getString(R.string.no_have).trim());
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The floating root is INVISIBLE, keeping its space, while the floating header's top is
        // below the list top and the first visible item is a header before it. Otherwise it is
        // shown.
        if (floatingView.getTop() > 0 && firstVisibleItem < 2) {
            floatingRootView.setVisibility(View.INVISIBLE);
        } else {
            floatingRootView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Public so onConfigurationChanged, and any holder of this fragment, can hide or show the next
     * button footer.
     */
    public void setNextButtonVisibility(int visibility) {
        nextButtonLayout.setVisibility(visibility);
    }

    /**
     * Moving to the next question is left to the host activity.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((ExamDetaileActivity) getActivity())
                    .clickNextQuestion();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded to the player helper after the superclass has handled
        // them.
        playerHelper.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerHelper.resume();
    }

    @Override
    public void onQuestionHidden() {
        // Audio is stopped when the question is hidden.
        audioController.stop();
    }

    @Override
    public void loadData() {
        // Makes the same y() call that the player click makes after scrolling to the top.
        videoPlayer.y();
    }

    @Override
    public void a() {
        loadData();
    }

    @Override
    public boolean isAnswered() {
        // Returns the inherited answered flag, which reset sets to true.
        return answered;
    }

    @Override
    public void reset() {
        // videoPlayer is null until onCreateView has run initPlayer, so reset can be called before
        // the view exists.
        if (videoPlayer != null) {
            videoPlayer.g(R.drawable.ic_player_close);
        }
        answered = true;
    }
}
