/*
 * Saves and reads one token string under the key "tokenKey" in the private SharedPreferences file
 * named by Constants.configName.
 */
package com.selmeria.android.sdk_ideal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class TokenStore {

	@SuppressLint("CommitPrefEdits")
	public TokenStore(Context context) {
		this.prefs=context.getSharedPreferences(Constants.configName, Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime and reused by every save.
		this.editor=prefs.edit();
		
	}
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	/**
	 * 保存token
	 * @param token
	 */
	public void saveToken(String token) {
		// commit writes to disk synchronously on the calling thread.
		editor.putString("tokenKey", token).commit();
	}
	
	/**
	 * 获取token
	 * @return
	 */
	public String getToken() {
		// Returns null until a token has been saved.
		String tokenString= prefs.getString("tokenKey", null);
		return tokenString;
	}

}
