/*
 * Holds the static helpers the framework tests share: a signed-in teacher session, JSON seed rows,
 * starting the baby picker and reading the texts on screen. start and signIn both act on the
 * Robolectric application, and the tests call signIn before start.
 */
package com.ralvitec.assess.framework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.framework.activity.SelecetorBabyActivity;
import com.ralvitec.assess.service.toast.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the framework tests: the signed-in teacher, seed rows, the picker's start and the texts on screen. */
final class FrameworkTesting {

    private FrameworkTesting() {
    }

    /**
     * Points the caller's intent at the picker, keeping its extras, then runs create, start and
     * resume through setup and returns the live activity.
     */
    static SelecetorBabyActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), SelecetorBabyActivity.class);
        return Robolectric.buildActivity(SelecetorBabyActivity.class, intent).setup().get();
    }

    /**
     * Saves user id 1001 and a role of type 2 for kindergarten 1, the kindergarten_id every seeded
     * kid row uses.
     */
    static void signIn(Context context) {
        OAuthBean oAuth = new OAuthBean();
        oAuth.UserId = "1001";
        UserSession.saveOAuth(context, oAuth);
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        UserSession.saveRoleType(context, role);
    }

    static JsonObject json(String text) {
        // Gson's getAsJsonObject throws when the text is not a JSON object, so seed strings must
        // be objects.
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** All texts shown under a view, joined by newlines. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Depth-first walk: a TextView's own text comes before its children's, and each text ends
        // in a newline, so contains can match a whole text or part of one.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
