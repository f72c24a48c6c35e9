/*
 * Exercises the request path below any screen: UrlSigner on its own, then
 * NetworkManager.sendTypedRequest against the test Backend and against a mock URL. Each network
 * test passes an HttpTesting.Answer and blocks in await until onSuccess or onFailure has run, then
 * reads the request the backend recorded. The integer given to sendTypedRequest comes back as
 * getCode on the response, on success and on failure alike, separate from the HTTP status.
 */
package com.ralvitec.assess.service;

import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.UrlSigner;
import com.ralvitec.assess.service.mock.MockResponder;
import com.ralvitec.assess.service.toast.SignatureUtils;
import com.ralvitec.assess.service.toast.UserSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules every request rests on: signing, '&' splitting, 4xx to onFailure, the local mock. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @Test
    public void signedUrlCarriesTimestampNonceAndSignatureAfterAnyQuery() {
        // With the session cleared there is no token or user, so the nonce is empty and the
        // signature is computed from empty strings plus the timestamp.
        UserSession.clear();
        String signed = UrlSigner.signUrl("http://h.example/a?x=1");
        assertTrue(signed, signed.startsWith("http://h.example/a?x=1&timestamp="));
        // The regex keeps only the digits after timestamp=, so the expected signature can be
        // recomputed with the same timestamp.
        String timestamp = signed.replaceAll(".*timestamp=(\\d+).*", "$1");
        assertTrue(signed, signed.endsWith("&nonce=&sign_str=" + SignatureUtils.sign("", timestamp, "")));
        // A URL ending in '?' gets no second '?', and one without a query gets '?' added; both
        // then start with timestamp.
        assertTrue(UrlSigner.signUrl("http://h.example/a?").startsWith("http://h.example/a?timestamp="));
        assertTrue(UrlSigner.signUrl("http://h.example/a").startsWith("http://h.example/a?timestamp="));
    }

    @Test
    public void valuesWithAmpersandAreSentAsRepeatedHeadersAndParams() {
        Backend b = Backend.start();
        HttpTesting.Answer answer = new HttpTesting.Answer();
        // The URL ends in '?', and both the header and the parameter hold '&'; 5 is the code
        // expected back on the response.
        NetworkManager.getInstance().sendTypedRequest(0, ApiUrls.getRalvitecUrl() + "/api/v1/klasses?",
                Collections.singletonMap("X-Filter", "a&b"), Collections.singletonMap("function_types", "9&7"),
                5, null, null, answer);
        answer.await();
        // The last request to the path is the one just sent; any earlier ones the backend recorded
        // are skipped.
        Backend.Request sent = b.requestsTo("/api/v1/klasses").get(b.requestsTo("/api/v1/klasses").size() - 1);
        // The value 9&7 is split on '&' into two function_types entries in the query.
        assertTrue(sent.uri.getRawQuery(), sent.uri.getRawQuery().contains("function_types=9&function_types=7"));
        // The header value is split the same way, giving two values under one header name.
        assertEquals(Arrays.asList("a", "b"), sent.headers.get("X-filter"));
        assertTrue(sent.params.containsKey("sign_str"));
        assertTrue(answer.success);
        assertEquals(Integer.valueOf(5), answer.response.getCode());
    }

    @Test
    public void httpErrorGoesToOnFailureWithTheServersMessage() {
        Backend.start();
        // Without a session the request carries no token, so the backend answers 401.
        UserSession.clear();
        HttpTesting.Answer answer = new HttpTesting.Answer();
        NetworkManager.getInstance().sendTypedRequest(0, ApiUrls.getBaseUrl() + "/api/v1/role/",
                null, null, 3, null, null, answer);
        answer.await();
        assertFalse(answer.success);
        assertEquals(401, answer.response.getStatusCode());
        assertEquals("未登录", answer.response.getErrorMessage());
        assertEquals(Integer.valueOf(3), answer.response.getCode());
    }

    /** A request to a mock URL is answered locally, never reaching the server. */
    @Test
    public void mockUrlsAreAnsweredLocally() throws Exception {
        Backend b = Backend.start();
        // The request count is taken before sending; an unchanged count afterwards shows the
        // backend was never called.
        int seen = b.requests.size();
        HttpTesting.Answer answer = new HttpTesting.Answer();
        // JSONObject.class asks for the body parsed into that type, which is then read from
        // getExtra.
        NetworkManager.getInstance().sendTypedRequest(0, MockResponder.sportsTypesUrl, null, null, 8, null,
                JSONObject.class, answer);
        answer.await();
        assertTrue(answer.success);
        assertEquals(18, ((JSONObject) answer.response.getExtra()).getJSONArray("data").length());
        assertEquals(Integer.valueOf(8), answer.response.getCode());
        assertEquals(seen, b.requests.size());
    }
}
