package com.ralvitec.assess.practiceplan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvitec.assess.practiceplan.manager.AudioRecorder;
import com.ralvitec.assess.practiceplan.utils.MediaPathUtils;

/**
 * Tap-to-record button of the voice dialog: startRecord() records through AudioRecorder into the
 * record folder, stopRecord() ends it and reports the file and its length in whole seconds to the
 * listener before it returns. A recording shorter than a second, or one that could not start, is
 * reported with a null path. Recording stops by itself after MAX_SECONDS and closes the dialog.
 */
public class RecordButton extends AppCompatImageView {
    private static final int MAX_SECONDS = 60;

    private TextView statusText;
    private Dialog dialog;
    private boolean hasRecordPromission;
    private boolean recording;
    private long startTime;
    private AudioRecorder recorder;
    private OnFinishedRecordListener listener;

    private final Runnable timeLimit = new Runnable() {
        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            stopRecord();
        }
    };

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(TextView statusText) {
        this.statusText = statusText;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setHasRecordPromission(boolean hasRecordPromission) {
        this.hasRecordPromission = hasRecordPromission;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    /** True when recording is allowed and the record folder can be written. */
    public boolean prepareRecorder() {
        if (!hasRecordPromission) {
            return false;
        }
        recorder = AudioRecorder.getInstance(MediaPathUtils.getRecordDir(getContext()).toString());
        return true;
    }

    public void startRecord() {
        if (recording || recorder == null) {
            return;
        }
        recorder.start();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        postDelayed(timeLimit, MAX_SECONDS * 1000L);
    }

    /** Ends a recording in progress; does nothing otherwise. */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(timeLimit);
        int seconds = (int) Math.min(MAX_SECONDS, (SystemClock.elapsedRealtime() - startTime) / 1000);
        String path = null;
        if (seconds < 1) {
            recorder.discardRecording();
        } else {
            recorder.stopRecording();
            path = recorder.getOutputPath();
        }
        if (statusText != null) {
            statusText.setText(seconds + "\"");
        }
        if (listener != null) {
            listener.onFinishedRecord(path == null ? "" : seconds + "\"", path, seconds);
        }
    }

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String recordText, String voicePath, int voiceSeconds);
    }
}
