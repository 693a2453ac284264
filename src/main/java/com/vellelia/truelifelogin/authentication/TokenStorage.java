/*
 * Persists login tokens and related values in the app's private SharedPreferences file named after
 * the package, one key per value. Setters write through a single editor created in the constructor
 * and apply each change at once, while getters read the preferences directly. Because apply
 * updates memory before writing to disk, a value set is visible to the next get in the same
 * process.
 */
package com.vellelia.truelifelogin.authentication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class TokenStorage {
    /**
     * Key names in the preferences file; renaming one leaves values stored under the old name
     * unread.
     */
    private String accessTokenRoot = "access_token_root";
    private String accessTokenClient = "access_token_client";
    private String refreshTokenRoot = "refresh_token_root";
    private String refreshTokenClient = "refresh_token_client";
    private String tokenExpiresSecond = "token_expires_second";
    private String cacheTimestamp = "cache_timestamp";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * The lint warning about an uncommitted editor is suppressed because every writing method
     * calls apply on this shared editor.
     */
    @SuppressLint("CommitPrefEdits")
    public TokenStorage(Activity activity) {
        preferences = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Reads keyLang, which no method here writes, defaulting to th.
     */
    public String getLanguage() {
        return preferences.getString("keyLang", "th");
    }

    public void setTokenExpiresSecond(int second) {
        editor.putInt(tokenExpiresSecond, second).apply();
    }

    public void setCacheTimestamp(long timestamp) {
        editor.putLong(cacheTimestamp, timestamp).apply();
    }

    public void setAccessTokenRoot(String token) {
        editor.putString(accessTokenRoot, token).apply();
    }

    /**
     * Missing tokens read as an empty string; a missing expiry or timestamp reads as 0.
     */
    public String getAccessTokenRoot() {
        return preferences.getString(accessTokenRoot, "");
    }

    public void setAccessTokenClient(String token) {
        editor.putString(accessTokenClient, token).apply();
    }

    public String getAccessTokenClient() {
        return preferences.getString(accessTokenClient, "");
    }

    public void setRefreshTokenRoot(String token) {
        editor.putString(refreshTokenRoot, token).apply();
    }

    public String getRefreshTokenRoot() {
        return preferences.getString(refreshTokenRoot, "");
    }

    public void setRefreshTokenClient(String token) {
        editor.putString(refreshTokenClient, token).apply();
    }

    public String getRefreshTokenClient() {
        return preferences.getString(refreshTokenClient, "");
    }

    public int getTokenExpiresSecond() {
        return preferences.getInt(tokenExpiresSecond, 0);
    }

    public long getCacheTimestamp() {
        return preferences.getLong(cacheTimestamp, 0);
    }

    /**
     * Clear all token, and other preferences
     */
    public void clear(){
        // Removes every key in this preferences file, including keyLang, so getLanguage returns th
        // afterwards.
        editor.clear().apply();
    }
}
