/*
 * Runs TokenService under Robolectric against the test backend and follows the saved access token
 * through UserSession.getAccessToken. The service starts on an expired session, is then driven by
 * its REFRESH and STOP broadcast actions, and finally receives the system time-change broadcast.
 * Each refresh shows up both as a changed saved token and as a new request to
 * /login/refresh_token; after STOP the count of those requests must stay the same.
 */
package com.ralvitec.assess.service;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.util.UserSessionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** An expired token is refreshed at start and on REFRESH; after STOP a clock change refreshes nothing. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceTest {

    @Test
    public void refreshesOnStartAndOnRefreshAndStopsOnStop() throws Exception {
        Backend b = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        UserSession.clear();
        // The backend knows refresh token r-b3 for user 1001, so it can answer the refresh.
        b.store.add("tokens", JsonParser.parseString("{\"user_id\":\"1001\",\"token\":\"old\",\"refresh_token\":\"r-b3\"}").getAsJsonObject());
        saveExpired(app, "old", "r-b3");
        // Counting refresh requests first lets the one made by the service be picked out by index
        // below.
        int before = b.requestsTo("/login/refresh_token").size();

        // create() then startCommand with flags 0 and start id 1 starts the service, which must
        // refresh the expired token.
        Robolectric.buildService(TokenService.class).create().startCommand(0, 1);
        HttpTesting.waitFor("the refresh", () -> !"old".equals(UserSession.getAccessToken(app, true)));
        assertEquals("r-b3", b.requestsTo("/login/refresh_token").get(before).param("refresh_token"));
        String first = UserSession.getAccessToken(app, true);

        app.sendBroadcast(new Intent(TokenService.ACTION_REFRESH));
        HttpTesting.waitFor("the second refresh", () -> !first.equals(UserSession.getAccessToken(app, true)));

        app.sendBroadcast(new Intent(TokenService.ACTION_STOP));
        // A condition that is already true just idles the main looper once, delivering the STOP
        // broadcast before the test goes on.
        HttpTesting.waitFor("the stop", () -> true);
        // The current token is saved as expired again, so a refresh would be due if the service
        // still listened; passing null keeps the refresh token already saved.
        saveExpired(app, UserSession.getAccessToken(app, true), null);
        int refreshes = b.requestsTo("/login/refresh_token").size();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // The sleep leaves time for work the broadcast could start off the main thread; the
        // following idle runs any pending main-looper work.
        Thread.sleep(300);
        HttpTesting.waitFor("the broadcast", () -> true);
        assertEquals(refreshes, b.requestsTo("/login/refresh_token").size());
        // The token is still the one from the second refresh, not the first.
        assertNotEquals(first, UserSession.getAccessToken(app, true));
    }

    /** A session whose token expired long ago; a null refresh token keeps the one saved. */
    private static void saveExpired(Application app, String token, String refreshToken) {
        OAuthBean oAuth = new OAuthBean();
        oAuth.UserId = "1001";
        oAuth.mAccessToken = token;
        // Timestamp 1000 with a lifetime of 7200 makes the session look issued near the epoch, so
        // it has long expired by any current clock.
        oAuth.mServerTimestamp = 1000;
        oAuth.mExpiresIn = 7200;
        if (refreshToken != null) {
            oAuth.mRefreshToken = refreshToken;
            UserSessionUtils.saveOAuth(app, oAuth);
        } else {
            UserSession.saveOAuth(app, oAuth);
        }
    }
}
