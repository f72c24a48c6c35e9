/*
 * Shows an outdoor-activity question preview: a video player above text sections for description,
 * material, introduction, attention points and expert notes, with previous and next arrows to move
 * between questions. Once the activity exists, requestQuestions fetches the question list for the
 * age stage. loadCallback stores that list in the QuestionCache and requests the first question's
 * detail. nextCallback parses each detail into detailBean, starts its video and fills the text
 * views, counter, arrows and seek bar. The arrows ask the cache for a question, request its detail
 * through the same nextCallback and rebuild the player. setContainers supplies the parent's
 * layouts, which are hidden on a player click and shown again in portrait.
 */
package com.ralvitec.assess.framework.fragment.guide;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.BaseQuestionDetailed;
import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.bean.questionBean.FillQuestionContext;
import com.ralvitec.assess.bean.questionBean.QuestionBean;
import com.ralvitec.assess.bean.questionBean.QuestionTotalBean;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.common.util.ScreenUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.question.control.PlayerController;
import com.ralvitec.assess.framework.question.control.QuestionCache;
import com.ralvitec.assess.framework.question.fragment.BaseQuestionFragment;
import com.ralvitec.assess.framework.request.QuestionApi;
import com.ralvitec.assess.framework.view.guide.MySeekBar;
import com.ralvitec.assess.framework.view.guide.MySrollView;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.dou361.ijkplayer.b.a_2;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * The class implements ResponseListener, but its own onSuccess and onFailure are empty; every
 * response is handled by the loadCallback and nextCallback fields instead.
 */
public class TitleOutDoorFragment extends BaseQuestionFragment implements View.OnClickListener, ResponseListener {

    private Activity activity;
    private QuestionApi questionLoader;
    private QuestionCache questionPager;
    /**
     * Both player and videoPresenter are replaced with new instances by reloadPlayer and
     * onHiddenChanged, so code elsewhere should read the field again rather than keep an old
     * reference.
     */
    public PlayerController videoPresenter;
    public i player;
    private View playerRootView;

    private MySrollView scrollView;
    private TextView descView;
    private TextView materialView;
    private TextView introView;
    private TextView attentionView;
    private TextView expertView;
    /**
     * contentLayout, radioGroupA, radioGroupB and extraView belong to the parent and are set only
     * through setContainers; until then they stay null.
     */
    private LinearLayout contentLayout;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    private RadioGroup radioGroupA;
    private RadioGroup radioGroupB;
    private View extraView;
    private QuestionTotalBean questionTotalBean;
    private List<QuestionBean> questions;
    private TextView errorView;
    /**
     * Written by nextCallback for the last loaded question, while playback itself is started with
     * a freshly built list.
     */
    public List<a_2> videoList;
    public BaseQuestionDetailed detailBean;
    private RelativeLayout videoBox;

    private String teacherId;
    private String ageStage;

    private ImageView nextButton;
    private ImageView firstButton;
    /**
     * The same tag is given to QuestionApi and used in onDestroy to cancel pending requests, so
     * both uses must keep the same value.
     */
    private final String tag = "TitleInDoorFragment";
    /**
     * Holds the 1-based position of the shown question, computed as
     * QuestionCache.getQuestionCount() + 1 after each detail loads; it stays -1 until the first
     * detail arrives.
     */
    private int currentIndex = -1;
    private MySeekBar progressSeekBar;
    private TextView optionNumView;
    private TextView numBgView;

