/*
 * Robolectric tests of the Me tab, run against a fresh Backend that the MainTesting rule wraps.
 * Before each test the teacher account signs in and MainActivity opens into the shared field main.
 * The tests press rows through click, which idles the main looper so posted work finishes before
 * each assertion. The first test places a cache file of known size under AppConfig.ROOT_DIR, then
 * checks the size label, the clearing and the screen that each row starts; the second checks
 * logout.
 */
package com.ralvitec.assess.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.LoginActivity;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.activity.FindPasswActivity;
import com.ralvitec.assess.activity.QRCodeActivity;
import com.ralvitec.assess.activity.SettingActivity;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.desk.activity.WorkActivity;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import backend.Backend;
import ralvitec.evaluation.question.activity.activity.QuestionActivity;

import static com.ralvitec.assess.MainTesting.shown;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (MeFragment) after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own
     * Backend.start().
     */
    @Rule
    public final MainTesting t = new MainTesting(Backend.start());
    /**
     * Assigned by openMe before every test; the helpers and assertions all act on this activity.
     */
    private MainActivity main;

    @Before
    public void openMe() {
        // The Intent that signIn returns is what openMain launches MainActivity from.
        main = t.openMain(t.signIn("13800000001", "teacher123"));
    }


    /** Name, cache size and clearing it, and every row's screen. */
    @Test
    public void showsTheUserAndOpensEachScreen() throws IOException {
        // ROOT_DIR is fixed when AppConfig loads, so earlier tests' files may be in it: the test's own cache alone
        try (Stream<Path> earlier = Files.walk(Paths.get(AppConfig.ROOT_DIR))) {
            // Files.walk lists a directory before its contents, and reverse order puts every
            // descendant ahead of its parent, because File.delete cannot remove a directory that
            // is not empty; the root itself is deleted last.
            earlier.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (NoSuchFileException none) {
        }
        // The cache directory may have been deleted just above, so its parent is created again
        // before the write.
        File cached = new File(AppConfig.ROOT_DIR, "cache/page.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 1536 × 1024 bytes is 1.5 × 1024 × 1024, which the tab shows as "1.5M".
            out.write(new byte[1536 * 1024]);
        }
        click(R.id.tab_me);
        assertEquals("王老师", text(R.id.tv_username));
        assertEquals("1.5M", text(R.id.tv_clear_data));
        click(R.id.piv_cache);
        // The label drops to 0.0M at once, but the file is only polled for below, so its deletion
        // may finish later.
        assertEquals("0.0M", text(R.id.tv_clear_data));
        assertEquals(main.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        waitFor("the cleared cache", () -> !cached.exists());

        click(R.id.piv_class_code);
        MainTesting.started(main, QRCodeActivity.class);
        click(R.id.piv_feedback);
        // Feedback and About both start SettingActivity; only the switch-fragment extra tells them
        // apart.
        assertEquals(FeedbackFragment.TAG, MainTesting.started(main, SettingActivity.class).getStringExtra("extra-args-switch-fragment"));
        click(R.id.piv_about);
        assertEquals(AboutFragment.TAG, MainTesting.started(main, SettingActivity.class).getStringExtra("extra-args-switch-fragment"));
        click(R.id.piv_alert_passw);
        assertEquals("修改密码", MainTesting.started(main, FindPasswActivity.class).getStringExtra("title"));
        click(R.id.question_QA);
        MainTesting.started(main, QuestionActivity.class);
        click(R.id.piv_desk);
        MainTesting.started(main, WorkActivity.class);

        assertEquals(View.VISIBLE, main.findViewById(R.id.piv_switch_role).getVisibility());
        click(R.id.piv_switch_role);
        // Pressing the visible switch-role row brings up MyRolesFragment inside MainActivity
        // instead of starting a new activity.
        assertTrue(shown(main, MyRolesFragment.TAG));
    }

    /** Logout: the STOP broadcast, the session cleared, LoginActivity, and MainActivity closed. */
    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        click(R.id.tab_me);
        click(R.id.rl_logout);
        Application app = RuntimeEnvironment.getApplication();
        boolean stopped = false;
        // Every broadcast sent so far is scanned rather than the last one, and |= keeps a match
        // once it is found, so other broadcasts in any order do not hide the STOP action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            stopped |= "com.ralvitec.assess.intent.action.STOP".equals(intent.getAction());
        }
        assertTrue(stopped);
        assertTrue(UserSession.isLoggedOut());
        MainTesting.started(main, LoginActivity.class);
        // MainActivity ends itself after it starts LoginActivity.
        assertTrue(main.isFinishing());
    }

    /**
     * Idling the main looper after the click runs the fragment transactions and handlers the click
     * posted, so the next lookup sees their result.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * The view must be a TextView; any other type throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
