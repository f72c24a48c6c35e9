/*
 * Runs one click-style question screen. It gets the question's JSON either from CacheManager under
 * parentId or by posting to the question detail API, and both sources arrive as a what-1 message
 * on resultHandler. That handler turns the JSON into clickable and fixed items through handleData,
 * resolves the question sound and per-item sounds to local files or starts downloads, and hands
 * the items to PageManager for display and click handling. onImageLoaded counts finished image
 * loads against totals set in handleData; once the page is complete, it marks loading done and
 * asks audioHandler to play the question sound. A 20 s Timer started with each request offers to
 * exit or keep waiting unless loading finishes first, and onDestroy releases audio, recycles
 * bitmaps and cancels the timer and downloads.
 */
package com.ralvitec.assess.babypad.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.listener.ImageLoadListener;
import com.ralvitec.assess.babypad.network.HttpPostTask;
import com.ralvitec.assess.babypad.support.AudioPlayer;
import com.ralvitec.assess.babypad.support.PageManager;
import com.ralvitec.assess.babypad.support2.AudioDownloader;
import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.bean.babypadBean.DetailedAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedNotAllowOperate;
import com.ralvitec.assess.bean.babypadBean.DetailedSelected;
import com.ralvitec.assess.bean.babypadBean.DetailedTotalBean;
import com.ralvitec.assess.bean.babypadBean.NetChangeEvent;
import com.ralvitec.assess.bean.babypadBean.RequestionInfoBean;
import com.ralvitec.assess.bean.babypadBean.Result;
import com.ralvitec.assess.bean.babypadBean.WidgetSize;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.listener.ItemClickListener;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The activity registers itself with ImageLoaderHelper, PageManager and AudioDownloader, so most
 * of its callbacks are driven by those objects rather than by the screen directly.
 */
public class ClickActivity extends ModelActivity implements ImageLoadListener, RetryListener, ResultListener, ItemClickListener, SelectionListener {
    /**
     * Question id from the supId extra. It is the CacheManager key for the question JSON, the only
     * id sent in question_ids, and it is copied into each item's questionId.
     */
    public String parentId = "";
    public String questionId;
    private String questionType = "";

    private String title = "";
    /** 记录当前页所有的MyImageView */
    private List<MyImageView> pageImageViews;
    /** 可点击物体List */
    private List<RequestionInfoBean> operateItems;
    /** 不可点击物体List */
    private List<RequestionInfoBean> fixedItems;
    /** 界面 */
    private PageManager pageManager;
    /** 图片加载框架 */
    private ImageLoaderHelper imageLoader2;
    /**
     * Becomes true only when onImageLoaded has counted every page image. audioHandler plays
     * nothing until then.
     */
    private boolean isLoadingFinished = false;
    private AudioDownloader audioDownloader = null;
    /**
     * Set once the question sound is known to be on disk or a download result has arrived, or when
     * onCancel has no remote url to retry.
     */
    private boolean audioFinished = false;
    /**
     * Remote url of the question sound, kept so onCancel can download it again.
     */
    private String audioUrl = "";
    private String judge;
    /**
     * Voice urls of the clickable items of the current question, rebuilt by handleData. Its size
     * seeds AppConfig.lastIndex.
     */
    private List<String> voiceUrls = new ArrayList<String>(0);
    //---------超时处理---------
    /** 超时的处理常量：20s */
    private final int timeoutMillis = 20000;
    /** 计时器对象 */
    private final Timer timer = new Timer();
    /**
     * A fresh task is made on each start, because a java.util.TimerTask can be scheduled only
     * once.
     */
    private TimerTask timeoutTask;
    /**
     * True while a request or image load is awaited. The timeout dialog shows only if this is
     * still true when the 20 s pass, and both load completion and onDestroy clear it.
     */
    private boolean timing = false;
    /**
     * The timeout dialog, kept so onImageLoaded can close it when loading finishes after the
     * dialog appeared.
     */
    private CustomDialog loadingDialog;

