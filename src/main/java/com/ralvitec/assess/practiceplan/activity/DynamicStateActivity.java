/*
 * Runs a screen for composing a post from trimmed text plus pictures, a camera video or a recorded
 * voice clip, choosing who may see it and, for label-type posts, which labels it carries. The
 * fields desc, audioPath, videoPath and the picture adapter's size are the shared state: text
 * changes, media results and delete taps read them to turn the publish button on or off, and
 * confirmExit reads them to decide whether leaving needs confirmation. Publishing validates the
 * visibility and label choices, has submitStatus put one VideoInfo record into a LocalVideoStore,
 * starts NetworkStateService, posts a PracticePlanEvent on EventBus and finishes. Picker screens
 * report back through onActivityResult with their request codes.
 */
package com.ralvitec.assess.practiceplan.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.MediaInfo;

import com.ralvitec.assess.bean.proBean.ProgramKids;
import com.ralvitec.assess.bean.programbean.ProgramAbilityBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.MyBabyBean;
import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.util.PermissionHelper;
import com.ralvitec.assess.common.util.StringUtils;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.adapter.LabelRecycleAdapter;
import com.ralvitec.assess.practiceplan.adapter.PictureAdapter;
import com.ralvitec.assess.practiceplan.bean.VideoInfo;
import com.ralvitec.assess.practiceplan.LabelDataFactory;
import com.ralvitec.assess.practiceplan.event.PracticePlanEvent;
import com.ralvitec.assess.practiceplan.manager.ClassZoneManager;
import com.ralvitec.assess.practiceplan.service.NetworkStateService;
import com.ralvitec.assess.practiceplan.utils.ClickUtils;
import com.ralvitec.assess.practiceplan.utils.ImageUtils;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.practiceplan.utils.MediaPathUtils;
import com.ralvitec.assess.practiceplan.utils.TimeUtils;
import com.ralvitec.assess.practiceplan.view.MLImageView;
import com.ralvitec.assess.practiceplan.view.RecordButton;
import com.ralvitec.assess.practiceplan.view.SpaceItemDecoration;
import com.ralvitec.assess.service.callback.OnViewClickListener;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.valnofen.landscapevideocapture.CameraActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布动态
 */
