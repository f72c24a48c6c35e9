package com.ralvitec.assess.babypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.assess.bean.babypadBean.CommandEvent;
import com.ralvitec.assess.bean.babypadBean.NetChangeEvent;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.service.toast.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the babypad tests share: the backend, waiting for its answers, following started screens. */
final class PadTest {

    private PadTest() {
    }

    /** Records the command and network events posted on EventBus while registered. */
    public static class Events {
        final List<Object> seen = new CopyOnWriteArrayList<>();

        public void onEvent(CommandEvent event) {
            seen.add(event.getMsg().what);
        }

        public void onEvent(NetChangeEvent event) {
            seen.add(event.getConnectedState());
        }

        Events register() {
            EventBus.getDefault().register(this);
            return this;
        }

        void unregister() {
            EventBus.getDefault().unregister(this);
        }
    }

    static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 10000);
        if (!condition.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    /** Idles the main looper until the condition holds or the time is up. */
    static void waitFor(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the given one started last, created and resumed. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A teacher (user 7) of kindergarten 30 is signed in. */
    static void signIn(Context context) {
        OAuthBean oAuth = new OAuthBean();
        oAuth.UserId = "7";
        oAuth.mUserNickName = "王老师";
        UserSession.saveOAuth(context, oAuth);
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 30;
        UserSession.saveRoleType(context, role);
    }
}
