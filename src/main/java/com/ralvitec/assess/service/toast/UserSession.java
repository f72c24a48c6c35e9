/*
 * Keeps the logged-in user's OAuth data, roles and role type both in a TimedCache built with a
 * 10-second value and in persistent storage through SpUtils. Getters go through readCached, which
 * serves the cache and falls back to storage on a miss or when forceRead is set. Savers write to
 * both. Saving OAuth or role type also pushes Authorization, X-TECHU-USER and kindergarten_id into
 * OkHttpUtils' common headers and params. Subscribed functions live only in the cache. clear
 * blanks the headers, storage and cache.
 */
package com.ralvitec.assess.service.toast;

import android.content.Context;
import android.text.TextUtils;

import com.ralvitec.assess.bean.servicebean.OAuthBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.bean.servicebean.SubscribedFunctions;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.BaseApplication;
import com.ralvitec.assess.common.cache.CacheSource;
import com.ralvitec.assess.common.cache.TimedCache;
import com.ralvitec.assess.common.util.SpUtils;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpHeaders;
import com.lzy.okhttputils.model.HttpParams;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 用户登录信息，内存缓存并持久化保存。
 */
public class UserSession {

    private static final String KEY_SUBSCRIBED_FUNCTIONS = "bean_subscribed_functions";
    private static final String KEY_USER_OAUTH = "bean_user_oauth";
    private static final String KEY_USER_ROLES = "bean_user_roles";
    private static final String KEY_USER_ROLE_TYPE = "bean_user_role_type";
    /**
     * Equals 10; it is passed to TimedCache as its time value.
     */
    private static final long timeoutSeconds = TimeUnit.SECONDS.toSeconds(10L);

    private static final TimedCache cache = new TimedCache(new CacheSource(), timeoutSeconds, false);


    public static void clear() {
        clear(null);
    }

    /**
     * Headers and kindergarten_id are overwritten with empty strings, not removed. Stored values
     * are set to "" as well. A null context falls back to the application context.
     */
    public static void clear(Context context) {
        // clear headers
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "");
        headers.put("X-TECHU-USER", "");
        OkHttpUtils.getInstance().addCommonHeaders(headers);

        HttpParams params = new HttpParams();
        params.put("kindergarten_id", "");
        OkHttpUtils.getInstance().addCommonParams(params);

        // clear data
        SpUtils.put(getContext(context), KEY_USER_OAUTH, "");
        SpUtils.put(getContext(context), KEY_USER_ROLES, "");
        SpUtils.put(getContext(context), KEY_USER_ROLE_TYPE, "");
        cache.clear();

