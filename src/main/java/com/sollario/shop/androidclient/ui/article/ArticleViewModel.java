/*
 * Issues paged GET requests for an article list and hands the raw response body to ArticleActivity
 * through one LiveData. requestArticleList adds page, pagesize and group_ids as string parameters
 * and enqueues the call. Only onSuccess writes to mArticleListCallback, so errors and timeouts are
 * just logged and no observer hears of them. The two lifecycle methods are empty, and every
 * request shares the one LiveData, so a later response replaces an earlier one for the observer.
 */
package com.sollario.shop.androidclient.ui.article;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.StringCallback;

public class ArticleViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "ArticleViewModel";

    public ArticleViewModel(@NonNull Application application) {
        super(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    /**
     * Holds the latest successful response body as unparsed text; parsing is left to the activity.
     */
    private MutableLiveData<String> mArticleListCallback = new MutableLiveData<>();

    public MutableLiveData<String> getArticleListCallback() {
        return mArticleListCallback;
    }

    public void requestArticleList(int page, int pageSize, int groupIds) {
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_ARTICLE_GETACTICLELIST);
        monsanHttp.putParam("page", page + "");
        monsanHttp.putParam("pagesize", pageSize + "");
        monsanHttp.putParam("group_ids", groupIds + "");
        monsanHttp.get().enqueue(new StringCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestArticleList" + " onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestArticleList" + " onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onSuccess(String e) {
                // This uses setValue rather than postValue, so LiveData requires this callback to
                // run on the main thread.
                mArticleListCallback.setValue(e);

            }

            @Override
            public void onBaseSuccess(int responseCode, String e) {
                super.onBaseSuccess(responseCode, e);
                Log.e(TAG, "requestArticleList" + " onBaseSuccess:" + e);
            }
        });
    }
}
