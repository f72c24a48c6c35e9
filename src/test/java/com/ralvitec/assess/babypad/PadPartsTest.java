/*
 * Exercises the helpers that fetch a question's sound and pictures, and the receivers for network
 * and package broadcasts. The download test fetches one sound, checks where it lands and the flag
 * the downloader flips, and loads one present and one absent picture. It then shows that clearing
 * the image cache deletes the sound too. The receiver test checks that a connectivity broadcast
 * becomes exactly one EventBus event. It also checks that a package-replaced broadcast clears
 * files under AppConfig.ROOT_DIR only when it names this app's own package.
 */
package com.ralvitec.assess.babypad;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.ralvitec.assess.babypad.receivers.AppManagerReciver;
import com.ralvitec.assess.babypad.support2.AudioDownloader;
import com.ralvitec.assess.babypad.support2.ImageCacheUtils;
import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.babypad.view.MyImageView;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.config.listener.ResultListener;
import com.ralvitec.assess.common.config.listener.RetryListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.Backend;

import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The receivers, and the helpers that fetch and clear the questions' pictures and sounds. */
@RunWith(RobolectricTestRunner.class)
public class PadPartsTest {

    /**
     * Base prepended to each file name the helpers are asked to fetch.
     */
    private static final String ASSETS = "http://static.example/pad_assets/";

    @Test
    public void soundsAndPicturesAreFetchedThenClearedWithTheCache() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> saved = new ArrayList<>();
        final AtomicBoolean allDone = new AtomicBoolean();
        AudioDownloader downloader = new AudioDownloader(app);
        // The start listener is handed the local path of the saved file; onCancel stays empty
        // since this download is never cancelled.
        downloader.setDownloadStartListener(new ResultListener() {
            @Override
            public void onResult(String path) {
                saved.add(path);
            }

            @Override
            public void onCancel() {
            }
        });
        // onRetry of the finish listener signals that the download has ended; the wait below polls
        // the flag it sets.
        downloader.setDownloadFinishListener(new RetryListener() {
            @Override
            public void onRetry() {
                allDone.set(true);
            }
        });
        // isRecording starts false, so the assertion after the download shows that the downloader
        // sets it; lastIndex is fixed at 1 beforehand.
        AppConfig.lastIndex = 1;
        AppConfig.isRecording = false;
        downloader.downloadAudio(ASSETS + "pad_q2.mp3");
        waitFor("the sound", allDone::get);
        // The file keeps the URL's last path segment as its name, in AppConfig.AUDIO_DIR; 1668
        // bytes is the length it must have once fully written.
        File sound = new File(AppConfig.AUDIO_DIR, "pad_q2.mp3");
        assertEquals(sound.getPath(), saved.get(0));
        assertEquals(1668, sound.length());
        assertTrue(AppConfig.isRecording);

        final List<Integer> loads = new ArrayList<>();
        ImageLoaderHelper images = new ImageLoaderHelper(app);
        // Each load reports a flag: 0 for the picture that loaded and -1 for the missing one. The
        // two may finish in either order, so contains is checked rather than positions.
        images.setListener((flag, view, url) -> loads.add(flag));
        MyImageView shown = new MyImageView(app);
        MyImageView missing = new MyImageView(app);
        images.display(ASSETS + "pad_apple.png", shown);
        images.display(ASSETS + "missing.png", missing);
        waitFor("both pictures", () -> loads.size() == 2);
        assertTrue(loads.contains(0));
        assertTrue(loads.contains(-1));

        // The clear does not finish at once and it removes downloaded sounds as well, so the test
        // waits for the sound file to disappear.
        ImageCacheUtils.clearCache(app);
        waitFor("the cleared cache", () -> !sound.exists());
    }

    @Test
    public void receiversReportTheNetworkAndClearTheCacheWhenTheAppIsReplaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registered only around the broadcast and unregistered in finally, so the recorder hears
        // nothing from later tests.
        PadTest.Events events = new PadTest.Events().register();
        try {
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor("the network event", () -> events.seen.size() == 1);
        } finally {
            events.unregister();
        }

        // A file under the app's root folder that a cache clear would delete.
        File kept = new File(AppConfig.ROOT_DIR, "kept.png");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        // The system hands the package broadcasts to the receiver the manifest registers.
        BroadcastReceiver packages = null;
        // Keeps the AppManagerReciver found among the receivers registered with the application.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AppManagerReciver) {
                packages = wrapper.broadcastReceiver;
            }
        }
        // A replace of some other package must leave the file alone. The pause gives a clear on
        // another thread time to run, so an unwanted clear would already have removed the file at
        // the check.
        packages.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        Thread.sleep(300); // a clearing would run on its own thread
        assertTrue(kept.exists());
        // Replacing this app's own package clears the root folder, not at once, so the test waits.
        packages.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        waitFor("the cleared cache", () -> !kept.exists());
    }
}
