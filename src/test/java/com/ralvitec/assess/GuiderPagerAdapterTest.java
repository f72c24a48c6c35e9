/*
 * Builds GuiderPagerAdapter on the application context and instantiates page index 3 into a bare
 * FrameLayout. This checks that app resources reach app code under Robolectric: the jump text is
 * visible with its text and background, and the indicator is gone.
 */
package com.ralvitec.assess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvitec.assess.adapter.GuiderPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline: app code inflates an app layout and reads app resources under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class GuiderPagerAdapterTest {

    @Test
    public void lastPageShowsTheJumpButtonFromAppResources() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        GuiderPagerAdapter adapter = new GuiderPagerAdapter(RuntimeEnvironment.getApplication());
        // Index 3 gets last-page treatment: the jump button shows and the indicator is hidden.
        View last = (View) adapter.instantiateItem(container, 3);
        TextView jump = last.findViewById(R.id.tv_jump);
        assertEquals(View.VISIBLE, jump.getVisibility());
        assertEquals("立即进入", jump.getText().toString());
        assertNotNull(jump.getBackground());
        assertEquals(View.GONE, last.findViewById(R.id.iv_indicator).getVisibility());
    }
}
