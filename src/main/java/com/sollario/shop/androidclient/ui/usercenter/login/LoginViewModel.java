/*
 * Runs the login screen's network requests (image captcha, SMS code, sign-in, registration and
 * push-id upload), each built through MonsanHttp and enqueued without blocking the caller. Each
 * request's callback writes its outcome into one of five MutableLiveData fields, which the UI
 * observes through read-only LiveData getters. Failures and timeouts are turned into a bean of the
 * same type as a success, carrying a localized message, so each channel delivers one type for
 * every outcome. Both image-code requests share one channel, and so do both register overloads.
 * requestSMSVerifyCode takes the captcha read from an image code, and saveUserInfo reads whatever
 * signIn last delivered.
 */
package com.sollario.shop.androidclient.ui.usercenter.login;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.ImageCodeBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

public class LoginViewModel extends AndroidViewModel implements LifecycleObserver {
    private final static String TAG = "LoginViewModel";

    /**
     * Latest signIn outcome, either the server bean or a message-only failure bean; saveUserInfo
     * reads it and clearUserInfo resets it to null.
     */
    private MutableLiveData<SignInBean> mLoginCallback = new MutableLiveData<>();

    /**
     * Written by both signInRegister overloads, so an observer cannot tell which overload produced
     * a given value.
     */
    private MutableLiveData<SignInBean> mRegisterCallback = new MutableLiveData<>();

    /**
     * Receives the raw response string of postPushId only on success; its failure paths just log,
     * so observers see nothing then.
     */
    private MutableLiveData<String> mGeTuiCallback = new MutableLiveData<>();

    /**
     * Shared by requestImageCode and requestImageCodeLogin; if both are in flight, whichever
     * callback fires later overwrites the earlier value.
     */
    private MutableLiveData<ImageCodeBean> mLoginImageCodeCallback = new MutableLiveData<>();

    private MutableLiveData<BaseBean> mLoginSMSCallback = new MutableLiveData<>();

    /**
     * AndroidViewModel keeps the Application, which the callbacks use through getApplication() to
     * resolve message strings when a failure occurs.
     */
    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each getter hands out the field typed as LiveData, so observers can read and observe but
     * cannot push values themselves.
     */
    public LiveData<SignInBean> getLoginCallback() {
        return mLoginCallback;
    }

    public LiveData<SignInBean> getRegisterCallback() {
        return mRegisterCallback;
    }

    public LiveData<ImageCodeBean> getLoginImageCodeCallback() {
        return mLoginImageCodeCallback;
    }

    public LiveData<BaseBean> getSMSCallBack() {
        return mLoginSMSCallback;
    }

    public LiveData<String> getGeTuiCallBack() {
        return mGeTuiCallback;
    }