        //logout kdInfo
        resetKdInfo();
    }

    public static void saveOAuth(OAuthBean oAuthBean) {
        saveOAuth(null, oAuthBean);
    }

    /**
     * Nothing changes for null input. Authorization is formed as token type, a space, then the
     * access token, for example "Bearer abc".
     */
    public static void saveOAuth(Context context, OAuthBean oAuthBean) {
        if (oAuthBean != null) {
            saveCached(context, KEY_USER_OAUTH, oAuthBean);
            HttpHeaders headers = new HttpHeaders();
            headers.put("Authorization", oAuthBean.getTokenType() + " " + oAuthBean.getAccessToken());
            headers.put("X-TECHU-USER", oAuthBean.getUserId());
            OkHttpUtils.getInstance().addCommonHeaders(headers);
        }
    }

    public static void saveRoles(Roles roles) {
        saveRoles(null, roles);
    }

    public static void saveRoles(Context context, Roles roles) {
        if (roles != null) {
            saveCached(context, KEY_USER_ROLES, roles);
        }
    }

    public static void saveRoleType(RoleType roleType) {
        saveRoleType(null, roleType);
    }

    /**
     * A default id of -1 or lower adds no kindergarten_id, though addCommonParams is still called
     * with the empty params. -1 is also the fallback that getDefaultKindergartenId returns.
     */
    public static void saveRoleType(Context context, RoleType roleType) {
        if (roleType != null) {
            saveCached(context, KEY_USER_ROLE_TYPE, roleType);
            HttpParams params = new HttpParams();
            long defautId = roleType.defaultKindergartenId();
            if (defautId > -1L) {
                params.put("kindergarten_id", String.valueOf(defautId));
            }
            OkHttpUtils.getInstance().addCommonParams(params);
        }
    }

    public static RoleType getRoleType() {
        return getRoleType(null, false);
    }

    public static RoleType getRoleType(boolean forceRead) {
        return getRoleType(null, forceRead);
    }

    public static RoleType getRoleType(Context context) {
        return getRoleType(context, false);
    }

    public static RoleType getRoleType(Context context, boolean forceRead) {
        return readCached(context, forceRead, KEY_USER_ROLE_TYPE, RoleType.class);
    }

    public static OAuthBean getOAuth() {
        return getOAuth(null, false);
    }

    public static OAuthBean getOAuth(boolean forceRead) {
        return getOAuth(null, forceRead);
    }

    public static OAuthBean getOAuth(Context context) {
        return getOAuth(context, false);
    }

    public static OAuthBean getOAuth(Context context, boolean forceRead) {
        return readCached(context, forceRead, KEY_USER_OAUTH, OAuthBean.class);
    }

    public static Roles getRoles() {
        return getRoles(null, false);
    }

    public static Roles getRoles(Context context) {
        return getRoles(context, false);
    }

    public static Roles getRoles(boolean forceRead) {
        return getRoles(null, forceRead);
    }

    public static Roles getRoles(Context context, boolean forceRead) {
        return readCached(context, forceRead, KEY_USER_ROLES, Roles.class);
    }

    public static String getAccessToken() {
        return getAccessToken(null, false);
    }

    public static String getAccessToken(boolean forceRead) {
        return getAccessToken(null, forceRead);
    }

    public static String getAccessToken(Context context) {
        return getAccessToken(context, false);
    }

    public static String getAccessToken(Context context, boolean forceRead) {
        OAuthBean oAuthBean = getOAuth(context, forceRead);
        return oAuthBean != null ? oAuthBean.getAccessToken() : "";
    }

    public static long getExpireTimeMillis() {
        return getExpireTimeMillis(null);
    }

    /**
     * Always rereads storage. The result is the server timestamp plus half of expiresIn, in
     * seconds, converted to ms. For example, timestamp 1000 and expiresIn 7200 give 1000 + 3600 =
     * 4600 s, which is 4,600,000 ms. Integer division drops an odd second. Without OAuth data the
     * result is 0.
     */
    public static long getExpireTimeMillis(Context context) {
        OAuthBean oAuthBean = getOAuth(context, true);
        return oAuthBean != null
                ? TimeUnit.SECONDS.toMillis(
                oAuthBean.getServerTimestamp() + oAuthBean.getExpiresIn() / 2L)
                : 0L;
    }

    public static int getRoleTypeCode() {
        return getRoleTypeCode(false);
    }

    public static int getRoleTypeCode(Context context) {
        return getRoleTypeCode(context, false);
    }

    public static int getRoleTypeCode(boolean forceRead) {
        return getRoleTypeCode(null, forceRead);
    }

    /**
     * With no role type saved, the user counts as TEACHER.
     */
    public static int getRoleTypeCode(Context context, boolean forceRead) {
        RoleType roleType = readCached(context, forceRead, KEY_USER_ROLE_TYPE, RoleType.class);
        return roleType != null ? roleType.role_type : UserRole.TEACHER.getType();
    }

    /**
     * Linear search over the enum. A code that matches no UserRole also yields TEACHER.
     */
    public static UserRole getUserRole() {
        int code = getRoleTypeCode();
        for (UserRole role : UserRole.values()) {
            if (role.getType() == code) return role;
        }
        return UserRole.TEACHER;
    }

    public static String getUserId() {
        return getUserId(false);
    }

    public static String getUserId(boolean forceRead) {
        return getUserId(null, forceRead);
    }

    public static String getUserId(Context context) {
        return getUserId(context, false);
    }

    public static String getUserId(Context context, boolean forceRead) {
        OAuthBean oAuthBean = getOAuth(context, forceRead);
        return oAuthBean != null ? oAuthBean.getUserId() : "";
    }

    public static long getDefaultKindergartenId() {
        return getDefaultKindergartenId(false);
    }

    public static long getDefaultKindergartenId(Context context) {
        return getDefaultKindergartenId(context, false);
    }

    public static long getDefaultKindergartenId(boolean forceRead) {
        return getDefaultKindergartenId(null, forceRead);
    }

    public static long getDefaultKindergartenId(Context context, boolean forceRead) {
        RoleType roleType = readCached(context, forceRead, KEY_USER_ROLE_TYPE, RoleType.class);
        return roleType != null ? roleType.defaultKindergartenId() : -1L;
    }

    public static Map<String, String> getAuthHeaders() {
        return getAuthHeaders(null, false);
    }

    public static Map<String, String> getAuthHeaders(Context context, boolean forceRead) {
        OAuthBean oAuthBean = getOAuth(context, forceRead);
        Map<String, String> headerMap = new LinkedHashMap<>();
        if (oAuthBean != null) {
            headerMap.put("Authorization", oAuthBean.getTokenType() + " " + oAuthBean.getAccessToken());
            headerMap.put("X-TECHU-USER", oAuthBean.getUserId());
        }
        return headerMap;
    }

    public static Map<String, String> getQuotedAuthHeaders() {
        return getQuotedAuthHeaders(null, false);
    }

    /**
     * Same as getAuthHeaders, but the Authorization value is wrapped in double quotes, for example
     * "\"Bearer abc\"".
     */
    public static Map<String, String> getQuotedAuthHeaders(Context context, boolean forceRead) {
        OAuthBean oAuthBean = getOAuth(context, forceRead);
        Map<String, String> headerMap = new LinkedHashMap<>();
        if (oAuthBean != null) {
            headerMap.put("Authorization",
                    "\"" + oAuthBean.getTokenType() + " " + oAuthBean.getAccessToken() + "\"");
            headerMap.put("X-TECHU-USER", oAuthBean.getUserId());
        }
        return headerMap;
    }

    /**
     * kindergarten_id is always present; it holds "-1" when no role type is saved.
     */
    public static Map<String, String> getKindergartenParams(Context context, boolean forceRead) {
        Map<String, String> paramMap = new LinkedHashMap<>();
        paramMap.put("kindergarten_id", String.valueOf(getDefaultKindergartenId(context, forceRead)));
        return paramMap;
    }

    /**
     * Logged out when any of OAuth, roles or role type is missing, or when the UserId field or the
     * access token is null or empty.
     */
    public static boolean isLoggedOut() {
        OAuthBean auth = getOAuth();
        if (auth == null || getRoles() == null || getRoleType() == null) {
            return true;
        } else {
            String id = auth.UserId;
            String token = auth.getAccessToken();
            return TextUtils.isEmpty(id) || TextUtils.isEmpty(token);
        }
    }

    /**
     * 获取可用Context
     */
    private static Context getContext(Context context) {
        return context == null ? BaseApplication.getInstance().getApplicationContext() : context;
    }

    /**
     * 读取缓存，如果能从内存中读取直接取出，否则更新内存缓存。
     */
    private static <T> T readCached(Context context, boolean forceRead, String key, Class<T> clazz) {
        // An exception from the cache is printed and handled as a miss. Only a non-null value from
        // storage is put back into the cache. The cast is unchecked, so clazz must match the type
        // saved under key.
        Object object = null;
        try {
            object = cache.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (forceRead || object == null) {
            object = SpUtils.get(getContext(context), key, clazz);
            if (object != null)
                cache.put(key, object);
        }
        return (T) object;
    }

    private static void saveCached(Context context, String key, Object object) {
        // A null key or object is ignored, so nothing is ever stored as null this way.
        if (key != null && object != null) {
            cache.put(key, object);
            SpUtils.put(getContext(context), key, object);
        }
    }

    //--------保存用户功能

    public static void resetKdInfo() {
        // Changes the cached SubscribedFunctions object in place and does nothing when none is
        // found.
        SubscribedFunctions functions = (SubscribedFunctions) cache.peek(KEY_SUBSCRIBED_FUNCTIONS);
        if (functions != null) {
            functions.setHasKdInfo(false);
            functions.removeAllFunctions();
        }
    }

    /**
     * Null or empty input returns early and leaves hasKdInfo unchanged. Otherwise the codes are
     * merged into any cached set, the flag is set to true, and the set is put back only in the
     * cache, not in SpUtils.
     */
    public static void addSubscribedFunctions(Collection<Integer> functions) {
        if (functions == null || functions.size() == 0)
            return;
        SubscribedFunctions cached = (SubscribedFunctions) cache.get(KEY_SUBSCRIBED_FUNCTIONS);
        if (cached == null)
            cached = new SubscribedFunctions();
        for (Integer function : functions) {
            cached.addFunction(function);
        }
        cached.setHasKdInfo(true);
        cache.put(KEY_SUBSCRIBED_FUNCTIONS, cached);

    }

    /**
     * Returns false when no functions are cached; hasKdInfo below does the same.
     */
    public static boolean hasFunction(int function) {
        SubscribedFunctions functions = (SubscribedFunctions) cache.get(KEY_SUBSCRIBED_FUNCTIONS);
        return functions != null ? functions.hasFunction(function) : false;
    }

    public static boolean hasKdInfo() {
        SubscribedFunctions functions = (SubscribedFunctions) cache.get(KEY_SUBSCRIBED_FUNCTIONS);
        return functions != null ? functions.hasKdInfo() : false;
    }
}