public class DynamicStateActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private RecordButton recordButton;
    private TextView readyText;
    private Dialog voiceDialog;
    private View voiceDialogView;
    //音频存储路径
    private String audioPath;
    /**
     * Length in seconds of the last finished recording, taken from the record listener;
     * submitStatus copies it into the picture bean and, as a string, into the post.
     */
    private int voiceTime;
    private TextView voiceTimeText;
    /**
     * True while no voice playback is running; playVoice flips it on each tap, and completion,
     * onPause and deleteVoice set it back to true.
     */
    private boolean playReady = true;
    private AnimationDrawable playAnimation;
    /**
     * Every AnimationDrawable that has been played is added once, so stopAnimations can reset all
     * of them to their first frame together.
     */
    private List<AnimationDrawable> playAnimations = new ArrayList<>();
    private ImageView deleteVoiceButton;
    private ImageView deleteVideoButton;
    public LinearLayout chooseRoot;
    private LinearLayout voiceContent;
    private LinearLayout videoLayout;
    private ImageView backButton;
    private ImageView voiceButton;
    private ImageView playButton;
    private ImageView pictureButton;
    private ImageView videoButton;
    //发布
    public TextView publishButton;
    //展示图片
    public LinearLayout picLayout;
    public GridView picGrid;

    private PictureAdapter picAdapter;
    /**
     * Read from the intent with a default of 0; any value other than FRIEND_TYPE_LABEL takes the
     * publish path that asks only for visible people.
     */
    private int friendType; //1：需要选择标签 2：不显示标签选择
    private Klass kid;
    /**
     * Ids of the checked babies from the visibility picker; rebuilt from scratch on each result,
     * and publishing is refused while it is empty.
     */
    private ArrayList<String> visibleIds = new ArrayList<>();
    /**
     * True until a recording actually starts; checkRecordPermission uses it to decide whether a
     * tap on the record button starts or stops recording.
     */
    private boolean canRecord = true;
    private RelativeLayout peopleLayout;
    private TextView babyNameText;
    private TextView labelNameText;
    private EditText descEdit;
    private TextView titleText;
    /**
     * A new store is created on every submit and receives exactly one entry per call.
     */
    private LocalVideoStore<VideoInfo> pendingPosts;
    /**
     * Trimmed editor text; stays null until the first text change, and confirmExit treats null
     * differently from an empty string.
     */
    private String desc;
    /**
     * The list last returned by the visibility picker; it is sent back to that picker so earlier
     * check marks reappear.
     */
    private ArrayList<MyBabyBean> babies;

    /**
     * Type codes written into VideoInfo.type; a text-only post gets none of them.
     */
    private static final String TYPE_AUDIO = "1";
    private static final String TYPE_PICTURE = "2";
    private static final String TYPE_VIDEO = "3";

    private RelativeLayout labelLayout;
    public static final String EXTRA_KID_ID = "kid_id";
    public static final String EXTRA_KID_LIST = "kid_list";

    public static final String EXTRA_FRIEND_TYPE = "friend_type";

    /**
     * Upper bound for picked pictures; the grid's add tile asks the gallery only for the remaining
     * slots, e.g. 9 - 4 = 5 when four are already shown.
     */
    private static final int MAX_PICTURES = 9;

    private LinearLayout voiceContainer;

    private ProgramAbilityBean programBean;
    public static final String EXTRA_PROGRAM_BEAN = "program_bean";

    public static final int FRIEND_TYPE_LABEL = 1;
    public static final int FRIEND_TYPE_BABY = 2;
    private static final int REQUEST_PEOPLE = 100;
    private static final int REQUEST_LABEL = 200;
    /**
     * Null until the tag screen returns; null both fails the label check on publish and lets
     * submitStatus fall back to labels built from programBean.
     */
    private ArrayList<String> labels;
    private ArrayList<ProgramKids> kidList;
    private RecyclerView babyRecycler;
    private LabelRecycleAdapter labelAdapter;

    /**
     * File written by the camera screen; non-null means a video is attached.
     */
    private String videoPath;

    /**
     * Path derived from videoPath by MediaPathUtils and handed to VideoPlayActivity for playback.
     */
    private String videoDisplayPath;
    private PermissionHelper permissionHelper;
    private static final int REQUEST_VIDEO = 701;
    private MLImageView videoThumb;

    /**
     * Cap on characters in the description; onTextChanged cuts longer text back to this length.
     */
    private final int MAX_TEXT_LENGTH = 180;

    /**
     * No fragment is supplied here; the screen's layout is set directly in onCreate.
     */
    @Override
    protected BaseFragment createFragment(String s, Bundle bundle) {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_state);
        // initViews must run first, since setListeners attaches listeners to the views it looks
        // up.
        initViews();
        setListeners();
        initData();
    }

    private void setListeners() {
        descEdit.addTextChangedListener(this);
        pictureButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        deleteVoiceButton.setOnClickListener(this);
        videoThumb.setOnClickListener(this);
        deleteVideoButton.setOnClickListener(this);
        labelLayout.setOnClickListener(this);
        peopleLayout.setOnClickListener(this);
        // Positions at or past the adapter's item count are treated as the add tile; taps on
        // existing pictures fall through without action.
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = picAdapter.getSize();
                if (size <= position) {
                    // Asks only for the free slots: with 3 pictures shown, tapping position 3
                    // opens the gallery allowing 6 more.
                    final GalleryConfig config = new GalleryConfig.Builder()
                            .setMaxSelectCount(MAX_PICTURES-picAdapter.getSize())
                            .setMultiSelect(true)
                            .setShowCamera(true)
                            .build();
                    // Request code 1 is the one onActivityResult checks for gallery results.
                    GalleryFinal.openGallery(DynamicStateActivity.this, 1, config);
                }
            }
        });
    }

    private void initViews() {
        // The kid object must be present, because every branch of submitStatus reads kid.id.
        kid = (Klass) getIntent().getSerializableExtra(EXTRA_KID_ID);
        friendType = getIntent().getIntExtra(EXTRA_FRIEND_TYPE, 0);
        kidList = (ArrayList<ProgramKids>) getIntent().getSerializableExtra(EXTRA_KID_LIST);
        // Optional; when no labels were chosen, submitStatus builds labels from this bean's
        // ability, age stage and week.
        programBean = (ProgramAbilityBean) getIntent().getSerializableExtra(EXTRA_PROGRAM_BEAN);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        backButton = (ImageView) findViewById(R.id.img_base_title_back);
        publishButton = (TextView) findViewById(R.id.tv_base_title_function);
        titleText = (TextView) findViewById(R.id.tv_base_title);
        voiceContent = (LinearLayout) findViewById(R.id.ll_content);
        descEdit = (EditText) findViewById(R.id.et_desc);
        playButton = (ImageView) findViewById(R.id.iv_play_start);
        voiceTimeText = (TextView) findViewById(R.id.tv_time);
        voiceContainer = (LinearLayout) findViewById(R.id.iea_ll_singer);
        labelNameText = (TextView) findViewById(R.id.tv_label_name);

        deleteVoiceButton = (ImageView) findViewById(R.id.iv_delete);

        chooseRoot = (LinearLayout) findViewById(R.id.ll_choose_root);
        //图片
        pictureButton = (ImageView) findViewById(R.id.iv_picture);
        videoButton = (ImageView) findViewById(R.id.iv_video);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        picGrid = (GridView) findViewById(R.id.dg_imgs);
        //视频
        videoLayout = (LinearLayout) findViewById(R.id.ll_video);
        videoThumb = (MLImageView) findViewById(R.id.iv_video_play);
        deleteVideoButton = (ImageView) findViewById(R.id.iv_delete_video);

        labelLayout = (RelativeLayout) findViewById(R.id.rl_choose_label);
        peopleLayout = (RelativeLayout) findViewById(R.id.rl_people);
        babyNameText = (TextView) findViewById(R.id.tv_baby_name);
        babyRecycler = (RecyclerView) findViewById(R.id.recycle_view_baby);

        videoThumb.setRadius(20);
        videoThumb.setBorderWidth(0);

        publishButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.title_status);
        publishButton.setText(R.string.pull_status);
        // Publishing starts disabled and is enabled only by text or media being added.
        publishButton.setTextColor(Color.parseColor("#cccccc"));
        publishButton.setEnabled(false);

        // Passes 9, the same value as MAX_PICTURES.
        picAdapter = new PictureAdapter(this, 9);
        picGrid.setAdapter(picAdapter);
        // This horizontal list later shows the labels chosen on the tag screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        babyRecycler.setLayoutManager(layoutManager);
        babyRecycler.addItemDecoration(new SpaceItemDecoration(10));

        // Baby-type posts never ask for labels, so the label row is hidden and the publish check
        // asks only for visible people.
        if (friendType == FRIEND_TYPE_BABY) {
            labelLayout.setVisibility(View.GONE);
        }

    }

    private void initData() {
    }

    //显示音频
    private void showVoiceDialog() {
        // A new dialog and view are built on every call, so initVoiceDialog must rebind
        // recordButton and readyText to this fresh view after it is inflated.
        voiceDialog = new Dialog(this, R.style.dialog);
        voiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        voiceDialogView = View.inflate(getApplicationContext(), R.layout.activity_dialog_tapes, null);
        voiceDialog.getWindow().setContentView(voiceDialogView);
        Window dialogWindow = voiceDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Zero padding together with MATCH_PARENT width lets the dialog span the screen edge to
        // edge at the bottom.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        voiceDialog.show();
        initVoiceDialog();
    }

    //初始化音频Dialog
    private void initVoiceDialog() {
        recordButton = (RecordButton) voiceDialogView.findViewById(R.id.iv_start);
        readyText = (TextView) voiceDialogView.findViewById(R.id.tv_ready_text);
        // The record button drives the ready text and the dialog itself; its clicks are routed
        // through onClick under the iv_start id.
        recordButton.setText(readyText);
        recordButton.setDialog(voiceDialog);
        recordButton.setOnClickListener(this);
        // Back inside the dialog stops any recording, returns the screen to the chooser and
        // deletes the recorded file; returning false leaves the key to the dialog's default
        // handling.
        voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && voiceDialog != null) {
                    recordButton.stopRecord();
                    canRecord = true;
                    voiceContent.setVisibility(View.GONE);
                    chooseRoot.setVisibility(View.VISIBLE);
                    // The path is cleared only when the file was actually found and deleted.
                    if (audioPath != null){
                        File file = new File(audioPath);
                        if (file.exists()){
                            file.delete();
                            audioPath = null;
                        }
                    }
                }
                return false;
            }
        });

        recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String recordText, String voicePath, int voiceSeconds) {
                Log.d("devtag", "========时间===" + voiceSeconds + "========储存位置===" + voicePath);
                // A null path means nothing was stored, so the screen is left unchanged.
                if (voicePath != null) {
                    publishButton.setTextColor(Color.parseColor("#00b8fc"));
                    publishButton.setEnabled(true);
                    voiceTime = voiceSeconds;
                    audioPath = voicePath;
                    voiceContent.setVisibility(View.VISIBLE);
                    chooseRoot.setVisibility(View.GONE);
                    // Duration text drops zero parts: 75 seconds gives 1'15", 60 gives 1', and 0
                    // gives an empty string.
                    if (!StringUtils.isEmpty(recordText)) {
                        String minute = voiceSeconds / 60 == 0 ? "" : voiceSeconds / 60 + "'";
                        String second = voiceSeconds % 60 == 0 ? "" : voiceSeconds % 60+"\"";
                        voiceTimeText.setText(minute + second);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each id is tested in its own if; the ids differ, so one branch runs per click, and the
        // publish branch may return early.
        int i = view.getId();
        if (i == R.id.iv_voice) {
            showVoiceDialog();
        }

        //图片选择
        if (i == R.id.iv_picture) {
            openGallery();
        }

        //视频录制
        if (i == R.id.iv_video) {
            openVideoCamera();
        }

        //视频播放
        if (i == R.id.iv_video_play) {
            // The player gets the display path rather than the raw camera path.
            Intent intent = new Intent(this, VideoPlayActivity.class);
            intent.putExtra("video_path", videoDisplayPath);
            startActivity(intent);
        }

        //删除视频
        if (i == R.id.iv_delete_video) {

            // videoPath must be non-null here. The chooser row returns only when the file existed,
            // and publishing is then disabled only if no text, pictures or voice remain.
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
                chooseRoot.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                if (StringUtils.isEmpty(desc) && picAdapter.getSize() == 0 && audioPath == null) {
                    publishButton.setTextColor(Color.parseColor("#cccccc"));
                    publishButton.setEnabled(false);
                }
                videoPath = null;
            }
        }

        //开始录音
        if (i == R.id.iv_start) {
            // Rapid repeat taps are ignored so one press cannot both start and stop recording.
            if (!ClickUtils.isFastDoubleClick()) {
                checkRecordPermission();
            }
        }

        //语音播放
        if (i == R.id.iv_play_start) {
            playVoice();
        }

        //语音删除
        if (i == R.id.iv_delete) {
            deleteVoice();
            if (StringUtils.isEmpty(desc) && picAdapter.getSize() == 0 && videoPath == null) {
                publishButton.setTextColor(Color.parseColor("#cccccc"));
                publishButton.setEnabled(false);
            }
        }

        //提交
        if (i == R.id.tv_base_title_function) {
            // Label-type posts need both visible people and labels, with a separate message for
            // each missing combination; other types need only visible people.
            if (friendType == FRIEND_TYPE_LABEL) {
                if (visibleIds.size() == 0 && labels == null) {
                    ToastUtil.show(this, R.string.please_choose_label_visible);
                    return;
                } else if (visibleIds.size() == 0) {
                    ToastUtil.show(this, R.string.please_choose_visible);
                    return;
                } else if (labels == null) {
                    ToastUtil.show(this, R.string.please_choose_lables);
                    return;
                }
            } else {
                if (visibleIds.size() == 0) {
                    ToastUtil.show(this, R.string.please_choose_visible);
                    return;
                }
            }
            // The post is stored before the service starts, then listeners are notified and the
            // screen closes.
            submitStatus();
            startService(new Intent(this, NetworkStateService.class));
            EventBus.getDefault().post(new PracticePlanEvent());
            finish();
        }

        //选择可见人员
        if (i == R.id.rl_people) {
            Intent intent = new Intent(DynamicStateActivity.this, StatusVisibleActivity.class);
            // The kid, the earlier baby selection and the kid list are passed so the picker can
            // show the current state.
            intent.putExtra(EXTRA_KID_ID, kid);
            if (babies != null) {
                intent.putExtra("babyList", babies);
            }
            if (kidList != null) {
                intent.putExtra(EXTRA_KID_LIST, kidList);
            }
            startActivityForResult(intent, REQUEST_PEOPLE);
        }

        //选择标签
        if (i == R.id.rl_choose_label) {
            // The tag screen's result arrives under REQUEST_LABEL.
            Intent intent = new Intent(this, TagActivity.class);
            startActivityForResult(intent, REQUEST_LABEL);
        }

        //返回
        if (i == R.id.img_base_title_back) {
            confirmExit();
        }
    }

    /**
     * Leaves at once when nothing was entered and asks for confirmation otherwise. By the time the
     * last test runs, pictures, voice and video are all absent, so desc cannot be null there; an
     * empty desc, from text typed and then erased, exits without asking.
     */
    private void confirmExit() {
        List<MediaInfo> datas = picAdapter.getItems();
        if (desc == null && datas.size() <= 0 && audioPath == null && videoPath == null) {
            EventBus.getDefault().post(new PracticePlanEvent());
            finish();
        } else if (datas.size() > 0) {
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_dialog), getString(R.string.finish_editor));
            dialog.setOkListener(exitDialogListener);
            dialog.show();
        } else if (audioPath != null) {
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_dialog), getString(R.string.finish_editor));
            dialog.setOkListener(exitDialogListener);
            dialog.show();
        } else if (videoPath != null) {
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_dialog), getString(R.string.finish_editor));
            dialog.setOkListener(exitDialogListener);
            dialog.show();
        } else if (!desc.equals("")) {
            CustomDialog dialog = DialogHelper.getInstance().createMessageDialog(this, getString(R.string.title_dialog), getString(R.string.finish_editor));
            dialog.setOkListener(exitDialogListener);
            dialog.show();
        } else {
            EventBus.getDefault().post(new PracticePlanEvent());
            finish();
        }
    }

    /**
     * The dialog's confirm action does the same as a direct exit: notify listeners, then finish.
     */
    private OnViewClickListener exitDialogListener = new OnViewClickListener() {
        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new PracticePlanEvent());
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static tag selection so a later screen does not start with this post's
        // tags.
        LabelDataFactory.selectedTags.clear();
    }

    /**
     * Stores exactly one record, picked in order: pictures first, then video, then voice, then
     * text alone; the first matching case wins even if other media are also set. Each record is
     * keyed by "pic" plus the current time in milliseconds.
     */
    private void submitStatus() {
        new Date();
        pendingPosts = new LocalVideoStore<>();

        if (picAdapter.getSize() != 0) {
            VideoInfo videoInfo = new VideoInfo();
            ArrayList<VideoInfo.PictureBeean> pictureBeans = new ArrayList<>();
            List<MediaInfo> datas = picAdapter.getItems();
            // Each picked item contributes one picture bean holding only its photo path, in the
            // adapter's order.
            for (int i = 0; i < datas.size(); i++) {
                MediaInfo mediaInfo = datas.get(i);
                String pics = mediaInfo.getPhotoPath();
                Log.d("devtag", "========发布状态所有图片路径===" + pics);
                VideoInfo.PictureBeean pictureBeean = new VideoInfo.PictureBeean();
                pictureBeean.picPath = pics;
                pictureBeans.add(pictureBeean);
            }
            videoInfo.kid_id = kid.id;
            videoInfo.picList = pictureBeans;
            videoInfo.desc = desc;
            videoInfo.type = TYPE_PICTURE;
            // Chosen labels win; otherwise three labels are built from programBean: its ability,
            // the formatted age stage and the formatted week. With neither, labelsList is left
            // unset.
            if (labels != null) {
                videoInfo.labelsList = labels;
            } else if (programBean != null) {
                ArrayList<String> list = new ArrayList<>();
                String ability = programBean.ability;
                String age_stage_name = String.format(getString(R.string.status), programBean.age_stage_name);
                String week = String.format(getString(R.string.week), programBean.week);
                list.add(ability);
                list.add(age_stage_name);
                list.add(week);
                videoInfo.labelsList = list;
            }
            videoInfo.visibleList = visibleIds;
            videoInfo.time = TimeUtils.getCurrentTime();
            // The millisecond timestamp doubles as the item number and as part of the store key.
            videoInfo.itemnum = System.currentTimeMillis() + "";
            pendingPosts.put("pic" + videoInfo.itemnum, videoInfo);

        } else if (videoPath != null) {
            ArrayList<VideoInfo.PictureBeean> videoBeans = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo();
            VideoInfo.PictureBeean pictureBeean = new VideoInfo.PictureBeean();
            videoInfo.desc = desc;
            pictureBeean.videopath = videoPath;
            videoBeans.add(pictureBeean);
            videoInfo.kid_id = kid.id;
            videoInfo.picList = videoBeans;
            if (labels != null) {
                videoInfo.labelsList = labels;
            } else if (programBean != null) {
                ArrayList<String> list = new ArrayList<>();
                String ability = programBean.ability;
                String age_stage_name = String.format(getString(R.string.status), programBean.age_stage_name);
                String week = String.format(getString(R.string.week), programBean.week);
                list.add(ability);
                list.add(age_stage_name);
                list.add(week);
                videoInfo.labelsList = list;
            }
            videoInfo.visibleList = visibleIds;
            videoInfo.type = TYPE_VIDEO;
            videoInfo.time = TimeUtils.getCurrentTime();
            videoInfo.itemnum = System.currentTimeMillis() + "";
            pendingPosts.put("pic" + videoInfo.itemnum, videoInfo);
        } else if (audioPath != null) {
            ArrayList<VideoInfo.PictureBeean> audioBeans = new ArrayList<>();
            VideoInfo videoInfo = new VideoInfo();
            VideoInfo.PictureBeean pictureBeean = new VideoInfo.PictureBeean();
            videoInfo.desc = desc;
            pictureBeean.audiopath = audioPath;
            pictureBeean.voiceTime = voiceTime;
            audioBeans.add(pictureBeean);
            videoInfo.kid_id = kid.id;
            videoInfo.picList = audioBeans;
            if (labels != null) {
                videoInfo.labelsList = labels;
            } else if (programBean != null) {
                ArrayList<String> list = new ArrayList<>();
                String ability = programBean.ability;
                String age_stage_name = String.format(getString(R.string.status), programBean.age_stage_name);
                String week = String.format(getString(R.string.week), programBean.week);
                list.add(ability);
                list.add(age_stage_name);
                list.add(week);
                videoInfo.labelsList = list;
            }
            videoInfo.visibleList = visibleIds;
            videoInfo.type = TYPE_AUDIO;
            videoInfo.voiceTime = voiceTime + "";
            videoInfo.time = TimeUtils.getCurrentTime();
            videoInfo.itemnum = System.currentTimeMillis() + "";
            pendingPosts.put("pic" + videoInfo.itemnum, videoInfo);
        } else if (desc != null && audioPath == null && videoPath == null) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.desc = desc;
            videoInfo.kid_id = kid.id;
            if (labels != null) {
                videoInfo.labelsList = labels;
            } else if (programBean != null) {
                ArrayList<String> list = new ArrayList<>();
                String ability = programBean.ability;
                String age_stage_name = String.format(getString(R.string.status), programBean.age_stage_name);
                String week = String.format(getString(R.string.week), programBean.week);
                list.add(ability);
                list.add(age_stage_name);
                list.add(week);
                videoInfo.labelsList = list;
            }
            videoInfo.visibleList = visibleIds;
            videoInfo.time = TimeUtils.getCurrentTime();
            videoInfo.itemnum = System.currentTimeMillis() + "";
            pendingPosts.put("pic" + videoInfo.itemnum, videoInfo);
        }
    }

    private void openVideoCamera() {
        // The camera screen's result is handled under REQUEST_VIDEO in onActivityResult.
        CameraActivity.startForResult(this, REQUEST_VIDEO);
    }

    private void openGallery() {
        // Always asks for up to MAX_PICTURES, regardless of how many pictures the grid already
        // shows, unlike the grid's add tile.
        final GalleryConfig config = new GalleryConfig.Builder()
                .setMaxSelectCount(MAX_PICTURES)
                .setMultiSelect(true)
                .setShowCamera(true)
                .build();
        GalleryFinal.openGallery(this, 1, config);
    }

    /**
     * Stops playback and rewinds the play animation before deleting the file. The UI returns to
     * the chooser and recording is allowed again only when the file was found; audioPath must be
     * non-null here, since new File(null) throws.
     */
    private void deleteVoice() {
        ClassZoneManager.stopPlay();
        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
        playReady = true;
        File file = new File(audioPath);
        if (file.exists()) {
            file.delete();
            voiceContent.setVisibility(View.GONE);
            chooseRoot.setVisibility(View.VISIBLE);
            audioPath = null;
            canRecord = true;
        }
    }

    /**
     * Toggles playback. The first tap takes the play button's background animation, resets every
     * known animation, stops any earlier clip and plays audioPath; completion rewinds the
     * animation and re-arms playReady. The second tap stops playback and rewinds.
     */
    private void playVoice() {
        if (playReady) {
            playReady = false;
            playAnimation = (AnimationDrawable) playButton.getBackground();
            stopAnimations(playAnimation);
            playAnimation.start();
            ClassZoneManager.stopPlay();
            ClassZoneManager.play(audioPath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playAnimation.selectDrawable(0);
                    playAnimation.stop();
                    playReady = true;
                }
            });
        } else {
            playReady = true;
            ClassZoneManager.stopPlay();
            playAnimation.stop();
            playAnimation.selectDrawable(0);
        }
    }

    /**
     * While no recording is running, the permission flag is cleared and both RECORD_AUDIO and
     * WRITE_EXTERNAL_STORAGE are requested. On grant, recording starts only if the recorder
     * prepares, and only then is canRecord cleared. A tap during recording dismisses the dialog
     * and stops recording.
     */
    private void checkRecordPermission() {
        if (canRecord) {
            recordButton.setHasRecordPromission(false);
            permissionHelper = new PermissionHelper(this);
            permissionHelper.requestPermissions(getResources().getString(R.string.auduo_permission_read), new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted(String... permission) {
                    recordButton.setHasRecordPromission(true);
                    if (recordButton.prepareRecorder()) {
                        canRecord = false;
                        readyText.setText(R.string.voice_play);
                        recordButton.startRecord();
                        // Touches outside the dialog cannot cancel it while a recording is in
                        // progress.
                        voiceDialog.setCanceledOnTouchOutside(false);
                    }
                }

                @Override
                public void onDenied(String... permission) {
                    recordButton.setHasRecordPromission(false);
                    // On denial the recorder stays marked as lacking permission and a short toast
                    // explains why.
                    Toast.makeText(DynamicStateActivity.this, R.string.auduo_permission, Toast.LENGTH_SHORT).show();
                }
            }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            voiceDialog.dismiss();
            recordButton.stopRecord();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to the helper created in checkRecordPermission, which calls back
        // onGranted or onDenied.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Registers the animation if it is new, then rewinds and stops every registered one, so only
     * one play indicator is ever animating.
     */
    private void stopAnimations(AnimationDrawable animation) {
        if (!playAnimations.contains(animation)) {
            playAnimations.add(animation);
        }
        for (AnimationDrawable drawable : playAnimations) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Image loading resumes here and is paused again in onPause.
        ImageLoader.getInstance().resume();
    }

    @Override
    protected void onPause() {
        ImageLoader.getInstance().pause();
        // Leaving the screen stops voice playback and rewinds every play animation, so returning
        // shows a ready play button.
        ClassZoneManager.stopPlay();
        playReady = true;
        if (playAnimation != null) {
            stopAnimations(playAnimation);
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<MediaInfo> selectedPhotos = null;
        // Gallery result: each picked item is added to the adapter inside a posted Runnable. The
        // publish button is enabled whenever the extra is non-null, even if it is not a list.
        if (requestCode == 1) {
            if (data != null) {
                Serializable result = data.getSerializableExtra("extra-args-selected-photos");
                if (result instanceof ArrayList) {
                    selectedPhotos = (ArrayList<MediaInfo>) result;
                    final ArrayList<MediaInfo> perPhotos = selectedPhotos;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (MediaInfo mediaItem : perPhotos) {
                                picAdapter.addItem(mediaItem);
                            }
                        }
                    });
                }
                if (result != null) {
                    publishButton.setTextColor(Color.parseColor("#00b8fc"));
                    publishButton.setEnabled(true);
                }
            }

        }

        //视频录制
        if (requestCode == REQUEST_VIDEO) {
            // A cancelled capture leaves the screen unchanged.
            if (resultCode == RESULT_CANCELED) {
                return;
            } else if (resultCode == RESULT_OK && data != null) {
                videoPath = data.getStringExtra("extra-args-output-file");
                // The output-type flag is only logged.
                boolean isImage = data.getBooleanExtra("extra-args-output-type", false);
                videoLayout.setVisibility(View.VISIBLE);
                chooseRoot.setVisibility(View.GONE);

                // Hides the chooser and shows the video row, then derives the playback path and a
                // thumbnail from the camera file.
                videoDisplayPath = MediaPathUtils.getPlayPath(videoPath);
                Log.d("devtag", "========视频路径===" + videoPath + "========省略图===" + isImage);
                //缩略图
                Bitmap bitmap = ImageUtils.createVideoThumbnail(videoPath, 90, 90, 1);
                videoThumb.setImageBitmap(bitmap);
                // Publishing is enabled only when the camera actually returned a path.
                if (videoPath != null) {
                    publishButton.setTextColor(Color.parseColor("#00b8fc"));
                    publishButton.setEnabled(true);
                }
            }
        }

        //可见人员
        if (requestCode == REQUEST_PEOPLE && resultCode == RESULT_OK) {
            // Rebuilds visibleIds and the name line from the checked babies. Names are joined with
            // "、" and the trailing separator is removed: checked A and B give "A、B、", shown as
            // "A、B"; none checked gives an empty string.
            babies = (ArrayList<MyBabyBean>) data.getSerializableExtra("baby");
            StringBuilder builder = new StringBuilder();
            visibleIds.clear();
            for (MyBabyBean mybaby : babies) {
                if (mybaby.isCheck) {
                    String name = mybaby.name;
                    visibleIds.add(mybaby.bid);
                    builder.append(name).append("、");
                }
            }
            String names = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            babyNameText.setText(names);
        }

        if (requestCode == REQUEST_LABEL && resultCode == RESULT_OK) {
            // The extra key is spelled "lables". The placeholder text is hidden, and tapping any
            // label reopens the tag screen for a new choice.
            labels = (ArrayList<String>) data.getSerializableExtra("lables");
            labelNameText.setVisibility(View.GONE);
            labelAdapter = new LabelRecycleAdapter(this, labels);
            babyRecycler.setAdapter(labelAdapter);
            labelAdapter.setOnLabelClickListener(new LabelRecycleAdapter.OnLabelClickListener() {
                @Override
                public void onLabelClick(View view, int position) {
                    Intent intent = new Intent(DynamicStateActivity.this, TagActivity.class);
                    startActivityForResult(intent, REQUEST_LABEL);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The button state is recomputed on every edit. Whitespace-only text counts as empty, so
        // spaces alone cannot enable publishing without media.
        Log.d("devtag", "========发布动态内容=======" + charSequence);
        // Publishing is disabled here only when the trimmed text is empty and no pictures, voice
        // or video are attached.
        if (charSequence.toString().trim().isEmpty() && picAdapter.getSize() == 0
                && audioPath == null && videoPath == null) {
            publishButton.setTextColor(Color.parseColor("#cccccc"));
            publishButton.setEnabled(false);
        } else {
            publishButton.setTextColor(Color.parseColor("#00b8fc"));
            publishButton.setEnabled(true);
        }
        Editable editable = descEdit.getText();
        //超过最大字数时截断并保持光标位置
        if (editable.length() > MAX_TEXT_LENGTH) {
            ToastUtil.show(this, R.string.state_text_max);
            int selStart,selEnd;
            // The selection end is used as the cursor position to restore after the cut.
            selStart = Selection.getSelectionEnd(editable);
            CharSequence cMaxstr = editable.toString().substring(0, MAX_TEXT_LENGTH);
            descEdit.setText(cMaxstr);
            editable = descEdit.getText();
            // desc is stored trimmed, so leading and trailing spaces are never published.
            desc = descEdit.getText().toString().trim();
            int newlen = editable.length();
            newlen = selStart > newlen ? newlen : selStart;
            selEnd = newlen;
            Selection.setSelection(editable,selEnd);
        }
        else {
            desc = descEdit.getText().toString().trim();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press goes to confirmExit instead of super.onKeyDown, so leaving follows the
        // same confirmation rules as the title bar's back button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            confirmExit();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
}
