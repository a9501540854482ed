/*
 * Requests one page of Bmikece records and publishes every outcome through a single LiveData.
 * Network errors and timeouts become a new bean carrying only a localized message, so the observer
 * receives one type whether the call worked or not. Success is delivered with setValue, while
 * errors use postValue.
 */
package com.sollario.shop.androidclient.ui.usercenter.recharge;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BmikeceBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class RechargeViewModel extends AndroidViewModel implements LifecycleObserver {
    private final static String TAG = "RechargeViewModel";

    public RechargeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * One LiveData serves every request. When requests overlap (a refresh during a load-more),
     * values arrive in completion order, and the observer cannot tell which request produced them.
     */
    private MutableLiveData<BmikeceBean> mBmikeceCallback = new MutableLiveData<>();

    /**
     * Callers get the read-only LiveData type, so only this class can publish values.
     */
    public LiveData<BmikeceBean> getBmikeceCallback() {
        return mBmikeceCallback;
    }

    /**
     * 获取明细信息
     */
    public void requestBmikeceInfo(int page, int pageSize, String type) {
        // page and pagesize are sent as strings, and type is passed through unchanged.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_BMIKECE_LIST)
                .putParam("page", page+"")
                .putParam("pagesize", pageSize+"")
                .putParam("type", type)
                .get()
                .enqueue(new ObjectCallback<BmikeceBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestBmikeceInfo onError:" + e.toString());

                        // A fresh bean with only the message set stands for the failure.
                        BmikeceBean bmikeceBean = new BmikeceBean();
                        bmikeceBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue can be called from any thread; if several posts happen before
                        // the main thread runs, only the last value is delivered.
                        mBmikeceCallback.postValue(bmikeceBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestBmikeceInfo onConnectTimeOut:" + e.toString());

                        BmikeceBean bmikeceBean = new BmikeceBean();
                        bmikeceBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mBmikeceCallback.postValue(bmikeceBean);
                    }

                    @Override
                    public void onSuccess(BmikeceBean data) {
                        // Unlike the error paths, setValue must be called on the main thread.
                        mBmikeceCallback.setValue(data);
                    }

                    @Override
                    public void onBaseSuccess(int code, String resultStr) {
                        // Calls the base handling first, then logs the raw response text.
                        super.onBaseSuccess(code, resultStr);
                        Log.e(TAG, "requestBmikeceInfo onBaseSuccess:" + resultStr);
                    }
                });
    }
}
