/*
 * Acts as a press-and-hold recording control. Pressing starts the shared AudioRecorder. Releasing
 * after at least 0.8 s reports the elapsed seconds and file path to the RecordFinishListener.
 * Dragging out of bounds before releasing deletes the file instead. When the recorder reports a
 * start, the handler launches two loops: RecordTimerThread posts MSG_TIMER every 200 ms to refresh
 * the mm:ss label, and timerTask counts elapsedSeconds and posts MSG_FINISH past maxRecordTime.
 * The background loops only send messages, and all view updates run in the handler. setText must
 * be called before any state change, because setState writes to that TextView.
 */
package com.ralvitec.assess.practiceplan.manager;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.utils.MediaPathUtils;

import java.io.IOException;

public class AudioRecordButton extends ImageView implements AudioRecorder.RecordStateListener{
    private static final int STATE_READY = 1; // 准备录音
    private static final int STATE_RECORDING = 2; // 开始录音
    private static final int STATE_CANCEL = 3; // 取消录音
    /**
     * Ensures the near-limit vibration fires only once per recording; reset() clears it.
     */
    boolean vibrated;

    private static final int MSG_START = 0x110; // 开始录制
    private static final int MSG_COUNT = 0x111; // 录制计时
    private static final int MSG_RESET = 0x112; // 录音过短时延迟发送
    private static final int MSG_FINISH = 4; // 录制完成
    /**
     * Applies only vertically; horizontally, any x outside 0 to the width counts as out of bounds.
     */
    private static final int CANCEL_OFFSET_PX = 50; // 用户滑动超出一定范围则认为用户要取消发送
    Context context;
    private long recordStartTime; // 开始录音时间
    private TextView timeText;
    private boolean touchDown; // 是否按下
    private Vibrator vibrator;
    private int state = STATE_READY; // 录音状态，默认为准备录音
    private boolean recording = false;
    /**
     * Counted only by timerTask, in 0.1 steps, so it tracks the number of 100 ms sleeps rather
     * than wall-clock time.
     */
    private float elapsedSeconds = 0;
    private RecordFinishListener finishListener; // 完成录音监听
    private RecordTimerThread timerThread;
    private MediaRecorder mediaRecorder;
    private boolean recordFinished = false;
    // 60秒提醒
    private int maxRecordTime = 60;
    /**
     * Remaining seconds below which the phone vibrates. With 60 and 10, it fires on the first
     * MSG_COUNT where (int)(60 - elapsed) < 10, once elapsed passes about 50.
     */
    private int vibrateThreshold = 10;
    private boolean hasRecordPromission = true;
    /**
     * Cleared on each accepted press and restored by a thread one second later, so a second press
     * within that second does not restart the recorder.
     */
    private boolean canRecord = true;// 防止录制过快
    private final int MSG_TIMER = 0x065;

    /**
     * Created with the default Handler constructor, so messages run on the thread that builds the
     * view; the background loops reach the UI only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The old timer thread is cancelled before it is replaced, so two threads never
                // post MSG_TIMER at once.
                case MSG_START: // 开始录制
                    AudioRecordButton.this.recording = true;
                    if (timerThread != null) {
                        timerThread.cancel();
                    }
                    recordStartTime = System.currentTimeMillis();
                    timerThread = new RecordTimerThread();
                    timerThread.start();
                    // timerTask loops while recording is true, so recording must be set before it
                    // starts; reset() ends the loop by clearing recording.
                    new Thread(timerTask).start();
                    break;
                case MSG_COUNT: // 录制中
                    vibrateIfNearLimit();
                    break;
                // Runs when timerTask hits the limit while the finger is still down. reset()
                // clears touchDown, so the later ACTION_UP takes the !touchDown branch and does
                // not report a second time.
                case MSG_FINISH: //录制完成
                    recordFinished = true;
                    audioRecorder.stopRecording();
                    finishListener.onRecordFinished(elapsedSeconds, audioRecorder.getOutputPath());
                    reset();
                    break;
                case MSG_TIMER:
                    if (!recording) {
                        break;
                    }
                    // The cast applies to the millisecond difference before dividing, giving whole
                    // seconds. For example, 75,400 ms gives 75: min 1, second 15, shown as 01:15.
                    int usedTime = (int) (System.currentTimeMillis() - recordStartTime) / 1000;
                    int second = usedTime % 60;
                    int min = usedTime / 60;

                    // Pads both parts to two digits. At 60 minutes or more, neither branch runs
                    // and the label keeps its last text.
                    if (min < 10) {
                        if (second < 10) {
                            timeText.setText("0" + min + ":0" + second);
                        } else {
                            timeText.setText("0" + min + ":" + second);
                        }
                    } else if (min >= 10 && min < 60) {
                        if (second < 10) {
                            timeText.setText(min + ":0" + second);
                        } else {
                            timeText.setText(min + ":" + second);
                        }
                    }
                    if (recording) {

                    }
                    break;
            }
        }
    };
    /**
     * 定时任务，用来判断录制时间是否超过最大录制时间
     */
    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            // The limit is checked before sleeping. With maxRecordTime 60, MSG_FINISH goes out on
            // the pass after roughly 601 increments.
            while (AudioRecordButton.this.recording) {
                try {
                    if (elapsedSeconds > maxRecordTime) {
                        handler.sendEmptyMessage(MSG_FINISH);
                        // Returns rather than looping, so no MSG_COUNT follows MSG_FINISH.
                        return;
                    }
                    Thread.sleep(100);
                    elapsedSeconds += 0.1f;
                    handler.sendEmptyMessage(MSG_COUNT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    private AudioRecorder audioRecorder;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // AudioRecorder is a process-wide singleton, so this directory only applies on the first
        // call. setListener replaces the previous listener, so the most recently constructed
        // button receives onRecordStart.
        audioRecorder = AudioRecorder.getInstance(MediaPathUtils.getRecordDir(this.context).toString());
        audioRecorder.setListener(this);
    }

    public boolean isRecordPermitted() {
        return hasRecordPromission;
    }

    /**
     * 设置录制权限
     */
    public void setHasRecordPromission(boolean hasPromission) {
        hasRecordPromission = hasPromission;
    }

    public void setText(TextView time) {
        timeText = time;
    }

    // 始终按编辑模式处理
    @Override
    public boolean isInEditMode() {
        return true;
    }

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    /**
     * 设置录制完成的监听
     */
    public void setAudioFinishRecorderListener(RecordFinishListener listener) {
        this.finishListener = listener;
    }


    /**
     * 在剩余录制时间小于判断值时震动
     */
    private void vibrateIfNearLimit() {
        if ((int) (maxRecordTime - elapsedSeconds) < vibrateThreshold) {
            if (!vibrated) {
                vibrated = true;
                vibrate();
            }
        }
    }

    /**
     * 震动
     */
    private void vibrate() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        // A repeat index of -1 plays the pattern once without looping.
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void onRecordStart() {
        // AudioRecorder calls this synchronously inside start(), after its MediaRecorder has
        // begun; recording stays false until MSG_START is handled.
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * 处理用户按下，讲话的动作
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: // 手指按下

                // If recording is not permitted, or the press comes within a second of the last
                // one, nothing starts and touchDown stays false. The state still switches to
                // RECORDING, and the following ACTION_UP only resets.
                if (isRecordPermitted()) {
                    if (isCanRecord()) {
                        //防止两次点击过快，启动两个线程
                        setCanRecord(false);

                        touchDown = true;
                        audioRecorder.start();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                setCanRecord(true);
                            }
                        }).start();
                    }
                }

