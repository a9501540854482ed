/*
 * Fetches two rule texts from the server, platform rules and privacy rules, and hands each result
 * to the UI through its own LiveData. A screen observes getPlatformCallback or getSecretCallback,
 * then calls requestPlatformInfo or requestPrivacyInfo. Each request is a GET whose callback
 * either forwards the server's RuleBean or, on error or timeout, builds a RuleBean holding only a
 * localized message, so observers must read the message to tell those failures apart. The view
 * model survives configuration changes, so a result that arrives while the screen is rebuilt is
 * still held for it.
 */
package com.sollario.shop.androidclient.ui.usercenter.rule;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.RuleBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class RuleViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "RuleViewModel";

    /**
     * Receives platform-rule replies. It is exposed read-only through getPlatformCallback, so only
     * this class can publish values.
     */
    private MutableLiveData<RuleBean> mPlatformCallback;
    /**
     * Receives replies from requestPrivacyInfo and is exposed through getSecretCallback.
     */
    private MutableLiveData<RuleBean> mSecretCallback;

    public RuleViewModel(@NonNull Application application) {
        super(application);
        mPlatformCallback = new MutableLiveData<>();
        mSecretCallback = new MutableLiveData<>();
    }

    public LiveData<RuleBean> getPlatformCallback() {
        return mPlatformCallback;
    }

    public LiveData<RuleBean> getSecretCallback() {
        return mSecretCallback;
    }

    /**
     * 获取平台规则
     */
    public void requestPlatformInfo() {
        MonsanHttp.newCall().url(APIConst.REQUEST_INFO_PLATFORM)
                .get()
                .enqueue(new ObjectCallback<RuleBean>() {
                    @Override
                    public void onError(Exception e) {
                        // postValue is allowed from any thread and schedules delivery on the main
                        // thread. If several values are posted before that happens, only the last
                        // one is delivered.
                        Log.e(TAG,"requestPlatformInfo onError:"+e.toString());
                        RuleBean bean = new RuleBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mPlatformCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestPlatformInfo onConnectTimeOut:"+e.toString());
                        RuleBean bean = new RuleBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mPlatformCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(RuleBean rspBean) {
                        // setValue delivers at once to active observers and, under LiveData's
                        // rules, must run on the main thread, unlike postValue in the error paths.
                        mPlatformCallback.setValue(rspBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // This override only logs. It publishes nothing to mPlatformCallback, so
                        // observers receive no new value from this path.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestPlatformInfo onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 获取隐私保护规则
     */
    public void requestPrivacyInfo() {
        // Same flow as requestPlatformInfo, but it calls the privacy endpoint and publishes into
        // mSecretCallback. The two requests share no state.
        MonsanHttp.newCall().url(APIConst.REQUEST_INFO_PRIVACY)
                .get()
                .enqueue(new ObjectCallback<RuleBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestPrivacyInfo onError:"+e.toString());
                        RuleBean bean = new RuleBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mSecretCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestPrivacyInfo onConnectTimeOut:"+e.toString());
                        RuleBean bean = new RuleBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mSecretCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(RuleBean rspBean) {
                        mSecretCallback.setValue(rspBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestPrivacyInfo onBaseSuccess:" + msg);
                    }
                });
    }
}
