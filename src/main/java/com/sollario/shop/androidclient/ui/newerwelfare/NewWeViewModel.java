/*
 * Holds two LiveData streams that the screen reads through the getters: one for welfare data
 * fetched with a GET, one for the raw reply text of a lottery POST. Each request method enqueues
 * an asynchronous MonsanHttp call, and its callbacks publish with postValue, which LiveData allows
 * from any thread. Some failures become values on the same stream, so an observer needs no
 * separate error channel. On an error, the welfare stream gets a WelfareBean holding only a
 * message, and the lottery stream gets a JSON string built from a BaseBean.
 */
package com.sollario.shop.androidclient.ui.newerwelfare;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.WelfareBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

public class NewWeViewModel extends AndroidViewModel {
    private static final String TAG = "NewWeViewModel";
    /**
     * Exposed read-only through getNewWelfareCallback and written only by the onSuccess and
     * onError callbacks of requestNewWelfare.
     */
    private MutableLiveData<WelfareBean> mNewWelfareCallback = new MutableLiveData<>();
    /**
     * Carries the lottery reply as an unparsed string; after an error it carries a serialized
     * BaseBean instead.
     */
    private MutableLiveData<String> mNewLotteryCallback = new MutableLiveData<>();
    private Application application;

    /**
     * Runs only if this object is added as an observer to a Lifecycle; the body is empty, as is
     * onResume's.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
    }

    public NewWeViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    public LiveData<WelfareBean> getNewWelfareCallback() {
        return mNewWelfareCallback;
    }

    public LiveData<String> getNewLotteryCallback() {
        return mNewLotteryCallback;
    }

    /**
     * Fetches the welfare data with a GET. On an error or a timeout a WelfareBean carrying only
     * the message is posted to mNewWelfareCallback.
     */
    public void requestNewWelfare() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_NEW_WELFARE)
                .get()
                .enqueue(new ObjectCallback<WelfareBean>() {
                    @Override
                    public void onSuccess(WelfareBean JsonObjCallback) {
                        Log.e(TAG, "requestNewWelfare onSuccess:" + JsonObjCallback);
                        // postValue is used because the callback may run off the main thread; if
                        // several posts land before the main thread runs, observers receive only
                        // the last one.
                        mNewWelfareCallback.postValue(JsonObjCallback);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestNewWelfare onError:" + e.toString());
                        WelfareBean errorBean = new WelfareBean();
                        errorBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mNewWelfareCallback.postValue(errorBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestNewWelfare onConnectTimeOut:" + e.toString());
                        new WelfareBean().setMsg(getApplication().getString(R.string.tips_connect_time_out));
                    }

                    @Override
                    public void onBaseSuccess(int resultCode, String msg) {
                        // Runs the base class handling first, then only logs; nothing is posted to
                        // the LiveData here.
                        super.onBaseSuccess(resultCode, msg);
                        Log.e(TAG, "requestNewWelfare onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Sends a POST to the lottery endpoint with no body set here and posts the reply string as
     * received, leaving parsing to the observer.
     */
    public void requestNewLottery() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_NEW_LOTTERY)
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String JsonObjCallback) {
                        Log.e(TAG, "requestNewLottery onSuccess:" + JsonObjCallback);
                        mNewLotteryCallback.postValue(JsonObjCallback);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestNewLottery onError:" + e.toString());
                        // An errcode -1 reply, so the observer shows the message.
                        BaseBean errorBean = new BaseBean();
                        errorBean.setCode("-1");
                        errorBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // Serialized with GsonUtil so the error reaches observers in the same
                        // string form as a server reply and can be parsed the same way.
                        mNewLotteryCallback.postValue(GsonUtil.toJson(errorBean));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestNewLottery onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int resultCode, String msg) {
                        super.onBaseSuccess(resultCode, msg);
                        Log.e(TAG, "requestNewLottery onBaseSuccess:" + msg);
                    }
                });
    }

}
