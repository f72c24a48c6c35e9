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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the babypad tests share: events, JSON, following started screens, a signed-in teacher. */
final class PadTest {

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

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

    /** The screen the given one started last, created and resumed. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The screen created and resumed; closeAll closes it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(screen);
        return screen.get();
    }

    /** Closes the screens the test opened, so none of them hears the next test's commands and events. */
    static void closeAll() {
        for (ActivityController<?> screen : OPENED) {
            screen.pause().stop().destroy();
        }
        OPENED.clear();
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
