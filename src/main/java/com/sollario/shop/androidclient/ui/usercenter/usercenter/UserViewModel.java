/*
 * Runs the user-center network requests and hands their results to the UI through LiveData. Each
 * request method builds a MonsanHttp call, enqueues it, and its callback posts the reply into one
 * MutableLiveData field, which screens read through a matching getter typed as LiveData. Typed
 * replies (rights, help list, member info) also post a bean carrying only a message on error or
 * timeout, while string replies only log failures, so their observers get nothing in that case.
 * Some fields are shared: four GET requests post into mLevelCallback and both member-info saves
 * post into mSaveInfoCallback, so an observer of either sees the latest reply from any of its
 * writers.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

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

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.HelpBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.bean.RightsBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * Extends AndroidViewModel so the Application context is reachable through getApplication(), which
 * the error paths use to load message strings; as a LifecycleObserver its annotated hooks fire
 * only after an owner registers it with addObserver.
 */
public class UserViewModel extends AndroidViewModel implements LifecycleObserver {


    /**
     * Every failure and every raw base response below is logged at error level under this tag,
     * including successful ones.
     */
    private static final String TAG = "UserViewModel";

    private Application application;
    /**
     * Each LiveData is created eagerly and lives as long as the view model, so screens can
     * subscribe before any request is made; every write to these fields goes through postValue
     * from a network callback.
     */
    private MutableLiveData<String> mLevelCallback = new MutableLiveData<>();
    private MutableLiveData<RightsBean> mRightsCallback = new MutableLiveData<>();
    private MutableLiveData<String> mRechargeCallback = new MutableLiveData<>();
    private MutableLiveData<String> mSubmitAdviseCallback = new MutableLiveData<>();
    private MutableLiveData<HelpBean> mHelpCallback = new MutableLiveData<>();
    private MutableLiveData<MemberInfoBean> mMemberInfoCallback = new MutableLiveData<>();
    private MutableLiveData<String> mSaveInfoCallback = new MutableLiveData<>();
    private MutableLiveData<String> mhelpInfoCallback = new MutableLiveData<>();
    private MutableLiveData<String> mEditMobileCallback = new MutableLiveData<>();

    /**
     * Invoked when the observed lifecycle reaches ON_CREATE, and the next hook on each ON_RESUME,
     * only if this object has been added to that lifecycle as an observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }


    public UserViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Getters hand out the field typed as LiveData rather than MutableLiveData, so screens can
     * observe but cannot post values themselves.
     */
    public LiveData<String> getLevelCallback() {
        return mLevelCallback;
    }

    public LiveData<String> getRechargeCallback() {
        return mRechargeCallback;
    }

    public LiveData<String> getAdviseCallback() {
        return mSubmitAdviseCallback;
    }

    public LiveData<HelpBean> getHelpCallback() {
        return mHelpCallback;
    }

    public LiveData<MemberInfoBean> getMemberInfoCallback() {
        return mMemberInfoCallback;
    }

    public LiveData<String> getSaveMemberInfoCallback() {
        return mSaveInfoCallback;
    }

    public LiveData<String> getHelpInfoCallback() {
        return mhelpInfoCallback;
    }

    public LiveData<String> getEditMobileCallback() {
        return mEditMobileCallback;
    }


    public LiveData<RightsBean> getRightsCallback() {
        return mRightsCallback;
    }

    /**
     * Fetches the level page as a raw string; on success the text goes to getLevelCallback
     * observers, while an error or timeout only writes a log line and posts nothing.
     */
    public void requestUserLevel() {

        MonsanHttp.newCall().url(APIConst.REQUEST_LEVEL_CENTER).get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // postValue is used because the callback may run off the main thread; LiveData
                // delivers on the main thread, and if two posts land before it runs, observers see
                // only the second.
                mLevelCallback.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestUserLevel onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestUserLevel onConnectTimeOut:" + e.toString());
            }

