/*
 * Writes the signed-in user's OAuth data, login name and role type both to UserSession and to flat
 * SpUtils keys, and clears those keys on logout. It also copies UserSession's auth headers and
 * kindergarten parameters into okhttputils request objects. clearUserData resets the OAuth, role
 * type and password keys but leaves loginName in place.
 */
package com.ralvitec.assess.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.toast.UserSession;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class UserSessionUtils {

    public static void saveOAuth(Context context, OAuthBean oAuth) {
        UserSession.saveOAuth(context, oAuth);
        SpUtils.put(context, "token_type", oAuth.getTokenType());
        SpUtils.put(context, "token", oAuth.getAccessToken());
        // Expiry and server timestamp arrive in seconds and are stored as milliseconds, so 3600
        // becomes 3600000; clearUserData writes 0L so the stored type stays a long.
        SpUtils.put(context, "expires_in", TimeUnit.SECONDS.toMillis(oAuth.getExpiresIn()));
        SpUtils.put(context, "refresh_token", oAuth.getRefreshToken());
        SpUtils.put(context, "scope", oAuth.getScope());
        SpUtils.put(context, "user_id", (oAuth.getUserId()));
        SpUtils.put(context, "server_timestamp", TimeUnit.SECONDS.toMillis(oAuth.getServerTimestamp()));
        // Groups are stored as their toString text and only when present, so a null list leaves
        // any earlier value under the key.
        if (oAuth.getGroups() != null) {
            SpUtils.put(context, "groups", oAuth.getGroups().toString());
        }

        SpUtils.put(context, "user_username", oAuth.getUserName());
        SpUtils.put(context, "user_mobile", oAuth.getUserMobile());
        SpUtils.put(context, "user_icon", oAuth.getUserAvatar());

        SpUtils.put(context, "user_id", oAuth.getUserId());
        SpUtils.put(context, "user_name", oAuth.getUserNickName());
        SpUtils.put(context, "user_mobile", oAuth.getUserMobile());
    }

    public static void saveLogin(Context context, Roles roles,
                                 String loginName, String loginPassword) {
        UserSession.saveRoles(context, roles);
        // An empty login name does not overwrite the name saved by an earlier login.
        if (!TextUtils.isEmpty(loginName))
            SpUtils.put(context, "loginName", loginName);
        // The password is not kept; a null value also removes one that was saved before.
        SpUtils.put(context, "loginPassword", null);
    }

    public static void saveRoleType(Context context, RoleType roleType) {
        UserSession.saveRoleType(context, roleType);
        // A null role type is still passed to UserSession, but the user_type key then keeps its
        // previous value.
        if (roleType != null)
            SpUtils.put(context, "user_type", (roleType.role_type));
    }

    /**
     * Clears UserSession first, then resets each key with an empty string or 0L that matches the
     * type it was saved with.
     */
    public static void clearUserData(Context context) {
        UserSession.clear(context);

        SpUtils.put(context, "token_type", "");
        SpUtils.put(context, "token", "");
        SpUtils.put(context, "expires_in", 0L);
        SpUtils.put(context, "refresh_token", "");
        SpUtils.put(context, "scope", "");
        SpUtils.put(context, "user_id", "");
        SpUtils.put(context, "server_timestamp", 0L);

        SpUtils.put(context, "user_username", "");
        SpUtils.put(context, "user_mobile", "");
        SpUtils.put(context, "groups", "");
        SpUtils.put(context, "user_icon", "");
        SpUtils.put(context, "user_id", "");
        SpUtils.put(context, "user_name", "");
        SpUtils.put(context, "user_mobile", "");

        SpUtils.put(context, "user_type", "");
        SpUtils.put(context, "uer_class_name", "");
        SpUtils.put(context, "uer_class_id", "");

        SpUtils.put(context, "loginPassword", "");
    }

    /**
     * Each entry of UserSession's auth header map is copied into a fresh HttpHeaders, so a header
     * object already built does not follow later session changes.
     */
    public static HttpHeaders getHeaders(Context context) {
        HttpHeaders headers = new HttpHeaders();
        Map<String, String> authHeaders = UserSession.getAuthHeaders(context, false);
        for (Map.Entry<String, String> entry : authHeaders.entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        return headers;
    }

    public static HttpParams getParams(Context context) {
        HttpParams params = new HttpParams();
        Map<String, String> kindergartenParams = UserSession.getKindergartenParams(context, false);
        for (Map.Entry<String, String> entry : kindergartenParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }
}
