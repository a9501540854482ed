/*
 * Backs the goods detail screen: each request method starts one asynchronous call through
 * MonsanHttp and publishes the outcome to its own LiveData, which the screen observes through the
 * matching getter. Detail, props, discount and add-to-cart replies arrive as parsed beans; on
 * error or timeout these post a new bean whose message is a localized string resource, so the
 * screen can show a reason. SKU and order-confirm replies, and coupon replies, are handed on as
 * raw strings for the screen to parse. The request methods share no state besides their LiveData
 * streams and may be called in any order, each overwriting only its own stream.
 */
package com.sollario.shop.androidclient.ui.detail;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.DiscountBean;
import com.sollario.shop.androidclient.bean.GoodsDetailBean;
import com.sollario.shop.androidclient.bean.PropBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

public class GoodsDetailViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "GoodsDetailViewModel";
    /**
     * Each stream stays mutable only inside this class; the getters hand it out typed as read-only
     * LiveData, so the screen can observe but never push values into it.
     */
    private MutableLiveData<GoodsDetailBean> mGoodsDetailCallback = new MutableLiveData<>();
    /**
     * Carries the SKU reply as an unparsed string rather than a bean; the order-confirm and coupon
     * streams below do the same.
     */
    private MutableLiveData<String> mGoodsDetailSKUCallback = new MutableLiveData<>();
    private MutableLiveData<String> mGoodsDetailOrderConfirmCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mGoodsAddCartCallback = new MutableLiveData<>();
    private MutableLiveData<PropBean> mGoodsPropsCallback = new MutableLiveData<>();
    private MutableLiveData<DiscountBean> mGoodsDiscountCallback = new MutableLiveData<>();
    private MutableLiveData<String> mCouponGiveCallback = new MutableLiveData<>();

    public GoodsDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<GoodsDetailBean> getGoodsDetailCallback() {
        return mGoodsDetailCallback;
    }

    public LiveData<String> getGoodsDetailSKUCallback() {
        return mGoodsDetailSKUCallback;
    }

    public LiveData<String> getGoodsOrderConfirmCallback() {
        return mGoodsDetailOrderConfirmCallback;
    }

    public LiveData<BaseBean> getAddCartCallback() {
        return mGoodsAddCartCallback;
    }

    public LiveData<PropBean> getGoodsPropsCallback() {
        return mGoodsPropsCallback;
    }

    public LiveData<DiscountBean> getGoodsDiscountCallback() {
        return mGoodsDiscountCallback;
    }

    public LiveData<String> getCouponGiveCallback() {
        return mCouponGiveCallback;
    }

    /**
     * Fetches one item's full detail; for goodsId "42" the URL becomes REQUEST_GOODS_ID_GROUP
     * followed by "42.json", and the id and the signed-in user's token are also added as
     * parameters.
     */
    public void requestGoodsDetail(String goodsId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_ID_GROUP + goodsId + ".json")
                .putParam("id", goodsId)
                .putParam("token", SignInBean.getToken())
                .get()
                .enqueue(new ObjectCallback<GoodsDetailBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestGoodsDetail onError:" + e.toString());
                        // Failure is reported as a fresh bean with the server-error message set,
                        // so a non-null bean on this stream does not by itself mean the detail
                        // loaded.
                        GoodsDetailBean error = new GoodsDetailBean();
                        error.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue may be called from any thread and is delivered later on the
                        // main thread, whereas setValue in onSuccess must itself run on the main
                        // thread.
                        mGoodsDetailCallback.postValue(error);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestGoodsDetail onConnectTimeOut:" + e.toString());
                        GoodsDetailBean error = new GoodsDetailBean();
                        error.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mGoodsDetailCallback.postValue(error);
                    }

                    @Override
                    public void onSuccess(GoodsDetailBean goodsDetailBean) {
                        // setValue delivers at once to active observers; if several replies
                        // arrive, observers see only the latest value held by the stream.
                        mGoodsDetailCallback.setValue(goodsDetailBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        // Only the superclass handling and a log line run here; nothing is posted,
                        // so observers of this stream get no update for this case.
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestGoodsDetail onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Unlike the detail request, no token is sent. Errors and timeouts are only logged, so the SKU
     * observer receives nothing when this call fails.
     */
    public void requestGoodsSKUDetail(String goodsId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_SKU_GROUP + goodsId + ".json")
                .putParam("id", goodsId)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // The whole reply string is passed on untouched; parsing the SKU data is
                        // left to whoever observes this stream.
                        mGoodsDetailSKUCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestGoodsSKUDetail onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestGoodsSKUDetail onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestGoodsSKUDetail onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Submits a form POST to the order endpoint with type fixed at "1"; quantity and spec id
     * arrive as strings and are sent unchanged, so any numeric checks must happen before calling.
     * The raw reply goes to the order-confirm stream, while failures are only logged.
     */
    public void requestDetailOrderConfirm(String goodsId, String quantity, String specId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER)
                .putParam("goods_id", goodsId)
                .putParam("quantity", quantity)
                .putParam("spec_id", specId)
                .putParam("type", "1")
                .makeFormParam()
                .post()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        mGoodsDetailOrderConfirmCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestDetailOrderConfirm onError:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestDetailOrderConfirm onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        // As with the SKU call, this path leaves the order-confirm stream
                        // untouched.
                        Log.e(TAG, "requestDetailOrderConfirm onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Adds an item to the cart as a form POST; the spec is sent under the key "goods_spec_id",
     * whereas the order request sends it as "spec_id".
     */
    public void requestAddCart(String goodId, String goodAmount, String goodSpecId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART)
                .putParam("goods_id", goodId)
                .putParam("quantity", goodAmount)
                .putParam("goods_spec_id", goodSpecId)
                .makeFormParam()
                .post()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestAddCart onError:" + e.toString());
                        BaseBean bean = new BaseBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mGoodsAddCartCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestAddCart onConnectTimeOut:" + e.toString());
                        // The timeout case differs from the error case only in which string
                        // resource fills the message, letting the screen tell the two apart by
                        // text.
                        BaseBean bean = new BaseBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mGoodsAddCartCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(BaseBean addCartBean) {
                        mGoodsAddCartCallback.setValue(addCartBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestAddCart onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * The same id fills both the URL path, as the id plus ".json", and the goods_id parameter; for
     * id "7" the path ends in "7.json".
     */
    public void requestGoodsProps(String id) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_PROPS + id + ".json")
                .putParam("goods_id", id)
                .get()
                .enqueue(new ObjectCallback<PropBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestGoodsProps onError:" + e.toString());
                        PropBean bean = new PropBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mGoodsPropsCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestGoodsProps onConnectTimeOut:" + e.toString());
                        PropBean bean = new PropBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mGoodsPropsCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(PropBean propBean) {
                        mGoodsPropsCallback.setValue(propBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestGoodsProps onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Unlike the detail and props calls, the URL here is fixed and the item is identified only by
     * the goods_id parameter.
     */
    public void requestDiscountDetails(String id) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_DISCOUNTS_DETAILS)
                .putParam("goods_id", id)
                .get()
                .enqueue(new ObjectCallback<DiscountBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestDiscountDetails onError:" + e.toString());
                        DiscountBean bean = new DiscountBean();
                        bean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mGoodsDiscountCallback.postValue(bean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestDiscountDetails onConnectTimeOut:" + e.toString());
                        DiscountBean bean = new DiscountBean();
                        bean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mGoodsDiscountCallback.postValue(bean);
                    }

                    @Override
                    public void onSuccess(DiscountBean discountBean) {
                        mGoodsDiscountCallback.setValue(discountBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        Log.e(TAG, "requestDiscountDetails onBaseSuccess:" + msg);
                    }
                });
    }

    /**
     * Success uses postValue, so this result may be delivered from any thread. Errors and timeouts
     * post a reply with errcode -1, so the screen shows their message.
     */
    public void postCouponGiveInfo(String id) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COUPON_GIVE)
                .putParam("coupon_id", id)
                .post()
                .makeFormParam()
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // postValue here means a burst of replies before the main thread runs may
                        // collapse into the last one.
                        mCouponGiveCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postCouponGiveInfo onError:" + e.toString());
                        // GsonUtil builds a reply string around the localized message, so this
                        // stream carries the same string shape on failure as on success and the
                        // screen parses both the same way.
                        mCouponGiveCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postCouponGiveInfo onConnectTimeOut:" + e.toString());
                        mCouponGiveCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                    }

                    @Override
                    public void onBaseSuccess(int code, String msg) {
                        super.onBaseSuccess(code, msg);
                        // As in the other calls, nothing reaches the coupon stream from this path.
                        Log.e(TAG, "postCouponGiveInfo onBaseSuccess:" + msg);
                    }
                });
    }
}
