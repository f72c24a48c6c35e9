/*
 * Tests LoginActivity alone, with no MainTesting rule. Before each test a fresh Backend starts,
 * the session is cleared, the guider flag is turned off and the activity is built. Each test fills
 * the name and password through signIn, which presses the sign-in button. It then checks toasts,
 * the saved session, the Backend's token table, the role and kindergarten lists found by fragment
 * tag, and the Intents the activity started.
 */
package com.ralvitec.assess.fragment;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralvitec.assess.LoginActivity;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.HttpTesting;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in from the launcher, its error toasts, and choosing role and kindergarten. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Read to map the saved access token back to its user.
     */
    private Backend backend;
    private LoginActivity login;

    @Before
    public void openSignIn() {
        backend = Backend.start();
        // Done before the activity is built, so session values checked later can only come from
        // this test's sign-in.
        UserSession.clear();
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_show_guider_fragment", false);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** A teacher of one kindergarten signs in and goes to the main screen with the session saved. */
    @Test
    public void teacherSignsInToMain() {
        // An empty name, a name containing a space and an empty password are each rejected with
        // their own string before anything is sent.
        signIn("", "x");
        assertEquals(login.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        signIn("王 老师", "x");
        assertEquals(login.getString(R.string.name_is_invalid), ShadowToast.getTextOfLatestToast());
        signIn("13800000001", "");
        assertEquals(login.getString(R.string.passw_is_null), ShadowToast.getTextOfLatestToast());
        signIn("13800000001", "wrong-password");
        // The server's refusal message arrives after the request, so it is polled; no activity may
        // have been started.
        HttpTesting.waitFor("the refusal", () -> ShadowToast.showedToast("用户名或密码错误"));
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn("13800000001", "teacher123");
        HttpTesting.waitFor("the main screen", login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        String token = UserSession.getAccessToken(login, true);
        // The saved token must be the one the Backend stored for user 1001.
        assertEquals("1001", backend.store.first("tokens", "token", token).get("user_id").getAsString());
        assertEquals(1, UserSession.getDefaultKindergartenId(login, true));
        // For this teacher the role code is 2, and the role's kindergarten matches the default
        // kindergarten 1.
        assertEquals(2, UserSession.getRoleTypeCode(login, true));
        assertEquals(1L, UserSession.getRoleType(login, true).getKindergarten().getId());
        // No stored preference value equals the password.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("teacher123"));
    }

    /** The director's teacher role has one kindergarten, which becomes the chosen one. */
    @Test
    public void roleOfOneKindergartenChoosesIt() {
        signIn("13800000002", "director123");
        // Row 1 is the teacher role, which has only one kindergarten, so MainActivity starts
        // without a kindergarten list.
        waitForList(SelectRoleFragment.TAG).findViewHolderForAdapterPosition(1).itemView.performClick();
        nextStarted();
        assertEquals(2, UserSession.getRoleTypeCode(login, true));
        assertEquals(2L, UserSession.getRoleType(login, true).getKindergarten().getId());
    }

    /** A director with two roles picks the director role, then the second of two kindergartens. */
    @Test
    public void directorChoosesRoleAndKindergarten() {
        signIn("13800000002", "director123");
        RecyclerView roles = waitForList(SelectRoleFragment.TAG);
        assertEquals(2, roles.getAdapter().getItemCount());
        // Row 0 is the director role, which covers two kindergartens and so leads to the
        // kindergarten list.
        roles.findViewHolderForAdapterPosition(0).itemView.performClick();

        RecyclerView kindergartens = waitForList(SelectKindergartinFragment.TAG);
        assertEquals(2, kindergartens.getAdapter().getItemCount());
        kindergartens.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The director role saves code 1, and the second kindergarten saves id 2.
        assertEquals(1, UserSession.getRoleTypeCode(login, true));
        assertEquals(2, UserSession.getDefaultKindergartenId(login, true));
    }

    /**
     * Only fills the fields and presses the button; callers wait for the result themselves.
     */
    private void signIn(String name, String password) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_login_passw)).setText(password);
        login.findViewById(R.id.custom_btn).performClick();
    }

    /** The list of the fragment of that tag (role or kindergarten), filled and laid out. */
    private RecyclerView waitForList(String tag) {
        // Waits until the tagged fragment has a shown, non-empty list.
        HttpTesting.waitFor(tag, () -> {
            RecyclerView list = list(tag);
            return list != null && list.isShown() && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = list(tag);
        // Layout at 720×1280 binds the view holders that the tests press.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private RecyclerView list(String tag) {
        Fragment fragment = login.getSupportFragmentManager().findFragmentByTag(tag);
        // Null while the fragment is absent or has no view yet.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recycler_view);
    }

    private Intent nextStarted() {
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Started Intents are consumed in order and any that are not MainActivity are skipped, so
        // a later call only sees activities started after this one.
        while (intent != null && !MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(login).getNextStartedActivity();
        }
        assertNotNull("MainActivity was not started", intent);
        return intent;
    }
}
