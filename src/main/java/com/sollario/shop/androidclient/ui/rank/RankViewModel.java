/*
 * Issues the two paged ranking requests through MonsanHttp and publishes each result on its own
 * MutableLiveData, exposed to the fragments as read-only LiveData. Both requests call the same
 * endpoint with currentPage and pagesize, and differ only in the third parameter: csale for
 * popularity, shelve_at for new products, each passed through from the caller. A successful
 * response is published as parsed. On error or timeout the code instead builds an empty
 * PopularityGoodsBean that carries only a localized message. The lifecycle hooks are empty.
 */
package com.sollario.shop.androidclient.ui.rank;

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
import com.sollario.shop.androidclient.bean.PopularityGoodsBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

/**
 * 排行榜数据请求、封装模块，外部调用该模块进行新品排行榜和人气排行榜的请求操作。
 */
public class RankViewModel extends AndroidViewModel implements LifecycleObserver {
    private final static String TAG = "RankViewModel";
    /*********************************
     * 后台请求返回（1）
     **************************************/
    //人气榜数据变化返回值VM类
    private MutableLiveData<PopularityGoodsBean> mPopularityRankCallback = new MutableLiveData<>();
    //新品榜数据变化返回值VM类
    private MutableLiveData<PopularityGoodsBean> mNewProductRankCallback = new MutableLiveData<>();


    public RankViewModel(@NonNull Application application) {
        super(application);

    }

    /*********************************
     * 后台请求返回（2）
     **************************************/
    public LiveData<PopularityGoodsBean> getPopularityRankCallback() {
        // Returned as LiveData so callers can observe values but not publish them.
        return mPopularityRankCallback;
    }
    public LiveData<PopularityGoodsBean> getNewProductRankCallback() {
        return mNewProductRankCallback;
    }

    /**
     * 人气榜数据请求
     */
    public void requestPopularityList(int currentPage, int pageSize,String sort) {
        // Parameters are sent as strings; e.g. page 2 from the fragment goes out as currentPage=2,
        // pagesize=10, csale=desc.
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_CART_RECOMMEND);
        monsanHttp.putParam("currentPage", "" + currentPage);
        monsanHttp.putParam("pagesize", "" + pageSize);
        monsanHttp.putParam("csale", sort);

        monsanHttp.get().enqueue(new ObjectCallback<PopularityGoodsBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestPopularityList onError:" + e.toString());
                PopularityGoodsBean response = new PopularityGoodsBean();
                response.setMsg(getApplication().getString(R.string.tips_server_error));
                // postValue may be called from any thread and delivers later on the main thread;
                // if several values are posted before delivery, only the last reaches observers.
                mPopularityRankCallback.postValue(response);

            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestPopularityList onConnectTimeOut:" + e.toString());
                PopularityGoodsBean response = new PopularityGoodsBean();
                response.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mPopularityRankCallback.postValue(response);
            }

            @Override
            public void onSuccess(PopularityGoodsBean response) {
                // setValue delivers to active observers at once and must be called on the main
                // thread.
                mPopularityRankCallback.setValue(response);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                // Only logged here after the base handling; this method publishes no value.
                Log.e(TAG, "requestPopularityList onBaseSuccess:" + msg);
            }
        });
    }

    /**
     * 新品榜数据请求
     */
    public void requestNewProductList(int currentPage, int pageSize,String shelveAt) {
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_CART_RECOMMEND);
        monsanHttp.putParam("currentPage", "" + currentPage);
        monsanHttp.putParam("pagesize", "" + pageSize);
        // Same as the popularity request except for this parameter, taken unchanged from the
        // caller.
        monsanHttp.putParam("shelve_at", shelveAt);
        monsanHttp.get().enqueue(new ObjectCallback<PopularityGoodsBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestNewProductList onError:" + e.toString());
                PopularityGoodsBean response = new PopularityGoodsBean();
                response.setMsg(getApplication().getString(R.string.tips_server_error));
                mNewProductRankCallback.postValue(response);

            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestNewProductList onConnectTimeOut:" + e.toString());
                PopularityGoodsBean response = new PopularityGoodsBean();
                response.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mNewProductRankCallback.postValue(response);
            }

            @Override
            public void onSuccess(PopularityGoodsBean response) {
                // Published the same way as the popularity result, to this request's own LiveData.
                mNewProductRankCallback.setValue(response);
            }

            @Override
            public void onBaseSuccess(int code, String msg) {
                super.onBaseSuccess(code, msg);
                Log.e(TAG, "requestNewProductList onBaseSuccess:" + msg);
            }
        });

    }

    /**
     * Empty hooks; they run only if this object is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }
}
