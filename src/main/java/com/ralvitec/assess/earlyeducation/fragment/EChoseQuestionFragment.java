/*
 * Shows one early-education multiple-choice question as a single scrolling list: a player view, a
 * title block and a floating view are list headers, the adapter rows list the cached babies with
 * their results for this question, and a divider and a next button are footers. onCreateView must
 * call initViews before initPlayer, because initViews inflates playerView and sets questionNumber,
 * which initPlayer reads. bindListeners must then run, because it needs titleView, nextButton and
 * the adapter. Lifecycle callbacks forward pause, resume and stop to the player and audio
 * controllers. Tabs in the title block fill one shared detail text.
 */
package com.ralvitec.assess.earlyeducation.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.ChoseQuestionContext;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.earlyeducation.R;
import com.ralvitec.assess.earlyeducation.activity.EExamDetailActivity;
import com.ralvitec.assess.earlyeducation.adapter.ChoseQuestionAdapter;
import com.ralvitec.assess.framework.question.control.AudioPlayController;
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
 * 早教问卷选择题Fragment
 */
public class EChoseQuestionFragment extends BaseQuestionFragment implements View.OnClickListener, AbsListView.OnScrollListener, Resettable, c {
    /**
     * Host activity; the cast in initViews requires the fragment to be attached to an
     * EExamDetailActivity, otherwise it throws ClassCastException.
     */
    private EExamDetailActivity activity;
    private BaseQuestionDetailed questionDetail;
    private ChoseQuestionContext questionContext;
    /**
     * Spoken option texts handed to the audio controller; stays null when the parsed context has
     * no options.
     */
    private List <String> options;
    private QuestionCache questionCache;

    /**
     * Built in initPlayer over playerView and shared by playerController, audioController and the
     * listeners bound here.
     */
    private i videoPlayer;

    private AudioPlayController audioController;
    private PlayerController playerController;

    // ===============头部视图==============
    /* 根视图，总视图 */
    private View rootView;
    /* 滚动列表视图及其适配器 */
    private MyListView listView;
    private ChoseQuestionAdapter adapter;

    /* 播放器视图 */
    private View playerView;
    /* 标题 */
    private View titleView;
    /* 浮动视图 */
    private View floatingView;
    /* 浮动视图的最外层视图控制其显示与否 */
    private View floatingRootView;

    /* 标签：专家意见、发育考察、注意事项、材料使用，详情文本显示 */
    private TextView expertView, guideView, materialView, noticeView, detailView;
    /* 点击下一题 */
    private View nextButtonView;
    private TextView nextButton;

    /* 刷新播放器高度标志 */
    private boolean firstLayout = true;

    /* 问题计数 */
    private int questionNumber = -1;
    /* 上次点击的标签id */
    private int selectedId = 0;

    /**
     * 构造方法
     */
    public EChoseQuestionFragment (QuestionCache questionCache, BaseQuestionDetailed questionDetailed) {
        // Only stores the collaborators; all views are built later in onCreateView.
        this.questionCache = questionCache;
        this.questionDetail = questionDetailed;
    }

