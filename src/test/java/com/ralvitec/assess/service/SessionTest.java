/*
 * Saves a login through UserSessionUtils, sends the same request twice through one HttpDispatcher,
 * and compares what the backend received before and after logging out. The backend's token store
 * must hold the same user and token as the saved session, or the first request would not succeed.
 * For each request the listener is handed to dispatchRequest first and the request is then sent
 * with requestKlasses; await blocks until that listener has an answer.
 */
package com.ralvitec.assess.service;

import android.app.Application;

import com.google.gson.JsonParser;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.network.dispatch.HttpDispatcher;
import com.ralvitec.assess.service.toast.SignatureUtils;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.util.UserSessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A saved session signs every request and adds its headers and kindergarten; 401 shows the toast. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void savedSessionGoesOnEveryRequestAndIsClearedOnLogout() {
        Backend b = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        UserSession.clear();
        // Registers tok-b2 for user 1001 with the backend, matching the session saved next, so the
        // signed request below succeeds.
        b.store.add("tokens", JsonParser.parseString("{\"user_id\":\"1001\",\"token\":\"tok-b2\",\"refresh_token\":\"r-b2\"}").getAsJsonObject());
        OAuthBean oAuth = new OAuthBean();
        oAuth.UserId = "1001";
        oAuth.mAccessToken = "tok-b2";
        UserSessionUtils.saveOAuth(app, oAuth);
        RoleType role = new RoleType();
        role.role_type = 2;
        role.kindergarten = new KindergartenBean();
        role.kindergarten.id = 1;
        // The role's kindergarten 1 must reach the request as kindergarten_id=1.
        UserSessionUtils.saveRoleType(app, role);

        HttpDispatcher dispatcher = new HttpDispatcher();
        HttpTesting.Answer answer = new HttpTesting.Answer();
        dispatcher.dispatchRequest(answer);
        dispatcher.requestKlasses(0, ApiUrls.getBaseUrl() + "/api/v1/role/", null, null, null, 1);
        answer.await();
        assertTrue(answer.success);
        Backend.Request sent = last(b.requestsTo("/api/v1/role/"));
        // Authorization is "JWT " plus the token, and the user header and the nonce both carry the
        // user id; sign_str is recomputed as sign("tok-b2", sent timestamp, "1001").
        assertEquals("JWT tok-b2", sent.header("Authorization"));
        assertEquals("1001", sent.header("X-TECHU-USER"));
        assertEquals("1", sent.param("kindergarten_id"));
        assertEquals("1001", sent.param("nonce"));
        assertEquals(SignatureUtils.sign("tok-b2", sent.param("timestamp"), "1001"), sent.param("sign_str"));

        // Clearing the user data must leave UserSession logged out, so the same dispatcher now
        // sends no token.
        UserSessionUtils.clearUserData(app);
        assertTrue(UserSession.isLoggedOut());
        HttpTesting.Answer refused = new HttpTesting.Answer();
        dispatcher.dispatchRequest(refused);
        dispatcher.requestKlasses(0, ApiUrls.getBaseUrl() + "/api/v1/role/", null, null, null, 2);
        refused.await();
        assertFalse(refused.success);
        // After logout the Authorization header goes out empty, the request fails and the app
        // shows the 未登录 toast.
        assertEquals("", last(b.requestsTo("/api/v1/role/")).header("Authorization"));
        assertTrue(ShadowToast.showedToast("未登录"));
    }

    /**
     * Needs a non-empty list; an empty one throws IndexOutOfBoundsException instead of failing an
     * assertion.
     */
    static Backend.Request last(List<Backend.Request> requests) {
        return requests.get(requests.size() - 1);
    }
}
