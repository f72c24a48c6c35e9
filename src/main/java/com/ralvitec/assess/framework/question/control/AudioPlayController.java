/*
 * Plays the audio clips of a choice question that is shown in two copies of the same layout, each
 * with a playback panel, an option group and a clip grid. Both grids share one AudioGridAdapter
 * and one AudioProgressController built on the first panel. A ProgressBinder ties the second
 * panel's seek bar and time labels to that same player. A debounced grid click calls playOrPause,
 * which flips the clicked bean's playState, tracks it in playingPosition and stops any other clip
 * first. notifyDataSetChanged then redraws both grids from those states. Both roots must contain
 * the ids looked up in initFirstView.
 */
package com.ralvitec.assess.framework.question.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.question.adapter.AudioGridAdapter;
import com.ralvitec.assess.service.callback.OnFinishListener;
import com.ralvitec.assess.service.loading.AudioProgressController;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.view.ChoseOptionGroup;
import com.ralvitec.assess.service.view.ScrollGridView;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放控制器
 * 选择题的语音交互处理
 *
 */
public class AudioPlayController {
    private Context context;
    private View firstRoot;
    private View secondRoot;
    private i mediaController;
    private List<String> optionLabels;              // 选项标签列表
    private List<AudioInfoBean> audioList;          // 音频数据列表，包含音频URL和播放状态
    private AudioProgressController player;          // 音频播放器，负责播放、暂停、seek控制
    private AudioGridAdapter adapter;               // 音频列表适配器，用于显示每个音频项
    private int playingPosition = -1;               // 当前正在播放的音频索引，-1表示无播放
    /**
     * Both grids share this value, so a click in one grid within a second of an accepted click in
     * the other is also rejected.
     */
    private long lastClickTime = 0;                 // 上次点击时间，用于防抖控制
    private View firstPanel;                        // 第一个区域的播放控制面板
    private ChoseOptionGroup firstOptions;          // 第一个区域的选项组件容器
    private ScrollGridView firstList;               // 第一个区域的音频列表，支持滚动
    private ProgressBinder progressBinder;                   // 进度绑定器，管理seek进度控制
    private View secondPanel;                       // 第二个区域的播放控制面板
    private ChoseOptionGroup secondOptions;         // 第二个区域的选项组件容器
    private ScrollGridView secondList;

    /**
     * 构造函数
     *
     * @param context         上下文环境
     * @param firstRoot       第一个音频区域的根视图
     * @param secondRoot      第二个音频区域的根视图
     * @param mediaController 视频播放器，音频播放时暂停视频
     * @param optionLabels    选项标签列表
     * @param audioList       音频列表，包含音频URL和播放状态信息
     */
    public AudioPlayController(Context context, View firstRoot, View secondRoot, i mediaController, List<String> optionLabels, List<AudioInfoBean> audioList) {
        this.context = context;
        this.firstRoot = firstRoot;
        this.secondRoot = secondRoot;
        this.mediaController = mediaController;
        this.optionLabels = optionLabels;
        this.audioList = audioList;
        // Replacing null with an empty list keeps the later size checks and get calls valid. The
        // empty case then hides the panels and grids.
        if (this.audioList == null) {
            this.audioList = new ArrayList<AudioInfoBean>();
        }
        // The views and the player must exist before bindListeners attaches listeners to them.
        initFirstView();
        bindListeners();
    }

