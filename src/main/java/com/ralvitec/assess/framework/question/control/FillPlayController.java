/*
 * Plays the audio clips of a fill-in question that is shown in two copies of the same layout, each
 * with a playback panel, a title view and a clip grid. One AudioGridAdapter feeds both grids, and
 * one AudioProgressController, created with the first panel, plays every clip. A ProgressBinder
 * links the second panel's seek bar and time labels to that player. A debounced grid click runs
 * playOrPause, which keeps a single playing item in playingPosition and its bean's playState.
 * notifyDataSetChanged then refreshes both grids from those states.
 */
package com.ralvitec.assess.framework.question.control;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralvitec.assess.bean.questionBean.AudioInfoBean;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.framework.question.adapter.AudioGridAdapter;
import com.ralvitec.assess.service.callback.OnFinishListener;
import com.ralvitec.assess.service.loading.AudioProgressController;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.view.ScrollGridView;
import com.dou361.ijkplayer.widget.i;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放控制器
 * 填空题语音交互处理
 *
 */
public class FillPlayController {
    private Context context;
    private View firstRoot;
    private View secondRoot;
    private i mediaController;
    private String title;                           // 题目标题
    private List<AudioInfoBean> audioList;          // 音频数据列表，包含音频URL和播放状态
    private AudioProgressController player;          // 音频播放器，负责播放、暂停、seek控制
    private AudioGridAdapter adapter;               // 音频列表适配器，用于显示每个音频项
    private int playingPosition = -1;               // 当前正在播放的音频索引，-1表示无播放
    /**
     * The two grids share one timestamp, so the one-second window covers clicks across both of
     * them.
     */
    private long lastClickTime = 0;                 // 上次点击时间，用于防抖
    private View firstPanel;                        // 第一个区域的播放面板
    private TextView titleView;                     // 第一个区域的标题
    private ScrollGridView firstGrid;                // 第一个区域的网格视图，显示音频列表（支持滚动）
    private ProgressBinder progressBinder;          // 进度绑定器，管理进度条逻辑
    private View secondPanel;                       // 第二个区域的播放面板
    private TextView secondTitleView;               // 第二个区域的标题
    /**
     * The view assigned here is found in the second root and cast to ScrollGridView. Only GridView
     * methods are used on it.
     */
    private GridView secondGrid;                    // 第二个区域的网格视图，显示音频列表

    /**
     * 构造函数
     *
     * @param context          上下文，用于显示Toast
     * @param firstRoot        第一个音频区域的根视图，包含播放面板和网格视图
     * @param secondRoot       第二个音频区域的根视图，包含播放面板和网格视图
     * @param mediaController   视频播放器，用于在播放音频时暂停视频
     * @param title            题目标题
     * @param audioList        音频列表，包含音频URL和播放状态
     */
    public FillPlayController(Context context, View firstRoot, View secondRoot, i mediaController, String title, List<AudioInfoBean> audioList) {
        this.context = context;
        this.firstRoot = firstRoot;
        this.secondRoot = secondRoot;
        this.mediaController = mediaController;
        this.title = title;
        this.audioList = audioList;
        // A null list becomes an empty one, so the size checks and get calls below never meet
        // null. An empty list then hides both panels and grids.
        if (this.audioList == null) {
            this.audioList = new ArrayList<AudioInfoBean>();
        }
        // initViews must run first because bindListeners uses the grids and the player it creates.
        initViews();
        bindListeners();
    }

