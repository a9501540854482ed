/*
 * Requests the current promotion's activity info and publishes the outcome through one LiveData,
 * which SeckillActivity observes. Each call sends one asynchronous request. Success publishes the
 * bean from the server; a failure or timeout publishes a new bean that holds only a localized
 * message.
 */
package com.sollario.shop.androidclient.ui.seckill;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.SeckillBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class SeckillViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "SeckillViewModel";
    /**
     * 秒杀页面的活动信息
     */
    private MutableLiveData<SeckillBean> mSeckillCallback = new MutableLiveData<>();

    public SeckillViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Empty hooks; they fire only for a lifecycle this object is registered with as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * Returned as MutableLiveData, so a caller can also set values on it.
     */
    public MutableLiveData<SeckillBean> getSeckillCallback() {
        return mSeckillCallback;
    }

    /**
     * 请求秒杀活动信息
     */
    public void requestSeckillInfo() {
        MonsanHttp call = MonsanHttp.newCall().url(APIConst.REQUEST_VIP_DAY);
        call.get().enqueue(new ObjectCallback<SeckillBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestSeckillInfo onError:" + e.toString());
                // postValue may be called from any thread; the fresh bean carries only the message
                // text.
                SeckillBean seckillBean = new SeckillBean();
                seckillBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mSeckillCallback.postValue(seckillBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestSeckillInfo onConnectTimeOut:" + e.toString());
                SeckillBean seckillBean = new SeckillBean();
                seckillBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mSeckillCallback.postValue(seckillBean);
            }

            @Override
            public void onSuccess(SeckillBean seckillBean) {
                // setValue must be called on the main thread.
                mSeckillCallback.setValue(seckillBean);
            }

            @Override
            public void onBaseSuccess(int code, String message) {
                // Only logs after the superclass handling; no value is published for this outcome.
                super.onBaseSuccess(code, message);
                Log.e(TAG, "requestSeckillInfo onBaseSuccess:" + message);
            }
        });
    }
}