    /**
     * 初始化所有视图组件
     * 功能：
     * 1. 初始化第一个音频播放区域（PlayRootView）
     * 2. 初始化第二个音频播放区域
     * 3. 创建音频播放器实例
     * 4. 设置音频列表适配器
     * 5. 绑定进度控制器
     * 6. 根据音频列表是否为空控制视图显示/隐藏
     * 7. 初始化选项组件的标签数据
     */
    private void initFirstView() {
        firstPanel = firstRoot.findViewById(R.id.play_root_view);
        firstOptions = (ChoseOptionGroup) firstRoot.findViewById(R.id.chose_question_option);
        firstList = (ScrollGridView) firstRoot.findViewById(R.id.chose_gridview);
        // A single player is created with the first panel's view. The second panel is attached to
        // the same player further down through ProgressBinder.
        player = new AudioProgressController(context, firstPanel);
        adapter = new AudioGridAdapter(context);
        firstList.setAdapter(adapter);
        // The adapter holds the beans that audioList holds, and playOrPause changes their
        // playState in place. Both grids use this adapter, so one notifyDataSetChanged updates the
        // icons in both.
        adapter.addAll(audioList);
        firstOptions.setChildsData(optionLabels);
        secondPanel = secondRoot.findViewById(R.id.play_root_view);
        secondOptions = (ChoseOptionGroup) secondRoot.findViewById(R.id.chose_question_option);
        secondList = (ScrollGridView) secondRoot.findViewById(R.id.chose_gridview);
        // ProgressBinder registers itself as the player's playback listener in its own
        // constructor.
        progressBinder = new ProgressBinder(secondPanel, player);

        secondList.setAdapter(adapter);
        secondOptions.setChildsData(optionLabels);
        // audioList can no longer be null here, so only an empty list hides the panels and grids.
        // The option groups stay visible in every case.
        if (audioList == null || audioList.size() <= 0) {
            firstPanel.setVisibility(View.GONE);
            firstList.setVisibility(View.GONE);
            secondPanel.setVisibility(View.GONE);
            secondList.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定各种监听器，处理用户交互事件
     * 功能：
     * 1. 第一个音频区域的点击事件监听
     * 2. 播放完成事件的回调处理
     * 3. 第二个音频区域的点击事件监听
     * 4. 统一的防抖处理，防止快速点击导致的问题
     */
    private void bindListeners() {
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = System.currentTimeMillis();
                // A click less than 1000 ms after the last accepted click only shows a toast and
                // does not move lastClickTime. If a click is accepted at t=5000, a click at t=5800
                // is rejected and a click at t=6000 is accepted.
                if (currentTime - lastClickTime < 1000) {
                    ToastUtil.show(context, context.getString(R.string.click_frequently));
                } else {
                    lastClickTime = currentTime;
                    playOrPause(position, player);
                    // The grids are redrawn after every accepted click, even when playOrPause
                    // changed nothing, for example when there is no network.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        player.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                // When playback finishes, the playing item's icon is reset but playingPosition
                // keeps its index. A later click on another item therefore sets that index to 0
                // again and stops the player before going on.
                if (playingPosition != -1) {
                    audioList.get(playingPosition).playState = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The second grid uses the same debounce and the same playOrPause path, with the shared
        // player and the same indices into audioList.
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 1000) {
                    ToastUtil.show(context, context.getString(R.string.click_frequently));
                } else {
                    lastClickTime = currentTime;
                    playOrPause(position, player);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 播放或暂停音频的核心逻辑
     * <p>
     * 功能说明：
     * 1. 实现单音频播放控制：确保同一时间只有一个音频在播放
     * 2. 处理播放状态切换：播放 <-> 暂停
     * 3. 处理网络连接检查：播放前验证网络可用性
     * 4. 处理音频切换：停止当前音频，开始新音频
     * 5. 暂停视频播放：避免音频播放时视频干扰
     *
     * @param position 要播放的音频在列表中的索引位置
     * @param player   音频播放器实例，负责实际的播放操作
     */
    private void playOrPause(int position, AudioProgressController player) {
        // Positions outside the list are ignored.
        if (audioList != null && position >= 0 && position < audioList.size()) {
            // When the user switches clips, the old item is marked stopped and the player is
            // stopped before the new item is looked at. At most one item ever has playState 1.
            if (playingPosition != -1 && playingPosition != position) {
                audioList.get(playingPosition).playState = 0;
                player.stop();
            }
            // A stopped item starts only when the network is available. Without a network a toast
            // is shown and the item stays at 0, even though a previous clip may already have been
            // stopped above.
            if (audioList.get(position).playState == 0) {
                if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    ToastUtil.show(context, context.getString(R.string.network_unconnection).trim());
                } else {
                    audioList.get(position).playState = 1;
                    playingPosition = position;
                    // 暂停视频播放
                    mediaController.B();
                    // The item is marked 1 and recorded in playingPosition before load is called,
                    // so the redraw after the click already shows it as playing.
                    player.load(audioList.get(position).audioUrl);
                }
            } else {
                // A second click on the playing item stops the player and clears playingPosition.
                audioList.get(position).playState = 0;
                playingPosition = -1;
                player.stop();
            }
        }
    }

    /**
     * 释放音频播放器
     */
    public void pause() {
        // Only the player is released. Item states and playingPosition are left as they are, so
        // stop is the call that resets the icons.
        if (player != null) {
            player.release();
        }
    }

    /**
     * 停止音频播放
     * 功能：
     * 1. 停止音频播放器
     * 2. 将当前播放项的状态置为停止状态
     * 3. 刷新列表显示，确保UI状态同步
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
        // This resets the icon of the item at playingPosition, which stays set afterwards, and
        // redraws both grids.
        if (playingPosition != -1 && adapter != null) {
            audioList.get(playingPosition).playState = 0;
            adapter.notifyDataSetChanged();
        }
    }
}
