/*
 * Robolectric tests of MainActivity after sign-in against the fake Backend. They cover tab
 * switching, the storage-permission dialog, the version-check dialogs and the class and term slots
 * shared by the report tabs. The Backend records each request, so a test can compare the count for
 * a path before and after an action. The helpers click tabs and idle the looper, read dialog text
 * and wait for a dialog by its title.
 */
package com.ralvitec.assess;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.fragment.MainFragment;
import com.ralvitec.assess.fragment.MeFragment;
import com.ralvitec.assess.fragment.ProgramMainFragment;
import com.ralvitec.assess.fragment.ReportMainFragment;
import com.ralvitec.assess.practiceplan.service.NetworkStateService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

import static com.ralvitec.assess.MainTesting.shown;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity after sign-in: its tabs, the storage permission, NetworkStateService and the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Held as a field so tests can inspect the requests it received. The rule wraps this same
     * instance.
     */
    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);

    @Test
    public void tabsSwitchAfterSignIn() {
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        boolean service = false;
        // Drains every service start recorded for the activity, because NetworkStateService need
        // not be the first one.
        for (Intent started = shadowOf(main).getNextStartedService(); started != null; started = shadowOf(main).getNextStartedService()) {
            service |= NetworkStateService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(service);
        assertTrue(shown(main, MainFragment.TAG));

        click(main, R.id.tab_me);
        assertTrue(shown(main, MeFragment.TAG));
        assertFalse(shown(main, MainFragment.TAG));
        click(main, R.id.tab_report);
        assertTrue(shown(main, ReportMainFragment.TAG));
        click(main, R.id.tab_scheme);
        assertTrue(shown(main, ProgramMainFragment.TAG));
        assertFalse(shown(main, ReportMainFragment.TAG));
        click(main, R.id.tab_evaluation);
        assertTrue(shown(main, MainFragment.TAG));
        assertEquals(View.GONE, main.findViewById(R.id.tab_class).getVisibility());
    }

    /** Storage refused: the blocking dialog, whose button closes the app; no version check is sent. */
    @Test
    public void deniedStorageShowsItsDialogAndCloses() {
        Intent intent = t.signIn("13800000001", "teacher123");
        // Counts the version checks sent so far, so the end of the test can show the denial adds
        // none.
        int checks = b.requestsTo("/common/api/v1/version/check").size();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denial is delivered by calling
        // onRequestPermissionsResult directly with code 1.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", text(dialog, R.id.tv_custom_dialog_title));
        // Showing the dialog does not end the activity; pressing its OK button does.
        assertFalse(main.isFinishing());
        dialog.findViewById(R.id.btn_custom_dialog_ok).performClick();
        assertTrue(main.isFinishing());
        assertEquals(checks, b.requestsTo("/common/api/v1/version/check").size());
    }

    /** A newer latest_version offers the update ("later" goes on to Home); a newer minimum_version forces it. */
    @Test
    public void versionCheckOffersOrForcesTheUpdate() {
        Intent intent = t.signIn("13800000001", "teacher123");
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_show_guider_fragment", false);
        // The arguments are latest, then minimum. Only latest is newer here, so the update is
        // offered rather than forced.
        t.setVersions("1.0.2", "1.0.0");
        MainActivity main = t.openMain(intent);
        Dialog offer = awaitDialog(main.getString(R.string.check_new_version));
        assertEquals("1:修复已知问题;\n2:提升稳定性;", text(offer, R.id.tv_custom_dialog_content).trim());
        assertEquals(main.getString(R.string.update_later), text(offer, R.id.btn_custom_dialog_cancel));
        // While offering the update, MainActivity stores true under the guide key. The false set
        // above and the false default make this a real change.
        assertTrue(SpUtils.getBoolean(main, "key_show_guider_fragment", false));
        // Home's questionnaire-count requests are counted before "later" is pressed, so the wait
        // can detect a new one.
        int counts = b.requestsTo("/api/v1/kindergarten/questionnaire/count").size();
        offer.findViewById(R.id.btn_custom_dialog_cancel).performClick();
        waitFor("Home's refresh", () -> b.requestsTo("/api/v1/kindergarten/questionnaire/count").size() > counts);

        // With the minimum also raised to 1.0.2, a new MainActivity shows a separate dialog with
        // no cancel button.
        t.setVersions("1.0.2", "1.0.2");
        MainActivity forced = t.openMain(intent);
        Dialog force = awaitDialog(forced.getString(R.string.check_new_version));
        assertNotSame(offer, force);
        assertEquals(View.GONE, force.findViewById(R.id.btn_custom_dialog_cancel).getVisibility());
        assertEquals(forced.getString(R.string.update_now), text(force, R.id.btn_custom_dialog_ok));
        force.findViewById(R.id.btn_custom_dialog_ok).performClick();
        // "Update now" begins downloading the 1.0.2 APK, seen as a request to its path on the fake
        // backend.
        waitFor("the APK download", () -> !b.requestsTo("/apk/assess-1.0.2.apk").isEmpty());
    }

    /** The class and term slots the report tabs share: types 1, 2, 6, 7 are one class slot; 2 keeps its own term. */
    @Test
    public void klassAndTermSlots() {
        MainActivity main = t.openMain(t.signIn("13800000001", "teacher123"));
        Klass child = new Klass();
        Klass circle = new Klass();
        // Early evaluation shares its class slot with sports report and nutrition, so the Klass
        // set here reads back from both.
        main.setKlass(child, MainActivity.SLOT_EARLY_EVALUATION);
        // onKlassChanged changes only the current class and leaves the slots untouched.
        main.onKlassChanged(circle);
        assertSame(child, main.getKlass(MainActivity.SLOT_SPORTS_REPORT));
        assertSame(child, main.getKlass(MainActivity.SLOT_NUTRITION));
        assertSame(circle, main.getCurrentKlass());
        TermBean term = new TermBean();
        main.setTerm(term, MainActivity.SLOT_SPORTS_REPORT);
        // Reading term slot 1 returns the sports report's term, while early evaluation's term
        // stays null.
        assertSame(term, main.getTerm(1));
        assertEquals(null, main.getTerm(MainActivity.SLOT_EARLY_EVALUATION));
    }

    private static void click(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        // Idles the activity's looper so the work posted by the click, such as fragment changes,
        // has run before the assertions.
        shadowOf(main.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Dialog awaitDialog(String title) {
        // another dialog (loading) may be the latest one for a while
        waitFor(title, () -> {
            // Looked up on every poll because the latest dialog changes. The poll succeeds only
            // when that dialog is showing with the wanted title.
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView text = latest == null ? null : latest.findViewById(R.id.tv_custom_dialog_title);
            return text != null && latest.isShowing() && title.equals(text.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }
}