    /**
     * 初始化视图组件。
     */
    private void initViews() {
        firstPanel = firstRoot.findViewById(R.id.play_root_view);
        titleView = (TextView) firstRoot.findViewById(R.id.fill_question_title_tv);
        firstGrid = (ScrollGridView) firstRoot.findViewById(R.id.fill_gridview);
        // The player is built on the first panel's view. The second panel reaches the same player
        // only through the ProgressBinder created below.
        player = new AudioProgressController(context, firstPanel);
        adapter = new AudioGridAdapter(context);
        firstGrid.setAdapter(adapter);
        // The adapter holds the beans that audioList holds, so playState changes made in
        // playOrPause show up in both grids after a redraw.
        adapter.addAll(audioList);
        // The same title text goes to both title views, whether or not there are clips.
        titleView.setText(title);


        secondPanel = secondRoot.findViewById(R.id.play_root_view);
        secondTitleView = (TextView) secondRoot.findViewById(R.id.fill_question_title_tv);
        secondGrid = (ScrollGridView) secondRoot.findViewById(R.id.fill_gridview);
        // The binder hooks itself to the player as its playback listener when it is constructed.
        progressBinder = new ProgressBinder(secondPanel, player);

        secondGrid.setAdapter(adapter);
        secondTitleView.setText(title);
        // An empty list hides the panels and grids, but both titles stay visible.
        if (audioList == null || audioList.size() <= 0) {
            firstPanel.setVisibility(View.GONE);
            firstGrid.setVisibility(View.GONE);
            secondPanel.setVisibility(View.GONE);
            secondGrid.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定监听器
     * 功能：
     * 1. 为第一个和第二个网格视图设置点击监听器，处理音频播放
     * 2. 为播放器设置完成监听器，在播放完成时更新状态
     * 3. 使用防抖机制避免快速连续点击
     */
    private void bindListeners() {
        // 第一个网格视图的点击监听器
        firstGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                long currentTime = System.currentTimeMillis();
                // A click within 1000 ms of the last accepted one only shows a toast. With a click
                // accepted at t=2000, a click at t=2999 is rejected and lastClickTime stays 2000.
                if (currentTime - lastClickTime < 1000) {
                    ToastUtil.show(context, context.getString(R.string.click_frequently));
                } else {
                    lastClickTime = currentTime;
                    playOrPause(position, player);
                    // The redraw runs after every accepted click, including when playOrPause left
                    // every state as it was.
                    adapter.notifyDataSetChanged();
                }
            }
        });

//       设置播放器完成监听器，播放完成时更新音频项状态
        player.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                // After a finish only the icon is reset. playingPosition keeps the finished index
                // until another click or stop uses it.
                if (playingPosition != -1) {
                    audioList.get(playingPosition).playState = 0;
                    adapter.notifyDataSetChanged();
                }
            }
        });

//         第二个网格视图的点击监听器
        secondGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The same debounce applies here and shares lastClickTime with the first grid.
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
     * 功能：
     * 1. 检查音频列表和位置的有效性
     * 2. 如果当前有其他音频在播放，先停止它
     * 3. 切换当前音频的播放状态（播放/暂停）
     * 4. 检查网络连接状态，无网络时不播放
     * 5. 播放音频时，暂停视频播放
     * 6. 更新音频项的播放状态和播放位置
     *
     * @param position 要播放的音频索引
     * @param player   音频播放器
     */
    private void playOrPause(int position, AudioProgressController player) {
        // A position outside the list does nothing, and the caller's redraw still runs.
        if (audioList != null && position >= 0 && position < audioList.size()) {
            // Before anything else, a different playing item is set to 0 and the player is
            // stopped. This keeps at most one item in state 1.
            if (playingPosition != -1 && playingPosition != position) {
                audioList.get(playingPosition).playState = 0;
                player.stop();
            }
            // A stopped item needs a network to start. Without one, a toast is shown and the item
            // stays stopped, while any clip stopped above stays stopped too.
            if (audioList.get(position).playState == 0) {
                if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
                    ToastUtil.show(context, context.getString(R.string.network_unconnection).trim());
                } else {
                    audioList.get(position).playState = 1;
                    playingPosition = position;
                    // 暂停视频播放
                    mediaController.B();
                    // State and playingPosition are updated before load, so the redraw after the
                    // click shows the item as playing at once.
                    player.load(audioList.get(position).audioUrl);
                }
            } else {
                // A click on the item that is playing stops playback and clears playingPosition.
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
        // Only the player is released. Item icons and playingPosition are left unchanged.
        if (player != null) {
            player.release();
        }
    }

    /**
     * 停止音频播放
     * 功能：
     * 1. 停止音频播放器
     * 2. 更新当前播放项的状态为停止（playState = 0）
     * 3. 刷新网格视图显示，更新播放按钮状态
     */
    public void stop() {
        if (player != null) {
            player.stop();
        }
        // This resets only the item at playingPosition and refreshes both grids. playingPosition
        // itself is not cleared.
        if (playingPosition != -1 && adapter != null) {
            audioList.get(playingPosition).playState = 0;
            adapter.notifyDataSetChanged();
        }
    }
}
