/*
 * Abstract base for the question screens. It sets base_layout, binds the shared views, wires the
 * interrupt dialog to the finish button and starts the loading animation in onCreate. The sun,
 * cloud and tree animations are kept in fields so that onDestroy can cancel them. Its helpers
 * parse server JSON into Result or DetailedTotalBean, send the current question id over
 * ChatManager, and post the "next" command (what 2) that MainActivity handles.
 */
package com.ralvitec.assess.babypad.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.bean.NewQuestionBaseBean;
import com.ralvitec.assess.babypad.bean.NewSmallQeustionBean;
import com.ralvitec.assess.babypad.support.AudioPlayer;
import com.ralvitec.assess.babypad.support.StemCache;
import com.ralvitec.assess.babypad.support2.AnimationHelper;
import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.babypad.support2.GsonUtils;
import com.ralvitec.assess.babypad.support2.ScreenAdapter;
import com.ralvitec.assess.babypad.support2.ScreenUtils;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.Data;
import com.ralvitec.assess.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.assess.bean.babypadBean.Result;
import com.ralvitec.assess.bean.babypadBean.ScreenSize;
import com.ralvitec.assess.bean.questionBean.DataBean;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.JsonParser;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * 界面模板类
 *
 */

public abstract class ModelActivity extends BaseActivity {
    /**
     * 标签题题id
     */
    protected int questionIndex = 0;
    /**题目正确个数*/
    protected int answerCount = 0;
    /**本题执行次数*/
    protected int retryCount = 0;
    /**题干音频：先是网络地址，找到本地文件后换成本地路径*/
    protected String stemAudioPath = "";
    /**加载条，曲线*/
    private LinearLayout loadingLayout;
    /**屏幕的实际宽度*/
    private int screenWidth;

    /**背景图*/
    protected MyImageView rootBackground;

    /**没有网络以及加载失败的提示页面*/
    protected LinearLayout tryAgainView;
    /**装载页面的根Layout*/
    protected FrameLayout rootLayout;

    /**加载动态图*/
    private MyImageView loadingImage;

    /**
     * Next button, sized by resizeButtons to a tenth of the screen width.
     */
    protected MyImageView nextImage;

    /**加载页面上的云彩和太阳*/
    MyImageView cloud1, cloud2, cloud3, sun;
    /**加载条上的小树*/
    private MyImageView treeImage;
    /**加载条*/
    private MyImageView loadingLine;

