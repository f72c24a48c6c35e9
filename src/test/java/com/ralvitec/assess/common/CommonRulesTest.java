package com.ralvitec.assess.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.common.cache.CacheSource;
import com.ralvitec.assess.common.cache.TimedCache;
import com.ralvitec.assess.common.util.ResourceUtil;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.util.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Rules of the shared helpers that the sign-in, report and update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void spUtilsStoresObjectsAsJsonAndReadsAClearedEntryAsNull() {
        RoleType role = new RoleType();
        role.role_type = 2;
        role.name = "teacher";
        SpUtils.put(context, "bean_user_role_type", role);
        RoleType back = SpUtils.readObject(context, "bean_user_role_type", RoleType.class);
        assertEquals(2, back.role_type);
        assertEquals("teacher", back.name);

        SpUtils.put(context, "bean_user_role_type", (Object) "");   // what UserSession.clear writes
        assertNull(SpUtils.get(context, "bean_user_role_type", RoleType.class));

        SpUtils.put(context, "expires_in", 7200000L);                // numbers read back as text too
        assertEquals("7200000", SpUtils.getString(context, "expires_in", ""));
    }

    @Test
    public void timedCacheDropsStaleEntriesUnlessToldNotToExpire() {
        TimedCache expiring = new TimedCache(new CacheSource(), 10);
        TimedCache kept = new TimedCache(new CacheSource(), 10, false);   // UserSession's cache
        expiring.put("k", "v");
        kept.put("k", "v");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(expiring.get("k"));
        assertEquals("v", kept.get("k"));
    }

    @Test
    public void compareVersionComparesNumbersOverTheCommonParts() {
        assertEquals(1, VersionUtils.compareVersion("1.10.0", "1.9.3"));
        assertEquals(-1, VersionUtils.compareVersion("1.2", "1.3"));
        assertEquals(0, VersionUtils.compareVersion("2.0", "2.0.1"));
        assertEquals(-1, VersionUtils.compareVersion("", "1.0"));
    }

    @Test
    public void resourceUtilFindsTheAppsResourcesByName() {
        assertEquals(R.id.content_view, ResourceUtil.getId(context, "content_view"));
        assertEquals(0, ResourceUtil.getLayoutId(context, "no_such_layout"));
    }

    @Test
    public void contentViewShowsOneStateAndRetriesFromTheErrorText() {
        ContentView contentView = new ContentView(context);
        View content = new View(context);
        contentView.addView(content);
        final View[] retried = {null};
        contentView.setContentListener(view -> retried[0] = view);

        contentView.showError();
        View error = contentView.getChildAt(1);
        assertEquals(View.GONE, content.getVisibility());
        error.performClick();
        assertSame(error, retried[0]);

        contentView.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
