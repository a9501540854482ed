/*
 * Fetches material data over HTTP and publishes each result through its own LiveData, one per
 * request kind: category groups, groups of one type, the distributed material list and one
 * material's detail. Each request method enqueues a MonsanHttp call with an ObjectCallback typed
 * to the bean it expects. A parsed success is set on the matching LiveData directly, while an
 * error or connection timeout posts a new bean carrying only a localized message. Screens call a
 * request method and observe the matching getter; since LiveData keeps its last value, a later
 * observer also receives the latest result.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.MaterialBean;
import com.sollario.shop.androidclient.bean.MaterialMoreBean;
import com.sollario.shop.androidclient.bean.PropagandaBean;
import com.sollario.shop.androidclient.bean.PropagandaDetailBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class MaterialViewModel extends AndroidViewModel {
    private static final String TAG = "CouponMonsonViewModel";
    /**
     * Each MutableLiveData is private and handed out only as read-only LiveData through its
     * getter, so only this class publishes results.
     */
    private MutableLiveData<MaterialBean> mMaterialCallback = new MutableLiveData<>();
    private MutableLiveData<MaterialMoreBean> mMaterialMoreCallback = new MutableLiveData<>();
    private MutableLiveData<PropagandaBean> mMaterialListCallback = new MutableLiveData<>();
    private MutableLiveData<PropagandaDetailBean> mMaterialDetailCallback = new MutableLiveData<>();

    public MaterialViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<MaterialBean> getMaterialCallback() {
        return mMaterialCallback;
    }

    public LiveData<MaterialMoreBean> getMaterialMoreCallback() {
        return mMaterialMoreCallback;
    }

    public LiveData<PropagandaBean> getPropagandaCallback() {
        return mMaterialListCallback;
    }

    public LiveData<PropagandaDetailBean> getPropagandaDetailCallback() {
        return mMaterialDetailCallback;
    }

    /**
     * Requests the group endpoint with no parameters and parses the reply as MaterialBean; results
     * reach getMaterialCallback observers.
     */
    public void requestMaterialList() {
        MonsanHttp.newCall().url(APIConst.REQUEST_MATERIAL_GROUP).get().enqueue(new ObjectCallback<MaterialBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMaterialList onError:" + e.toString());
                // The fallback bean carries only a message string from resources, so observers
                // receive a response with no data but with text they can show.
                MaterialBean materialBean = new MaterialBean();
                materialBean.setMsg(getApplication().getString(R.string.tips_server_error));
                // postValue may be called from any thread and hands the value to the main thread
                // later; if several values are posted before then, only the last is delivered.
                mMaterialCallback.postValue(materialBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMaterialList onConnectTimeOut:" + e.toString());
                MaterialBean materialBean = new MaterialBean();
                materialBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMaterialCallback.postValue(materialBean);
            }

            @Override
            public void onSuccess(MaterialBean materialBean) {
                // setValue must run on the main thread and delivers to active observers at once,
                // unlike the postValue used on the error paths.
                mMaterialCallback.setValue(materialBean);
            }

            @Override
            public void onBaseSuccess(int code, String jsonStr) {
                // The superclass handling runs first, then the raw JSON is logged for debugging.
                super.onBaseSuccess(code, jsonStr);
                Log.e(TAG, "requestMaterialList onBaseSuccess:" + jsonStr);
            }
        });
    }

    /**
     * Same endpoint as the no-argument overload, but with a type parameter and parsing into
     * MaterialMoreBean; MaterialMoreActivity calls this overload and observes
     * getMaterialMoreCallback.
     */
    public void requestMaterialList(String type) {
        MonsanHttp.newCall().url(APIConst.REQUEST_MATERIAL_GROUP).putParam("type", type).get().enqueue(new ObjectCallback<MaterialMoreBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestMaterialList onError:" + e.toString());
                MaterialMoreBean materialMoreBean = new MaterialMoreBean();
                materialMoreBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMaterialMoreCallback.postValue(materialMoreBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestMaterialList onConnectTimeOut:" + e.toString());
                MaterialMoreBean materialMoreBean = new MaterialMoreBean();
                materialMoreBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMaterialMoreCallback.postValue(materialMoreBean);
            }

            @Override
            public void onSuccess(MaterialMoreBean materialMoreBean) {
                mMaterialMoreCallback.setValue(materialMoreBean);
            }

            @Override
            public void onBaseSuccess(int code, String jsonStr) {
                super.onBaseSuccess(code, jsonStr);
                Log.e(TAG, "requestMaterialList onBaseSuccess:" + jsonStr);
            }
        });
    }

    /**
     * 营销物料列表
     */
    public void requestDistribMaterial(String group_id, int page, int pageSize) {
        // page and pageSize become strings by concatenation, so page 2 with pageSize 20 is sent as
        // page=2 and pagesize=20; the second parameter name is all lower case.
        MonsanHttp.newCall().url(APIConst.REQUEST_DISTRIB_MATERIAL).putParam("group_id", group_id).putParam("page", page + "")
                .putParam("pagesize", pageSize + "").get().enqueue(new ObjectCallback<PropagandaBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestDistribMaterial onError:" + e.toString());
                PropagandaBean propagandaBean = new PropagandaBean();
                propagandaBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMaterialListCallback.postValue(propagandaBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestDistribMaterial onConnectTimeOut:" + e.toString());
                PropagandaBean propagandaBean = new PropagandaBean();
                propagandaBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMaterialListCallback.postValue(propagandaBean);
            }

            @Override
            public void onSuccess(PropagandaBean propagandaBean) {
                // Each page result replaces the previous value; nothing here merges pages, so an
                // observer that shows several pages has to keep them itself.
                mMaterialListCallback.setValue(propagandaBean);
            }

            @Override
            public void onBaseSuccess(int code, String jsonStr) {
                super.onBaseSuccess(code, jsonStr);
                Log.e(TAG, "requestDistribMaterial onBaseSuccess:" + jsonStr);
            }
        });
    }

    /**
     * 营销详情
     */
    public void requestDistribMaterialDetail(String active_id) {
        // active_id is used twice: appended to the detail path with a .json suffix, so an id of 17
        // yields the detail constant followed by 17.json, and also sent as a parameter.
        MonsanHttp.newCall().url(APIConst.REQUEST_DISTRIB_MATERIALDETAIL + active_id + ".json").putParam("active_id", active_id).get().enqueue(new ObjectCallback<PropagandaDetailBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestDistribMaterialDetail onError:" + e.toString());
                PropagandaDetailBean bean = new PropagandaDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_server_error));
                mMaterialDetailCallback.postValue(bean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestDistribMaterialDetail onConnectTimeOut:" + e.toString());
                PropagandaDetailBean bean = new PropagandaDetailBean();
                bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mMaterialDetailCallback.postValue(bean);
            }

            @Override
            public void onSuccess(PropagandaDetailBean bean) {
                // Only the latest detail is held, so a second detail request overwrites the first
                // result for every observer.
                mMaterialDetailCallback.setValue(bean);
            }

            @Override
            public void onBaseSuccess(int code, String jsonStr) {
                super.onBaseSuccess(code, jsonStr);
                Log.e(TAG, "requestDistribMaterialDetail onBaseSuccess:" + jsonStr);
            }
        });
    }

}
