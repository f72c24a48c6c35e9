/*
 * Robolectric tests run OssUploader against an in-process Backend reached through a real
 * OSSClient, and drive AudioRecordButton with synthetic touches. Each uploader reports through
 * watch, which stores what the callback receives in a two-slot array that the test polls. Success
 * shows up as a URL and failure as an error code. No rule wraps these tests, so the upload test
 * starts the Backend itself.
 */
package com.ralvitec.assess.practiceplan;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.google.gson.JsonObject;
import com.ralvitec.assess.practiceplan.manager.AudioRecordButton;
import com.ralvitec.assess.practiceplan.upload.OssUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * OssUploader puts a file through the Aliyun OSS SDK into the store and tells its caller how it went;
 * AudioRecordButton records a clip.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndRecordTest {

    @Test
    public void ossPutStoresTheFile() throws Exception {
        Backend b = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "voice.amr");
        Files.write(file.toPath(), "#!AMR clip".getBytes(StandardCharsets.UTF_8));
        // The bucket is circle and the object key is voice/1761.amr; the store keeps the object
        // under that key with a leading slash, together with the endpoint's host.
        OssUploader uploader = new OssUploader(app, ossClient(app), "circle", "voice/1761.amr", file.getAbsolutePath());
        String[] outcome = watch(uploader);
        uploader.upload();
        // On success the callback's message is the public URL, which must end with the object key.
        waitFor("the public URL", () -> outcome[0] != null);
        JsonObject stored = b.store.first("files", "path", "/voice/1761.amr");
        assertEquals("oss.example", stored.get("host").getAsString());
        // The store keeps the body base64-encoded, so it is decoded to compare it with the written
        // bytes.
        assertEquals("#!AMR clip", new String(Base64.getDecoder().decode(stored.get("data").getAsString()), StandardCharsets.UTF_8));
        assertTrue(outcome[0], outcome[0].endsWith("/voice/1761.amr"));
    }

    @Test
    public void aFailedUploadReachesTheCaller() {
        Application app = RuntimeEnvironment.getApplication();
        // The file is never created, so the upload must report error code -1 and must never
        // deliver a message.
        File missing = new File(app.getFilesDir(), "never-recorded.amr");
        OssUploader uploader = new OssUploader(app, ossClient(app), "circle", "voice/1762.amr", missing.getAbsolutePath());
        String[] outcome = watch(uploader);
        uploader.upload();
        waitFor("the failure", () -> outcome[1] != null);
        assertEquals("-1", outcome[1]);
        assertEquals(null, outcome[0]);
    }

    private static OSSClient ossClient(Application app) {
        ClientConfiguration conf = new ClientConfiguration();
        // HTTP DNS is turned off in the client configuration before the client is built for the
        // example endpoint.
        conf.setHttpDnsEnable(false);
        return new OSSClient(app, "http://oss.example", new OSSPlainTextAKSKCredentialProvider("ak", "sk"), conf);
    }

    /** [0] is the URL the uploader reports, [1] its error code. */
    private static String[] watch(OssUploader uploader) {
        // The array lets the anonymous callback write results the test can read, since locals
        // captured by an inner class must be effectively final.
        String[] outcome = new String[2];
        uploader.setUploadCallback(new OssUploader.UploadCallback() {
            @Override
            public void onError(int errorCode) {
                outcome[1] = String.valueOf(errorCode);
            }

            @Override
            public void onMessage(String information) {
                outcome[0] = information;
            }
        });
        return outcome;
    }

    @Test
    public void holdingTheButtonRecordsAClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AudioRecordButton button = new AudioRecordButton(app);
        button.setText(new android.widget.TextView(app));
        // Single-slot arrays hold what the finish listener reports, for the same reason as outcome
        // in watch.
        final float[] seconds = {0};
        final String[] path = {null};
        button.setAudioFinishRecorderListener((s, p) -> {
            seconds[0] = s;
            path[0] = p;
        });
        long now = SystemClock.uptimeMillis();
        // After the down event the main looper runs its posted work, a real 1.5 seconds pass and
        // the looper is idled one more second. Both wall-clock time and looper time have therefore
        // moved before the up event, which is stamped 1500 ms after the down.
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button.onTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
        // The clip must be at least 0.8 seconds long and saved as .amr directly inside the record
        // folder under AppConfig.AUDIO_DIR.
        assertTrue(seconds[0] >= 0.8f);
        assertTrue(path[0], path[0].endsWith(".amr"));
        assertEquals(new File(com.ralvitec.assess.common.config.AppConfig.AUDIO_DIR, "record").getAbsolutePath(),
                new File(path[0]).getParent());
    }
}
