/*
 * Wraps one private SharedPreferences file, fetched from the application context on every call.
 * Strings and booleans are stored directly. Objects are stored as JSON strings through GsonUtil,
 * in the same key space, so putObject and getObject must use the same key and a matching class.
 * Writes go through apply, which updates memory at once and saves to disk in the background.
 */
package com.sollario.shop.androidclient.utils.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.network.GsonUtil;

/**
 * The app's preferences, one file, over the application context.
 */
public final class PrefManager {
    private static final String PREF_NAME = "monsan_pref";

    private PrefManager() {
    }

    private static SharedPreferences getPrefs() {
        // Context returns the same SharedPreferences instance for the same name, so fetching it on
        // each call does not reload the file.
        return MonsanApplication.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key was never written.
     */
    public static String getPrefString(String key) {
        return getPrefString(key, "");
    }

    public static String getPrefString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the object as JSON.
     */
    public static void putObject(String key, Object object) {
        setPrefString(key, GsonUtil.toJson(object));
    }

    /**
     * The object stored by putObject, or null when there is none.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String json = getPrefString(key);
        // A key that was never written, or that holds an empty string, gives null instead of
        // calling the parser.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.parse(json, clazz);
    }
}
