/*
 * Checks that GeneralAssessModule.start launches SampleActivity from a plain host activity. It
 * then drives that activity's two fragments back and forth through their buttons, asserting after
 * each click which fragment is shown and which is hidden.
 */
package com.ralvitec.assess.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ralvitec.assess.general.activity.SampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** GeneralAssessModule.start -> SampleActivity, whose two fragments switch to each other. */
@RunWith(RobolectricTestRunner.class)
public class SampleModuleTest {

    @Test
    public void moduleStartsTheSampleAndItsFragmentsSwitch() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, start does not bring up the new screen; the launch intent is captured
        // and read back with getNextStartedActivity, and the test builds SampleActivity from it.
        GeneralAssessModule.getInstance().start(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SampleActivity.class.getName(), started.getComponent().getClassName());

        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class, started).setup().get();
        // Fragment transactions run on the main looper, so it is idled after setup and after each
        // click before visibility is checked. The second fragment is the one shown first.
        ShadowLooper.idleMainLooper();
        Fragment second = sample.findFragment("SampleFragment2");
        assertTrue(second.isVisible());

        sample.findViewById(R.id.btn_go_fragment1).performClick();
        ShadowLooper.idleMainLooper();
        Fragment first = sample.findFragment("SampleFragment1");
        assertTrue(first.isVisible());
        assertTrue(second.isHidden());

        first.getView().findViewById(R.id.btn_go_fragment2).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(second.isHidden());
        assertTrue(first.isHidden());
    }
}
