/*
 * A single shared holder for an in-memory list of OkHttp cookies, created lazily by the
 * synchronized getInstance. init builds a PersistentCookieStore from a Context and keeps it in a
 * static field, but getCookies, setCookies and clearCookies only read or swap the in-memory list.
 */
package com.sollario.shop.androidclient.managers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookiesManager {
    private static CookiesManager instance;
    private static PersistentCookieStore cookieStore;
    private List<Cookie> mCookies;
    public synchronized static CookiesManager getInstance(){
        if (instance == null){
            instance = new CookiesManager();
        }
        return instance;
    }
    public void init(Context context){
        cookieStore = new PersistentCookieStore(context);
    }

    private CookiesManager(){
        mCookies = new ArrayList<>();
    }

    public List<Cookie> getCookies(){
        return mCookies;
    }

    public void setCookies(HttpUrl url, List<Cookie> cookies){
        // Replaces the whole list with the caller's list object rather than merging into it, and
        // does not read the url argument.
        mCookies = cookies;
    }

    public void clearCookies(){
        mCookies = new ArrayList<>();
    }
}
