/*
 * Manages one MediaRecorder at a time behind a lazily created singleton and writes each take to a
 * new file in one directory. start() stops any earlier take and creates the directory if missing.
 * It sets up microphone capture with AAC and notifies the RecordStateListener only after recording
 * begins; a setup failure discards the partial file. stopRecording() releases the recorder but
 * keeps outputPath for the caller to read, while discardRecording() also deletes the file and
 * clears the path.
 */
package com.ralvitec.assess.practiceplan.manager;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class AudioRecorder {
    private static AudioRecorder instance;
    public RecordStateListener listener;
    private MediaRecorder recorder;
    private String directory;
    private String outputPath;
    private boolean recording;

    private AudioRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * The directory argument is ignored once an instance exists; every later caller shares the
     * first directory.
     */
    public static AudioRecorder getInstance(String directory) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(directory);
                }
            }
        }
        return instance;
    }

    public void setListener(RecordStateListener recordstatelistener) {
        listener = recordstatelistener;
    }

    public void start() {
        try {
            // Stays false until setup succeeds, so getVolume returns 1 during setup and after a
            // failed start.
            recording = false;
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdirs();
            }
            String s = generateFileName();
            File file1 = new File(file, s);
            outputPath = file1.getAbsolutePath();
            // Runs after outputPath already points at the new file, so the previous recorder is
            // stopped without its earlier file being deleted.
            stopRecording();
            recorder = new MediaRecorder();
            recorder.setOutputFile(file1.getAbsolutePath());
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.prepare();
            recorder.start();
            recording = true;
            if (listener != null) {
                listener.onRecordStart();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            discardRecording();
        } catch (IOException e) {
            e.printStackTrace();
            discardRecording();
        }
    }

    private String generateFileName() {
        // A random UUID per take keeps each new recording from overwriting an earlier file in the
        // same directory.
        return (new StringBuilder()).append(UUID.randomUUID().toString()).append(".amr").toString();
    }

    public int getVolume(int i) {
        if (recording) {
            try {
                // Scales the 0 to 32767 amplitude into 1 to i. For example, i = 7 with amplitude
                // 16384 gives 16384*7/32768 + 1 = 3 + 1 = 4.
                return recorder.getMaxAmplitude() * i / 32768 + 1;
            } catch (Exception e) {
            }
        }
        return 1;
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.setOnErrorListener(null);
                recorder.setOnInfoListener(null);
                recorder.setPreviewDisplay(null);
                // stop() can throw, for example when no audio was captured; catching it here lets
                // release() below still run.
                recorder.stop();
            } catch (IllegalStateException e) {
                Log.i("Exception", Log.getStackTraceString(e) + "123");
            } catch (RuntimeException e) {
                Log.i("Exception", Log.getStackTraceString(e) + "123");
            } catch (Exception e) {
                Log.i("Exception", Log.getStackTraceString(e) + "123");
            }
            recorder.release();
            // Nulling the field makes a repeated stop, or the stop inside start(), a no-op.
            recorder = null;
        }
    }

    public void discardRecording() {
        stopRecording();
        if (outputPath != null) {
            File file = new File(outputPath);
            file.delete();
            // Cleared so a second discard skips the delete and getOutputPath returns null.
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public interface RecordStateListener {
        void onRecordStart();
    }
}