            // Receives the status code and raw JSON; the super call keeps the base callback
            // handling and the body is then logged.
            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "requestUserLevel onBaseSuccess:" + json);
            }
        });
    }


    /**
     * Loads the rights data parsed into a RightsBean; observers of getRightsCallback receive a
     * value on success, error and timeout alike, so the screen can show either the data or a
     * message.
     */
    public void requestUserCenter() {


        MonsanHttp.newCall().url(APIConst.REQUEST_RIGHTS_CENTER)
                .get().enqueue(new ObjectCallback<RightsBean>() {
            @Override
            public void onSuccess(RightsBean object) {
                mRightsCallback.postValue(object);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestUserCenter onError:" + e.toString());

                //接口错误
                RightsBean object = new RightsBean();
                object.setMsg(getApplication().getString(R.string.tips_server_error));
                mRightsCallback.postValue(object);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestUserCenter onConnectTimeOut:" + e.toString());


                //连接超时
                RightsBean object = new RightsBean();
                object.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mRightsCallback.postValue(object);
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "requestUserCenter onBaseSuccess:" + json);
            }
        });

    }

    /**
     * Requests the recharge page as raw text; its success text is posted to mLevelCallback, which
     * it shares with requestUserLevel and the two merchant requests, and failures are only logged.
     */
    public void requestUserRecharge() {

        MonsanHttp.newCall().url(APIConst.REQUEST_BMIKECE_RECHARGE)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mLevelCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestUserRecharge onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestUserRecharge onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "requestUserRecharge onBaseSuccess:" + json);
                    }
                });
    }


    /**
     * Requests the merchant-join page as raw text into the shared mLevelCallback; failures are
     * only logged.
     */
    public void requestUserJoinMerchant() {

        MonsanHttp.newCall().url(APIConst.REQUEST_MERCHANT_JOIN)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mLevelCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestUserJoinMerchant onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestUserJoinMerchant onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "requestUserJoinMerchant onBaseSuccess:" + json);
                    }
                });
    }

    /**
     * Requests the standard-merchant page as raw text into the shared mLevelCallback; its log
     * lines reuse the requestUserJoinMerchant label, so the two are told apart in the log only by
     * the response body.
     */
    public void requestUserStandardMerchant() {

        MonsanHttp.newCall().url(APIConst.REQUEST_MERCHANT_STANDARD)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mLevelCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestUserJoinMerchant onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestUserJoinMerchant onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "requestUserJoinMerchant onBaseSuccess:" + json);
                    }
                });
    }

    /**
     * Submits a cash recharge with amount and trade_channel put as given, without checks;
     * parameters are put first and makeFormParam is called before post(), the order every form
     * POST here follows. The reply text reaches getRechargeCallback observers, while failures are
     * only logged.
     */
    public void postRechargeCash(String amount, String trade_channel) {

        MonsanHttp.newCall().url(APIConst.REQUEST_CASH_RECHARGE)
                .putParam("amount", amount)
                .putParam("trade_channel", trade_channel)
                .makeFormParam()
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mRechargeCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "PostRechargeCash onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "PostRechargeCash onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "PostRechargeCash onBaseSuccess:" + json);
                    }
                });
    }


    /**
     * Fetches one page of help entries; page and pagesize become strings by concatenation with an
     * empty string, e.g. page 2 and pagesize 20 are sent as "2" and "20". Like requestUserCenter,
     * an error or timeout posts a HelpBean carrying only a message.
     */
    public void requestHelpList(int page, int pagesize) {

        MonsanHttp.newCall().url(APIConst.REQUEST_HELP_LIST)
                .putParam("page", "" + page)
                .putParam("pagesize", "" + pagesize)
                .get()
                .enqueue(new ObjectCallback<HelpBean>() {
                    @Override
                    public void onSuccess(HelpBean object) {
                        mHelpCallback.postValue(object);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestHelpList onError:" + e.toString());

                        //接口错误
                        HelpBean object = new HelpBean();
                        object.setMsg(getApplication().getString(R.string.tips_server_error));
                        mHelpCallback.postValue(object);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestHelpList onConnectTimeOut:" + e.toString());

                        //连接超时
                        HelpBean object = new HelpBean();
                        object.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mHelpCallback.postValue(object);
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "requestHelpList onBaseSuccess:" + json);
                    }
                });
    }

    /**
     * Sends feedback text plus a JsonArray of images; this is the only request here built with
     * makeJsonParam instead of makeFormParam, and images is put as the JsonArray object itself,
     * not a string.
     */
    public void postComplaintAdvise(String content, JsonArray images) {

        MonsanHttp.newCall().url(APIConst.REQUEST_POST_ADVISE)
                .putParam("content", content)
                .putParam("images", images)
                .makeJsonParam()
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mSubmitAdviseCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postComplaintAdvise onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postComplaintAdvise onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String json) {
                        super.onBaseSuccess(code, json);
                        Log.e(TAG, "postComplaintAdvise onBaseSuccess:" + json);
                    }
                });
    }

    /**
     * Loads member info as a MemberInfoBean; as with the other typed requests, an error or timeout
     * still posts a bean with only msg set, so getMemberInfoCallback observers receive a value on
     * success, error and timeout.
     */
    public void requestMemberInfo() {

        MonsanHttp.newCall().url(APIConst.REQUEST_MEMBER_INFO)
                .get().enqueue(new ObjectCallback<MemberInfoBean>() {
            @Override
            public void onSuccess(MemberInfoBean object) {
                mMemberInfoCallback.postValue(object);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMemberInfo onError:" + e.toString());

                //接口错误
                MemberInfoBean object = new MemberInfoBean();
                object.setMsg(getApplication().getString(R.string.tips_server_error));
                mMemberInfoCallback.postValue(object);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMemberInfo onConnectTimeOut:" + e.toString());

                //连接超时
                MemberInfoBean object = new MemberInfoBean();
                object.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMemberInfoCallback.postValue(object);
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "requestMemberInfo onBaseSuccess:" + json);
            }
        });


    }

    /**
     * Saves profile fields in one POST; no argument is checked before it is put, and the reply
     * text goes to mSaveInfoCallback, which postMemberInfoName also feeds.
     */
    public void postMemberInfo(String avatar, String gender, String country, String province, String city) {


        MonsanHttp.newCall().url(APIConst.REQUEST_SET_MEMBERINFO)
                .putParam("avatar", avatar)
                .putParam("gender", gender)
                .putParam("country", country)
                .putParam("province", province)
                .putParam("city", city)
                .makeFormParam().post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                // Both member-info saves post here, so this value alone does not show which save
                // produced it.
                mSaveInfoCallback.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfo onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfo onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "postMemberInfo onBaseSuccess:" + json);
            }
        });
    }

    /**
     * Saves only the display name, to the same endpoint as postMemberInfo; the builder is kept in
     * a local so the name parameter can be added conditionally.
     */
    public void postMemberInfoName(String name) {


        MonsanHttp http = MonsanHttp.newCall().url(APIConst.REQUEST_SET_MEMBERINFO);
        // TextUtils.isEmpty is true for both null and "", so either leaves the name out and the
        // POST is sent with no parameters; e.g. name "abc" is sent, name "" is not.
        if (!TextUtils.isEmpty(name)) {
            http.putParam("name", name);
        }
        http.makeFormParam().post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                mSaveInfoCallback.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfoName onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfoName onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "postMemberInfoName onBaseSuccess:" + json);
            }
        });
    }


    /**
     * Changes the bound mobile number, sending the number and the SMS code in one request; neither
     * is checked before being put, and the reply text goes to getEditMobileCallback observers.
     */
    public void postMemberInfoMobile(String mobile, String sms_str) {


        MonsanHttp http = MonsanHttp.newCall().url(APIConst.REQUEST_EDIT_MOBILE);
        http.putParam("mobile", mobile);
        http.putParam("sms_str", sms_str);
        http.makeFormParam().post().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                mEditMobileCallback.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "postMemberInfoMobile onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "postMemberInfoMobile onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "postMemberInfoMobile onBaseSuccess:" + json);
            }
        });
    }


    /**
     * Fetches one help article by id as raw text; failures are only logged, so getHelpInfoCallback
     * observers hear nothing then.
     */
    public void requestHelpInfo(String helpId) {

        // The id is appended to the base path and followed by ".json", so id "12" requests
        // REQUEST_HELP_INFO + "12.json", and a null id becomes "null.json" through string
        // concatenation.
        MonsanHttp.newCall().url(APIConst.REQUEST_HELP_INFO + helpId + ".json")
                .get().enqueue(new StringCallback() {
            @Override
            public void onSuccess(String result) {
                mhelpInfoCallback.postValue(result);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestHelpInfo onError:" + e.toString());
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestHelpInfo onConnectTimeOut:" + e.toString());
            }

            @Override
            public void onBaseSuccess(int code, String json) {
                super.onBaseSuccess(code, json);
                Log.e(TAG, "requestHelpInfo onBaseSuccess:" + json);
            }
        });

    }
}
