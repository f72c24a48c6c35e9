/*
 * Shows one early-education activity question at a time, with a video and text sections. On
 * creation it reads the age stage and teacher id from the arguments, builds the views and a video
 * player, and once the activity exists it requests the question list for that age stage. The list
 * callback stores the questions in a QuestionCache and requests the first question's detail. The
 * detail callback starts the video and fills the text sections, the position counter, the seek bar
 * and the arrow images. Previous and next clicks move the cache cursor, rebuild the player and
 * request that question's detail through the same callback; every request shares one tag that is
 * cancelled in onDestroy.
 */
package com.ralvitec.assess.earlyeducation.fragment;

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
import com.ralvitec.assess.earlyeducation.R;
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
import com.dou361.ijkplayer.c.b;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * NAME: 题目内容  页面
 */
public class ETitleInDoorFragment extends BaseQuestionFragment implements View.OnClickListener, ResponseListener {

    /**
     * Fragments must keep a public no-argument constructor so the framework can recreate them.
     */
    public ETitleInDoorFragment() {
    }

    /**
     * No arguments are set here, but onCreateView dereferences getArguments(), so the caller must
     * call setArguments with "age_stage" and "teacher_id" before the fragment is added.
     */
    public static ETitleInDoorFragment newInstance() {
        return new ETitleInDoorFragment();
    }


    /**
     * Cursor over the question list; its getCurrentIndex is zero-based, which is why the detail
     * callback adds one before showing it.
     */
    private QuestionCache questionNavigator;
    private QuestionTotalBean questionTotal;
    private TextView errorText;
    private Activity activity;
    private MySrollView scrollView;
    private LinearLayout progressLayout;
    private LinearLayout descLayout;
    private QuestionApi questionRequester;
    /**
     * Always replaced together with videoPlayer in initPlayer, resetPlayer and onHiddenChanged,
     * because the detail callback and onConfigurationChanged use both.
     */
    public PlayerController videoPresenter;
    public i videoPlayer;
    private TextView descText;
    private TextView materialText;
    private TextView introText;//活动介绍
    private TextView attentionText;//注意事项
    private TextView expertText;//专家寄语
    private ImageView firstTitleButton;//上一题
    private ImageView nextTitleButton;//下一题
    private TextView optionNumText;//数目
    private MySeekBar progressSeekBar;
    private TextView numBgText;
    public List<a_2> videoQualities;
    /**
     * Sent as the list request argument after concatenation with "", so a missing argument is sent
     * as the text "null".
     */
    private String ageStage;//用于查询某一个题目列表
    private String teacherId;
    private View rootView;
    private boolean firstLoad = true;
    /**
     * The same list that is handed to questionNavigator; loadNextQuestion and loadPreviousQuestion
     * use its size and the cursor to detect the ends.
     */
    private List<QuestionBean> questions;
    private View playerContainer;
    /**
     * Last parsed detail; onHiddenChanged reuses its video and cover to reload a rebuilt player.
     */
    public BaseQuestionDetailed questionDetail;
    private View bottomView;
    /**
     * Together with topLayout and bottomView, supplied by setSideViews and null until then.
     */
    private RadioGroup radioGroup;
    private LinearLayout topLayout;
    /**
     * One-based position shown to the user; stays -1 until the first detail arrives.
     */
    private int currentIndex = -1;

    private RelativeLayout videoBox;

    /**
     * Passed to QuestionApi so that the cancel call in onDestroy can find this fragment's
     * requests.
     */
    private final String tag = "TitleInDoorFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initPlayer and resetPlayer build the player from this field rather than from
        // getActivity().
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreations, so it must be detached from its previous
        // parent first; adding a view that already has a parent throws IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_early_title, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        //获取年龄阶段信息等其他数据
        Bundle bundle = getArguments();
        // Throws a NullPointerException if no arguments were set.
        ageStage = bundle.getString("age_stage");
        teacherId = bundle.getString("teacher_id");

