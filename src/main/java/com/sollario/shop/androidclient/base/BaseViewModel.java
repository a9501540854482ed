/*
 * Base for the app's AndroidViewModels, with one shared step: renewing a member's token.
 * requestToken sends a GET with the member id. On a successful answer that carries member data, it
 * stores the token in preferences and then calls the optional callback. Because the callback runs
 * only after the token is saved, code in tokenSuccess reads the new value.
 */
package com.sollario.shop.androidclient.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

/**
 * ViewModel base: fetches a fresh token for a member when the server answers "10001".
 */
public class BaseViewModel extends AndroidViewModel {
    private static final String TAG = "BaseViewModel";

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Asks REQUEST_GET_TOKEN for the member, stores the token as pref "token" (read by
     * SignInBean.getToken) and then calls back; a failure is only logged.
     */
    public void requestToken(String memberId, final TokenCallbackInterface callback) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GET_TOKEN)
                .putParam("member_id", memberId)
                .get()
                .enqueue(new ObjectCallback<SignInBean>() {
                    @Override
                    public void onSuccess(SignInBean bean) {
                        // Both a success code and member data are needed; otherwise the answer's
                        // code and message are only logged and the callback never runs.
                        if (bean.isSuccessful() && bean.getMemberData() != null) {
                            PrefManager.setPrefString(SignInBean.PREF_TOKEN, bean.getMemberData().getToken());
                            // A null callback is allowed when nothing has to follow the renewal.
                            if (callback != null) {
                                callback.tokenSuccess();
                            }
                        } else {
                            Log.e(TAG, "requestToken failed:" + bean.getCode() + " " + bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestToken onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestToken onConnectTimeOut:" + e.toString());
                    }
                });
    }

    /**
     * Called only on success; it has no failure method, so a caller waiting on it gets no signal
     * when renewal fails.
     */
    public interface TokenCallbackInterface {
        void tokenSuccess();
    }
}
