/*
 * Runs one drag-and-place question. It takes the question detail JSON from the cache, keyed by
 * supId, or from a POST request, turns it into scaled item lists and hands them to
 * QuestionController for layout. Image loads report back through onImageLoaded, which counts them
 * in phases. Audio comes from the cache, a local audio folder or a download, and reports through
 * onResult and onCancel. The stem audio plays only once loadHandler sees both the loading flag and
 * AppConfig.isRecording set, a 20-second timer shows a network dialog if loading has not finished,
 * and answers are posted back with the outcome routed to uploadCallback.
 */
package com.ralvitec.assess.babypad.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.listener.ImageLoadListener;
import com.ralvitec.assess.babypad.support2.AudioDownloader;
import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.support.AudioPlayer;
import com.ralvitec.assess.babypad.support.QuestionController;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedPutRect;
import com.ralvitec.assess.bean.babypadBean.DetailedRect;
import com.ralvitec.assess.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.assess.bean.babypadBean.NetChangeEvent;
import com.ralvitec.assess.bean.babypadBean.QuestionRectBean;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.assess.bean.babypadBean.WidgetSize;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.ExamApiConfig;
import com.ralvitec.assess.common.config.listener.ResultListener;
import com.ralvitec.assess.common.config.listener.RetryListener;
import com.ralvitec.assess.common.config.listener.SelectionListener;
import com.ralvitec.assess.common.config.storage.CacheManager;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DragActivity extends ModelActivity implements ImageLoadListener, RetryListener, ResultListener, SelectionListener {

    /**
     * Question id read from the "supId" intent extra. It is the cache key for the detail JSON, the
     * id sent in the detail request, and the id stamped on every built item and on the posted
     * record.
     */
    public String supId = "";
    /**
     * Operation type copied from the detail's oper field as a string, set only when the detail has
     * an opt list. It selects the layout built in responseHandler and is copied onto each item.
     */
    private String operType = "";
    private String title = "";
    private QuestionController questionController;
    private ImageLoaderHelper imageManager;
    /**
     * Views returned by the controller when the first image phase ends. Allowed items' images are
     * loaded into them by index, so it must have at least as many entries as allowOperateList.
     */
    private List<MyImageView> selectedImageViews = null;
    /**
     * Range and put views are gathered only so that releaseBitmaps can recycle their images.
     */
    private List<MyImageView> rangeImageViews = null;
    private List<MyImageView> putImageViews = null;

    /**
     * Becomes true once onImageLoaded counts the last expected image. loadHandler needs it before
     * playing the stem audio.
     */
    private boolean isLoadingFinish = false;
    private AudioDownloader audioDownloader = null;
    private boolean audioLoaded = false;
    private String audioUrl = "";

    /**
     * Draggable items built from the detail's opt list. Its size also sets how many undos the
     * restart button issues and how many image loads the last phase expects.
     */
    private List<RequestionInfoBean> allowOperateList;
    private List<RequestionInfoBean> fixedItems;
    private List<QuestionRectBean> rangeRects;
    private List<RequestionInfoBean> putItems;
    /**
     * Remote small-audio URLs of the allowed items. Its size plus one, for the stem audio, seeds
     * AppConfig.lastIndex.
     */
    private List<String> smallAudioUrls = new ArrayList<String>(0);
    private TimerTask refreshTask;
    private CustomDialog loadingDialog;
    /**
     * Single timer for the whole activity. It is cancelled in onDestroy, after which no further
     * timeout can be scheduled on it.
     */
    private final Timer timer = new Timer();
    /**
     * True from startTimeout until onImageLoaded finishes loading. The timeout dialog is shown
     * only while it is still true.
     */
    private boolean waitingForNetwork = false;
    private final int timeoutMillis = 20 * 1000;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("zhang", "DragActivity oncreate...");
        // Registration lets onEventMainThread receive NetChangeEvent. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        isLoadingFinish = false;
        // Setting -1 clears any pending-download count left by an earlier question. bindQuestion
        // sets the real count.
        AppConfig.lastIndex = -1;
        AppConfig.isRecording = false;

        initData();
    }

    private void initData() {
        updateErrorTextSize();
        supId = getIntent().getStringExtra("supId");
        questionId = getIntent().getStringExtra("question_id");
        title = getIntent().getStringExtra("title");
        questionController = new QuestionController(this, rootLayout);
        imageManager = questionController.getImageLoader();
        // Clearing both caches makes the question's images load again, so every load produces a
        // callback for onImageLoaded to count.
        imageManager.getImageLoader().clearMemoryCache();
        imageManager.getImageLoader().clearDiskCache();
        imageManager.setListener(this);
        // A non-empty entry is detail JSON stored by responseHandler on an earlier load. It is
        // posted as a what-1 message so it takes the same parsing path as a network reply, but
        // without arming the timeout.
        String result = CacheManager.getInstance(getApplicationContext()).getCachedPath(supId.trim());
        Log.d("lyy", "result==" + result);
        if (TextUtils.isEmpty(result)) {
            Log.d("TTTTTT", "DragActivity---result" + result);
            requestQuestionDetail();
        } else {
            Log.d("TTTTTT", "DragActivity---本地缓存");

            Message msg = responseHandler.obtainMessage(1);
            msg.obj = result;
            msg.sendToTarget();
        }

        // Restart issues one undo per allowed item, so three items give three undo calls. Nothing
        // happens while allowOperateList is still null.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                for (int i = 0; allowOperateList != null && i < allowOperateList.size(); i++) {
                    questionController.undo();
                }
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The old player is released only while it is playing. A fresh AudioPlayer is then
                // always created for whatever stemAudioPath holds, whether a local path or the
                // remote URL.
                if (helper.player != null && helper.player.isPlaying()) {
                    Log.d("zhang", "mediaPlayer不为空");
                    helper.release();
                }
                helper = new AudioPlayer();
                helper.play(stemAudioPath);
            }
        });
    }

    private void bindSelectListener() {
        // Tapping an item plays its own audio from the cached local path for its v_url. Items
        // without a v_url play nothing.
        questionController.setQuestionSelectListener(new QuestionController.QuestionSelectListener() {
            @Override public void onQuestionSelected(RequestionInfoBean requestionInfoBean) {
                String smallUrl = "";
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    smallUrl = CacheManager.getInstance(DragActivity.this).getCachedPath(requestionInfoBean.v_url);
                }
                Log.d("lyy", "smallUrl==" + smallUrl);
                if (!TextUtils.isEmpty(requestionInfoBean.v_url)) {
                    if (helper.player != null && helper.player.isPlaying()) {
                        helper.release();
                    }
                    helper = new AudioPlayer();
                    helper.play(smallUrl);
                }
            }
        });
    }

    /**
     * Receives a message whenever image or audio readiness may have changed. Only when both
     * AppConfig.isRecording and isLoadingFinish are true does it hide the try-again view, end
     * loading, enable sound and play the stem audio, so earlier messages do nothing.
     */
    Handler loadHandler = new Handler() {
        @Override
        public synchronized void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Log.d("lyy", "isLoadingFinish==" + isLoadingFinish);
            Log.d("lyy", "smallAudioList.size()==" + smallAudioUrls.size());
            if (AppConfig.isRecording && isLoadingFinish) {
                tryAgainView.setVisibility(View.GONE);
                showLoading(false);
                AppConfig.soundEnabled = true;
                if (!TextUtils.isEmpty(stemAudioPath)) {
                    helper.play(stemAudioPath);
                }
            }
        }
    };
    public String questionId;

    /**
     * A retry only re-checks readiness through loadHandler. It loads nothing again.
     */
    @Override public void onRetry() {
        loadHandler.sendEmptyMessage(0);
        Log.d("lyy", "全部加载完毕1...");
        Log.d("lyy", "audioIsLoadFinish==" + audioLoaded);
        Log.d("lyy", "isLoadingFinish==" + isLoadingFinish);
    }

    /**
     * A what-1 message carries detail JSON, from the cache or from HttpPostTask. A what-2 message
     * carries the reply to postExamRecord.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && msg.obj != null) {
                Log.v("lyy", "拖拽界面请求到的题目详细内容=" + msg.obj.toString());
                // paraseData may return null. Each later step checks for that, and bindQuestion
                // then leaves every list unset.
                DetailedTotalBean bean = ModelActivity.paraseData(msg.obj.toString().trim());
                // Only a reply that parses and has a background URL is cached, so an empty or
                // broken reply is requested again next time.
                if (bean != null && !TextUtils.isEmpty(bean.bg_url)) {
                    CacheManager.getInstance(DragActivity.this.getApplicationContext()).putCachedPath(supId.trim(), msg.obj.toString().trim());
                }
                bindQuestion(bean);
                // The layout is built from operType, which bindQuestion has just set, so these two
                // calls must stay in this order.
                questionController.setLayout(questionController.createLayout(operType));
                if (bean != null && bean.audio != null && !bean.audio.trim().equals("")) {
                    audioUrl = bean.audio;
                    // stemAudioPath starts as the remote audio URL. It is replaced by a local file
                    // path once one is found, and playback uses whatever it holds.
                    stemAudioPath = bean.audio;
                }
                /* 加载题目音频资源 */
                if (!TextUtils.isEmpty(stemAudioPath)) {
                    // The cache maps a remote URL to a local file path. If the mapped file still
                    // exists it becomes stemAudioPath and the audio counts as loaded; if the file
                    // has gone, the URL is downloaded again.
                    String result = CacheManager.getInstance(getApplicationContext()).getCachedPath(stemAudioPath.trim());
                    if (!TextUtils.isEmpty(result)) {
                        File file2 = new File(result.trim());
                        if (file2.exists()) {
                            /** 题目音频 */
                            AppConfig.isRecording = true;
                            audioLoaded = true;
                            stemAudioPath = result.trim();
                        } else {
                            if (audioDownloader == null) {
                                audioDownloader = new AudioDownloader(getApplicationContext());
                                audioDownloader.setDownloadStartListener(DragActivity.this);
                            }
                            audioDownloader.downloadAudio(stemAudioPath.trim());
                        }
                    } else {
                        // With no cache entry, only URLs containing ".mp3" are looked up in
                        // AppConfig.AUDIO_DIR by the part after the last slash. For
                        // ".../sound/q1.mp3" the file checked is AUDIO_DIR/q1.mp3, and a hit is
                        // written to the cache. Other URLs stay as stemAudioPath unchanged.
                        if (stemAudioPath.trim().contains(".mp3")) {
                            String name = stemAudioPath.trim().substring(stemAudioPath.trim().lastIndexOf("/") + 1).trim();
                            String path = AppConfig.AUDIO_DIR + File.separator + name;
                            File file = new File(path);
                            if (file.exists()) {
                                AppConfig.isRecording = true;
                                audioLoaded = true;
                                CacheManager.getInstance(getApplicationContext()).putCachedPath(stemAudioPath.trim(), path.trim());
                                stemAudioPath = path.trim();
                            } else {
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadStartListener(DragActivity.this);
                                }
                                audioDownloader.downloadAudio(stemAudioPath.trim());
                            }
                        }
                    }
                }
                // Receives the lists bindQuestion filled. A list whose section is missing from the
                // detail is passed as the field currently holds it.
                questionController.bindData(allowOperateList, fixedItems, rangeRects, bean != null ? bean.opt : null, operType);
                // The select listener is bound only after the data is in the controller.
                bindSelectListener();
                Log.d("lyy", "题目msg==" + msg);
            } else if (msg.what == 2) {
                // Reply code 0 maps to state 0 and any other code to 1. uploadCallback must be set
                // through setUploadCallback before a what-2 reply arrives.
                int result = parseResult(msg.obj.toString().trim()).code;
                if (result == 0) {
                    Log.d("zhang", "上传结果成功");
                    uploadCallback.onUploadResult(0);
                } else {
                    Log.d("zhang", "上传结果失败");
                    uploadCallback.onUploadResult(1);
                }
            }

        }
    };
    public UploadCallback uploadCallback;

    /**
     * Without a network, only a toast is shown and no timeout is armed. Otherwise the body is
     * {"question_ids":[supId]} and the reply returns to responseHandler as a what-1 message.
     */
    private synchronized void requestQuestionDetail() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            AppConfig.soundEnabled = true;
            ToastUtil.show(this, R.string.no_network);
        } else {
            Log.d("questionId", "questionId----" + supId);
            JSONObject object = new JSONObject();
            try {
                JSONArray ids = new JSONArray();
                ids.put(supId);
                object.put("question_ids", ids);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The timeout is armed before the request goes out, so a reply that never arrives
            // still leads to the network dialog after 20 seconds.
            startTimeout();
            String url = String.format("%s/api/v1/question/detail", ApiUrls.getFurionUrl());
            new HttpPostTask(responseHandler.obtainMessage(1), url, object.toString(), getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Converts the parsed detail into the item lists and into the inherited counters that
     * onImageLoaded uses to know how many images to wait for.
     */
    private void bindQuestion(DetailedTotalBean bean) {
        Log.v("zhu", "数据*****Drag*********=" + bean);
        if (bean != null) {
            if (bean.bg_url != null && !bean.bg_url.trim().equals("")) {
                // questionIndex becomes the first-phase image count: one for the background, one
                // per opt item and one per fixed item. With a background, 3 opt and 2 fixed items
                // it reaches 6. retryCount takes the pitch count.
                questionIndex = 1;
            }
            if (bean.opt != null) {
                questionIndex += bean.opt.size();
            }
            if (bean.pitch != null) {
                retryCount = bean.pitch.size();
            }
            if (bean.fixed != null) {
                questionIndex += bean.fixed.size();
            }
            // The background load also reports through onImageLoaded and is one of the loads
            // counted in questionIndex.
            imageManager.display(bean.bg_url, rootBackground);
            if (bean.opt != null) {
                allowOperateList = new ArrayList<RequestionInfoBean>();
                smallAudioUrls.clear();
                List<DetailedAllowOperate> opt = bean.opt;
                operType = "" + bean.oper;
                for (int i = 0; i < opt.size(); i++) {
                    DetailedAllowOperate operate = opt.get(i);
                    RequestionInfoBean info = new RequestionInfoBean();
                    // Server coordinates become screen coordinates through activityHelper: x with
                    // scaleWidthWithOffset, y with scaleHeight, and width and height together with
                    // scaleSize. Fixed items, ranges and put items use the same conversion.
                    info.x = activityHelper.scaleWidthWithOffset(operate.x);
                    info.y = activityHelper.scaleHeight(operate.y);
                    WidgetSize size = activityHelper.scaleSize(operate.w, operate.h);
                    info.width = size.width;
                    info.height = size.height;
                    // A missing image URL shows the try-again view, but the item is still added,
                    // with no url.
                    if (!TextUtils.isEmpty(operate.f_url)) {
                        info.url = operate.f_url;
                    } else {
                        ToastUtil.show(this, "服务器链接失败！");
                        tryAgainView.setVisibility(View.VISIBLE);
                        showLoading(false);
                        Log.d("zhu", "没有图片连接");
                    }
                    if (!TextUtils.isEmpty(operate.v_url)) {
                        info.v_url = operate.v_url;
                    }
                    info.type = operType;
                    info.questionId = supId;
                    info.identify = operate.identify;
                    allowOperateList.add(info);
                    if (!TextUtils.isEmpty(operate.v_url)) {
                        smallAudioUrls.add(operate.v_url);
                    }
                }
                // one pending download per small audio plus the question audio
                AppConfig.lastIndex = smallAudioUrls.size() + 1;
                // Each small audio is handled like the stem audio. A cached path whose file
                // exists, or an ".mp3" found by file name in AUDIO_DIR, decrements
                // AppConfig.lastIndex; anything else starts downloadSmallAudio. Four small URLs
                // with one found locally give 5, then 4.
                for (int i = 0; i < allowOperateList.size(); i++) {
                    String smallAudioUrl;
                    if (!TextUtils.isEmpty(allowOperateList.get(i).v_url)) {
                        smallAudioUrl = allowOperateList.get(i).v_url;
                    } else {
                        smallAudioUrl = "";
                    }
                    Log.d("lyys", "smallAudioUrl==" + smallAudioUrl);
                    if (!TextUtils.isEmpty(smallAudioUrl)) {
                        String cachedPath = CacheManager.getInstance(getApplicationContext()).getCachedPath(smallAudioUrl.trim());
                        if (!TextUtils.isEmpty(cachedPath)) {
                            if (new File(cachedPath.trim()).exists()) {
                                AppConfig.isRecording = true;
                                Log.d("lyys", "本地有小音频1。。");
                                AppConfig.lastIndex--;
                            } else {
                                // A downloader created here also registers the fail and finish
                                // listeners, unlike the one created for the stem audio in
                                // responseHandler.
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadStartListener(this);
                                    audioDownloader.setDownloadFailListener(this);
                                    audioDownloader.setDownloadFinishListener(this);
                                }
                                Log.d("lyys", "本地无小音频1。。");
                                audioDownloader.downloadSmallAudio(smallAudioUrl.trim());
                            }
                        } else if (smallAudioUrl.trim().contains(".mp3")) {
                            String name = smallAudioUrl.trim().substring(smallAudioUrl.trim().lastIndexOf("/") + 1).trim();
                            String path = AppConfig.AUDIO_DIR + File.separator + name;
                            if (new File(path).exists()) {
                                AppConfig.isRecording = true;
                                CacheManager.getInstance(getApplicationContext()).putCachedPath(smallAudioUrl.trim(), path.trim());
                                Log.d("lyys", "本地有小音频2。。");
                                AppConfig.lastIndex--;
                            } else {
                                Log.d("lyys", "本地无小音频2。。");
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadStartListener(this);
                                    audioDownloader.setDownloadFailListener(this);
                                    audioDownloader.setDownloadFinishListener(this);
                                }
                                audioDownloader.downloadSmallAudio(smallAudioUrl.trim());
                            }
                        }
                    }
                }
                // Fixed items store their identify value in info rather than identify, and get no
                // audio.
                if (bean.fixed != null) {
                    fixedItems = new ArrayList<RequestionInfoBean>();
                    List<DetailedNotAllowOperate> fixed = bean.fixed;
                    for (int i = 0; i < fixed.size(); i++) {
                        DetailedNotAllowOperate operate = fixed.get(i);
                        RequestionInfoBean info = new RequestionInfoBean();
                        info.x = activityHelper.scaleWidthWithOffset(operate.x);
                        info.y = activityHelper.scaleHeight(operate.y);
                        WidgetSize size = activityHelper.scaleSize(operate.w, operate.h);
                        info.width = size.width;
                        info.height = size.height;
                        info.url = operate.f_url;
                        info.info = operate.identify;
                        info.type = operType;
                        info.questionId = supId;
                        fixedItems.add(info);
                    }
                }
                // Each range becomes a scaled rectangle holding its own put list. A range with no
                // put list is not added to rangeRects, so rangeRects can be shorter than
                // bean.range.
                if (bean.range != null) {
                        rangeRects = new ArrayList<QuestionRectBean>();
                        List<DetailedRect> range = bean.range;
                        for (int i = 0; i < range.size(); i++) {
                            DetailedRect rect = range.get(i);
                            QuestionRectBean rectBean = new QuestionRectBean();
                            rectBean.x = activityHelper.scaleWidthWithOffset(rect.x);
                            rectBean.y = activityHelper.scaleHeight(rect.y);
                            WidgetSize size = activityHelper.scaleSize(rect.w, rect.h);
                            rectBean.width = size.width;
                            rectBean.height = size.height;
                            if (rect.put != null) {
                                // putItems is rebuilt for each range, so afterwards the field
                                // holds only the last range's list. Put items also keep the
                                // unscaled w and h in tempWidth and tempHeight.
                                putItems = new ArrayList<RequestionInfoBean>();
                                for (int j = 0; j < rect.put.size(); j++) {
                                    DetailedPutRect putRect = rect.put.get(j);
                                    RequestionInfoBean putInfo = new RequestionInfoBean();
                                    putInfo.x = activityHelper.scaleWidthWithOffset(putRect.x);
                                    putInfo.y = activityHelper.scaleHeight(putRect.y);
                                    WidgetSize putSize = activityHelper.scaleSize(putRect.w, putRect.h);
                                    putInfo.width = putSize.width;
                                    putInfo.height = putSize.height;
                                    putInfo.tempWidth = putRect.w;
                                    putInfo.tempHeight = putRect.h;
                                    putInfo.identify = putRect.identify;
                                    putItems.add(putInfo);
                                }
                                rectBean.putInfos = putItems;
                                rangeRects.add(rectBean);
                            }
                        }
                }
            }
        }
    }

    /**
     * Counts load callbacks in up to three phases using the inherited counters. An answerCount of
     * -1 means loading has finished and every later callback is ignored. Type -1 asks for the same
     * URL to be shown again in the same view and is not counted.
     */
    @Override public synchronized void onImageLoaded(int type, MyImageView imgv, String imgUrl) {
        Log.v("lyy",
            "**************loadPicSuccessFlag=" + type + " currentLoadImgvNum=" + answerCount + " loadImgvTotalNum=" + questionIndex + " selectTotalNum=" + retryCount);
        if (answerCount != -1) if (type == -1) {
            imageManager.display(imgUrl, imgv);
        } else {
            try {
                answerCount++;
                // Phase one ends after questionIndex loads. With no pitch items loading is
                // complete here; otherwise each allowed item's selectedUrl is loaded into the
                // matching selected view.
                if (answerCount == questionIndex) {
                    selectedImageViews = questionController.getSelectedViews();
                    if (retryCount == 0) {
                        answerCount = -1;
                        isLoadingFinish = true;
                        // sendCurrentQuestion is called only on this no-pitch path, not when phase
                        // three finishes.
                        sendCurrentQuestion();
                        loadHandler.sendEmptyMessage(0);
                        waitingForNetwork = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } else if (selectedImageViews != null) {
                        for (int i = 0; i < allowOperateList.size(); i++) {
                            imageManager.display(allowOperateList.get(i).selectedUrl, selectedImageViews.get(i));
                        }
                    }
                } else if (answerCount == questionIndex + retryCount) {
                    rangeImageViews = questionController.getRangeViews();
                    putImageViews = questionController.getPutViews();
                    for (int i = 0; i < allowOperateList.size(); i++) {
                        imageManager.display(allowOperateList.get(i).url, selectedImageViews.get(i));

                    }
                } else if (allowOperateList != null && answerCount == questionIndex + retryCount + allowOperateList.size()) {
                    answerCount = -1;
                    isLoadingFinish = true;
                    loadHandler.sendEmptyMessage(0);
                    Log.d("TTTTTT", "所以图片加载完毕");
                    waitingForNetwork = false;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Recycles every bitmap held by the image manager, then those shown in the three view lists.
     * Recycled bitmaps can no longer be drawn, so this runs only during onDestroy.
     */
    private void releaseBitmaps() {
        try {
            List<Bitmap> values = imageManager.getBitmaps();
            if (values != null && values.size() > 0) {
                int m = values.size();
                for (int i = 0; i < m; i++) {
                    Bitmap bitmap = values.get(i);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                values.clear();
            }
        } catch (Exception ignored) {
        }
        recycleImages(selectedImageViews);
        recycleImages(rangeImageViews);
        recycleImages(putImageViews);
    }

    private void recycleImages(List<MyImageView> imgvs) {
        try {
            if (imgvs != null) {
                int m = imgvs.size();
                for (int i = 0; i < m; i++) {
                    MyImageView imgv = imgvs.get(i);
                    if (imgv != null && imgv.getDrawable() != null) {
                        // The cast expects a BitmapDrawable. Any other drawable throws
                        // ClassCastException, which the catch absorbs, so the views after it are
                        // not recycled and the list is not cleared.
                        Bitmap bitmap = ((BitmapDrawable) imgv.getDrawable()).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
                imgvs.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Releases the player each time the screen is paused. The helper object itself stays assigned.
     */
    @Override protected void onPause() {
        if (helper != null) {
            try {
                helper.release();
            } catch (Exception ignored) {
            }
        }

        super.onPause();
    }

    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Setting answerCount to -1 first makes onImageLoaded ignore callbacks that arrive during
        // teardown.
        answerCount = -1;
        if (helper != null) {
            try {
                helper.release();
                helper = null;
            } catch (Exception ignored) {
            }
        }
        releaseBitmaps();
        showLoading(false);
        // Cancelling the timer and clearing networkHandler's queue stop the timeout dialog from
        // opening on a destroyed screen.
        timer.cancel();
        networkHandler.removeCallbacksAndMessages(null);
        if (audioDownloader != null) {
            audioDownloader.cancelDownload();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread method name. It only
     * shows a toast for the new connection state.
     */
    public void onEventMainThread(NetChangeEvent event) {
        if (event.getConnectedState()) {
            ToastUtil.show(this, "网络已连接！");
        } else {
            ToastUtil.show(this, "网络未连接！");
        }

    }

    /**
     * The downloaded audio path replaces stemAudioPath. Playback still starts only when loadHandler
     * finds both readiness flags set.
     */
    @Override public void onResult(String result) {
        stemAudioPath = result;
        audioLoaded = true;
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * A failed download falls back to the remote stem URL saved in audioUrl and downloads it
     * again. With no URL the audio counts as loaded, so the playback wait can end.
     */
    @Override public synchronized void onCancel() {
        Log.v("lyys", "===================OnAudioDownloadFaile  sdAudioPath=" + stemAudioPath);
        /* 直接用网络下载的资源 */
        stemAudioPath = audioUrl;
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadStartListener(this);
        }
        if (!TextUtils.isEmpty(stemAudioPath)) {
            audioDownloader.downloadAudio(stemAudioPath);
        } else {
            audioLoaded = true;
            loadHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Needs a network before it hides the try-again view and requests the detail again, which also
     * re-arms the timeout.
     */
    public void clickTryAgain(View v) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(this, R.string.no_network);
        } else {
            tryAgainView.setVisibility(View.GONE);
            showLoading(true);
            requestQuestionDetail();
        }
    }

    /**
     * Downloads the audio named by the selection. An empty string starts nothing.
     */
    @Override public void onSelected(String selectStr) {
        Log.v("lyys", "===================OnAudioDownloadFaile  sdAudioPath=" + stemAudioPath);
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadStartListener(this);
            audioDownloader.setDownloadFailListener(this);
            audioDownloader.setDownloadFinishListener(this);
        }
        if (!TextUtils.isEmpty(selectStr)) {
            audioDownloader.downloadAudio(selectStr);
        }
    }

    /**
     * Downloads are cancelled when the leave button leaves the question.
     */
    @Override public void onBackPressed() {
        // The back key only opens a confirm dialog. Leaving happens through leaveListener, which
        // cancels downloads first.
        CustomDialog dialog =
            DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_finish).trim(), getString(R.string.dialog_finish).trim());
        dialog.setCancelListener(leaveListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The state is 0 for a successful upload and 1 otherwise. The returned int is not used by
     * responseHandler.
     */
    public interface UploadCallback {
        public int onUploadResult(int state);
    }

    public void setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public void postExamRecord() {

        // The controller's results become a JSON array through Gson. They are formatted with
        // AppConfig.babyId and the trimmed supId into ExamApiConfig.SAVE_RECORD_PARAMS, and the
        // reply returns to responseHandler as a what-2 message.
        String url = String.format(ExamApiConfig.SAVE_RECORD_PATH, "http://engine.assess.example/index.php/Home/Exam");
        Object[] listArray = questionController.getResults().toArray();
        String data = new Gson().toJson(listArray);
        Log.d("zhang", "listArray==" + listArray + "map的json==" + data + "=======" + supId);
        String data1 = String.format(ExamApiConfig.SAVE_RECORD_PARAMS, AppConfig.babyId, supId.trim(), data);
        new HttpPostTask(responseHandler.obtainMessage(2), url, data1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null or empty result list shows a notice dialog, but the list is still returned, so
     * callers must check it themselves.
     */
    public ArrayList<String> getAnswers() {
        ArrayList<String> list = questionController.getResults();
        if (list == null || list.size() == 0) {
            CustomDialog dialog = DialogHelper.getInstance()
                .createMessageDialog(DragActivity.this, getString(R.string.title).trim(), getString(R.string.dialog_date).trim());
            dialog.setOkButton(Color.parseColor("#00b8fc"), getString(R.string.dialog_true));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return list;
    }

    /**
     * Handles the timeout message on the main thread. If loading has not finished, the dialog
     * offers leaving with result code 1 or waiting another 20 seconds.
     */
    Handler networkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (waitingForNetwork) {
                loadingDialog =
                    DialogHelper.getInstance().createMessageDialog(DragActivity.this, getString(R.string.title), getString(R.string.net_cont));

                loadingDialog.setCancelTextAndColor(getString(R.string.net_cancle),
                    android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.setOkTextAndColor(getString(R.string.net_confirm),
                    android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.setOkListener(finishListener);
                loadingDialog.setCancelListener(retryListener);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        }
    };

    /**
     * Each call schedules a new TimerTask on the shared timer and sets waitingForNetwork. The task
     * only posts to networkHandler because the dialog has to be built on the main thread.
     */
    private void startTimeout() {
        refreshTask = new TimerTask() {
            @Override public void run() {
                Message msg = new Message();
                msg.what = 1;
                networkHandler.sendMessage(msg);
            }
        };
        timer.schedule(refreshTask, timeoutMillis);
        waitingForNetwork = true;
    }


    /**
     * Cancels downloads before the inherited exitQuestion leaves the question.
     */
    private OnViewClickListener leaveListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
            if (audioDownloader != null) {
                audioDownloader.cancelDownload();
            }
            exitQuestion();
        }
    };

    private OnViewClickListener finishListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
            // Result code 1 tells the caller the question was left after a network timeout.
            setResult(1);
            finish();
        }
    };

    /**
     * Waiting again only re-arms the 20-second timeout. The detail request is not sent again.
     */
    private OnViewClickListener retryListener = new OnViewClickListener() {
        @Override
        public void onClick(View view) {
            startTimeout();
        }
    };
}