    /**
     * Opens the interrupt dialog wired in onCancel.
     */
    protected MyImageView finishButton;
    /**重听，重做*/
    protected MyImageView replayButton,restartButton;
    /**动画工厂*/
    protected AnimationHelper animationFactory;
    /** 云彩距离左边的距离*/
    int cloud1Left, cloud2Left, cloud3Left;
    /**屏幕适配类*/
    protected ScreenAdapter activityHelper;
    /**音频播放类*/
    protected AudioPlayer helper;
    /** 计算当前页面的调用次数*/
    int layoutPassCount = 1;
    /** 太阳旋转动画*/
    RotateAnimation sunAnimation = null;
    /** 云彩移动动画*/
    AnimatorSet cloud1Animation = null, cloud2Animation = null,
            cloud3Animation = null;
    /** 树移动动画*/
    TranslateAnimation treeAnimation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindViews has to run before onCancel and showLoading, because both use the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_layout);
        bindViews();
        /**中断测评*/
        onCancel();
        //显示加载动画
        showLoading(true);
    }

    /**初始化所有变量，实例化所有控件*/
    private void bindViews() {
        // Also used as the right limit for the cloud movements.
        screenWidth = ScreenUtils.getScreenSize(getApplicationContext()).screenWidth;
        activityHelper = new ScreenAdapter(this);
        animationFactory = new AnimationHelper();
        helper = new AudioPlayer();
        tryAgainView = (LinearLayout) findViewById(R.id.try_again_view);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        rootBackground = (MyImageView) findViewById(R.id.base_root_bg);
        loadingImage = (MyImageView) findViewById(R.id.loading);
        treeImage = (MyImageView) findViewById(R.id.tree_imgv);
        loadingLine = (MyImageView) findViewById(R.id.loading_line);
        nextImage = (MyImageView) findViewById(R.id.next_imgv);
        rootLayout = (FrameLayout) findViewById(R.id.base_root_layout);
        finishButton = (MyImageView) findViewById(R.id.tv_finish);
        cloud1 = (MyImageView) findViewById(R.id.inter_cloud1);
        cloud2 = (MyImageView) findViewById(R.id.inter_cloud2);
        cloud3 = (MyImageView) findViewById(R.id.inter_cloud3);
        sun = (MyImageView) findViewById(R.id.inter_sun);
        restartButton=(MyImageView) findViewById(R.id.btn_reStart);
        replayButton = (MyImageView) findViewById(R.id.btn_rePlay);
    }
    /**
     * 中断测评确认类
     */
    private OnViewClickListener confirmListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            // Confirming the interrupt dialog closes every activity.
            finishAllActivities();
        }
    };

    /**中断测评*/
    private void onCancel() {
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(ModelActivity.this,
                        "中断测评", "确定要中断测评吗？此时中断将无法获得测评报告哦");
                dialog.setOkListener(confirmListener);
                // A tap outside the dialog does not dismiss it, so only its buttons close it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**设置按钮大小*/
    private void resizeButtons() {
        // 获取屏幕尺寸
        ScreenSize size=ScreenUtils.getScreenSize(getApplicationContext());

        // 设置下一个
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) nextImage
                .getLayoutParams();
        // Keeps a 287:179 aspect. Example: a 1280-px screen gives width 128, height 128*179/287 =
        // 79, margin 42 and half-margin 21.
        params.width = size.screenWidth / 10;
        params.height = (params.width * 179) / 287;
        params.rightMargin = params.width / 3;
        params.bottomMargin = params.rightMargin / 2;
        nextImage.setLayoutParams(params);

        // 设置重做
        params = (FrameLayout.LayoutParams) restartButton
                .getLayoutParams();
        // Same size as the next button; only the corner margins differ.
        params.width = size.screenWidth / 10;
        params.height = (params.width * 179) / 287;
        params.rightMargin = params.width / 3;
        params.topMargin = params.rightMargin / 2;
        restartButton.setLayoutParams(params);

        // 设置重听
        params = (FrameLayout.LayoutParams) replayButton
                .getLayoutParams();
        params.width = size.screenWidth / 10;
        params.height = (params.width * 179) / 287;
        params.leftMargin = params.width / 3;
        params.topMargin = params.leftMargin / 2;
        replayButton.setLayoutParams(params);

        // 设置完成
        params = (FrameLayout.LayoutParams) finishButton.getLayoutParams();
        params.width = size.screenWidth / 10;
        params.height = (params.width * 179) / 287;
        params.leftMargin = params.width / 3;
        params.topMargin = params.leftMargin / 2;
        finishButton.setLayoutParams(params);

    }

    /**
     * 加载页面动画
     *
     * @param isShow
     *            是否显示加载动画
     */
    public void showLoading(boolean isShow) {
        // true shows the loading layout and starts its animations; false hides it and stops only
        // the frame animation.
        if (isShow) {
            // 显示加载动画
            loadingLayout.setVisibility(View.VISIBLE);

            // 启动太阳的旋转动画
            sunAnimation = animationFactory.startRotation(sun,
                    3500, 0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);

            // 启动过渡动画
            AnimationDrawable animDraw = (AnimationDrawable) loadingImage
                    .getDrawable();
            // The loading drawable has to be an AnimationDrawable, or this cast throws.
            animDraw.start();
            // 布局结束计算
            loadingLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // 记录左边的位置，准备让云彩移动
                            int[] location = new int[2];
                            // This listener stays attached, so cloud positions are measured again
                            // on every layout pass.
                            cloud1.getLocationOnScreen(location);
                            cloud1Left = location[0];
                            location = new int[2];
                            cloud2.getLocationOnScreen(location);
                            cloud2Left = location[0];
                            location = new int[2];
                            cloud3.getLocationOnScreen(location);
                            cloud3Left = location[0];

                            // 处理加载动画
                            if (layoutPassCount == 1) {
                                // Example: with a 1280-px screen, left 200 and width 150, the two
                                // distances are 1080 (to the right edge) and -350 (until its right
                                // side passes x = 0).
                                cloud1Animation = animationFactory
                                        .playLoopTranslation(cloud1,
                                                screenWidth - cloud1Left,
                                                -(cloud1Left + cloud1
                                                        .getWidth()), 30000,
                                                30000);
                                cloud2Animation = animationFactory
                                        .playLoopTranslation(cloud2,
                                                screenWidth - cloud2Left,
                                                -(cloud2Left + cloud2
                                                        .getWidth()), 22000,
                                                24000);
                                cloud3Animation = animationFactory
                                        .playLoopTranslation(cloud3,
                                                screenWidth - cloud3Left,
                                                -(cloud3Left + cloud3
                                                        .getWidth()), 20000,
                                                18000);
                                layoutPassCount++;
                            }
                        }
                    });

            // 布局结束计算
            treeImage.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing itself makes this listener run once, on the first layout
                            // pass.
                            treeImage.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            // 获取完整的宽度
                            int imgWidth = treeImage.getWidth();
                            int totalWidth = loadingLine.getWidth();
                            treeAnimation = animationFactory.startTranslation(
                                    treeImage, imgWidth, -imgWidth
                                            - (totalWidth - imgWidth));
                        }
                    });
        } else {
            // 隐藏加载动画
            loadingLayout.setVisibility(View.GONE);

            // 停止加载动画
            AnimationDrawable animDraw = (AnimationDrawable) loadingImage
                    .getDrawable();
            // Only the frame animation stops here; onDestroy cancels the other animations.
            animDraw.stop();
        }
    }



    /**
     * 解析从网络接收到的字符串获得实例
     *
     * @param result
     *            从网络接收到的字符串
     * @return Result 对象
     */
    public Result parseResult(String result) {
        // Returns null for null or blank input, and when Gson fails to parse.
        Result resultE = null;

        if (result == null || result.trim().equals("")) {
            return resultE;
        }

        try {
            resultE = GsonUtils.gson.fromJson(result,
                    Result.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultE;
    }

    /**
     * 解析data里面的json串
     *
     * @param data_json
     *            需要解析的 json 串
     * @return DetailedTotalBean 对象
     */
    public static DetailedTotalBean paraseData(String data_json) {
        // Only the first element of data is read: it is parsed into NewQuestionBaseBean, and its
        // context string is parsed again for the options. Blank input, or an exception before the
        // bean is created, gives null.
        DetailedTotalBean dataBean = null;
        if (data_json == null || data_json.trim().equals("")) {
            return dataBean;
        }

        try {
            DataBean data_bean = JsonParser.getInstance().fromJson(
                    data_json, DataBean.class);

            // get the first data
            NewQuestionBaseBean first_data = JsonParser.getInstance()
                    .fromJson(data_bean.data.get(0),
                            NewQuestionBaseBean.class);
            NewSmallQeustionBean question_base = JsonParser.getInstance()
                    .fromJson(first_data.context,
                            NewSmallQeustionBean.class);
            // get the detailed_total
            dataBean = new DetailedTotalBean();

            // Cover, audio and answer come from the outer record; the rest come from the nested
            // context.
            dataBean.bg_url = first_data.cover;
            dataBean.audio = first_data.audio;
            dataBean.judge = first_data.answer;

            dataBean.opt = question_base.options;
            dataBean.fixed = question_base.fixed;
            dataBean.pitch = question_base.selected;
            dataBean.range = question_base.target_range;
            dataBean.oper = question_base.op_type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dataBean;
    }

    /**
     * 点击下一题按钮，无网络时给出提示
     */
    public void clickNextQuestion(View v) {
        // Offline, this only shows a toast; otherwise it posts the what-2 CommandEvent that
        // MainActivity treats as "next".
        Log.v("hqm", "点击下一题按钮-");
        if (!NetworkUtils.isConnected(this)) {
            ToastUtil.show(this, R.string.no_network);
            return;
        }
        CommandEvent commandEvent = new CommandEvent();
        Message message = new Message();
        message.what = 2;
        commandEvent.setMsg(message);
        EventBus.getDefault().post(commandEvent);

    }

    /** Leaves the question from the back dialog: the evaluation stops, as with tv_finish. */
    protected void exitQuestion() {
        // Shares the end path used when the interrupt dialog is confirmed.
        finishAllActivities();
    }

    /**
     * 中断测评
     */
    public void clinkfinish(View v) {
        // Uses the same confirm listener as the finish button but keeps the dialog's default
        // outside-touch setting.
        CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(
                ModelActivity.this, getString(R.string.title_finish),
                getString(R.string.dialog_finish));
        dialog.setOkListener(confirmListener);
        dialog.show();
    }

    /**取消动画*/
    private void cancelAnimations() {
        // 取消加载页面上的动画
        cancelAnimation(sunAnimation);
        // Each loader animation field may still be null when onDestroy calls this, so both
        // cancelAnimation overloads skip null.
        cancelAnimation(treeAnimation);
        cancelAnimation(cloud1Animation);
        cancelAnimation(cloud2Animation);
        cancelAnimation(cloud3Animation);
    }


    /**
     * 取消动画
     *
     * @param animation
     *            需要取消的加载动画动画
     */
    private void cancelAnimation(Animation animation) {
        if (animation != null) {
            // Errors during cancel are swallowed so that onDestroy always reaches super.
            try {
                animation.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    private void cancelAnimation(Animator animation) {
        if (animation != null) {
            try {
                animation.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 发送单题
     */
    protected void sendCurrentQuestion() {
        // Sends the id StemCache holds as current, in the same type-6 form as
        // MainActivity.sendQuestionId.
        Command command = new Command();
        command.type = 6;//QUESTION_ID
        Data da = new Data();
        da.q_id = StemCache.getInstance().getCurrentId();
        command.data = da;
        Gson gson = new Gson();
        String cmdStr = gson.toJson(command);
        ChatManager.getInstance(getApplication()).sendMessage(cmdStr);


    }
    @Override
    public void onDestroy() {
        // Cancels the looping loader animations before the activity is torn down.
        cancelAnimations();
        super.onDestroy();
    }

    protected void updateErrorTextSize() {
        // Large screens get 20 sp error text, others 13 sp.
        if (ScreenUtils.isLargeScreen(this)) {
            setErrorTextSize(20);
        } else {
            setErrorTextSize(13);
        }
    }

    private void setErrorTextSize(int sp) {
        // The views are looked up on each call; TextView.setTextSize(float) takes sp.
        Button tryAgain = (Button) findViewById(R.id.try_again_btn);
        TextView error1 = (TextView) findViewById(R.id.connect_tv);
        TextView error2 = (TextView) findViewById(R.id.load_faile_tv);
        tryAgain.setTextSize(sp);
        error1.setTextSize(sp);
        error2.setTextSize(sp);
    }
}