    /**
     * Resets the shared AppConfig flags before loading, so values left by an earlier question
     * don't gate audio here. lastIndex goes to -1 and isRecording to false until handleData or the
     * audio lookup set them again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ClickFlow", "click oncreate...");
        EventBus.getDefault().register(this);
        isLoadingFinished = false;
        AppConfig.lastIndex = -1;
        AppConfig.isRecording = false;
        initData();
    }

    /**
     * Reads the ids from the intent, builds PageManager on rootLayout and wipes the image loader's
     * memory and disk caches, so images are fetched anew. The question JSON is then taken from
     * CacheManager if present and posted to resultHandler as a what-1 message, which is the same
     * message kind that loadQuestion hands to HttpPostTask.
     */
    private void initData(){
        updateErrorTextSize();
        parentId = getIntent().getStringExtra("supId");
        questionId = getIntent().getStringExtra("question_id");
        Log.d("ClickFlow", "type===" + questionType);
        title = getIntent().getStringExtra("title");
        pageManager = new PageManager(this, rootLayout);
        imageLoader2 = pageManager.getImageLoaderHelper();
        imageLoader2.getImageLoader().clearMemoryCache();
        imageLoader2.getImageLoader().clearDiskCache();
        imageLoader2.setListener(this);

        String result = CacheManager.getInstance(getApplicationContext()).get(parentId.trim());
        Log.d("ClickLog", "result==" + result);
        if (TextUtils.isEmpty(result)) {
            Log.d("TTTTTT", "ClickActivity---result" + result);
            loadQuestion();
        } else {
            Log.d("TTTTTT", "ClickActivity---本地缓存");
            //加载题目
            Message message = resultHandler.obtainMessage(1);
            message.obj = result;
            message.sendToTarget();
        }

        restartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pageManager.restart();
            }
        });
        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("ClickLog", "重播按钮");
                // Only a player that is still playing is released. A new player is made either way
                // and plays stemAudioPath, which is the local path once downloaded.
                if (helper.player != null && helper.player.isPlaying()) {
                    Log.d("ClickLog", "mediaPlayer不为空");
                    Log.d("ClickLog", "audioUrl==" + stemAudioPath);
                    helper.release();
                }
                helper = new AudioPlayer();
                helper.play(stemAudioPath);

            }
        });
    }

    /**
     * Must run after showItems, because it reads PageManager's operate items by position. Playing
     * an item looks up the local path cached under the item's v_url, and it releases a player that
     * is still playing before making a new one. Items without a v_url play nothing.
     */
    private void initItemClick() {
        pageManager.setItemClickListener(ClickActivity.this);
        pageManager.setOnItemPlayListener(new PageManager.OnItemPlayListener() {
            @Override
            public void onItemPlay(int pos) {
                RequestionInfoBean item = (RequestionInfoBean) pageManager.getOperateItems().get(pos);
                String smallUrl = "";
                if (!TextUtils.isEmpty(item.v_url)) {
                    smallUrl = CacheManager.getInstance(ClickActivity.this).get(item.v_url);
                    Log.d("ClickLog", "smallUrl==" + smallUrl);
                }
                if (!TextUtils.isEmpty(item.v_url)) {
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
     * Receives the outcome of an upload. resultHandler passes 0 when the server's code is 0 and 1
     * otherwise.
     */
    public interface UploadResultListener{
        int onUploadResult(int uploadResult);
    }

    public UploadResultListener uploadResultListener;

    /**
     * Question type 11, taken from oper in the question JSON, gets PageManager's special click
     * handling, and every other type uses the normal one. The type is only known after handleData
     * has run.
     */
    @Override
    public void onItemClick(View view, final int pos) {
        Log.d("type", "===========type=======" + questionType);
        if ("11".equals(questionType)) {
            pageManager.handleSpecialClick(pos, view.getId());
        } else {
            pageManager.handleClick(pos, view.getId());
        }
    }

    public void setUploadResultListener(UploadResultListener listener) {
        this.uploadResultListener = listener;
    }

    /**
     * 结果的响应handler
     */
    Handler resultHandler = new Handler() {
        // A what-1 message carries question JSON. Only JSON whose background url is non-empty is
        // written to the cache under parentId, so a reply without a background is fetched again
        // next time. The order is needed: handleData sets questionType and the item lists, the
        // click and select modes are then derived from that type, the question sound is resolved,
        // and only then do showItems and initItemClick use the lists. A what-2 message carries an
        // upload reply and expects uploadResultListener to have been set through
        // setUploadResultListener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1 && msg.obj != null) {
                Log.v("ClickLog", "具体题目详情：" + msg.obj.toString());

                //具体题目详情
                DetailedTotalBean totalBean = paraseData(msg.obj.toString().trim());
                if (totalBean != null && !TextUtils.isEmpty(totalBean.bg_url)) {
                    CacheManager.getInstance(getApplicationContext()).put(parentId.trim(), msg.obj.toString().trim());
                }
                handleData(totalBean);
                pageManager.setClickMode(pageManager.getClickMode(questionType));
                pageManager.setSelectMode(pageManager.getSelectMode(questionType));
                // A missing or blank audio field leaves stemAudioPath as it was.
                if (totalBean != null && totalBean.audio != null && !totalBean.audio.trim().equals("")) {
                    audioUrl = totalBean.audio;
                    // audioUrl keeps the remote url, so onCancel can start over from it after
                    // stemAudioPath has been replaced by a local path.
                    stemAudioPath = totalBean.audio;
                }
                if (!TextUtils.isEmpty(stemAudioPath)) {
                    // The question sound is looked up in this order. A cached local path whose
                    // file exists is used directly, and a cached path whose file is gone starts a
                    // download. With no cache entry, the AUDIO_DIR fallback below applies. Finding
                    // a local file sets AppConfig.isRecording, which is one of the two conditions
                    // audioHandler needs.
                    String path = CacheManager.getInstance(getApplicationContext()).get(stemAudioPath.trim());
                    if (!TextUtils.isEmpty(path)) {
                        File mp3File = new File(path.trim());
                        if (mp3File.exists()) {
                            audioFinished = true;
                            // From here on stemAudioPath is a local file path, which replay and
                            // audioHandler play.
                            stemAudioPath = path.trim();
                            AppConfig.isRecording = true;
                        } else {
                            // The downloader is created lazily, once, and reports its start,
                            // failure and finish back to this activity.
                            if (audioDownloader == null) {
                                audioDownloader = new AudioDownloader(getApplicationContext());
                                audioDownloader.setDownloadStartListener(ClickActivity.this);
                                audioDownloader.setDownloadFailListener(ClickActivity.this);
                                audioDownloader.setDownloadFinishListener(ClickActivity.this);
                            }
                            audioDownloader.downloadAudio(stemAudioPath.trim());
                        }
                    } else {
                        // Without a cache entry, the file is looked for by its last path segment
                        // in AppConfig.AUDIO_DIR. For example, a url ending in /q1.mp3 maps to
                        // audioDir/q1.mp3, and on a hit that mapping is cached. Urls without .mp3
                        // are neither looked up nor downloaded.
                        if (stemAudioPath.trim().contains(".mp3")) {
                            String audioName = stemAudioPath.trim().substring(stemAudioPath.trim().lastIndexOf("/") + 1).trim();
                            String audioLocalPath = AppConfig.AUDIO_DIR + File.separator + audioName;
                            File mp3File = new File(audioLocalPath);
                            if (mp3File.exists()) {
                                AppConfig.isRecording = true;
                                audioFinished = true;
                                CacheManager.getInstance(getApplicationContext()).put(stemAudioPath.trim(), audioLocalPath.trim());
                                stemAudioPath = audioLocalPath.trim();
                            } else {
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadStartListener(ClickActivity.this);
                                    audioDownloader.setDownloadFailListener(ClickActivity.this);
                                    audioDownloader.setDownloadFinishListener(ClickActivity.this);
                                }
                                audioDownloader.downloadAudio(stemAudioPath.trim());
                            }
                        }
                    }
                }

                pageManager.showItems(operateItems, fixedItems, questionType);
                initItemClick();
                Log.d("ClickLog", "题目msg==" + msg);
            } else if (msg.what == 2) {
                Result result = parseResult(msg.obj.toString().trim());
                Log.e("MAMAMA", "ClickActivity " + msg.obj.toString());
                if (result.code == 0) {
                    Log.d("ClickFlow", "上传结果成功");
                    uploadResultListener.onUploadResult(0);
                } else {
                    Log.d("ClickFlow", "上传结果失败");
                    uploadResultListener.onUploadResult(1);
                }
            }

        }

        ;
    };
    /**
     * 接收到声音请求时的响应handler
     */
    Handler audioHandler = new Handler() {
        // Plays the question sound only when both gates are open: AppConfig.isRecording and
        // isLoadingFinished. A message that arrives while either gate is closed does nothing and
        // is not kept; onImageLoaded and onRetry send fresh ones. On success it also hides the
        // retry view, stops the loading display and sets AppConfig.soundEnabled.
        @Override
        public synchronized void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("ClickFlow", "PublicConst.isAllAudioDownload==" + AppConfig.isRecording);
            Log.d("ClickFlow", "isLoadingFinish==" + isLoadingFinished);
            if (AppConfig.isRecording && isLoadingFinished) {
                tryAgainView.setVisibility(View.GONE);
                showLoading(false);
                /** 是否允许播放声音--进入界面后首次播放 */
                AppConfig.soundEnabled = true;
                if (!TextUtils.isEmpty(stemAudioPath)) {
                    helper.play(stemAudioPath);
                }
            }
        }
    };

    /**
     * 处理界面的相应信息
     */
    private void handleData(DetailedTotalBean totalBean) {
        // Sets the image totals that onImageLoaded counts against. With a background,
        // questionIndex becomes 1 and then grows by the number of clickable and fixed items;
        // without a background, the additions go onto its earlier value. retryCount becomes the
        // number of selected (pitch) images. For example, a background, 3 clickable items, 2 fixed
        // items and 3 pitch entries give questionIndex 6 and retryCount 3. A null bean changes
        // nothing.
        Log.v("ClickLog", "handleData**************totalBean=" + totalBean);
        if (totalBean != null) {

            if (totalBean.bg_url != null && !totalBean.bg_url.trim().equals("")) {
                // 获得背景图片的url
                questionIndex = 1;
            }
            // 计算可点击物体个数
            if (totalBean.opt != null) {
                questionIndex += totalBean.opt.size();
            }
            // 计算点击选中图片个数
            if (totalBean.pitch != null) {
                retryCount = totalBean.pitch.size();
            }
            // 计算不可点击物体个数
            if (totalBean.fixed != null) {
                questionIndex += totalBean.fixed.size();
            }

            // 加载背景图片
            imageLoader2.display(totalBean.bg_url, rootBackground);

            // 可点击物体的处理
            if (totalBean.opt != null) {
                operateItems = new ArrayList<>();
                voiceUrls.clear();
                List<DetailedAllowOperate> aBeans = totalBean.opt;
                // questionType and judge are set only when opt is present, and onItemClick and the
                // PageManager modes depend on questionType.
                questionType = totalBean.oper + "";
                judge = totalBean.judge;
                Log.d("ClickType", "totalBean.oper=========" + totalBean.oper);
                // 可点击物体selected图片全集
                List<DetailedSelected> selectedList = null;
                if (totalBean.pitch != null) {
                    selectedList = totalBean.pitch;
                }

                // 遍历所有可点击物体
                for (int ii = 0; ii < aBeans.size(); ii++) {
                    // Positions and sizes from the JSON are scaled by activityHelper before the
                    // items reach PageManager.
                    DetailedAllowOperate aBean = aBeans.get(ii);
                    RequestionInfoBean item = new RequestionInfoBean();
                    // 解析可点击物体的位置信息
                    item.x = activityHelper.scaleWidthWithOffset(aBean.x);
                    item.y = activityHelper.scaleHeight(aBean.y);
                    WidgetSize size = activityHelper.scaleSize(aBean.w, aBean.h);
                    item.width = size.width;
                    item.height = size.height;
                    // 解析出url
                    item.url = aBean.f_url;
                    // 解析出identify
                    item.info = aBean.identify;

                    // 设置可点击物体selected图片的url
                    if (selectedList != null && selectedList.size() == aBeans.size()) {
                        // Selected images are paired with items by index, and only when pitch has
                        // exactly one entry per clickable item. Otherwise selectedUrl stays unset.
                        item.selectedUrl = selectedList.get(ii).f_url;
                        item.selectedAnimationType = selectedList.get(ii).animation;
                    }
                    item.type = questionType;
                    item.questionId = parentId;
                    item.identify = aBean.identify;

                    if (!TextUtils.isEmpty(aBean.v_url)) {
                        item.v_url = aBean.v_url;
                        voiceUrls.add(aBean.v_url);
                    }
                    // 将返回的可点击item添加到集合中
                    operateItems.add(item);

                }

                // lastIndex starts at the number of item voices plus one and drops by one for each
                // item voice already on disk. With 3 voices of which 1 is local, it goes from 4 to
                // 3.
                AppConfig.lastIndex = voiceUrls.size() + 1;
                Log.d("ClickLog", "init...PublicConst.audioCount=" + AppConfig.lastIndex);
                // Each item voice is resolved like the question sound: a cached path whose file
                // exists counts as local, a cached path whose file is gone and a missing file in
                // AUDIO_DIR both start a small-audio download.
                for (int i = 0; i < operateItems.size(); i++) {
                    String smallAudioUrl = "";
                    if (!TextUtils.isEmpty(operateItems.get(i).v_url)) {
                        smallAudioUrl = operateItems.get(i).v_url;
                        Log.d("ClickAudio", "smallAudioUrl==" + smallAudioUrl);
                    }
                    if (!TextUtils.isEmpty(smallAudioUrl)) {
                        String path = CacheManager.getInstance(getApplicationContext()).get(smallAudioUrl.trim());
                        if (!TextUtils.isEmpty(path)) {
                            File mp3File = new File(path.trim());
                            if (mp3File.exists()) {
                                AppConfig.isRecording = true;
                                Log.d("ClickAudio", "本地有小音频1。。");
                                AppConfig.lastIndex--;
                            } else {
                                if (audioDownloader == null) {
                                    audioDownloader = new AudioDownloader(getApplicationContext());
                                    audioDownloader.setDownloadStartListener(ClickActivity.this);
                                    audioDownloader.setDownloadFailListener(ClickActivity.this);
                                    audioDownloader.setDownloadFinishListener(ClickActivity.this);
                                }
                                Log.d("ClickAudio", "本地无小音频1。。");
                                audioDownloader.downloadSmallAudio(smallAudioUrl.trim());
                            }
                        } else {
                            // This is the same fallback as for the question sound: the last path
                            // segment is looked for in AppConfig.AUDIO_DIR.
                            if (smallAudioUrl.trim().contains(".mp3")) {
                                String audioName = smallAudioUrl.trim().substring(smallAudioUrl.trim().lastIndexOf("/") + 1).trim();
                                String audioLocalPath = AppConfig.AUDIO_DIR + File.separator + audioName;
                                File mp3File = new File(audioLocalPath);
                                if (mp3File.exists()) {
                                    AppConfig.isRecording = true;
                                    CacheManager.getInstance(getApplicationContext()).put(smallAudioUrl.trim(), audioLocalPath.trim());
                                    Log.d("ClickAudio", "本地有小音频2。。");
                                    AppConfig.lastIndex--;
                                } else {
                                    Log.d("ClickAudio", "本地无小音频2。。");
                                    if (audioDownloader == null) {
                                        audioDownloader = new AudioDownloader(getApplicationContext());
                                        audioDownloader.setDownloadStartListener(ClickActivity.this);
                                        audioDownloader.setDownloadFailListener(ClickActivity.this);
                                        audioDownloader.setDownloadFinishListener(ClickActivity.this);
                                    }
                                    audioDownloader.downloadSmallAudio(smallAudioUrl.trim());
                                }
                            }
                        }
                    }


                }

                // 不可点击物体的处理
                if (totalBean.fixed != null) {
                    // Fixed items are built only inside the opt branch, so a question without opt
                    // leaves fixedItems untouched.
                    fixedItems = new ArrayList<>();
                    List<DetailedNotAllowOperate> bBeans = totalBean.fixed;
                    // 遍历所有不可点击物体
                    for (DetailedNotAllowOperate bBean : bBeans) {
                        RequestionInfoBean item = new RequestionInfoBean();

                        item.x = activityHelper.scaleWidthWithOffset(bBean.x);
                        item.y = activityHelper.scaleHeight(bBean.y);
                        WidgetSize size = activityHelper.scaleSize(bBean.w, bBean.h);
                        item.width = size.width;
                        item.height = size.height;
                        // 解析出url
                        item.url = bBean.f_url;
                        // 解析出identify
                        item.info = bBean.identify;
                        item.type = questionType;
                        item.questionId = parentId;
                        // 将返回的不可点击item添加到集合中fixed
                        fixedItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * 发送请求出题
     */
    private synchronized void loadQuestion() {
        // Without a network, it only enables sound and shows a toast; no request is sent and no
        // timer starts. Otherwise it posts {"question_ids":[parentId]} to the question detail
        // endpoint after starting the 20 s timeout, and gives HttpPostTask a what-1 message of
        // resultHandler. The task runs on AsyncTask's thread pool, so it does not queue behind
        // other AsyncTasks on the default serial executor.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            /** 是否允许播放声音--无网也播放 */
            AppConfig.soundEnabled = true;
            ToastUtil.show(this, R.string.no_network);
        } else {
            Log.d("questionId", "questionId----" + parentId);
            JSONObject json = new JSONObject();
            JSONArray builder = new JSONArray();
            try {
                builder.put(parentId);
                json.put("question_ids", builder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startTimeoutTimer();
            String url = String.format("%s/api/v1/question/detail", ApiUrls.getFurionUrl());
            HttpPostTask task = new HttpPostTask(resultHandler.obtainMessage(1), url, json.toString(), getApplicationContext());
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // 记录加载不同id图片的次数
    @Override
    public synchronized void onImageLoaded(int loadPicSuccessFlag, MyImageView imageView, String url) {
        // answerCount counts successful loads, and -1 means counting is over. A flag of -1 marks a
        // failed load, which is displayed again and not counted. Loads come in up to three rounds:
        // first the questionIndex page images, then each clickable view given its selectedUrl, and
        // then each view given its url back. Loading ends at questionIndex when retryCount is 0,
        // otherwise at questionIndex + retryCount + the operate count. With questionIndex 6,
        // retryCount 3 and 3 items, the views switch at 6, switch back at 9, and loading ends at
        // 12.
        Log.v("ClickLog", "**************loadPicSuccessFlag=" + loadPicSuccessFlag
                + " currentLoadImgvNum=" + answerCount + " loadImgvTotalNum=" + questionIndex + " selectTotalNum=" + retryCount);
        // 是否已经有允许加载图片，如果有禁止加载图片
        if (answerCount != -1) {
            if (loadPicSuccessFlag == -1) {
                imageLoader2.display(url, imageView);
            } else {
                try {
                    answerCount++;
                    if (answerCount == questionIndex) {
                        //获得MyImageView的集合
                        pageImageViews = pageManager.getImageViews();

                        //显示点击图片
                        if (retryCount == 0) {
                            // Ending the load stops counting, opens the loading gate for
                            // audioHandler, and clears timing so a pending timeout shows no
                            // dialog. It also closes a timeout dialog that is already shown.
                            answerCount = -1;
                            isLoadingFinished = true;
                            sendCurrentQuestion();
                            audioHandler.sendEmptyMessage(0);
                            timing = false;
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        } else {
                            if (pageImageViews != null) {
                                // Views in pageImageViews are taken to line up by index with
                                // operateItems.
                                for (int i = 0; i < operateItems.size(); i++) {
                                    imageLoader2.display(operateItems.get(i).selectedUrl, pageImageViews.get(i));
                                }
                            }
                        }
                    } else if (answerCount == questionIndex + retryCount) {
                        for (int i = 0; i < operateItems.size(); i++) {
                            imageLoader2.display(operateItems.get(i).url, pageImageViews.get(i));
                        }
                    } else if (operateItems != null && answerCount == questionIndex + retryCount + operateItems.size()) {
                        // This is the same ending as the case with no selected images, but without
                        // sendCurrentQuestion.
                        answerCount = -1;
                        isLoadingFinished = true;
                        audioHandler.sendEmptyMessage(0);
                        Log.d("TTTTTT", "所以图片加载完毕");
                        timing = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    //ignore
                }
            }


        }
    }

    /**
     * 释放图片（图片加载缓存 + 当前activity持有的所有imageview对象）
     */
    private void recycleBitmaps() {
        // 清空内存缓存
        try {
            // Recycles every bitmap ImageLoaderHelper holds, then the bitmaps drawn in the page's
            // image views, and drops the views list. Each half has its own try, so a failure in
            // the first still lets the second run.
            List<Bitmap> bitmaps = imageLoader2.getBitmaps();
            if (bitmaps != null && bitmaps.size() > 0) {
                int len = bitmaps.size();
                for (int i = 0; i < len; i++) {
                    Bitmap currentBitmap = bitmaps.get(i);
                    if (currentBitmap != null) {
                        if (!currentBitmap.isRecycled()) {
                            currentBitmap.recycle();
                        }
                    }
                }
                bitmaps.clear();
            }
        } catch (Exception e) {
            //ignore
        }

        try {
            // 回收图片，防止内存泄露
            if (pageImageViews != null) {
                int len = pageImageViews.size();
                for (int i = 0; i < len; i++) {
                    MyImageView imageview = pageImageViews.get(i);
                    if (imageview != null) {
                        if (imageview.getDrawable() != null) {
                            // Each drawable is cast to BitmapDrawable, so any other drawable type
                            // throws and ends this loop through the catch below.
                            Bitmap currentBitmap = ((BitmapDrawable) imageview.getDrawable()).getBitmap();
                            if (currentBitmap != null) {
                                if (!currentBitmap.isRecycled()) {
                                    currentBitmap.recycle();
                                }
                            }
                        }
                    }
                }
                pageImageViews.clear();
                pageImageViews = null;
            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * Stops any question or item sound when the screen leaves the foreground. Errors from release
     * are ignored.
     */
    @Override
    protected void onPause() {
        if (helper != null) {
            try {
                helper.release();
            } catch (Exception e) {
                //ignore
            }
        }

        super.onPause();
    }

    /**
     * EventBus unregistering and setting answerCount to -1 come first, so late events and image
     * callbacks do nothing. Then audio is released, bitmaps recycled, downloads cancelled and the
     * timer cancelled, which drops any pending timeout task. A cancelled Timer can't schedule
     * again.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // 是否已经有允许加载图片，如果有禁止加载图片
        answerCount = -1;

        if (helper != null) {
            try {
                helper.release();
                helper = null;
            } catch (Exception e) {
                //ignore
            }
        }
        // 程序退出时清空图片缓存和activity持有的imageview对象
        recycleBitmaps();
        showLoading(false);
        if (audioDownloader != null) {
            audioDownloader.cancelDownload();
        }
        timing = false;
        timer.cancel();
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each NetChangeEvent posted while the activity is
     * registered, from onCreate to onDestroy. It only shows a toast for the new state.
     */
    public void onEventMainThread(NetChangeEvent event) {
        if (event.getConnectedState()) {
            ToastUtil.show(this, "网络已连接！");
        } else {
            ToastUtil.show(this, "网络未连接！");
        }
    }

    /**
     * Asks audioHandler to play again, but nothing plays unless AppConfig.isRecording and
     * isLoadingFinished are both true.
     */
    @Override
    public void onRetry() {
        audioHandler.sendEmptyMessage(0);
        Log.d("ClickLog", "全部加载完毕1...");
        Log.d("ClickLog", "audioIsLoadFinish==" + audioFinished);
        Log.d("ClickLog", "isLoadingFinish==" + isLoadingFinished);
    }

    /**
     * Receives a local path for the question sound and switches stemAudioPath to it, so replay and
     * audioHandler play the file.
     */
    @Override
    public void onResult(String path) {
        stemAudioPath = path;
        audioFinished = true;
    }

    /**
     * Goes back to the remote url in audioUrl, because stemAudioPath may already hold a local
     * path, and downloads it again. With no url, it sets audioFinished instead.
     */
    @Override
    public synchronized void onCancel() {
        Log.v("ClickAudio", "===================OnAudioDownloadFaile  sdAudioPath=" + stemAudioPath);
        stemAudioPath = audioUrl;
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadStartListener(ClickActivity.this);
            audioDownloader.setDownloadFailListener(ClickActivity.this);
            audioDownloader.setDownloadFinishListener(ClickActivity.this);
        }
        if (!TextUtils.isEmpty(stemAudioPath)) {
            audioDownloader.downloadAudio(stemAudioPath);
        } else {
            audioFinished = true;
        }
    }

    /**
     * Downloads the given path with the shared downloader and ignores an empty path. Unlike
     * onCancel, it leaves stemAudioPath alone.
     */
    @Override
    public synchronized void onSelected(String path) {
        Log.v("ClickAudio", "===================OnAudioDownloadFaile  sdAudioPath=" + stemAudioPath);
        if (audioDownloader == null) {
            audioDownloader = new AudioDownloader(getApplicationContext());
            audioDownloader.setDownloadStartListener(ClickActivity.this);
            audioDownloader.setDownloadFailListener(ClickActivity.this);
            audioDownloader.setDownloadFinishListener(ClickActivity.this);
        }
        if (!TextUtils.isEmpty(path)) {
            audioDownloader.downloadAudio(path);
        }
    }


    /**
     * 点击重试
     */
    public void clickTryAgain(View v) {
        // Requests the question again only when a network is available. Without one, it shows just
        // a toast and the retry view stays visible.
        if (!NetworkUtils.isConnected(getApplicationContext())) {
            ToastUtil.show(this, R.string.no_network);
        } else {
            tryAgainView.setVisibility(View.GONE);
            showLoading(true);
            loadQuestion();
        }
    }

    /**
     * Back never leaves directly; it shows a confirmation dialog that touches outside can't close,
     * and only its cancel button, through backPressListener, exits.
     */
    @Override
    public void onBackPressed() {
        // Downloads stop when the left button leaves the question.
        CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_finish).trim(), getString(R.string.dialog_finish).trim());
        dialog.setCancelListener(backPressListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 返回键的事件监听
    private OnViewClickListener backPressListener = new OnViewClickListener() {
        // Cancels any running download, then leaves through exitQuestion.
        @Override
        public void onClick(View v) {
            if (audioDownloader != null) {
                audioDownloader.cancelDownload();
            }
            exitQuestion();
        }
    };

    /**
     * Cancel button of the timeout dialog. It waits another 20 s by scheduling a new timeout task,
     * and it sends no new request.
     */
    private OnViewClickListener retryListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            startTimeoutTimer();
        }
    };

    /**
     * OK button of the timeout dialog. It finishes the activity with result code 1.
     */
    private OnViewClickListener exitListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            setResult(1);
            finish();
        }
    };

    /**
     * Logs the selected answers as JSON together with the question id.
     */
    public void logSelectedAnswers() {
        Object[] answers = pageManager.getSelectedAnswers().toArray();
        String answersJson = new Gson().toJson(answers);
        Log.d("ClickFlow", "listArray==" + answers + "map的json==" + answersJson + "=======" + parentId);
    }

    /**
     * Returns PageManager's selected answers unchanged. When the list is null or empty, it also
     * shows a dialog, so callers still receive that null or empty list and must check it.
     */
    public ArrayList<String> getAnswers() {
        ArrayList<String> answers = pageManager.getSelectedAnswers();
        if (answers == null || answers.size() == 0) {
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title).trim(), getString(R.string.dialog_date).trim());
            dialog.setOkButton(Color.parseColor("#00b8fc"), getString(R.string.dialog_true));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return answers;
    }

    //--------------超时处理--------------
    /**
     * 开启计时器
     */
    private void startTimeoutTimer() {
        // The task runs on the Timer's own thread, so it only posts a what-1 message, and
        // timeoutHandler shows the dialog on the main thread. Each call schedules one more task
        // 20000 ms ahead and sets timing.
        timeoutTask = new TimerTask() {

            @Override
            public void run() {
                // 需要做的事:发送消息
                Message message = new Message();
                message.what = 1;
                timeoutHandler.sendMessage(message);
            }
        };
        timer.schedule(timeoutTask, timeoutMillis);
        timing = true;
    }

    /**
     * 超时的响应handler
     */
    Handler timeoutHandler = new Handler() {

        // Shows the timeout dialog only while timing is true, so a message that arrives after
        // loading finished is ignored. OK exits through exitListener, and cancel restarts the wait
        // through retryListener.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timing) {
                loadingDialog = DialogHelper.getInstance().createMessageDialog(ClickActivity.this, getString(R.string.title), getString(R.string.net_cont));
                loadingDialog.setCancelTextAndColor(getString(R.string.net_cancle), ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.setOkTextAndColor(getString(R.string.net_confirm), ContextCompat.getColor(getApplicationContext(), R.color.lightblue));
                loadingDialog.setOkListener(exitListener);
                loadingDialog.setCancelListener(retryListener);

                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
            }
        }

        ;
    };
}
