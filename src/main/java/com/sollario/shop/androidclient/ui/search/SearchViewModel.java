/*
 * Fetches search keyword suggestions and paged search results over HTTP, and hands each outcome to
 * the UI through one of two LiveData holders. A caller observes getSearchKeyListCallback or
 * getSearchResultCallback, then calls the matching request method. The response arrives later
 * through an ObjectCallback. Failures and timeouts are not thrown as exceptions; they become a new
 * bean whose message is a localized string, so observers receive a value for those outcomes as
 * well as for success. onBaseSuccess only logs and publishes nothing.
 */
package com.sollario.shop.androidclient.ui.search;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.SearchGoodsBean;
import com.sollario.shop.androidclient.bean.SearchKeyBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class SearchViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "SearchViewModel";
    /**
     * Holds the latest keyword-list outcome; LiveData keeps it, so an observer registered after
     * the response still receives it.
     */
    private MutableLiveData<SearchKeyBean> mSearchKeyCallback = new MutableLiveData<>();
    private MutableLiveData<SearchGoodsBean> mSearchResultCallback = new MutableLiveData<>();


    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Exposed as read-only LiveData so that only this class can publish values; the result getter
     * below follows the same rule.
     */
    public LiveData<SearchKeyBean> getSearchKeyListCallback() {
        return mSearchKeyCallback;
    }

    public LiveData<SearchGoodsBean> getSearchResultCallback() {
        return mSearchResultCallback;
    }

    /**
     * Empty hooks; they run only for a lifecycle this object has been added to as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }


    public void requestSearchKeyList() {
        MonsanHttp call = MonsanHttp.newCall().url(APIConst.REQUEST_SEARCH_KEYLIST);
        // The request runs asynchronously, so this method returns before any callback fires.
        call.get().enqueue(new ObjectCallback<SearchKeyBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestSearchKeyList onError:" + e.toString());
                // A fresh bean carrying only the message is published, so the observer gets a
                // value instead of silence; postValue may be called from any thread.
                SearchKeyBean searchKeyBean = new SearchKeyBean();
                searchKeyBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mSearchKeyCallback.postValue(searchKeyBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestSearchKeyList onConnectTimeOut:" + e.toString());
                SearchKeyBean searchKeyBean = new SearchKeyBean();
                searchKeyBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mSearchKeyCallback.postValue(searchKeyBean);
            }

            @Override
            public void onSuccess(SearchKeyBean searchKeyBean) {
                // setValue must run on the main thread, unlike postValue in the failure paths; the
                // bean is passed on exactly as received.
                mSearchKeyCallback.setValue(searchKeyBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                // Keeps the superclass handling and only adds a log line; nothing is posted, so
                // observers see no value for this outcome.
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestSearchKeyList onBaseSuccess:" + message);
            }
        });
    }

    public void requestSearchResultList(int page, int pagesize, String name) {
        MonsanHttp call = MonsanHttp.newCall().url(APIConst.REQUEST_CART_RECOMMEND);
        // Numbers are sent as strings: page 2 and pagesize 20 become "2" and "20"; name is sent
        // unchanged.
        call.putParam("page", page + "");
        call.putParam("pagesize", pagesize + "");
        call.putParam("name", name);
        call.get().enqueue(new ObjectCallback<SearchGoodsBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestSearchResultList onError:" + e.toString());
                SearchGoodsBean searchGoodsBean = new SearchGoodsBean();
                searchGoodsBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mSearchResultCallback.postValue(searchGoodsBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestSearchResultList onConnectTimeOut:" + e.toString());
                SearchGoodsBean searchGoodsBean = new SearchGoodsBean();
                searchGoodsBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mSearchResultCallback.postValue(searchGoodsBean);
            }

            @Override
            public void onSuccess(SearchGoodsBean goodsBean) {
                // Same thread rule as the keyword success path: setValue belongs on the main
                // thread, while the error paths above use postValue.
                mSearchResultCallback.setValue(goodsBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestSearchResultList onBaseSuccess:" + message);
            }
        });
    }
}
