/*
 * Fetches pages of the message list and single-message details over HTTP, and publishes each
 * outcome on one of two LiveData fields that the activities observe. Each request method builds a
 * MonsanHttp GET call and enqueues an ObjectCallback. Parsed replies are published as they are,
 * while errors and timeouts publish a new bean carrying only a localized message. List and detail
 * results use separate LiveData fields, so one view model class serves both screens.
 */
package com.sollario.shop.androidclient.ui.message;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.MessageBean;
import com.sollario.shop.androidclient.bean.MessageDetailBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class MessageViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "MessageViewModel";

    /**
     * Holds the latest list reply; it is the only path from list requests to MessageActivity, and
     * it keeps that value for an observer that subscribes later.
     */
    private MutableLiveData<MessageBean> mMessageListCallback = new MutableLiveData<>();
    private MutableLiveData<MessageDetailBean> mMessageDetailCallback = new MutableLiveData<>();
    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the same instance on every call, so an observer registered once in onCreate sees
     * every later request's reply.
     */
    public MutableLiveData<MessageBean> getMessageListCallback(){
        return mMessageListCallback;
    }

    public MutableLiveData<MessageDetailBean> getMessageDetailCallback(){
        return mMessageDetailCallback;
    }

    /**
     * 获取消息列表数据
     * @param page
     * @param pageSize
     */
    public void requestMessageList(int page, int pageSize){
        MonsanHttp monsanHttp = MonsanHttp.newCall()
                .url(APIConst.REQUEST_ANNOUNCEMENT_LIST);
        // Page number and page size are sent as string parameters, and flush is always sent as
        // "1".
        monsanHttp.putParam("page",""+page);
        monsanHttp.putParam("pagesize",""+pageSize);
        monsanHttp.putParam("flush","1");
        monsanHttp.get().enqueue(new ObjectCallback<MessageBean>() {
            @Override
            public void onSuccess(MessageBean bean) {
                // onSuccess uses setValue, which LiveData allows only on the main thread, while
                // the failure callbacks use postValue, which may be called from any thread.
                mMessageListCallback.setValue(bean);
            }

            @Override
            public void onBaseSuccess(int statusCode,String json) {
                super.onBaseSuccess(statusCode, json);
                Log.e(TAG, "requestMessageList onBaseSuccess:"+json);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMessageList onError:"+e.toString());
                // A new bean with only the localized server-error text set is published, so the
                // observer still gets a reply it can show as a toast.
                MessageBean bean = new MessageBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMessageListCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMessageList onConnectTimeOut:"+e.toString());
                MessageBean bean = new MessageBean();
                // A separate string resource lets the user tell a connection timeout from a server
                // error.
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMessageListCallback.postValue(bean);
            }
        });
    }

    /**
     * 获取消息
     * @param announcementId
     */
    public void requestMessageDetail(String announcementId){
        MonsanHttp monsanHttp = MonsanHttp.newCall()
                .url(APIConst.REQUEST_ANNOUNCEMENT_INFO+announcementId+".json");
        monsanHttp.get().enqueue(new ObjectCallback<MessageDetailBean>() {
            @Override
            public void onSuccess(MessageDetailBean bean) {
                // The detail reply is published on its own LiveData, so MessageActivity's list
                // observer never receives it.
                mMessageDetailCallback.setValue(bean);
            }

            @Override
            public void onBaseSuccess(int statusCode,String json) {
                super.onBaseSuccess(statusCode, json);
                Log.e(TAG, "requestMessageDetail onBaseSuccess:"+json);
            }

            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMessageDetail onError:"+e.toString());
                MessageDetailBean bean = new MessageDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMessageDetailCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMessageDetail onConnectTimeOut:"+e.toString());
                MessageDetailBean bean = new MessageDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMessageDetailCallback.postValue(bean);
            }
        });
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }
}
