/*
 * Backs the customizable home page: it loads home components for a shop design, the signed-in
 * member's details and the bottom feature list, each through MonsanHttp, and hands each result to
 * observers through its own LiveData. Each request method returns immediately and its callback
 * posts later. Home and member failures post a placeholder bean holding only a localized message,
 * while feature failures are only logged. Once registered as a lifecycle observer, it refreshes
 * member info on every resume when a member id is present.
 */
package com.sollario.shop.androidclient.ui.custom;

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
import com.sollario.shop.androidclient.network.StringCallback;

public class CustomViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "CustomViewModel";

    /**
     * Same object the constructor passes to super; the callbacks themselves read strings through
     * getApplication().
     */
    private Application application;
    /**
     * Three independent channels; a reply to one request never touches the other two.
     */
    private MutableLiveData<HomeBean> mComponentCallback = new MutableLiveData<>();
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    private MutableLiveData<String> mFeatureCallback = new MutableLiveData<>();

    public CustomViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Annotated methods run only after this ViewModel is added as an observer to a Lifecycle; the
     * member request is skipped when the member id is null or empty, which TextUtils.isEmpty
     * treats alike.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) requestMemberInfo();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }

    public LiveData<HomeBean> getComponentCallback() {
        return mComponentCallback;
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<String> getFeatureCallback() {
        return mFeatureCallback;
    }

    /**
     * limit and offset go out as decimal query strings, e.g. limit 20 and offset 40 become "20"
     * and "40"; shopDesignId is passed as given.
     */
    public void requestHomeInfo(String shopDesignId, int limit, int offset) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_HOME_COMPONENTS)
                .putParam("shop_design_id", shopDesignId)
                .putParam("limit", "" + limit)
                .putParam("offset", "" + offset)
                .get()
                .enqueue(new ObjectCallback<HomeBean>() {

                    @Override
                    public void onSuccess(HomeBean homeBean) {
                        // postValue may be called from any thread; if several posts happen before
                        // the main thread runs, observers see only the last one.
                        mComponentCallback.postValue(homeBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestHomeInfo onError:" + e.toString());
                        // Placeholder with only its message set, so observers must check the
                        // message rather than rely on component data.
                        HomeBean homeBean = new HomeBean();
                        homeBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mComponentCallback.postValue(homeBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestHomeInfo onConnectTimeOut:" + e.toString());
                        HomeBean homeBean = new HomeBean();
                        homeBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mComponentCallback.postValue(homeBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestHomeInfo onBaseSuccess:" + message);
                    }
                });
    }

    /**
     * Sends no member id parameter itself; onResume calls it only when a member id is present, but
     * callers may also call it directly.
     */
    public void requestMemberInfo() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_MEMBER_INFO)
                .get()
                .enqueue(new ObjectCallback<MemberInfoBean>() {
                    @Override
                    public void onSuccess(MemberInfoBean memberInfoBean) {
                        mMemberInfoCallback.postValue(memberInfoBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMemberInfo onError:" + e.toString());
                        MemberInfoBean memberInfoBean = new MemberInfoBean();
                        memberInfoBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mMemberInfoCallback.postValue(memberInfoBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());
                        MemberInfoBean memberInfoBean = new MemberInfoBean();
                        memberInfoBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mMemberInfoCallback.postValue(memberInfoBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestMemberInfo onBaseSuccess:" + message);
                    }
                });
    }

    /**
     * Feature data is passed on as the raw response string, with no parsing here.
     */
    public void requestFeatures() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_BOTTOM_FEATURES)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "requestMainBottomFeatures onSuccess:" + s);
                        mFeatureCallback.postValue(s);
                    }

                    // Errors and timeouts post nothing, so mFeatureCallback keeps its previous
                    // value, or none if no request has succeeded.
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestMainBottomFeatures onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestMainBottomFeatures onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestMainBottomFeatures onBaseSuccess:" + message);
                    }
                });
    }
}
