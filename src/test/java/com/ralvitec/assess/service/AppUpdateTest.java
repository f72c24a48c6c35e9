/*
 * A Robolectric test checks three update paths against an in-process Backend. ApkUpdater downloads
 * the package named in the store's apk_versions, shows 100% in its progress dialog and saves it as
 * VIPMUM.apk in the temp dir. It then opens the installer through a content URI from the app's
 * FileProvider and finishes its host. UpdateService downloads the same package again and posts a
 * failure notification, and EmptyActivity reports with a toast a package file that no longer
 * exists.
 */
package com.ralvitec.assess.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.EmptyActivity;
import com.ralvitec.assess.bean.UpdateApkInfo;
import com.ralvitec.assess.evaluate.ApkUpdater;
import com.ralvitec.assess.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update package is downloaded with progress and handed to the installer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void downloadsThePackageAndOpensTheInstaller() throws Exception {
        Backend b = Backend.start();
        // FileProvider keeps the roots it read in a static map, which outlives an earlier test's data dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The download URL is the one stored for the apk_versions record whose owner is 2.
        String url = b.store.first("apk_versions", "owner", 2).get("download_apk_url").getAsString();
        new ApkUpdater(host, "update-test").startUpdate(url);

        // The host finishing is the signal that the installer intent has been started; by then the
        // progress dialog must read 100%.
        HttpTesting.waitFor("the installer", host::isFinishing);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("100%", shadowOf(progress).getMessage().toString());
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.ralvitec.assess.fileprovider", uri.getAuthority());
        // The saved file must match the packaged test APK byte for byte.
        File apk = new File(StorageUtils.getTmpDir(), "VIPMUM.apk");
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/backend/data/apk/assess-1.0.2.apk")),
                Files.readAllBytes(apk.toPath())));

        // The update service downloads it too, showing its progress; this stand-in package isn't signed
        // like the app, so it is refused.
        int downloads = b.requestsTo("/apk/assess-1.0.2.apk").size();
        // The service takes an UpdateApkInfo under extra-args-intent-data with only its download
        // URL set. The wait looks for notification id 1000 with the failure title, and the request
        // count shows that the service fetched the package itself.
        UpdateApkInfo info = new UpdateApkInfo();
        info.download_apk_url = url;
        Robolectric.buildService(UpdateService.class, new Intent().putExtra("extra-args-intent-data", info)).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        HttpTesting.waitFor("the refusal", () -> shadowOf(notifications).getNotification(1000) != null
                && "安装失败，请稍后重试或从应用市场安装更新~".equals(shadowOf(notifications).getNotification(1000).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(downloads + 1, b.requestsTo("/apk/assess-1.0.2.apk").size());

        // The install screen tells when the package isn't there.
        apk.delete();
        // With the file deleted, EmptyActivity is opened as if from UpdateService, carrying the
        // missing path; it must show the install_failed_file_not_exist toast and finish.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), EmptyActivity.class)
                .putExtra("extra-args-intent-from", UpdateService.TAG)
                .putExtra("extra-args-intent-data", apk.getAbsolutePath());
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, missing).setup().get();
        assertEquals(empty.getString(R.string.install_failed_file_not_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
