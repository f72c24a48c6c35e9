/*
 * Appends a fresh timestamp, a nonce and a signature as query parameters to a URL; NetworkManager
 * calls signUrl(url) just before every dispatch. The nonce is the current user id, and the
 * signature comes from SignatureUtils over the access token, timestamp and nonce, so each call
 * yields a new query.
 */
package com.ralvitec.assess.service.http;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.ralvitec.assess.service.toast.SignatureUtils;
import com.ralvitec.assess.service.toast.UserSession;

public class UrlSigner {

    public static final String USER_HEADER = "X-TECHU-USER";
    public static final String AUTHORIZATION = "Authorization";
    public static final String TIMESTAMP = "timestamp";
    public static final String NONCE = "nonce";
    public static final String SIGN_STR = "sign_str";
    public static final String KINDERGARTEN_ID = "kindergarten_id";

    public static String signUrl(String url) {
        return signUrl(null, url);
    }

    /**
     * The context is not read. For "a/b" the result is "a/b?timestamp=T&nonce=N&sign_str=S". For
     * "a/b?x=1" it is "a/b?x=1&timestamp=…", and for "a/b?" it is "a/b?timestamp=…". A null URL
     * returns only the query string, without "?".
     */
    public static String signUrl(Context context, String url) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UserSession.getUserId();
        String sign = SignatureUtils.sign(UserSession.getAccessToken(), timestamp, nonce);

        // Values are signed raw and only encoded when placed into the query, in the fixed order
        // timestamp, nonce, sign_str.
        String sb = TIMESTAMP + "=" + urlEncode(timestamp) + NetworkManager.QUERY_SEPARATOR + NONCE +
                "=" + urlEncode(nonce) + NetworkManager.QUERY_SEPARATOR + SIGN_STR + "=" + urlEncode(sign);

        String resultUrl = sb;
        if (url != null) {
            if (url.contains("?")) {
                if (!url.endsWith("?")) {
                    resultUrl = NetworkManager.QUERY_SEPARATOR + resultUrl;
                }
            } else {
                resultUrl = "?" + resultUrl;
            }

            resultUrl = url + resultUrl;
        }
        return resultUrl;
    }

    /**
     * Form-style encoding, so a space becomes + and / becomes %2F; UTF-8 is a charset every Java
     * platform must support, so the raw-value fallback is not reached.
     */
    private static String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

}
