/*
 * Fetches the cooperation content with one GET through MonsanHttp and publishes the outcome
 * through a single LiveData that the activity observes. Success publishes the parsed bean. Errors
 * and timeouts publish a new bean carrying only a localized message, so the observer has text to
 * show.
 */
package com.sollario.shop.androidclient.ui.usercenter.cooperation;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CooperationBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class CooperationViewModel extends AndroidViewModel implements LifecycleObserver {
	private static final String TAG = "CooperationViewModel";
	private MutableLiveData<CooperationBean> mCooperationCallback;

	public CooperationViewModel(@NonNull Application application) {
		super(application);
		mCooperationCallback = new MutableLiveData<>();
	}

	public LiveData<CooperationBean> getCooperationCallback() {
		return mCooperationCallback;
	}

	public void requestCooperationInfo() {
		// The server-error and connect-timeout paths differ only in their log text and in the
		// string resource placed in the message.
		MonsanHttp.newCall()
				.url(APIConst.REQUEST_INFO_COOPERATION)
				.get().enqueue(new ObjectCallback<CooperationBean>() {
			@Override
			public void onError(Exception e) {
				Log.e(TAG,"requestCooperationInfo onError:"+e.toString());
				CooperationBean cooperationBean = new CooperationBean();
				cooperationBean.setMsg(getApplication().getString(R.string.tips_server_error));
				// postValue queues the value for the main thread, so it can be called from any
				// thread. setValue in onSuccess must itself run on the main thread.
				mCooperationCallback.postValue(cooperationBean);
			}

			@Override
			public void onConnectTimeOut(Exception e) {
				Log.e(TAG,"requestCooperationInfo onConnectTimeOut:"+e.toString());
				CooperationBean cooperationBean = new CooperationBean();
				cooperationBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
				mCooperationCallback.postValue(cooperationBean);
			}

			@Override
			public void onSuccess(CooperationBean cooperationBean) {
				mCooperationCallback.setValue(cooperationBean);
			}

			@Override
			public void onBaseSuccess(int code, String msg) {
				// This call only logs after the superclass handling and publishes nothing to the
				// LiveData.
				super.onBaseSuccess(code, msg);
				Log.e(TAG,"requestCooperationInfo onBaseSuccess:"+msg);
			}
		});
	}
}