    public static TitleOutDoorFragment newInstance() {
        TitleOutDoorFragment instance = new TitleOutDoorFragment();
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indoor_outdoor_title, null);
        // The arguments must be set before the view is created, because getString is called on
        // them directly; TitlePrviewFragment puts age_stage and teacher_id into them.
        Bundle bundle = getArguments();
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");
        // The order matters: initViews finds playerRootView and videoBox, which initPlayer and
        // adjustVideoHeight then use, and initPlayerListeners needs the player that initPlayer
        // creates.
        initViews(view, inflater);
        initPlayer();
        initPlayerListeners();
        adjustVideoHeight();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is sent only after the views and player exist, since both callbacks write to
        // scrollView, errorView and player.
        requestQuestions();
    }

    private void initViews(View view, LayoutInflater inflater) {
        questionLoader = new QuestionApi(getActivity(), tag);
        questionPager = new QuestionCache();
        scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);
        errorView = (TextView) view.findViewById(R.id.errorPage);
        playerRootView = view.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) view.findViewById(R.id.app_video_box);
        descView = (TextView) view.findViewById(R.id.tv_desc);
        materialView = (TextView) view.findViewById(R.id.tv_metral_desc);
        introView = (TextView) view.findViewById(R.id.tv_title_desc);
        attentionView = (TextView) view.findViewById(R.id.tv_attention_desc);
        expertView = (TextView) view.findViewById(R.id.tv_expert_desc);
        firstButton = (ImageView) view.findViewById(R.id.iv_first_title);
        nextButton = (ImageView) view.findViewById(R.id.iv_next_title);
        optionNumView = (TextView) view.findViewById(R.id.tv_option_num);
        progressSeekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
        numBgView = (TextView) view.findViewById(R.id.tv_num_bg);
        firstButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private ResponseListener loadCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder result) {
            LoadingDialogHelper.dismiss();
            Object object = result.getExtra();
            // An extra of any other type is ignored, leaving the views unchanged once the loading
            // dialog is dismissed.
            if (object instanceof QuestionTotalBean) {
                questionTotalBean = (QuestionTotalBean) object;
                // A missing or empty list shows errorView in place of the scroll view; otherwise
                // the list is cached and the first question's detail is requested with the same
                // first argument, 0, that the arrow requests use.
                if (questionTotalBean.questions != null && questionTotalBean.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    questions = questionTotalBean.questions;
                    questionPager.setQuestions(questions);
                    questionLoader.load(0, questionTotalBean.questions.get(0).question_id, nextCallback);
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder result) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(getActivity(), result.getMessage());
        }
    };
    /**
     * Handles every question-detail response, both the first one from loadCallback and those sent
     * by the previous and next arrows.
     */
    private ResponseListener nextCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder result) {
            LoadingDialogHelper.dismiss();
            Object string = result.getExtra();
            if (string instanceof DataBean) {
                DataBean dataBean = (DataBean) result.getExtra();
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
                    // Only the first element of data is used: it is turned back into a JSON string
                    // and parsed as BaseQuestionDetailed.
                    String jsonString = dataBean.data.get(0).toString();
                    if (!TextUtils.isEmpty(jsonString)) {
                        detailBean = JsonParser.getInstance().fromJson(jsonString, BaseQuestionDetailed.class);
                        // The same video URL is passed for both qualities, so both entries in the
                        // list point at one stream.
                        videoList = buildVideoList(detailBean.video, detailBean.video);
                        videoPresenter.startWithCoverUrl(buildVideoList(detailBean.video, detailBean.video), detailBean.cover);
                        player.getProgressBar().setProgress(0);

                        if (questionPager != null) {
                            // For example, if the cache reports a count of 2 and holds 5
                            // questions, currentIndex becomes 3 and the counter reads 3/5.
                            currentIndex = questionPager.getQuestionCount() + 1;
                            optionNumView.setText(currentIndex + "/" + questionPager.getListSize());
                        }
                        numBgView.setText(currentIndex + "");
                        // The four checks run in order to set the arrow images: a single question
                        // disables both arrows, the first of several enables only next, and a
                        // later one enables both. On the last question, for example 5 of 5, the
                        // third check enables both and the fourth then switches next back to
                        // disabled.
                        if (currentIndex == 1 && questionPager.getListSize() == 1) {
                            firstButton.setImageResource(R.drawable.ic_first_title_false);
                            nextButton.setImageResource(R.drawable.ic_next_title_false);
                        }
                        if (currentIndex == 1 && questionPager.getListSize() > 1) {
                            firstButton.setImageResource(R.drawable.ic_first_title_false);
                            nextButton.setImageResource(R.drawable.ic_next_title_true);
                        }
                        if (currentIndex > 1 && questionPager.getListSize() > 1) {
                            firstButton.setImageResource(R.drawable.ic_first_title_true);
                            nextButton.setImageResource(R.drawable.ic_next_title_true);
                        }
                        if (currentIndex > 1 && questionPager.getListSize() > 1 && currentIndex == questionPager.getListSize()) {
                            firstButton.setImageResource(R.drawable.ic_first_title_true);
                            nextButton.setImageResource(R.drawable.ic_next_title_false);
                        }

                        // Max is listSize - 1 and progress is currentIndex - 1, so question 3 of 5
                        // sits at 2 of 4; for the first question the max is set to 0 instead,
                        // which pins the bar at 0.
                        progressSeekBar.setMax(questionPager.getListSize() - 1);
                        if (currentIndex == 1) {
                            progressSeekBar.setMax(0);
                        } else {
                            progressSeekBar.setProgress(currentIndex - 1);
                        }

                        // The context field is itself a JSON string, parsed into
                        // FillQuestionContext; each section falls back to the trimmed no_have
                        // string when its field is missing.
                        if (detailBean != null && detailBean.context != null) {
                            FillQuestionContext context = JsonParser.getInstance().fromJson(detailBean.context, FillQuestionContext.class);
                            if (context != null && context.context != null) {
                                descView.setText(context.context);
                            } else {
                                descView.setText(getString(R.string.no_have).trim());
                            }
                        } else {
                            descView.setText(getString(R.string.no_have).trim());
                        }
                        if (detailBean != null && detailBean.material != null) {
                            materialView.setText(detailBean.material);
                        } else {
                            materialView.setText(getString(R.string.no_have).trim());
                        }
                        if (detailBean != null && detailBean.introduction != null) {
                            introView.setText(detailBean.introduction);
                        } else {
                            introView.setText(getString(R.string.no_have).trim());
                        }
                        if (detailBean != null && detailBean.attention != null && detailBean.attention.size() > 0) {
                            String attentionString = "";
                            // A single attention item is shown unnumbered. Several items are
                            // numbered from 1 and put one per line, so items a and b show as 1a
                            // and 2b; the final trim drops the trailing newline.
                            if (detailBean.attention.size() == 1) {
                                String oneStr = detailBean.attention.get(0).trim();
                                attentionView.setText(oneStr);
                            } else {
                                for (int i = 0; i < detailBean.attention.size(); i++) {
                                    attentionString = attentionString + (i + 1) + detailBean.attention.get(i).trim() + "\n";
                                }
                                attentionView.setText(attentionString.trim());
                            }
                        } else {
                            attentionView.setText(getString(R.string.no_have).trim());
                        }

                        // Only the first two instruction entries are shown, prefixed with the
                        // expert_explain and develop_standard labels; any further entries are
                        // ignored.
                        if (detailBean != null && detailBean.instruction != null && detailBean.instruction.size() > 0) {
                            String descOne = getString(R.string.expert_explain) + detailBean.instruction.get(0).trim() + "\n";
                            if (detailBean.instruction.size() > 1) {
                                descOne = descOne + getString(R.string.develop_standard) + detailBean.instruction.get(1).trim() + "\n";
                            }
                            expertView.setText(descOne.trim());
                        } else {
                            expertView.setText(getString(R.string.no_have).trim());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder result) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(getActivity(), result.getMessage());
        }
    };

    private void requestQuestions() {
        // The list is requested with 3 and the age stage; string concatenation turns a null
        // ageStage into the text "null".
        questionLoader.load(3, "" + ageStage, loadCallback);
    }

    /**
     * Runs from the player callback registered in initPlayerListeners; in portrait it does
     * nothing.
     */
    @Override
    public void loadData() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // leave fullscreen by toggling the player's screen mode
            player.exitFullScreen();
        }
    }

    @Override
    public void onSuccess(ResponseBuilder result) {

    }

    @Override
    public void onFailure(ResponseBuilder result) {

    }

    /**
     * Always reports false.
     */
    @Override
    public boolean isAnswered() {
        return false;
    }


    /**
     * Builds two entries in a fixed order, first from dQuality and then from gQuality, each with
     * its own Chinese quality label; every caller in this class passes the same URL for both.
     */
    public List<a_2> buildVideoList(String dQuality, String gQuality) {
        List<a_2> playersML = new ArrayList<>();
        a_2 biaoqing = new a_2();
        biaoqing.b("标清");
        biaoqing.c(dQuality);

        a_2 gaoqing = new a_2();
        gaoqing.b("高清");
        gaoqing.c(gQuality);

        playersML.add(biaoqing);
        playersML.add(gaoqing);
        return playersML;
    }

    /**
     * Builds the player on playerRootView, overriding exitFullScreen, which loadData calls, and
     * wraps it in a new PlayerController; reloadPlayer and onHiddenChanged repeat this to replace
     * the old instance.
     */
    public void initPlayer() {
        player = new i(activity, playerRootView) {
            @Override
            public i a(List<a_2> videoQualities) {
                return super.a(videoQualities);
            }

            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() == 1 ? 0 : 1);
            }
        };
        videoPresenter = new PlayerController(getActivity(), player);
        player.h(View.GONE);
    }

    /**
     * Registers two callbacks on the current player, so it must run again after each new player is
     * built, as reloadPlayer and onHiddenChanged do.
     */
    public void initPlayerListeners() {
        player.a(new com.dou361.ijkplayer.c.b() {
            @Override
            public void a() {
                loadData();
            }
        });
        // On a player click, the soft keyboard is hidden and the scroll view jumps to the top. A
        // posted task then hides the parent's containers and this fragment's progress and
        // description layouts, so setContainers must have run before any click.
        player.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(View.FOCUS_UP);
                Handler delayHander = new Handler();
                // The Handler is created on the calling thread's looper, so the task runs after
                // the current click handling; it then waits 200 ms on that same thread before
                // changing visibility.
                delayHander.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        player.y();
                        contentLayout.setVisibility(View.GONE);
                        radioGroupA.setVisibility(View.GONE);
                        radioGroupB.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        extraView.setVisibility(View.GONE);
                        player.h(View.VISIBLE);
                        player.g(R.drawable.ic_player_close);
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Here the player root is stretched
        // to the full screen height, and the window's fullscreen and no-limits flags are cleared.
        if (newConfig.orientation == 2) { //横屏
            scrollView.fullScroll(View.FOCUS_UP);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerRootView.getLayoutParams();
            int screenPw = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
            layoutParams.height = screenPw;
            playerRootView.setLayoutParams(layoutParams);
            WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            // Portrait restores the one-third player height and shows the hidden containers again;
            // each is null-checked because setContainers may not have run yet.
            adjustVideoHeight();
            if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
            if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
            if (radioGroupA != null) radioGroupA.setVisibility(View.VISIBLE);
            if (radioGroupB != null) radioGroupB.setVisibility(View.VISIBLE);
            if (progressLayout != null) progressLayout.setVisibility(View.VISIBLE);
            if (descLayout != null) descLayout.setVisibility(View.VISIBLE);
            if (extraView != null) extraView.setVisibility(View.VISIBLE);
            player.h(View.GONE);
        }
        super.onConfigurationChanged(newConfig);
        // The controller is told about the new configuration only after this fragment has adjusted
        // the layout.
        videoPresenter.onConfigurationChanged(newConfig);
    }

    /**
     * Sets the player height to one third of the screen height, so 1920 px gives 640 px; integer
     * division drops any remainder.
     */
    private void adjustVideoHeight() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoBox.getLayoutParams();
        int screenPw = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
        layoutParams.height = (screenPw / 3);
        playerRootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.B();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.d();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPresenter != null) {
            videoPresenter.stop();
        }
        // Pending requests under tag are cancelled whenever this fragment is destroyed.
        NetworkManager.getInstance().cancel(tag);
    }

    /**
     * Both arrows first check connectivity and only show a toast when offline. When online, the
     * detail request is sent and the player is rebuilt at once, before the response arrives, so
     * reloadPlayer restarts the previous question's video until nextCallback starts the new one.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_first_title) {// 上一题
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                ToastUtil.show(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======切换上一题====");
                loadPreviousQuestion();
                reloadPlayer();
            }
        } else if (id == R.id.iv_next_title) { // 下一题
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                ToastUtil.show(getActivity(), getString(R.string.network_unconnection).trim());
            } else {
                Log.d("ZDS", "=======切换下一题====");
                loadNextQuestion();
                reloadPlayer();
            }
        }
    }

    /**
     * Does nothing when the cache count already equals the last index, for example 4 in a
     * 5-question list; otherwise it requests the question that getCurrentQuestion returns, if
     * there is one.
     */
    private void loadNextQuestion() {
        if ((questions == null || questionPager.getQuestionCount() != (questions.size() - 1))) {
            QuestionBean nextQuestion = questionPager.getCurrentQuestion();
            if (nextQuestion != null) {
                // 下一题
                questionLoader.load(0, nextQuestion.question_id, nextCallback);
            }
        }
    }

    /**
     * 上一题或者下一题之后 重新创建播放器
     */
    public void reloadPlayer() {
        // Releases the old player before creating the new one. Starts playback only when
        // detailBean is set.
        player.release();
        player = null;
        videoPresenter = null;
        player = new i(activity, playerRootView) {
            @Override
            public i a(List<a_2> videoQualities) {
                return super.a(videoQualities);
            }

            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() == 1 ? 0 : 1);
            }
        };
        videoPresenter = new PlayerController(getActivity(), player);
        // The listeners are registered again because the old ones were bound to the released
        // player.
        initPlayerListeners();
        if (detailBean != null) {
            videoPresenter.startWithCoverUrl(buildVideoList(detailBean.video, detailBean.video), detailBean.cover);
        }
    }

    /**
     * Does nothing when the cache count is 0; otherwise it requests the question that
     * getNextQuestion returns, if there is one.
     */
    private void loadPreviousQuestion() {
        if (questions == null || questionPager.getQuestionCount() != 0) {
            QuestionBean previousQuestion = questionPager.getNextQuestion();
            if (previousQuestion != null) {
                // 上一题
                questionLoader.load(0, previousQuestion.question_id, nextCallback);
            }
        }
    }

    /**
     * Stores views owned by the parent. TitlePrviewFragment passes its own radioGroupB as
     * radioGroupA here, and its tab group radioGroupA as radioGroupB.
     */
    public void setContainers(LinearLayout contentLayout, RadioGroup radioGroupA, RadioGroup radioGroupB, View extraView) {
        this.contentLayout = contentLayout;
        this.radioGroupA = radioGroupA;
        this.radioGroupB = radioGroupB;
        this.extraView = extraView;
    }

    /**
     * When the fragment is hidden, the player is stopped, released and rebuilt. If the current
     * question has both a video and a cover, its video is started again from zero progress, so a
     * fresh player is ready when the fragment is shown again. Nothing happens when it is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            player.k();
            player.release();
            player = null;
            videoPresenter = null;
            initPlayer();
            initPlayerListeners();
            if (detailBean != null && detailBean.video != null && detailBean.cover != null) {
                videoPresenter.startWithCoverUrl(buildVideoList(detailBean.video, detailBean.video), detailBean.cover);
                player.getProgressBar().setProgress(0);
            }
        }
    }
}
