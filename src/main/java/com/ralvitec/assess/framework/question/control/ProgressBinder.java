/*
 * Connects a panel's seek bar and its start and end time labels to an AudioProgressController. It
 * listens to the bar for drags and registers itself as the player's playback listener. onStart
 * enables dragging and sets a 0 to 100 scale, onProgress and onBufferUpdate fill the primary and
 * secondary bars, and onStop and onComplete zero the views. A drag calls player.reset when it
 * begins and converts the bar percentage to a time as it moves. On release it seeks to that time.
 */
package com.ralvitec.assess.framework.question.control;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvitec.assess.framework.R;
import com.ralvitec.assess.service.callback.PlaybackListener;
import com.ralvitec.assess.service.loading.AudioProgressController;
import com.ralvitec.assess.service.view.CustomSeekBar;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 进度条绑定控制器
 * 功能：
 * 1. 显示音频播放进度条和时间信息
 * 2. 处理进度条的拖动和点击操作，支持音频seek播放
 * 3. 监听音频播放状态变化，更新UI显示
 * 4. 管理播放、暂停、完成、缓冲等状态的回调处理
 * 作用：为音频播放提供可视化的进度控制和状态反馈
 */
public class ProgressBinder implements SeekBar.OnSeekBarChangeListener, PlaybackListener {
    private View root;
    private CustomSeekBar seekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private AudioProgressController player;
    /**
     * Seek target in the player's duration units, set in onProgressChanged and used when the drag
     * ends.
     */
    private int progress;

    /**
     * 构造函数
     *
     * @param root   播放器根视图，包含所有播放相关的UI组件
     * @param player 音频播放器，用于控制播放行为和获取状态信息
     *               功能：初始化进度绑定器，设置播放器监听
     */
    public ProgressBinder(View root, AudioProgressController player) {
        this.player = player;
        this.root = root;
        findViews();
        bindListeners();
    }

    /**
     * 更新时间显示标签
     * 功能：
     * 1. 格式化当前播放时间和总时长
     * 2. 更新开始时间和结束时间显示
     * 3. 使用mm:ss格式显示时间
     */
    private void updateTimeLabels() {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // A number passed to format is taken as milliseconds, and GMT keeps a local offset out of
        // the result. 95000 reads 01:35, while an hour or more wraps because only minutes and
        // seconds are shown.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String duration = sdf.format(player.getDuration());
        endTimeView.setText(duration);
        startTimeView.setText(player.getCurrentTimeText());
    }

    /**
     * 初始化视图组件
     * 功能：
     * 1. 查找并获取进度条、时间显示等视图组件
     * 2. 设置各个组件的UI引用
     */
    private void findViews() {
        seekBar = (CustomSeekBar) root.findViewById(R.id.audio_progressbar);
        startTimeView = (TextView) root.findViewById(R.id.audio_start_time);
        endTimeView = (TextView) root.findViewById(R.id.audio_end_time);
    }

    /**
     * 绑定监听器
     * 功能：
     * 1. 为进度条设置拖动监听器，处理用户交互
     * 2. 为播放器设置状态监听器，监听播放状态变化
     */
    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(this);
        player.setPlaybackListener(this);
    }

    /**
     * 重置视图状态
     * 功能：
     * 1. 重置时间显示为初始状态
     * 2. 重置进度条为初始状态
     */
    private void resetViews() {
        startTimeView.setText("00:00");
        endTimeView.setText("00:00");
        // A max of 0 leaves the bar empty until onStart sets it back to 100.
        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress1, boolean fromUser) {
        // The bar value is a percentage, so 25 on a 200000 ms clip gives 50000, shown as 00:50.
        // fromUser is ignored, so updates from onProgress also rewrite the start label.
        progress = progress1 * player.getDuration() / 100;
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String duration = sdf.format(progress);
        startTimeView.setText(duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Called once when a drag begins, before any seek.
        player.reset();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the value computed in the last onProgressChanged call.
        player.seekTo(progress);
    }

    @Override
    public void onStart() {
        // Dragging is allowed only from the start of playback and is switched off again in
        // onComplete.
        seekBar.setAllowScroll(true);
        seekBar.setMax(100);
        updateTimeLabels();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        resetViews();
    }

    @Override
    public void onComplete() {
        seekBar.setAllowScroll(false);
        resetViews();
    }

    @Override
    public void onBufferUpdate(int percent) {
        // percent is used as it comes because the bar max is 100 during playback.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