        initViews(rootView, inflater);
        // On a repeated onCreateView the old player is released before initPlayer replaces it.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // 初始化播放器
        initPlayer();
        // Order matters: the listeners need the player that initPlayer creates, and
        // adjustPlayerHeight needs videoBox and playerContainer found in initViews.
        setPlayerListeners();
        adjustPlayerHeight();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so questionRequester and both callbacks already exist when the
        // list request is sent.
        loadTitleList();
    }

    private void initViews(View view, LayoutInflater inflater) {
        questionRequester = new QuestionApi(getActivity(),tag);
        questionNavigator = new QuestionCache();

        scrollView = (MySrollView) view.findViewById(R.id.sv_scrollview);
        progressLayout = (LinearLayout) view.findViewById(R.id.ll_progress);
        descLayout = (LinearLayout) view.findViewById(R.id.ll_desc);

        errorText = (TextView) view.findViewById(R.id.errorPage);

        playerContainer = view.findViewById(R.id.playerRootView);
        videoBox = (RelativeLayout) view.findViewById(R.id.app_video_box);

        descText = (TextView) view.findViewById(R.id.tv_desc);
        materialText = (TextView) view.findViewById(R.id.tv_metral_desc);
        introText = (TextView) view.findViewById(R.id.tv_title_desc);
        attentionText = (TextView) view.findViewById(R.id.tv_attention_desc);
        expertText = (TextView) view.findViewById(R.id.tv_expert_desc);

        firstTitleButton = (ImageView) view.findViewById(R.id.iv_first_title);
        nextTitleButton = (ImageView) view.findViewById(R.id.iv_next_title);
        optionNumText = (TextView) view.findViewById(R.id.tv_option_num);

        progressSeekBar = (MySeekBar) view.findViewById(R.id.seekBar_id);
        numBgText = (TextView) view.findViewById(R.id.tv_num_bg);

        // Both arrows are routed to onClick, which tells them apart by view id.
        firstTitleButton.setOnClickListener(this);
        nextTitleButton.setOnClickListener(this);
    }

    /**
     * 加載題目列表
     */
    private void loadTitleList() {
        //1.获取题目列表接口
        questionRequester.request(1, ageStage + "", questionCallback);
    }

    /**
     * 获取列表题目回调
     */
     private ResponseListener questionCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            Object object = responseBuilder.getExtra();
            // Only a QuestionTotalBean extra is handled; any other extra leaves the views as they
            // were.
            if (object instanceof QuestionTotalBean) {
                questionTotal = (QuestionTotalBean) object;

                // A null or empty list hides the content and shows the error page instead.
                if (questionTotal.questions != null && questionTotal.questions.size() > 0) {
                    scrollView.setVisibility(View.VISIBLE);
                    errorText.setVisibility(View.GONE);

                    questions = questionTotal.questions;
                    questionNavigator.setQuestions(questions);
                    // Only the first question's detail is requested here; the arrows fetch the
                    // others later through the same detailCallback.
                    questionRequester.request(1, questionTotal.questions.get(0).question_id, detailCallback);
                } else {
                    scrollView.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(getActivity(), responseBuilder.getMessage());
        }
    };

    /**
     * 获取问题详情回调
     */
    private ResponseListener detailCallback = new ResponseListener() {
        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            if (responseBuilder.getExtra() instanceof DataBean) {
                DataBean dataBean = (DataBean) responseBuilder.getExtra();
                // Only the first element of data is used; its toString text is parsed as JSON into
                // a BaseQuestionDetailed.
                if (dataBean != null && dataBean.data != null && dataBean.data.size() > 0) {
                    String data = dataBean.data.get(0).toString();
                    if (!TextUtils.isEmpty(data)) {
                        questionDetail = JsonParser.getInstance().fromJson(data, BaseQuestionDetailed.class);

                        // The same URL is passed for both entries.
                        videoQualities = buildVideoQualities(questionDetail.video, questionDetail.video);
                        Log.i("DDDDD",questionDetail.video+"");

                        videoPresenter.startWithCoverUrlPlaceholder(buildVideoQualities(questionDetail.video, questionDetail.video), questionDetail.cover, R.mipmap.ic_early_video);
                        // The progress bar is reset to 0 so the newly loaded video does not start
                        // from the previous video's position on screen.
                        videoPlayer.getProgressBar().setProgress(0);

                        //设置题目的个数
                        if (questionNavigator != null) {
                            // Converts the cursor to a one-based label; for cursor 2 of 5
                            // questions the text is "3/5".
                            currentIndex = questionNavigator.getCurrentIndex() + 1;
                            optionNumText.setText(currentIndex + "/" + questionNavigator.getCount());
                        }

                        // For 5 questions on the third one, max is 4 and progress is 2; on the
                        // first question max is forced to 0 instead of setting a progress.
                        progressSeekBar.setMax(questionNavigator.getCount() - 1);
                        if (currentIndex == 1) {
                            progressSeekBar.setMax(0);
                        } else {
                            progressSeekBar.setProgress(currentIndex - 1);
                        }

                        numBgText.setText(currentIndex + "");

                        // The four checks run in order, and later ones overwrite earlier images.
                        // With 1 question only this block applies, so both arrows are greyed. With
                        // 5 questions: at 1 the left is greyed and the right active; at 3 both are
                        // active; at 5 this block greys both, the third block activates both, and
                        // the last leaves the left active and the right greyed. The images change
                        // only the look; the boundaries are enforced in loadNextQuestion and
                        // loadPreviousQuestion.
                        if (currentIndex == questionNavigator.getCount()) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                        }

                        if (currentIndex == 1 && questionNavigator.getCount() > 1) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_false);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                        }

                        if (currentIndex > 1 && questionNavigator.getCount() > 1) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_true);
                        }

                        if (currentIndex > 1 && questionNavigator.getCount() > 1 && currentIndex == questionNavigator.getCount()) {
                            firstTitleButton.setImageResource(R.mipmap.ic_first_title_true);
                            nextTitleButton.setImageResource(R.mipmap.ic_next_title_false);
                        }

                        if (questionDetail != null && questionDetail.context != null) {
                            // The context field holds its own JSON text, which is parsed a second
                            // time to get the description; a missing context shows the no_have
                            // string.
                            FillQuestionContext fillQuestionContext = JsonParser.getInstance().fromJson(questionDetail.context, FillQuestionContext.class);
                            if (fillQuestionContext != null && fillQuestionContext.context != null) {
                                descText.setText(fillQuestionContext.context);
                            } else {
                                descText.setText(getString(R.string.no_have).trim());
                            }
                        } else {
                            descText.setText(getString(R.string.no_have).trim());
                        }
                        if (questionDetail != null && questionDetail.material != null) {
                            materialText.setText(questionDetail.material);
                        } else {
                            materialText.setText(getString(R.string.no_have).trim());
                        }
                        if (questionDetail != null && questionDetail.introduction != null) {
                            introText.setText(questionDetail.introduction);
                        } else {
                            introText.setText(getString(R.string.no_have).trim());
                        }
                        // A single entry is trimmed and shown. Several entries are each trimmed
                        // and joined with newlines, and the final trim drops the trailing newline,
                        // so [" a ", "b"] becomes "a\nb".
                        if (questionDetail != null && questionDetail.attention != null && questionDetail.attention.size() > 0) {
                            String s = "";
                            if (questionDetail.attention.size() == 1) {
                                String result = questionDetail.attention.get(0).trim();
                                attentionText.setText(result);
                            } else {
                                for (int i = 0; i < questionDetail.attention.size(); i++) {
                                    s = s + questionDetail.attention.get(i).trim() + "\n";
                                }
                                attentionText.setText(s.trim());
                            }
                        } else {
                            attentionText.setText(getString(R.string.no_have).trim());
                        }
                        if (questionDetail != null && questionDetail.instruction != null && questionDetail.instruction.size() > 0) {
                            // Only the first instruction entry is shown; any others are ignored.
                            String s = questionDetail.instruction.get(0);
                            expertText.setText(s.trim());
                        } else {
                            expertText.setText(getString(R.string.no_have).trim());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            LoadingDialogHelper.dismiss();
            ToastUtil.show(getActivity(), responseBuilder.getMessage());
        }
    };

    /**
     * 在线视频的支持的视频的格式
     *
     * @param standard 标清视频地址
     * @param high     高清视频地址
     * @return 标清与高清两种格式
     */
    public List<a_2> buildVideoQualities(String standard, String high) {
        List<a_2> videoQualities = new ArrayList<>();
        a_2 videoQuality1 = new a_2();
        videoQuality1.b("标清");
        videoQuality1.c(standard);
        a_2 videoQuality2 = new a_2();
        videoQuality2.b("高清");
        videoQuality2.c(high);
        videoQualities.add(videoQuality1);
        videoQualities.add(videoQuality2);
        return videoQualities;
    }

    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // The player is built on the attached activity and the player root view, and is then
        // wrapped by a new PlayerController.
        videoPlayer = new i(activity, playerContainer) {
            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            @Override
            public i a(List<a_2> urls) {
                return super.a(urls);
            }
        };
        videoPresenter = new PlayerController(getActivity(), videoPlayer);
        // Both placeholder images are set to the same resource that startWithCoverUrlPlaceholder
        // later receives as its placeholder.
        videoPlayer.h(View.GONE);
        ((ImageView) playerContainer.findViewById(R.id.iv_trumb)).setImageResource(R.mipmap.ic_early_video);
        ((ImageView) playerContainer.findViewById(R.id.iv_screen_shot)).setImageResource(R.mipmap.ic_early_video);
    }

    /**
     * The listeners belong to one player instance, so every path that creates a new player
     * (onCreateView, resetPlayer, onHiddenChanged) calls this again.
     */
    public void setPlayerListeners() {
        videoPlayer.a(new b() {
            @Override
            public void a() {
                // Reads the videoPlayer field when it fires, so it acts on whichever player is
                // current at that time.
                loadData();
            }
        });
        videoPlayer.a(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and scrolls to the top before the player takes over the
                // screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                scrollView.fullScroll(View.FOCUS_UP);

                // The Handler is bound to the looper of the thread running onClick, so the
                // runnable runs later on that same thread, after the scroll request above has been
                // queued.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        videoPlayer.y();
                        // These views are dereferenced without null checks, so setSideViews must
                        // have been called before the player is clicked.
                        topLayout.setVisibility(View.GONE);
                        radioGroup.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        descLayout.setVisibility(View.GONE);
                        bottomView.setVisibility(View.GONE);
                        videoPlayer.h(View.VISIBLE);
                        videoPlayer.g(R.drawable.ic_player_close);
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape gives the player container the full screen height and clears FLAG_FULLSCREEN
        // and FLAG_LAYOUT_NO_LIMITS, so the window keeps its normal layout limits.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            scrollView.fullScroll(View.FOCUS_UP);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();
            linearLayoutParams.height = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
            playerContainer.setLayoutParams(linearLayoutParams);
            WindowManager.LayoutParams attr = getActivity().getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attr);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {//竖屏
            // Portrait restores the one-third height and undoes what the player click hid; the
            // null checks cover side views that were never supplied.
            adjustPlayerHeight();
            if (topLayout != null) {
                topLayout.setVisibility(View.VISIBLE);
            }
            if (radioGroup != null) {
                radioGroup.setVisibility(View.VISIBLE);
            }
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (descLayout != null) {
                descLayout.setVisibility(View.VISIBLE);
            }
            if (bottomView != null) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoPlayer.h(View.GONE);
        }
        // The presenter is notified after this fragment has finished adjusting the layout.
        super.onConfigurationChanged(newConfig);
        videoPresenter.onConfigurationChanged(newConfig);
    }

    /**
     * 调整一下播放器的高度
     */
    private void adjustPlayerHeight() {
        // The cast requires videoBox to sit inside a LinearLayout, otherwise it throws
        // ClassCastException. The resized params object is then assigned to playerContainer.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) videoBox.getLayoutParams();
        int screenHeight = ScreenUtils.getScreenHeight(getActivity().getApplicationContext());
        // One third of the screen height; for example, a 1920-pixel screen gives a 640-pixel
        // player.
        linearLayoutParams.height = screenHeight / 3;
        playerContainer.setLayoutParams(linearLayoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is only null briefly while it is being rebuilt, so pause and resume are
        // forwarded only when one exists.
        if (videoPlayer != null) {
            videoPlayer.B();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.d();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter of whichever player is current when the fragment is destroyed.
        if (videoPresenter != null) {
            videoPresenter.release();
        }
        // Requests tagged with tag are cancelled whenever this fragment is destroyed.
        NetworkManager.getInstance().cancel(tag);
    }


    @Override
    public void loadData() {
        videoPlayer.y();
    }

    /**
     * The fragment's own listener methods do nothing; list and detail responses are handled by
     * questionCallback and detailCallback.
     */
    @Override
    public void onSuccess(ResponseBuilder responseBuilder) {

    }

    @Override
    public void onFailure(ResponseBuilder responseBuilder) {

    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_first_title) {
            // Connectivity is checked before the cursor moves, so an offline click only shows a
            // toast and leaves the position unchanged.
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                ToastUtil.show(getActivity(), getString(R.string.network_unconnection)
                        .trim());
                return;
            }
            Log.d("QTS", "=======切换上一题====");
            loadPreviousQuestion();
        } else if (id == R.id.iv_next_title) {
            if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
                ToastUtil.show(getActivity(), getString(R.string.network_unconnection)
                        .trim());
                return;
            }
            Log.d("QTS", "=======切换下一题====");
            loadNextQuestion();
        }
    }

    /**
     * Stores views owned by the host; they are hidden by the player click and shown again in
     * portrait.
     */
    public void setSideViews(LinearLayout topLayout, RadioGroup radioGroup, View bottomView) {
        this.topLayout = topLayout;
        this.radioGroup = radioGroup;
        this.bottomView = bottomView;
    }

    /**
     * 加载下一题
     */
    private void loadNextQuestion() {
        // At the last index nothing happens. Otherwise the cache cursor moves before the request
        // is sent, so the counter and arrows catch up only when detailCallback succeeds.
        if (questions != null && questionNavigator.getCurrentIndex() == questions.size() - 1) {//已是最后一题
        } else {
            QuestionBean question = questionNavigator.next();
            if (question != null) {
                // A fresh player must exist before the request, because detailCallback starts the
                // new video on whatever videoPlayer holds at that time.
                resetPlayer();
                questionRequester.request(1, question.question_id, detailCallback);
            }
        }
    }

    /**
     * 加载上一题
     */
    private void loadPreviousQuestion() {
        // At index 0 nothing happens; otherwise the cursor steps back and the previous question is
        // loaded the same way as the next one.
        if (questions != null && questionNavigator.getCurrentIndex() == 0) {//已是第一题
        } else {
            QuestionBean question = questionNavigator.previous();
            if (question != null) {
                resetPlayer();
                questionRequester.request(1, question.question_id, detailCallback);
            }
        }
    }

    /**
     * Releases the current player and rebuilds the player, presenter and listeners with the same
     * overrides used in initPlayer, so the next detail response plays into a new instance.
     */
    public void resetPlayer() {
        videoPlayer.release();
        videoPlayer = null;
        videoPresenter = null;

        videoPlayer = new i(activity, playerContainer) {
            @Override
            public i exitFullScreen() {
                i(A() == 1);
                return f(A() != 1 ? 1 : 0);
            }

            @Override
            public i a(List<a_2> urls) {
                return super.a(urls);
            }
        };
        videoPresenter = new PlayerController(getActivity(), videoPlayer);
        setPlayerListeners();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            videoPlayer.k();
            videoPlayer.release();
            videoPlayer = null;
            videoPresenter = null;
            initPlayer();
            setPlayerListeners();
            if (questionDetail != null && questionDetail.video != null && questionDetail.cover != null) {
                videoPresenter.startWithCoverUrlPlaceholder(buildVideoQualities(questionDetail.video, questionDetail.video), questionDetail.cover, R.mipmap.ic_early_video);
                videoPlayer.getProgressBar().setProgress(0);
            }
        } else {
            Log.i("hidden", "onHiddenChanged---->onHiddenChanged...." + hidden);
        }
    }

}
