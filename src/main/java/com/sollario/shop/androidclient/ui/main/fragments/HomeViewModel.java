/*
 * Fetches the home page layout and the signed-in member's details over HTTP and hands each result
 * to observers through its own LiveData. Requests start either from the owner, through
 * requestHomeInfo and requestMemberInfo, or from the observed lifecycle, where each resume
 * refreshes member info when a member id is present. Failures never reach observers as exceptions.
 * Errors and timeouts post a new bean whose only set field is a localized message, so observers
 * get every outcome on the same stream.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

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
import com.sollario.shop.androidclient.bean.HomeBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

@SuppressWarnings("ALL")
public class HomeViewModel extends AndroidViewModel implements LifecycleObserver {

    private final static String TAG = "HomeViewModel";

    /**
     * Carries home layout results, both real responses and the message-only beans built on error
     * or timeout.
     */
    private MutableLiveData<HomeBean> mComponentCallback = new MutableLiveData<>();
    /**
     * Same pattern as the home stream, for member details.
     */
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();

    private Application application;

    public HomeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * 初始化
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    /**
     * 每次Fragment返回页面的时候
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // TextUtils.isEmpty treats both null and "" as empty, so a guest with no member id makes
        // no member request on resume.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            requestMemberInfo();
        }
    }

    /**
     * Exposed as read-only LiveData so observers can watch the stream but only this class can post
     * to it.
     */
    public LiveData<HomeBean> getComponentCallback() {
        return mComponentCallback;
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    /**
     * 请求首页布局
     *
     * @param shop_design_id
     */
    public void requestHomeInfo(String shop_design_id, int limit, int offset) {
        // limit and offset go out as decimal strings, so limit 10 and offset 20 are sent as "10"
        // and "20".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_HOME_COMPONENTS)
                .putParam("shop_design_id", shop_design_id)
                .putParam("limit", limit + "")
                .putParam("offset", offset + "")
                .get()
                .enqueue(new ObjectCallback<HomeBean>() {
                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        // postValue works from any thread, so the callback thread does not matter
                        // and the latest value reaches observers on the main thread.
                        mComponentCallback.postValue(homeBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestHomeInfo onError:" + e.toString());
                        // A fresh bean with only a message tells observers the request failed
                        // without adding an error type to the stream.
                        HomeBean bean = new HomeBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mComponentCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestHomeInfo onConnectTimeOut:" + e.toString());
                        // Same as the error branch but with the timeout message, so the UI can
                        // tell the two failures apart.
                        HomeBean bean = new HomeBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mComponentCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Keeps the base callback's handling and only adds a log line. It posts
                        // nothing, so observers hear nothing from this path.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestHomeInfo onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * 获取（刷新）会员详情
     */
    public void requestMemberInfo() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_MEMBER_INFO)
                .get()
                .enqueue(new ObjectCallback<MemberInfoBean>() {
                    @Override
                    public void onSuccess(MemberInfoBean homeBean) {
                        mMemberInfoCallback.postValue(homeBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                        // Member-info failures are reported the same way as home failures: an
                        // empty bean that carries only the server-error message.
                        MemberInfoBean bean = new MemberInfoBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mMemberInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                        // The timeout case posts the connect-timeout message instead.
                        MemberInfoBean bean = new MemberInfoBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mMemberInfoCallback.postValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestMemberInfo onBaseSuccess:" + msg);
                    }
                });
    }
}
