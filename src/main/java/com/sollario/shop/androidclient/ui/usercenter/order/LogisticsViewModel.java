/*
 * Fetches the tracking data for one package and publishes it through a LiveData that
 * LogisticsActivity observes. getLogisticsInfo issues an asynchronous GET, and each of its outcome
 * callbacks publishes one LogisticsBean on mLogisticsCallback. On success that bean is the parsed
 * response; on error or timeout it is a new bean holding only a localized message.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Application;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseViewModel;
import com.sollario.shop.androidclient.bean.LogisticsBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class LogisticsViewModel extends BaseViewModel implements LifecycleObserver
{
    private static final String TAG = "LogisticsViewModel";
    
    /**
     * Private and mutable here, while getLogisticsCallback exposes it as read-only LiveData, so
     * only this class can push values.
     */
    private MutableLiveData<LogisticsBean> mLogisticsCallback = new MutableLiveData<>();
    
    public LogisticsViewModel(@NonNull Application application)
    {
        super(application);
    }
    
    public LiveData<LogisticsBean> getLogisticsCallback()
    {
        return mLogisticsCallback;
    }
    
    public void getLogisticsInfo(String packageId)
    {
        // The id appears both in the path and as the package_id parameter. For example, id "123"
        // requests REQUEST_PACKAGE + "123.json" with package_id set to "123".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PACKAGE+packageId+".json")
                .putParam("package_id",packageId)
                .get()
                .enqueue(new ObjectCallback<LogisticsBean>()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        // postValue is used for failures because it may be called from any thread
                        // and delivers the value on the main thread. setValue in onSuccess, by
                        // contrast, must be called on the main thread.
                        LogisticsBean logisticsBean = new LogisticsBean();
                        logisticsBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLogisticsCallback.postValue(logisticsBean);
                    }
                    
                    @Override
                    public void onConnectTimeOut(Exception e)
                    {
                        LogisticsBean logisticsBean = new LogisticsBean();
                        logisticsBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLogisticsCallback.postValue(logisticsBean);
                    }
                    
                    @Override
                    public void onSuccess(LogisticsBean logisticsBean)
                    {
                        mLogisticsCallback.setValue(logisticsBean);
                    }
                    
                    @Override
                    public void onBaseSuccess(int code, String response)
                    {
                        super.onBaseSuccess(code, response);
                        // Logs the raw response body at error level, after the base class has
                        // handled it.
                        Log.e(TAG, "getLogisticsInfo onBaseSuccess:"+response);
                    }
                });
    }
}
