/*
 * Fetches one page of goods, filtered by tag, by coupon and optionally by shelve time, price and
 * name, and publishes the outcome as an AllGoodsBean through a LiveData that the screen observes.
 * A caller subscribes through getAllGoodsCallback and then calls requestAllGoodsList. Each
 * response replaces the previous value, whether it is real data or a bean carrying only an error
 * message, so observers must tell the two apart by content.
 */
package com.sollario.shop.androidclient.ui.goods;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.AllGoodsBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

/**
 * 所有商品结果页面
 */

public class AllGoodsViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "AllGoodsViewModel";
    /**
     * Success and failure share this one output channel. It holds the latest result, so an
     * observer that subscribes later still receives the last page or error.
     */
    private MutableLiveData<AllGoodsBean> mAllGoodsCallback = new MutableLiveData<>();

    public AllGoodsViewModel(@NonNull Application application) {
        super(application);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){

    }

    public LiveData<AllGoodsBean> getAllGoodsCallback(){
        return mAllGoodsCallback;
    }

    /**
     * page and pageSize are sent as decimal strings, and tagId and couponId are always passed on
     * as given. The last three filters are added only when non-empty, so both null and "" leave
     * them out. Example: (2, 20, "7", "3", null, "asc", "") sends page=2, pagesize=20, tag_id=7,
     * coupon_id=3 and price=asc.
     */
    public void requestAllGoodsList(int page, int pageSize, String tagId, String couponId, String shelve, String price, String name){
        MonsanHttp httpCall = MonsanHttp.newCall().url(APIConst.REQUEST_CART_RECOMMEND);
        httpCall.putParam("page",page + "");
        httpCall.putParam("pagesize",pageSize + "");
        httpCall.putParam("tag_id",tagId);
        httpCall.putParam("coupon_id",couponId);
        if(!TextUtils.isEmpty(shelve)){
            httpCall.putParam("shelve_at",shelve);
        }
        if(!TextUtils.isEmpty(price)){
            httpCall.putParam("price",price);
        }
        if(!TextUtils.isEmpty(name)){
            httpCall.putParam("name",name);
        }
        httpCall.get()
                .enqueue(new ObjectCallback<AllGoodsBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestAllGoodsList onError:" + e.toString());
                        // A failure is reported as a fresh bean whose only content is a localized
                        // server-error message, so the observer gets a result instead of silence.
                        AllGoodsBean allGoodsBean = new AllGoodsBean();
                        allGoodsBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAllGoodsCallback.postValue(allGoodsBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestAllGoodsList onConnectTimeOut:" + e.toString());
                        AllGoodsBean allGoodsBean = new AllGoodsBean();
                        allGoodsBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAllGoodsCallback.postValue(allGoodsBean);
                    }

                    @Override
                    public void onSuccess(AllGoodsBean allGoodsBean) {
                        // setValue, unlike the postValue calls in the failure paths, must run on
                        // the main thread, so this relies on success being delivered there.
                        mAllGoodsCallback.setValue(allGoodsBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode,String data) {
                        super.onBaseSuccess(statusCode,data);
                        Log.e(TAG,"requestAllGoodsList onBaseSuccess:" + data);
                    }
                });

    }
}