    /**
     * 视图创建函数
     */
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the list view, header views and footer views are then looked
        // up or inflated in initViews.
        rootView = inflater.inflate(R.layout.e_fragment_chose_question, null);
        initViews(inflater);
        initPlayer();
        // The adapter gets the cache's result map and this question's id, so each row can show and
        // record the answer for this question.
        adapter = new ChoseQuestionAdapter(getContext(), questionCache.getResultMap(), questionDetail.question_id);
        listView.setAdapter(adapter);
        if (questionCache != null && questionCache.getBabies() != null) {
            // When the cache has no babies, the adapter is left without rows and only headers and
            // footers show.
            adapter.setItems(questionCache.getBabies());
        }
        if (questionDetail != null) {
            // The same video URL goes into both quality entries, with the cover image and a local
            // placeholder for the start screen.
            playerController.startWithCoverUrlPlaceholder(buildQualities(questionDetail.video, questionDetail.video), questionDetail.cover, R.mipmap.ic_early_video);
        }
        bindPlayerListeners();
        bindListeners();
        // Created last, so options from initViews and the floating views already exist; the audio
        // list is reordered in place before it is handed over.
        audioController = new AudioPlayController(getActivity(), floatingView, floatingRootView, videoPlayer, options, sortAudioList(questionDetail.behavior_audio));
        return rootView;
    }

    /**
     * Keeps only audio_type 1 and 2 entries, type 1 first, keeping order inside each group; a
     * group is numbered from 1 only when it holds more than one entry. Example: types [2, 1, 3, 2]
     * become [1, 2, 2], the two type-2 entries get serialNumber 1 and 2, and the lone type-1 entry
     * keeps its old number. Null lists and lists of one entry are returned untouched, whatever
     * their type.
     */
    private List <AudioInfoBean> sortAudioList (List <AudioInfoBean> list) {
        if (list != null && list.size() > 1) {
            List <AudioInfoBean> listNew1 = new ArrayList <>();
            List <AudioInfoBean> listNew2 = new ArrayList <>();

            for (int i = 0; i < list.size(); i++) {
                AudioInfoBean audioBean = list.get(i);
                switch (audioBean.audio_type) {
                    case 1:
                        listNew1.add(audioBean);
                        break;
                    case 2:
                        listNew2.add(audioBean);
                        break;
                    default:
                        break;
                }
            }

            if (listNew1.size() > 1) {
                for (int i = 0; i < listNew1.size(); i++) {
                    listNew1.get(i).serialNumber = i + 1;
                }
            }

            if (listNew2.size() > 1) {
                for (int i = 0; i < listNew2.size(); i++) {
                    listNew2.get(i).serialNumber = i + 1;
                }
            }

            // The caller's list object is refilled rather than replaced, so anyone holding it sees
            // the new order.
            list.clear();
            list.addAll(listNew1);
            list.addAll(listNew2);
        }
        return list;
    }

    /**
     * Builds a two-entry list for the player, labeled 标清 then 高清, each with its own URL argument.
     */
    public List <a_2> buildQualities (String url1, String url2) {
        List <a_2> qualities = new ArrayList <>();
        a_2 quality1 = new a_2();
        quality1.b("标清");
        quality1.c(url1);

        a_2 quality2 = new a_2();
        quality2.b("高清");
        quality2.c(url2);

        qualities.add(quality1);
        qualities.add(quality2);

        return qualities;
    }

    /**
     * Inflates the header and footer views, fills the title and counter, and collects the option
     * texts that the audio controller reads later.
     */
    private void initViews (LayoutInflater inflater) {
        activity = (EExamDetailActivity) getActivity();
        listView = (MyListView) rootView.findViewById(R.id.hplayer_listview);

        floatingView = inflater.inflate(R.layout.chose_floating_view, null);
        floatingRootView = rootView.findViewById(R.id.chose_floating_view_rootid);
        floatingRootView.setVisibility(View.GONE);

        //======播放器部分=======
        playerView = inflater.inflate(R.layout.simple_player_view_player, null);

        //======问题部分======
        titleView = inflater.inflate(R.layout.option_title, null);
        detailView = (TextView) titleView.findViewById(R.id.option_detail);

        // The question's context is a JSON string; when it is missing, questionContext stays null
        // and neither the title nor the options are filled.
        if (questionDetail != null && questionDetail.context != null)
            questionContext = JsonParser.getInstance().fromJson(questionDetail.context, ChoseQuestionContext.class);

        if (questionContext != null && questionContext.title != null)
            ((TextView) titleView.findViewById(R.id.tv_option_title)).setText(questionContext.title.trim());

        if (questionCache != null) {
            // Shown as "position/total"; for example a cache count of 2 and a list size of 10
            // gives questionNumber 3 and the text "3/10".
            questionNumber = questionCache.getQuestionCount() + 1;
            ((TextView) titleView.findViewById(R.id.tv_option_num)).setText(questionNumber + "/" + questionCache.getListSize());
        }

        //======下一题部分========

        //下一题按钮显示，放在Fragment底部
        nextButtonView = inflater.inflate(R.layout.next_button, null);
        nextButton = (TextView) nextButtonView.findViewById(R.id.btn_next_question);
        // The last question is the one whose count equals list size minus one, so its button shows
        // the finish text instead of next.
        if (questionCache.getQuestionCount() == questionCache.getListSize() - 1) {//最后一道题目
            nextButton.setText(getString(R.string.finish).trim());
        }

        // Header order fixes the list positions onScroll relies on: player at 0, title at 1,
        // floating view at 2.
        listView.addHeaderView(playerView);
        listView.addHeaderView(titleView);
        listView.addHeaderView(floatingView);

        View horizontalLine = inflater.inflate(R.layout.horizontal_line_gray2, null);
        listView.addFooterView(horizontalLine);
        listView.addFooterView(nextButtonView);

        // The listener is never removed; after the first pass, firstLayout keeps later passes from
        // resetting the player height.
        ViewTreeObserver vto2 = listView.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                if (firstLayout) {
                    updatePlayerHeight();
                    firstLayout = false;
                }
            }
        });

        // The first entry is the question description when present, then one "seq.text" entry per
        // option; for example seq 1 with text " Yes " becomes "1.Yes".
        if (questionContext != null && questionContext.options != null) {
            //存放选项信息
            options = new ArrayList <>();
            //第一个为选择题的问题描述
            if (questionContext != null && questionContext.context != null)
                options.add(questionContext.context.trim());
            //后面的选项的描述
            for (int i = 0; i < questionContext.options.size(); i++) {
                options.add(questionContext.options.get(i).seq + "." + questionContext.options.get(i).context.trim());
            }
        }
    }

    private void bindListeners () {
        // The adapter reports answers back to this fragment.
        adapter.setQuestionListener(this);

        /* 点击》显示选项详情 */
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
        videoPlayer.a((c) this);
    }

    /**
     * Must run after initViews, since it wraps playerView and checks questionNumber; questions
     * after the first get the ic_player_close drawable passed to g.
     */
    private void initPlayer () {
        videoPlayer = new i(getActivity(), playerView) {
            @Override
            public i exitFullScreen () {
                // When A() is 1 this passes true to i and returns f(0); for any other value it
                // passes false and returns f(1).
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            @Override
            public i a (List <a_2> qualities) {
                return super.a(qualities);
            }
        };

        playerController = new PlayerController(getActivity(), videoPlayer);

        if (questionNumber > 1) {
            videoPlayer.g(R.drawable.ic_player_close);
        }

        ((ImageView) playerView.findViewById(R.id.iv_trumb)).setImageResource(R.mipmap.ic_early_video);
        ((ImageView) playerView.findViewById(R.id.iv_screen_shot)).setImageResource(R.mipmap.ic_early_video);
    }

    private void bindPlayerListeners () {
        // The player's a() callback is routed to the activity's back handling.
        videoPlayer.a(new b() {
            @Override
            public void a () {
                ((EExamDetailActivity) getActivity()).handleBack();
            }
        });

        videoPlayer.a(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Starts scrolling the list to the player header, then posts a task that waits 100
                // ms on the UI thread before calling y() on the player.
                listView.smoothScrollToPosition(0);
                new Handler().post(new Runnable() {
                    @Override
                    public void run () {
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
    public void onConfigurationChanged (Configuration newConfig) {
        // Landscape gives the player the full screen height, hides the next button, blacks out the
        // title background and disables list scrolling; portrait restores the one-third height,
        // white background, button and scrolling. Both branches first scroll back to the top so
        // the player header is in view.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNextButtonVisibility(View.GONE);
            listView.scrollTo(0, 0);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
            params.height = ScreenUtils.getScreenHeight(activity.getApplicationContext());
            playerView.setLayoutParams(params);
            titleView.setBackgroundColor(0xFF000000);
            listView.setAllowScroll(false);
        } else {
            setNextButtonVisibility(View.VISIBLE);
            listView.scrollTo(0, 0);
            updatePlayerHeight();
            titleView.setBackgroundColor(0xFFFFFFFF);
            listView.setAllowScroll(true);
        }

        // The fragment's own views are resized before the player controller reacts to the new
        // orientation.
        super.onConfigurationChanged(newConfig);
        playerController.onConfigurationChanged(newConfig);
    }

    private void updatePlayerHeight () {
        /* 重设播放器高度 */
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) playerView.getLayoutParams();
        // For example a 1920-pixel-tall screen gives a 640-pixel player header.
        params.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) / 3;
        playerView.setLayoutParams(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playerController.resume();
    }

    @Override
    public void onDestroy () {
        // Audio is paused before the fragment is torn down, and the player is stopped afterwards.
        audioController.pause();
        super.onDestroy();
        playerController.stop();
    }

    @Override
    public void onScrollStateChanged (AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll (AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While the floating header is still below the top of the list and one of the first two
        // headers is the first visible item, the overlay in the root layout is hidden; once the
        // header scrolls up past the top, the overlay is shown instead.
        if (floatingView.getTop() > 0 && firstVisibleItem < 2) {
            floatingRootView.setVisibility(View.INVISIBLE);
        } else {
            floatingRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every tab highlight, so at most one tab is blue after each click.
     */
    private void resetOptionColors () {
        expertView.setTextColor(0xFF000000);
        guideView.setTextColor(0xFF000000);
        noticeView.setTextColor(0xFF000000);
        materialView.setTextColor(0xFF000000);
    }

    private void highlightOption (int id) {
        if (id == R.id.ll_option_title_expert) {//专家意见
            expertView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_guide) {//发育考察
            guideView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_material) {//材料使用
            materialView.setTextColor(getResources().getColor(R.color.service_blue));
        } else if (id == R.id.ll_option_title_notice) {//注意事项
            noticeView.setTextColor(getResources().getColor(R.color.service_blue));
        }
    }

    @Override
    public void onClick (View v) {
        // Clicking the open tab again closes the detail text, leaving no tab highlighted; clicking
        // a closed tab reopens it with its highlight and its earlier text. A different tab always
        // opens the text, highlights itself and replaces the text.
        resetOptionColors();
        //再次点击
        if (selectedId == v.getId()) {
            selectedId = v.getId();
            if (detailView.getVisibility() != View.VISIBLE) {
                detailView.setVisibility(View.VISIBLE);
                highlightOption(selectedId);
            } else {
                detailView.setVisibility(View.GONE);
            }
        }
        //新选择
        else {
            selectedId = v.getId();
            if (detailView.getVisibility() != View.VISIBLE) {
                detailView.setVisibility(View.VISIBLE);
            }
            highlightOption(selectedId);
            if (v.getId() == R.id.ll_option_title_expert) {//专家意见
                if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                    // With instructions ["A", "B"] the text becomes "A", a blank line, the
                    // development-standard heading, and "B"; a single instruction shows just "A"
                    // after trimming.
                    String text = questionDetail.instruction.get(0).trim() + "\n\n";
                    if (questionDetail.instruction.size() > 1) {
                        text += (getString(R.string.develop_standard) + "\n" + questionDetail.instruction.get(1).trim() + "\n");
                    }
                    detailView.setText(text.trim());
                } else {
                    detailView.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_guide) {//发育考察
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.introduction)) {
                    detailView.setText(questionDetail.introduction.trim());
                } else {
                    detailView.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_material) {//材料使用
                if (questionDetail != null && !TextUtils.isEmpty(questionDetail.material)) {
                    detailView.setText(questionDetail.material.trim());
                } else {
                    detailView.setText(getString(R.string.no_have).trim());
                }
            } else if (v.getId() == R.id.ll_option_title_notice) {//注意事项
                if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                    if (questionDetail.attention.size() == 1) {
                        detailView.setText(questionDetail.attention.get(0).trim());
                    } else {
                        // Multiple attention items are joined one per line, and the final trim
                        // drops the trailing newline.
                        String attentions = "";
                        for (int i = 0; i < questionDetail.attention.size(); i++) {
                            attentions += (questionDetail.attention.get(i).trim() + "\n");
                        }
                        detailView.setText(attentions.trim());
                    }

                } else {
                    detailView.setText(getString(R.string.no_have).trim());
                }
            }
        }
    }

    /**
     * The activity decides whether to move to the next question or finish.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            ((EExamDetailActivity) getActivity()).clickNextQuestion();
        }
    };

    /**
     * Public so the orientation handling here and callers outside can hide the footer button.
     */
    public void setNextButtonVisibility (int visibility) {
        nextButtonView.setVisibility(visibility);
    }

    @Override
    public void a () {
        videoPlayer.y();
    }

    @Override
    public void loadData() {
        // Loading this question's data only triggers the player through a().
        a();
    }

    @Override
    public boolean isAnswered () {
        // Reads the answered flag inherited from the base question fragment.
        return answered;
    }

    @Override
    public void reset () {
        // The player is null if reset runs before onCreateView; in that case only the answered
        // flag is set.
        if (videoPlayer != null) {
            videoPlayer.g(R.drawable.ic_player_close);
        }
        answered = true;
    }

    @Override
    public void stopAudio () {
        // Stops the audio controller, which exists only after onCreateView has run.
        audioController.stop();
    }

}
