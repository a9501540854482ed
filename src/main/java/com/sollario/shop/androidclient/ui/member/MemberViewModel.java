/*
 * Runs the network calls for the member carnival page and hands their results to the activity
 * through two LiveData streams. requestVipdayDetailInfo fetches the carnival detail as a
 * CarnivalBean. postCouponGiveInfo sends a coupon grant and passes on the raw JSON reply as a
 * String. Success, error and timeout each post a value, so the observer hears about every outcome
 * these callbacks handle.
 */
package com.sollario.shop.androidclient.ui.member;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CarnivalBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * 会员狂欢日
 */
public class MemberViewModel extends AndroidViewModel {
    private static final String TAG = "MemberViewModel";

    private Application application;
    /**
     * Private mutable holders that the getters expose only as LiveData, so the activity can
     * observe but not post. postValue is used because network callbacks may run off the main
     * thread. It delivers on the main thread, and if two values are posted before delivery only
     * the later one is seen.
     */
    private MutableLiveData<CarnivalBean> mVipdayDetailCallback = new MutableLiveData<>();
    private MutableLiveData<String> mCouponGiveCallback = new MutableLiveData<>();

    public MemberViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
        }
    }

    public LiveData<CarnivalBean> getVipdayDetailCallback() {
        return mVipdayDetailCallback;
    }

    public LiveData<String> getCouponGiveCallback() {
        return mCouponGiveCallback;
    }

    /**
     * Sends a GET for the carnival detail, and ObjectCallback turns the body into a CarnivalBean
     * for onSuccess. On error or timeout a new CarnivalBean holding only a localized message is
     * posted instead. The observer therefore still receives one value per request, with the text
     * in getMsg().
     */
    public void requestVipdayDetailInfo() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_VIPDAY_DETAIL)
                .get()
                .enqueue(new ObjectCallback<CarnivalBean>() {
                    @Override
                    public void onSuccess(CarnivalBean result) {
                        mVipdayDetailCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestVipdayDetailInfo onError:" + e.toString());

                        CarnivalBean carnivalBean = new CarnivalBean();
                        carnivalBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mVipdayDetailCallback.postValue(carnivalBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestVipdayDetailInfo onConnectTimeOut:" + e.toString());

                        CarnivalBean carnivalBean = new CarnivalBean();
                        carnivalBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mVipdayDetailCallback.postValue(carnivalBean);
                    }

                    // Only adds a log of the raw response; the super call keeps the base handling
                    // and runs before the log.
                    @Override
                    public void onBaseSuccess(int responseCode, String response) {
                        super.onBaseSuccess(responseCode, response);
                        Log.e(TAG, "requestVipdayDetailInfo onBaseSuccess:" + response);
                    }
                });
    }

    /**
     * couponId is sent as the form field coupon_id. Errors and timeouts post a reply with errcode
     * -1, so the activity shows their message.
     */
    public void postCouponGiveInfo(String couponId) {
        // Sent as a form-encoded POST. The reply string, or the error reply built below, goes
        // unchanged to mCouponGiveCallback for the activity to parse.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COUPON_GIVE)
                .putParam("coupon_id", couponId)
                .post()
                .makeFormParam()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mCouponGiveCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postCouponGiveInfo onError:" + e.toString());
                        mCouponGiveCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postCouponGiveInfo onConnectTimeOut:" + e.toString());
                        mCouponGiveCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                    }

                    @Override
                    public void onBaseSuccess(int responseCode, String response) {
                        super.onBaseSuccess(responseCode, response);
                        Log.e(TAG, "postCouponGiveInfo onBaseSuccess:" + response);
                    }
                });
    }
}
