/*
 * Requests one page of the member's coupons filtered by status and publishes the outcome through a
 * single LiveData that the activity observes. Success publishes the parsed bean. Errors and
 * timeouts publish a new bean holding only a localized message, so the observer can show it as a
 * toast.
 */
package com.sollario.shop.androidclient.ui.usercenter.coupon;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CouponMonsonBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class CouponMonsonViewModel extends AndroidViewModel{
	private static final String TAG = "CouponMonsonViewModel";
	private MutableLiveData<CouponMonsonBean> mCouponMonsonCallback;
	public CouponMonsonViewModel(@NonNull Application application) {
		super(application);
		mCouponMonsonCallback = new MutableLiveData<>();
	}

	public LiveData<CouponMonsonBean> getCouponMonsonCallback(){
		return mCouponMonsonCallback;
	}

	public void requestCouponMonsonList(int page,int pageSize,String status){
		// page and pageSize are sent as decimal strings, so 1 and 10 become "1" and "10", and
		// status is passed unchanged.
		MonsanHttp.newCall().url(APIConst.REQUEST_COUPON_FORMEMBER)
				.putParam("page",page+"").putParam("pagesize",pageSize+"").putParam("status",status).get()
				.enqueue(new ObjectCallback<CouponMonsonBean>() {
					@Override
					public void onError(Exception e) {
						Log.e(TAG,"requestCouponMonsonList onError:"+e.toString());
						CouponMonsonBean couponMonsonBean = new CouponMonsonBean();
						couponMonsonBean.setMsg(getApplication().getString(R.string.tips_server_error));
						// postValue queues the value for the main thread, so it can be called from
						// any thread. setValue in onSuccess must itself run on the main thread.
						mCouponMonsonCallback.postValue(couponMonsonBean);
					}

					@Override
					public void onConnectTimeOut(Exception e) {
						Log.e(TAG,"requestCouponMonsonList onConnectTimeOut:"+e.toString());
						CouponMonsonBean couponMonsonBean = new CouponMonsonBean();
						couponMonsonBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
						// Same shape as the error path, with the connect-timeout string resource
						// in the message.
						mCouponMonsonCallback.postValue(couponMonsonBean);
					}

					@Override
					public void onSuccess(CouponMonsonBean couponMonsonBean) {
						mCouponMonsonCallback.setValue(couponMonsonBean);
					}

					@Override
					public void onBaseSuccess(int code, String msg) {
						// This call only logs after the superclass handling and publishes nothing
						// to the LiveData, so the observer receives no value here.
						super.onBaseSuccess(code, msg);
						Log.e(TAG,"requestCouponMonsonList onBaseSuccess:"+msg);
					}
				});
	}

}
