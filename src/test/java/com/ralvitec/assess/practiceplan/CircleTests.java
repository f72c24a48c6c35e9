package com.ralvitec.assess.practiceplan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.service.toast.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;


import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the class circle and sports tests: sign-in, seed rows, waiting, and a fragment host. */
public class CircleTests {
    public static final String TEACHER = "1701";

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Teacher 1701 (陈老师) of kindergarten 17, whose subscription holds the class circle (function 1). */
    public static Backend signIn(Context context) {
        return signIn(context, 17, "[1]");
    }

    /** Teacher 1701 of the given kindergarten, added with the given subscribed functions if new. */
    public static Backend signIn(Context context, int kindergarten, String functions) {
        Backend b = Backend.start();
        if (b.store.first("kindergartens", "id", kindergarten) == null) {
            b.store.add("kindergartens", json("{\"id\":" + kindergarten + ",\"name\":\"测试幼儿园\","
                    + "\"subscribed_functions\":" + functions + ",\"subscribed_products\":[]}"));
        }
        UserSession.clear(context);
        OAuthBean oAuth = new OAuthBean();
        oAuth.UserId = TEACHER;
        oAuth.mUserNickName = "陈老师";
        UserSession.saveOAuth(context, oAuth);
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = kindergarten;
        UserSession.saveRoleType(context, role);
        LocalVideoStore.clearDir(AppConfig.LOCAL_CACHE_PATH);
        // the app's paths were fixed when AppConfig loaded (maybe in an earlier test): keep the storage there
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(AppConfig.ROOT_DIR).getParentFile().toPath());
        return b;
    }

    /** A class of kindergarten 17 whose owner is the signed-in teacher. */
    public static Klass klass(int id) {
        Klass klass = new Klass();
        klass.id = id;
        klass.name = "小" + id + "班";
        Klass.Owners owner = klass.new Owners();
        owner.user = klass.new User();
        owner.user.identifier = TEACHER;
        klass.owners = new java.util.ArrayList<>();
        klass.owners.add(owner);
        return klass;
    }

    /** Adds the class (of kindergarten 17, owned by the signed-in teacher, running the class circle 1/7) to the store's classes, if new. */
    public static void ownKlass(Backend b, int id) {
        if (b.store.first("klasses", "id", id) == null) {
            b.store.add("klasses", json("{\"id\":" + id + ",\"kindergarten_id\":17,\"grade\":1,\"grade_name\":\"小班\","
                    + "\"name\":\"小" + id + "班\",\"functions\":[1,7],\"owners\":[{\"user\":{\"identifier\":\"" + TEACHER + "\"}}]}"));
        }
    }

    /** Opens MainActivity, the class circle's real host, with the class selected there, and shows the fragment in its container. */
    public static MainActivity host(MainTesting t, Klass klass, Fragment shown) {
        MainActivity main = t.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.onKlassChanged(klass);
        main.getSupportFragmentManager().beginTransaction().add(com.ralvitec.assess.R.id.main_fragment_id, shown).commitNow();
        return main;
    }

    /** A topic row as the feed lists it, published by the given teacher in the given class. */
    public static JsonObject topic(int id, int klass, String publisher, String name, String message, String files) {
        return json("{\"topic_id\":" + id + ",\"create_time\":\"2019-09-14T10:43:55.43Z\",\"message\":\"" + message
                + "\",\"klass_id\":[" + klass + "],\"publisher\":" + publisher + ",\"publisher_type\":1,"
                + "\"publisher_info\":{\"name\":\"" + name + "\",\"gender\":1,\"age_month\":0},\"labels\":[\"快乐瞬间\"],"
                + "\"files\":" + files + ",\"visible\":{\"kid_ids\":[],\"klass_ids\":[]}}");
    }

    /** Idles the main looper for a while, for answers that change nothing on screen. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the given one started last, created and resumed. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result the child screen set back to the screen that started it, parcelled as between processes. */
    public static void returnResult(Activity from, Activity child) {
        Intent result = shadowOf(child).getResultIntent();
        if (result != null) {
            Parcel parcel = Parcel.obtain();
            result.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            result = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
        }
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result);
    }
}
