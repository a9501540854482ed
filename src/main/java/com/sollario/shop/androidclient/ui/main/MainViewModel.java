/*
 * Backs the main screen with four LiveData channels: the user's profile, the bottom feature list
 * as raw text, a push-id reply, and a component channel exposed through its getter. Each request
 * method builds a MonsanHttp call and delivers its outcome into one channel, which the screen
 * reads through the matching getter. When registered as a lifecycle observer, it refreshes the
 * profile on each ON_RESUME, but only if a member id is present. Most failures become values
 * carrying a localized message, while some paths only log.
 */
package com.sollario.shop.androidclient.ui.main;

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
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.MineBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

/**
 * 主页面
 */

public class MainViewModel extends AndroidViewModel implements LifecycleObserver{
    private static final String TAG = "MainViewModel";
    /**
     * This is the same object the base class holds. requestMainBottomFeatures reads strings
     * through it, while requestUserInfo uses getApplication().
     */
    private Application application;
    private MutableLiveData<MineBean> mUserInfoCallback = new MutableLiveData<>();
    private MutableLiveData<String> mFeatureCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mComponentCallback = new MutableLiveData<>();
    private MutableLiveData<String> mGeTuiCallback = new MutableLiveData<>();

    public MainViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        // With an empty or null member id the profile request is skipped. Because the check runs
        // on every resume, the profile is fetched again each time the screen resumes with an id
        // present.
        if(!TextUtils.isEmpty(SignInBean.getMemberId()))
        requestUserInfo();
    }

    public LiveData<String> getGeTuiCallBack(){
        return mGeTuiCallback;
    }

    public LiveData<MineBean> getUserInfoCallback(){
        return mUserInfoCallback;
    }
    public LiveData<BaseBean> getComponentCallback(){
        return mComponentCallback;
    }
    public LiveData<String> getFeatureCallback(){
        return mFeatureCallback;
    }



    public void requestUserInfo(){
        MonsanHttp.newCall().url(APIConst.REQUEST_USER_CENTER).get().enqueue(new ObjectCallback<MineBean>() {


            @Override
            public void onSuccess(MineBean data) {
                // Success and both failure paths post to the same channel. The observer therefore
                // receives either the parsed MineBean or a bare one carrying only a localized
                // message.
                mUserInfoCallback.postValue(data);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestUserInfo onError:" + e.toString());
                MineBean mineBean = new MineBean();
                mineBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mUserInfoCallback.postValue(mineBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestUserInfo onConnectTimeOut:" + e.toString());
                MineBean mineBean = new MineBean();
                mineBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mUserInfoCallback.postValue(mineBean);
            }

            @Override
            public void onBaseSuccess(int statusCode, String data) {
                // Keeps the base class handling and logs the raw body; the status code is not
                // examined here.
                super.onBaseSuccess(statusCode,data);
                Log.e(TAG,"requestUserInfo onBaseSuccess:" + data);
            }
        });
    }

    public void requestMainBottomFeatures(){
        // The feature list is published as the raw response string, and the observer does the
        // parsing.
        MonsanHttp.newCall().url(APIConst.REQUEST_BOTTOM_FEATURES).get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG,"requestMainBottomFeatures onSuccess:" + data);
                mFeatureCallback.postValue(data);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestMainBottomFeatures onError:" + e.toString());
                // An error reply too, so the observer closes the loading dialog and shows why.
                BaseBean bean = new BaseBean();
                bean.setCode("-1");
                bean.setMsg(application.getString(R.string.tips_server_error));
                // The error bean is serialized to JSON with code "-1", so the observer can parse
                // success and failure text the same way.
                mFeatureCallback.postValue(GsonUtil.toJson(bean));
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                // A timeout only logs, so no value reaches mFeatureCallback in that case.
                Log.e(TAG,"requestMainBottomFeatures onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int statusCode, String data) {
                super.onBaseSuccess(statusCode,data);
            }
        });
    }

    public void postPushId(){
        // Sends the push id stored in preferences under "pushId" as a POST parameter.
        MonsanHttp.newCall().url(APIConst.REQUEST_PUSH_ID)
                .putParam("pushId", PrefManager.getPrefString("pushId"))
                .post().enqueue(new StringCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"postPushId onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"postPushId onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onSuccess(String data) {
                // Uses setValue, which must run on the main thread, and passes the reply on
                // unparsed. Errors and timeouts only log, so observers hear only of success.
                mGeTuiCallback.setValue(data);
            }

            @Override
            public void onBaseSuccess(int statusCode, String data) {
                super.onBaseSuccess(statusCode,data);
                Log.e(TAG,"postPushId onBaseSuccess:" + data);
            }
        });
    }
}
