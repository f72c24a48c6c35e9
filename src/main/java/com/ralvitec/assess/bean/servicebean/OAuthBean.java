/*
 * Holds the login result: tokens, expiry, scope, server time and user profile. Gson parses it, and
 * getters and setters expose each field. Each of the thirteen key constants equals the serialized
 * name of one field, so one spelling covers both the JSON key and any use of the constant. It
 * implements Serializable directly instead of extending the common base bean.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OAuthBean implements Serializable {
    public static final String AUTH_TOKEN = "token";
    public static final String AUTH_TOKEN_TYPE = "token_type";
    public static final String AUTH_EXPIRES_IN = "expires_in";
    public static final String AUTH_REFRESH_TOKEN = "refresh_token";
    public static final String AUTH_SCOPE = "scope";
    public static final String AUTH_SERVER_TS = "server_timestamp";
    public static final String AUTH_USER_NICKNAME = "nickname";
    public static final String AUTH_USER_AVATAR = "user_avatar";
    public static final String AUTH_USER_USERNAME = "user_username";
    public static final String AUTH_USER_MOBILE = "user_mobile";
    public static final String AUTH_USER_GENDER = "user_gender";
    public static final String AUTH_USER_ID = "user_id";
    public static final String AUTH_GROUPS = "groups";
    
    /**
     * Initialised so it is non-null before parsing or setUserId.
     */
    @SerializedName(value = "user_id")
    @Expose
    public String UserId = "";
    
    
    @SerializedName(value = "nickname")
    @Expose
    public String mUserNickName;
    
    @SerializedName(value = "groups")
    @Expose
    public List<String> mGroups;
    /**
     * 用户性别
     */
    @SerializedName(value = "user_gender")
    @Expose
    public int mUserGender;
    @SerializedName(value = "user_mobile")
    @Expose
    public String mUserMobile;
    @SerializedName(value = "user_avatar")
    @Expose
    public String mUserAvatar;
    /**
     * 用户名
     */
    @SerializedName(value = "user_username")
    @Expose
    public String mUserName;
    /**
     * Has no initializer, so it stays 0 when the key is absent. The profile fields without
     * initializers stay null in that case.
     */
    @SerializedName(value = "server_timestamp")
    @Expose
    public long mServerTimestamp;
    
    /**
     * Defaults to "JWT", so a response without "token_type" still yields that type, because Gson
     * keeps field initializers for absent keys.
     */
    @SerializedName(value = "token_type")
    @Expose
    public String mTokenType = "JWT";
    
    /**
     * The token, refresh token and scope start non-null, and expires_in starts at 0.
     */
    @SerializedName(value = "token")
    @Expose
    public String mAccessToken = "";
    
    @SerializedName(value = "expires_in")
    @Expose
    public long mExpiresIn = 0L;
    
    @SerializedName(value = "refresh_token")
    @Expose
    public String mRefreshToken = "";
    
    @SerializedName(value = "scope")
    @Expose
    public String mScope = "";
    
    /**
     * Each getter and setter only reads or writes its matching field, with no validation.
     */
    public String getTokenType() {
        return mTokenType;
    }
    
    public void setTokenType(String tokenType) {
        mTokenType = tokenType;
    }
    
    public String getAccessToken() {
        return mAccessToken;
    }
    
    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
    
    public long getExpiresIn() {
        return mExpiresIn;
    }
    
    public void setExpiresIn(long expiresIn) {
        mExpiresIn = expiresIn;
    }
    
    public String getRefreshToken() {
        return mRefreshToken;
    }
    
    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }
    
    public String getScope() {
        return mScope;
    }
    
    public void setScope(String scope) {
        mScope = scope;
    }
    
    public String getUserId() {
        return UserId;
    }
    
    public void setUserId(String id) {
        UserId = id;
    }
    
    public long getServerTimestamp() {
        return mServerTimestamp;
    }
    
    public void setServerTimestamp(long serverTimestamp) {
        mServerTimestamp = serverTimestamp;
    }
    
    public String getUserName() {
        return mUserName;
    }
    
    public void setUserName(String userName) {
        mUserName = userName;
    }
    
    public String getUserMobile() {
        return mUserMobile;
    }
    
    public void setUserMobile(String userMobile) {
        mUserMobile = userMobile;
    }
    
    /**
     * Returns the stored list itself, so a caller's changes to it show in this bean.
     */
    public List<String> getGroups() {
        return mGroups;
    }
    
    public void setGroups(List<String> groups) {
        mGroups = groups;
    }
    
    public String getUserAvatar() {
        return mUserAvatar;
    }
    
    public void setUserAvatar(String userAvatar) {
        mUserAvatar = userAvatar;
    }
    
    public String getUserNickName() {
        return mUserNickName;
    }
    
    public void setUserNickName(String userNickName) {
        mUserNickName = userNickName;
    }
    
    public int getUserGender() {
        return mUserGender;
    }
    
    public void setUserGender(int gender) {
        mUserGender = gender;
    }
}
