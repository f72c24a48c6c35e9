package com.ralvitec.assess;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.HttpTesting;
import com.ralvitec.assess.service.toast.UserSession;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A rule shared by the main app's tests: signing in through LoginActivity against the backend stand-in,
 * opening MainActivity as sign-in does, and after each test putting back what it changed in the store.
 */
public final class MainTesting extends ExternalResource {

    private final Backend backend;
    private final List<Runnable> undo = new ArrayList<>();
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private int detailsBefore;

    public MainTesting(Backend backend) {
        this.backend = backend;
    }

    @Override
    protected void before() {
        UserSession.clear();
        UserSession.resetKdInfo();
        // no update dialog unless a test asks for one
        setVersions("1.0.1", "1.0.0");
    }

    /** Signs a user of one role and kindergarten in from the launcher; the intent it starts MainActivity with. */
    public Intent signIn(String mobile, String password) {
        Application app = RuntimeEnvironment.getApplication();
        SpUtils.putBoolean(app, "key_show_guider_fragment", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_passw)).setText(password);
        login.findViewById(R.id.custom_btn).performClick();
        HttpTesting.waitFor("the sign-in", login::isFinishing);
        return started(login, MainActivity.class);
    }

    /** MainActivity from the sign-in's intent, with the storage permission granted. */
    public MainActivity openMain(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detailsBefore = backend.requestsTo("/api/v1/kindergarten/detail").size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(controller);
        MainActivity main = controller.get();
        HttpTesting.waitFor("the version check", () -> !backend.requestsTo("/common/api/v1/version/check").isEmpty());
        return main;
    }

    private final List<Intent> seen = new ArrayList<>();

    /** Waits until from has started an activity of class type (in any order with others); its intent. */
    public Intent awaitStarted(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        HttpTesting.waitFor(type.getSimpleName(), () -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                seen.add(i);
            }
            for (Intent i : seen) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        seen.remove(found[0]);
        return found[0];
    }

    /** Waits until Home has asked both questionnaire counts and the kindergarten's purchases (taps before that are lost). */
    public void awaitHome() {
        HttpTesting.waitFor("Home's loading", () -> backend.requestsTo("/api/v1/kindergarten/detail").size() > detailsBefore
                && !backend.requestsTo("/ralvitec_larva/api/v1/kindergarten/questionnaire/count").isEmpty());
        long answered = System.currentTimeMillis() + 300;
        HttpTesting.waitFor("the purchases' answer", () -> System.currentTimeMillis() > answered);
    }

    /** The next activity started by from, of class type (others started before it are passed over). */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    public static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    /** Sets the version check's answer for the app (owner 2) until the test ends. */
    public void setVersions(String latest, String minimum) {
        JsonObject row = backend.store.first("apk_versions", "owner", 2);
        JsonObject before = row.deepCopy();
        row.addProperty("latest_version", latest);
        row.addProperty("minimum_version", minimum);
        undo.add(() -> {
            row.add("latest_version", before.get("latest_version"));
            row.add("minimum_version", before.get("minimum_version"));
        });
    }

    /** Buys the functions for kindergarten 1 until the test ends. */
    public void purchase(int... functions) {
        JsonObject row = backend.store.first("kindergartens", "id", 1);
        JsonObject before = row.deepCopy();
        for (int function : functions) {
            row.getAsJsonArray("subscribed_functions").add(function);
        }
        undo.add(() -> row.add("subscribed_functions", before.get("subscribed_functions")));
    }

    /** Adds a row to a table until the test ends. */
    public JsonObject add(String table, String json) {
        JsonObject row = JsonParser.parseString(json).getAsJsonObject();
        backend.store.add(table, row);
        undo.add(() -> backend.store.table(table).remove(row));
        return row;
    }

    /** Puts back what the test changed in the store and closes the main screens it opened. */
    @Override
    protected void after() {
        // destroyed screens drop their pending requests, so no answer lands in the next test
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo.clear();
        UserSession.resetKdInfo();
    }
}
