/*
 * Stores string, long and boolean values in one private SharedPreferences file through a single
 * eagerly created instance. initialise must run before any other method, because each getter and
 * setter uses the preferences field, which is null until then. Writes use apply, so they return at
 * once and are saved to disk in the background.
 */
package com.galderex.hotch.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPreferenceManager {

    private static final LocalPreferenceManager ourInstance = new LocalPreferenceManager();
    private static final String PREF_NAME = "hotch_prefs";
    private SharedPreferences preferences;

    public static LocalPreferenceManager getInstance() {
        return ourInstance;
    }

    private LocalPreferenceManager() {
    }

    public void initialise(Context context) {
        // Only the first call takes effect. The application context is used, so no activity is
        // held by the instance.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    public void setPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setPreference(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void setPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getStringPreference(String key) {
        // A missing key reads as "".
        return getStringPreference(key, "");
    }

    public String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public long getLongPreference(String key) {
        // A missing key reads as 0.
        return getLongPreference(key, 0L);
    }

    public long getLongPreference(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void delKey(String key) {
        preferences.edit().remove(key).apply();
    }

    public String getUserId() {
        // Unlike getStringPreference, this returns null rather than "" when no user id has been
        // stored.
        return preferences.getString("userId", null);
    }

    public String getSelfProfileJson() {
        return getStringPreference("selfProfileJson");
    }
}
