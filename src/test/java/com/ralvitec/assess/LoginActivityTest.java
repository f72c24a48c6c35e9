/*
 * Robolectric tests of LoginActivity against a fake Backend, driven through the MainTesting rule.
 * The stored flag key_show_guider_fragment chooses the first fragment: when it is missing or true,
 * GuiderFragment is shown; when it is false, SignInFragment is shown. Finishing the guide sets the
 * flag to false. A saved session sends a new LoginActivity straight to MainActivity, and the
 * sign-in links open PolicyActivity with the privacy or agreement page.
 */
package com.ralvitec.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralvitec.assess.activity.PolicyActivity;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.fragment.GuiderFragment;
import com.ralvitec.assess.fragment.SignInFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The launcher's first screen, and the agreement and privacy pages. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Created as an instance field, so each test gets its own Backend and MainTesting.
     */
    @Rule
    public final MainTesting t = new MainTesting(Backend.start());

    @Test
    public void firstRunShowsTheIntroPagerWhoseLastPageLeadsToSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(login.findFragment(GuiderFragment.TAG));
        assertNull(login.findFragment(SignInFragment.TAG));

        ViewPager pager = login.findViewById(R.id.view_pager);
        // Jumps to page 3 without animation, then idles the looper so the pager lays that page
        // out.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View jump = null;
        // The pager's children are not indexed by page, so each child's jump view is checked and
        // the visible one is kept.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.tv_jump);
            if (page.getVisibility() == View.VISIBLE) {
                jump = page;
            }
        }
        jump.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(login.findFragment(GuiderFragment.TAG));
        assertNotNull(login.findFragment(SignInFragment.TAG));
        // Read back with a default of true, so only a stored false passes.
        assertFalse(SpUtils.getBoolean(login, "key_show_guider_fragment", true));
    }

    @Test
    public void laterStartsShowSignInAndASavedSessionGoesStraightToMain() {
        // false marks the guide as already seen, so the launch shows SignInFragment and starts no
        // activity.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_show_guider_fragment", false);
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(first.findFragment(GuiderFragment.TAG));
        assertNotNull(first.findFragment(SignInFragment.TAG));
        assertNull(shadowOf(first).getNextStartedActivity());

        // signIn saves a session. The next LoginActivity then starts MainActivity and finishes
        // itself.
        t.signIn("13800000001", "teacher123");

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainTesting.started(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void signInLinksOpenTheAgreementAndThePrivacyTerms() {
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_show_guider_fragment", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Each link starts PolicyActivity. The captured intent is replayed into a real
        // PolicyActivity to check the title and text that intent selects.
        login.findViewById(R.id.privacy_tv).performClick();
        Intent privacy = MainTesting.started(login, PolicyActivity.class);
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, privacy).setup().get();
        assertEquals("隐私条款", ((TextView) page.findViewById(R.id.tv_policy_title)).getText().toString());
        assertEquals(page.getString(R.string.policy_privacy_text),
                ((TextView) page.findViewById(R.id.tv_policy_content)).getText().toString());

        login.findViewById(R.id.protocol_tv).performClick();
        Intent agreement = MainTesting.started(login, PolicyActivity.class);
        page = Robolectric.buildActivity(PolicyActivity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_policy_title)).getText().toString());
    }
}