    /**
     * Sends mobile and sms_str as a form-encoded POST; the outcome lands in mLoginCallback for the
     * observer of getLoginCallback.
     */
    public void signIn(String mobile, String smsStr) {
        MonsanHttp.newCall().url(APIConst.REQUEST_LOGIN_MEMBER)
                .putParam("mobile", mobile)
                .putParam("sms_str", smsStr)
                .post().makeFormParam()
                .enqueue(new ObjectCallback<SignInBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "signIn onError:" + e.toString());

                        // A fresh bean carrying only the server-error message set here stands in
                        // for a response, so the observer gets a SignInBean for failures too.
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue may be called from any thread and delivers later on the main
                        // thread; if several posts happen before delivery, only the last is seen.
                        mLoginCallback.postValue(signInBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "signIn onConnectTimeOut:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginCallback.postValue(signInBean);
                    }

                    @Override
                    public void onSuccess(SignInBean bean) {
                        // LiveData.setValue must run on the main thread and notifies observers at
                        // once, unlike the postValue calls in the failure branches.
                        mLoginCallback.setValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        // After the superclass handling, this override only logs errmsg and writes
                        // nothing to mLoginCallback.
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG, "signIn onBaseSuccess:" + errmsg);
                    }
                });
    }
    /**
     * Reads the stored pushId at call time and sends it with a fixed appId of "1"; unlike signIn,
     * makeFormParam is not applied to this POST.
     */
    public void postPushId() {
        MonsanHttp.newCall().url(APIConst.REQUEST_PUSH_ID)
                .putParam("pushId", PrefManager.getPrefString("pushId"))
                .putParam("appId", "1")
                .post().enqueue(new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postPushId onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postPushId onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onSuccess(String s) {
                        // Delivered with setValue, so like the other success branches it depends
                        // on being called on the main thread.
                        mGeTuiCallback.setValue(s);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG,"postPushId onBaseSuccess:"+errmsg);
                    }
                });
    }

    /**
     * Registers with the mobile number sent as member_id and an empty nick_name; no makeFormParam
     * call here, so params go however post() encodes them by default.
     */
    public void signInRegister(String mobile, String inviteCode) {
        MonsanHttp.newCall().url(APIConst.REQUEST_REGISTER_MEMBER)
                .putParam("member_id", mobile)
                .putParam("nick_name", "")
                .putParam("invite_code", inviteCode)
                .post().enqueue(new ObjectCallback<SignInBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "signInRegister onError:" + e.toString());

                        // Failure and timeout build the same message-only SignInBean as signIn
                        // does, but deliver it to mRegisterCallback.
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "signInRegister onConnectTimeOut:" + e.toString());
                        SignInBean signInBean = new SignInBean();
                        signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mRegisterCallback.postValue(signInBean);
                    }

                    @Override
                    public void onSuccess(SignInBean bean) {
                        mRegisterCallback.setValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG, "signInRegister onBaseSuccess:" + errmsg);
                    }
                });
    }


    /**
     * Same request as the two-argument overload except that name is sent under the "name" key and
     * no nick_name is sent; results share mRegisterCallback.
     */
    public void signInRegister(String mobile, String inviteCode, String name) {
        MonsanHttp.newCall().url(APIConst.REQUEST_REGISTER_MEMBER)
                .putParam("member_id", mobile)
                .putParam("name", name)
                .putParam("invite_code", inviteCode)
                .post().enqueue(new ObjectCallback<SignInBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "signInRegister onError:" + e.toString());

                SignInBean signInBean = new SignInBean();
                signInBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mRegisterCallback.postValue(signInBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "signInRegister onConnectTimeOut:" + e.toString());
                SignInBean signInBean = new SignInBean();
                signInBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mRegisterCallback.postValue(signInBean);
            }

            @Override
            public void onSuccess(SignInBean bean) {
                mRegisterCallback.setValue(bean);
            }

            @Override
            public void onBaseSuccess(int errNo, String errmsg) {
                super.onBaseSuccess(errNo, errmsg);
                Log.e(TAG, "signInRegister onBaseSuccess:" + errmsg);
            }
        });
    }


    /**
     * 请求图片验证码
     *
     * @param mobile     手机号码
     */
    public void requestImageCode(String mobile) {
        // GET to the image-code endpoint with only mobile; requestImageCodeLogin hits the same URL
        // but adds is_login.
        MonsanHttp.newCall().url(APIConst.REQUEST_LOGIN_IMAGE_VERCODE)
                .putParam("mobile", mobile)
                .get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestImageCode onError:" + e.toString());
                        // ImageCodeBean gets the same message-only treatment, so the observer must
                        // cope with a bean whose only value set here is the message.
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginImageCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCode onConnectTimeOut:" + e.toString());
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginImageCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onSuccess(ImageCodeBean bean) {
                        mLoginImageCodeCallback.setValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG, "requestImageCode onBaseSuccess：" + errmsg);
                    }
                });

    }

    /**
     * 请求登录用的图片验证码
     *
     * @param mobile     手机号码
     */
    public void requestImageCodeLogin(String mobile) {
        // Same endpoint and channel as requestImageCode, distinguished only by the extra
        // is_login=1 query parameter.
        MonsanHttp.newCall().url(APIConst.REQUEST_LOGIN_IMAGE_VERCODE)
                .putParam("mobile", mobile)
                .putParam("is_login", "1")
                .get()
                .enqueue(new ObjectCallback<ImageCodeBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestImageCodeLogin onError:" + e.toString());
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginImageCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestImageCodeLogin onConnectTimeOut:" + e.toString());
                        ImageCodeBean imageCodeBean = new ImageCodeBean();
                        imageCodeBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginImageCodeCallback.postValue(imageCodeBean);
                    }

                    @Override
                    public void onSuccess(ImageCodeBean bean) {
                        mLoginImageCodeCallback.setValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG, "requestImageCodeLogin onBaseSuccess：" + errmsg);
                    }
                });

    }

    /**
     * 请求短信验证码
     *
     * @param mobile  手机号码
     * @param captcha 图片验证码
     */
    public void requestSMSVerifyCode(String mobile, String captcha) {
        // Form-encoded POST pairing mobile with the captcha typed from the image code; the result,
        // or a message-only BaseBean, goes to mLoginSMSCallback.
        MonsanHttp.newCall().url(APIConst.REQUEST_LOGIN_MESS_VERCODE)
                .putParam("mobile", mobile)
                .putParam("captcha", captcha)
                .post().makeFormParam()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestSMSVerifyCode onError:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mLoginSMSCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestSMSVerifyCode onConnectTimeOut:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mLoginSMSCallback.postValue(baseBean);
                    }

                    @Override
                    public void onSuccess(BaseBean bean) {
                        mLoginSMSCallback.setValue(bean);
                    }

                    @Override
                    public void onBaseSuccess(int errNo, String errmsg) {
                        super.onBaseSuccess(errNo, errmsg);
                        Log.e(TAG, "requestSMSVerifyCode onBaseSuccess:" + errmsg);
                    }
                });

    }

    /**
     * 将登录信息保存 在app中
     *
     */
    public void saveUserInfo() {
        // Does nothing until signIn has delivered a value, or after clearUserInfo has set it to
        // null; a message-only failure bean still passes this check and is forwarded.
        if (mLoginCallback.getValue() != null) {
            saveUserInfo(mLoginCallback.getValue());
        }
    }

    public void clearUserInfo() {
        // setValue(null) must run on the main thread; observers of getLoginCallback then receive
        // null, and later saveUserInfo calls skip the save.
        mLoginCallback.setValue(null);
    }

    private void saveUserInfo(SignInBean bean) {
        if (getApplication() instanceof MonsanApplication) {
        }
    }
}
