/*
 * Cookies are held per host in a map of maps, loaded once from preferences in the constructor and
 * written through on every change. add stores or removes one cookie by host and name, and get
 * returns a host's live cookies, pruning expired ones from both memory and preferences as it goes.
 * Each cookie is encoded by Java serialization of SerializableOkHttpCookies and Base64 without
 * line breaks, and decoded the same way back.
 */
package com.sollario.shop.androidclient.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, kept in memory and in their own SharedPreferences file (each cookie serialized
 * through SerializableOkHttpCookies), so they survive a restart.
 */
public class PersistentCookieStore {
    private static final String TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";

    private final SharedPreferences cookiePrefs;
    private final Map<String, Map<String, Cookie>> cookies = new HashMap<>();

    public PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        // Keys are "host|name"; values the encoded cookie.
        for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
            // Splitting at most once keeps a "|" inside a cookie name; a key with no "|" gives one
            // part and is skipped, as is a value that fails to decode.
            String[] key = entry.getKey().split("\\|", 2);
            Cookie cookie = decodeCookie((String) entry.getValue());
            if (key.length == 2 && cookie != null) {
                hostCookies(key[0]).put(key[1], cookie);
            }
        }
    }

    public void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        // An already expired cookie acts as a delete, so sending one with a past expiry removes
        // any stored cookie of that name; one expiring exactly now is still stored, since the test
        // is strict.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            hostCookies(host).remove(cookie.name());
            cookiePrefs.edit().remove(host + "|" + cookie.name()).apply();
        } else {
            hostCookies(host).put(cookie.name(), cookie);
            // The same host and name replace the earlier cookie in both the map and preferences.
            cookiePrefs.edit().putString(host + "|" + cookie.name(), encodeCookie(cookie)).apply();
        }
    }

    public List<Cookie> get(HttpUrl url) {
        // Matching is by exact host string, so a cookie stored for one host is not returned for
        // its subdomains.
        Map<String, Cookie> hostCookies = cookies.get(url.host());
        List<Cookie> result = new ArrayList<>();
        if (hostCookies != null) {
            // Iterates a copy of the values, so removing from hostCookies inside the loop is
            // allowed.
            for (Cookie cookie : new ArrayList<>(hostCookies.values())) {
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    hostCookies.remove(cookie.name());
                    cookiePrefs.edit().remove(url.host() + "|" + cookie.name()).apply();
                } else {
                    result.add(cookie);
                }
            }
        }
        return result;
    }

    private Map<String, Cookie> hostCookies(String host) {
        Map<String, Cookie> hostCookies = cookies.get(host);
        if (hostCookies == null) {
            hostCookies = new HashMap<>();
            cookies.put(host, hostCookies);
        }
        return hostCookies;
    }

    private String encodeCookie(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new SerializableOkHttpCookies(cookie));
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "encodeCookie:" + e.toString());
            return null;
        }
    }

    private Cookie decodeCookie(String encoded) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(encoded, Base64.NO_WRAP)));
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (Exception e) {
            Log.e(TAG, "decodeCookie:" + e.toString());
            return null;
        }
    }
}