                setState(STATE_RECORDING);

                break;
            case MotionEvent.ACTION_UP: // 手指抬起
                if (!touchDown) {
                    reset();
                    return super.onTouchEvent(event);
                }
                // 录音未开始或时间过短
                if (!recording || elapsedSeconds < 0.8f) {
                    audioRecorder.discardRecording();
                    handler.sendEmptyMessageDelayed(MSG_RESET, 1300);
                } else if (state == STATE_RECORDING) { // 正在录制
                    if (recordFinished) {// 录制已完成
                        return super.onTouchEvent(event);
                    }
                    audioRecorder.stopRecording();
                    if (finishListener != null) {
                        finishListener.onRecordFinished(elapsedSeconds, audioRecorder.getOutputPath());
                    }
                } else if (state == STATE_CANCEL) {
                    // 取消录制，删除录音文件
                    audioRecorder.discardRecording();
                }
                reset();

                break;
            case MotionEvent.ACTION_MOVE: // 手指移动
                // Moves made before MSG_START is handled are ignored, because recording is still
                // false.
                if (recording) {
                    // 判断手指是否移出区域以便处理cancel状态 cancel录制状态下不处理
                    if (isOutOfBounds(x, y)) {
                        // 手指移动超出bound
                        setState(STATE_CANCEL);
                    } else {
                        // 手指没有移出bounds
                        if (!recordFinished) {
                            setState(STATE_RECORDING);
                        }
                    }
                }
                break;
            default:
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * 重置状态
     */
    private void reset() {
        // Clearing recording ends timerTask on its next check and makes the handler ignore late
        // MSG_TIMER messages; moving to READY cancels the timer thread.
        recording = false;
        setState(STATE_READY);
        touchDown = false;
        elapsedSeconds = 0;
        recordFinished = false;
        vibrated = false;
    }

    /**
     * 判断手指是否移出button区域
     */
    private boolean isOutOfBounds(int x, int y) {
        // Example: on a 200x100 button, a touch at y = -40 is still inside, but y = -60 or x = 201
        // is outside.
        return x < 0 || x > getWidth()
                || y < -CANCEL_OFFSET_PX || y > getHeight() + CANCEL_OFFSET_PX;
    }

    /**
     * 根据当前的录音状态，完成button界面、文字的变化
     */
    private void setState(int state) {
        // Only real transitions run the switch, so repeated ACTION_MOVE events in the same state
        // do nothing; STATE_CANCEL changes no image or text.
        if (this.state != state) {
            this.state = state;
            switch (this.state) {
                case STATE_READY: // 准备录音
                    // Entering READY stops the MSG_TIMER clock; MSG_START restarts it.
                    if (timerThread != null) {
                        timerThread.cancel();
                    }
                    setImageResource(R.drawable.ic_ready_button);
                    timeText.setText("点击录音...");

                    break;
                case STATE_RECORDING:
                    setImageResource(R.drawable.ic_start_enter);
                    break;
            }
        }
    }

    private void startRecording() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaRecorder.start();
        timerThread = new RecordTimerThread();
        timerThread.start();
    }

    public boolean isCanRecord() {
        return canRecord;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    /** 录音完成回调接口
     *
     */
    public interface RecordFinishListener {
        void onRecordFinished(float seconds, String filePath);
    }

    /**
     * 录制时间计时线程，每隔200毫秒更新录制时间
     */
    private class RecordTimerThread extends Thread {
        /**
         * volatile makes cancel() from the main thread visible to the loop. A cancel during sleep
         * still lets one more MSG_TIMER out, which the handler drops once recording is false.
         */
        private volatile boolean running = true;

        public void cancel() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessage(MSG_TIMER);
            }
        }
    }


    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    /**
     * timerTask and vibrateIfNearLimit read this on every tick, so a change applies mid-recording.
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }
}
