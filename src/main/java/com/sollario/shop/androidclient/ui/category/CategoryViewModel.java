/*
 * Fetches the grouped goods categories on each requestCategory call and publishes the outcome
 * through one LiveData that the UI observes via getCategoryCallback. A success publishes the
 * parsed CategoryBean. A server error or connect timeout publishes an otherwise empty CategoryBean
 * carrying only a localized message, so observers tell the cases apart by that message.
 */
package com.sollario.shop.androidclient.ui.category;

import android.app.Application;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseViewModel;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class CategoryViewModel extends BaseViewModel implements LifecycleObserver {
    private final static String TAG = "CategoryViewModel";
    /**
     * Backing store exposed read-only as LiveData; only the request callbacks below write to it.
     */
    private MutableLiveData<CategoryBean> mCategoryCallback = new MutableLiveData<>();

    public CategoryViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<CategoryBean> getCategoryCallback() {
        return mCategoryCallback;
    }

    /**
     * Returns at once; the result arrives later through the enqueued callback.
     */
    public void requestCategory() {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_CATEGORY_GROUP)
                .get()
                .enqueue(new ObjectCallback<CategoryBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCategory onError:" + e.toString());
                        // Placeholder bean whose only set field is the message from
                        // tips_server_error.
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCategoryCallback.postValue(categoryBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCategory onConnectTimeOut:" + e.toString());
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCategoryCallback.postValue(categoryBean);
                    }

                    @Override
                    public void onSuccess(CategoryBean categoryBean) {
                        // setValue is only allowed on the main thread, unlike the postValue used
                        // in the failure paths, so this path depends on success being delivered
                        // there.
                        mCategoryCallback.setValue(categoryBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG, "requestCategory onBaseSuccess:" + message);
                    }
                });
    }
}
