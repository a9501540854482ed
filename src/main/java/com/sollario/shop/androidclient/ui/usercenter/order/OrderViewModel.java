/*
 * Runs the network calls for the order screens and hands each result to the screen through a
 * LiveData holder dedicated to that operation. Each request method builds a MonsanHttp call,
 * enqueues it, and publishes to its own MutableLiveData, which screens read through getters typed
 * as LiveData. Endpoints parsed into beans publish the server's bean on success. On an error or
 * timeout they publish a new bean that carries only a localized message. Endpoints read as strings
 * publish the raw body or a GsonUtil.errorReply string. A holder keeps only its latest value, so a
 * second call of the same method replaces the first result for every observer.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Application;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseViewModel;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.OrderListItemBean;
import com.sollario.shop.androidclient.bean.RefundBean;
import com.sollario.shop.androidclient.bean.RefundDetailBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.bean.SuccessBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * Registered as a LifecycleObserver, but it declares no lifecycle callbacks of its own.
 */
public class OrderViewModel extends BaseViewModel implements LifecycleObserver {
    private static final String TAG = "OrderViewModel";
    /**
     * The holders are private and mutable, so only this class publishes; each keeps its last
     * value, so an observer attached after a reply still receives it.
     */
    private MutableLiveData<OrderListItemBean> mOrderListCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mCancelOrderCallback = new MutableLiveData<>();
    private MutableLiveData<BaseBean> mDeliveryOrderCallback = new MutableLiveData<>();
    private MutableLiveData<SuccessBean> mSuccessOrderCallback = new MutableLiveData<>();
    private MutableLiveData<RefundBean> mRefundOrderCallback = new MutableLiveData<>();
    /**
     * Holds the unparsed refund-data body or an error reply string, so the observer has to parse
     * it itself.
     */
    private MutableLiveData<String> mRefundOrderStringCallback = new MutableLiveData<>();
    private MutableLiveData<RefundDetailBean> mRefundDetailCallback = new MutableLiveData<>();
    /**
     * Refund operation records arrive only as raw strings, never as a bean.
     */
    private MutableLiveData<String> mRefundRecordsCallback = new MutableLiveData<>();
    /**
     * Holds the raw body returned by postRefundOrder, or an error reply string.
     */
    private MutableLiveData<String> mSubmitRefundCallback = new MutableLiveData<>();
    /**
     * Exposed as getExtendDayCallback; its beans carry no order tag.
     */
    private MutableLiveData<BaseBean> mExtendCallback = new MutableLiveData<>();

    /**
     * Takes the Application so that the callbacks can resolve localized messages through
     * getApplication without holding an Activity.
     */
    public OrderViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The getters return the mutable holders typed as LiveData, so observers can read and observe
     * but cannot set values.
     */
    public LiveData<OrderListItemBean> getOrderListCallback() {
        return this.mOrderListCallback;
    }

    public LiveData<BaseBean> getCancelOrderCallback() {
        return this.mCancelOrderCallback;
    }

    public LiveData<BaseBean> getDeliveryOrderCallback() {
        return this.mDeliveryOrderCallback;
    }

    public LiveData<SuccessBean> getSuccessOrderCallback() {
        return this.mSuccessOrderCallback;
    }

    public LiveData<RefundBean> getRefundOrderCallback() {
        return this.mRefundOrderCallback;
    }

    public LiveData<String> getRefundOrderStringCallback() {
        return this.mRefundOrderStringCallback;
    }

    public LiveData<String> getSubmitRefundCallback() {
        return this.mSubmitRefundCallback;
    }

    public LiveData<RefundDetailBean> getRefundDetailCallback() {
        return this.mRefundDetailCallback;
    }

    public LiveData<String> getRefundRecordsCallback() {
        return this.mRefundRecordsCallback;
    }

    public LiveData<BaseBean> getExtendDayCallback() {
        return this.mExtendCallback;
    }

    /**
     * Sends the sign-in token with status and paging. The numbers are turned into strings, so page
     * 2 with pageSize 20 is sent as page=2 and pagesize=20.
     */
    public void requestOrderList(String status, int page, int pageSize) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER_LIST)
                .putParam("token", SignInBean.getToken())
                .putParam("status", status)
                .putParam("page", page + "")
                .putParam("pagesize", pageSize + "")
                .get()
                .enqueue(new ObjectCallback<OrderListItemBean>() {
                    @Override
                    public void onSuccess(OrderListItemBean orderListItemBean) {
                        // Success paths use setValue, which LiveData requires to run on the main
                        // thread. Failure paths use postValue, which may be called from any thread
                        // and dispatches the value later.
                        OrderViewModel.this.mOrderListCallback.setValue(orderListItemBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestOrderList onError:" + e.toString());
                        // The failure bean is freshly built with only msg set, so its other fields
                        // keep their defaults.
                        OrderListItemBean orderListItemBean = new OrderListItemBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        orderListItemBean.setMsg(temp);
                        OrderViewModel.this.mOrderListCallback.postValue(orderListItemBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestOrderList onConnectTimeOut:" + e.toString());
                        OrderListItemBean orderListItemBean = new OrderListItemBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        orderListItemBean.setMsg(temp);
                        OrderViewModel.this.mOrderListCallback.postValue(orderListItemBean);
                    }


                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        // The onBaseSuccess overrides call super first and then log the raw body;
                        // they publish nothing.
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "requestOrderList onBaseSuccess:" + result);
                    }
                });
    }

    /**
     * orderId is used both in the path and as a parameter: "123" gives REQUEST_ORDER_CANCEL +
     * "123.json" plus order_id=123, along with the token.
     */
    public void cancelOrder(String orderId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER_CANCEL + orderId + ".json")
                .putParam("token", SignInBean.getToken())
                .putParam("order_id", orderId)
                .post()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // All cancel and delivery outcomes are tagged with orderId, so an observer
                        // of the shared holder can tell which order a reply, error or timeout
                        // belongs to.
                        baseBean.setTag(orderId);
                        OrderViewModel.this.mCancelOrderCallback.setValue(baseBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "cancelOrder onError:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setTag(orderId);
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mCancelOrderCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "cancelOrder onConnectTimeOut:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setTag(orderId);
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mCancelOrderCallback.postValue(baseBean);
                    }


                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "cancelOrder onBaseSuccess:" + result);
                    }
                });
    }

    /**
     * Same request shape as cancelOrder, but against the delivery endpoint and publishing to the
     * delivery holder.
     */
    public void confirmReceiveGoods(String orderId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER_DELIVERY + orderId + ".json")
                .putParam("token", SignInBean.getToken())
                .putParam("order_id", orderId)
                .post()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        baseBean.setTag(orderId);
                        OrderViewModel.this.mDeliveryOrderCallback.setValue(baseBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "confirmReceiveGoods onError:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setTag(orderId);
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mDeliveryOrderCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "confirmReceiveGoods onConnectTimeOut:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setTag(orderId);
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mDeliveryOrderCallback.postValue(baseBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "confirmReceiveGoods onBaseSuccess:" + result);
                    }
                });
    }

    /**
     * Unlike the list, cancel and delivery calls, this request sends no token, only the order id
     * in the path and as order_id.
     */
    public void getSuccessOrder(String orderId) {
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER_SUCCESS + orderId + ".json")
                .putParam("order_id", orderId)
                .get()
                .enqueue(new ObjectCallback<SuccessBean>() {
                    @Override
                    public void onSuccess(SuccessBean successBean) {
                        // OrderSuccessActivity reads getData from this bean and checks it for null
                        // before use.
                        OrderViewModel.this.mSuccessOrderCallback.setValue(successBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "getSuccessOrder onError:" + e.toString());
                        SuccessBean refundBean = new SuccessBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        refundBean.setMsg(temp);
                        OrderViewModel.this.mSuccessOrderCallback.postValue(refundBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "getSuccessOrder onConnectTimeOut:" + e.toString());
                        SuccessBean refundBean = new SuccessBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        refundBean.setMsg(temp);
                        OrderViewModel.this.mSuccessOrderCallback.postValue(refundBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "getSuccessOrder onBaseSuccess:" + result);
                    }
                });
    }

    //获取退款数据
    public void getRefundOrder(String orderId, String order_goods_id, String quantity) {
        // A GET with order_id, order_goods_id and quantity as parameters; the reply is parsed into
        // a RefundBean.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REFUND)
                .putParam("order_id", orderId)
                .putParam("order_goods_id", order_goods_id)
                .putParam("quantity", quantity)
                .get()
                .enqueue(new ObjectCallback<RefundBean>() {
                    @Override
                    public void onSuccess(RefundBean refundBean) {
                        OrderViewModel.this.mRefundOrderCallback.setValue(refundBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "getRefundOrder onError:" + e.toString());
                        RefundBean refundBean = new RefundBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        refundBean.setMsg(temp);
                        OrderViewModel.this.mRefundOrderCallback.postValue(refundBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "getRefundOrder onConnectTimeOut:" + e.toString());
                        RefundBean refundBean = new RefundBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        refundBean.setMsg(temp);
                        OrderViewModel.this.mRefundOrderCallback.postValue(refundBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        // Only forwards to super; unlike the other overrides, it logs nothing.
                        super.onBaseSuccess(statusCode, result);
                    }
                });
    }

    //获取退款数据
    public void getRefundOrderString(String orderId, String order_goods_id, String quantity) {
        // Same request as getRefundOrder, but the raw body is published. Errors and timeouts are
        // logged and publish an errcode -1 envelope with the message.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REFUND)
                .putParam("order_id", orderId)
                .putParam("order_goods_id", order_goods_id)
                .putParam("quantity", quantity)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "getRefundOrderString onError:" + e.toString());
                        OrderViewModel.this.mRefundOrderStringCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "getRefundOrderString onConnectTimeOut:" + e.toString());
                        OrderViewModel.this.mRefundOrderStringCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The body is published unparsed, which lets the observer read fields that
                        // RefundBean may not map.
                        OrderViewModel.this.mRefundOrderStringCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "getRefundOrderString onBaseSuccess:" + result);
                    }
                });
    }

    //提交退款数据
    public void postRefundOrder(String bmikece, String describe, JsonArray image,
                                String order_goods_id, String order_id, String price, String quantity, String reason, String way) {
        // Sent as a JSON body built from the params, with image as a JsonArray. Failures publish
        // an errcode -1 envelope with the message.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REFUND_SUBMIT)
                .putParam("bmikece", bmikece)
                .putParam("describe", describe)
                .putParam("image", image)
                .putParam("order_goods_id", order_goods_id)
                .putParam("order_id", order_id)
                .putParam("price", price)
                .putParam("quantity", quantity)
                .putParam("reason", reason)
                .putParam("refund_id", "")
                .putParam("way", way)
                .post()
                .makeJsonParam()
                .enqueue(new StringCallback() {
                    // This request also sends refund_id as an empty string on every call,
                    // alongside the caller's values.
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "postRefundOrder onError:" + e.toString());
                        OrderViewModel.this.mSubmitRefundCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "postRefundOrder onConnectTimeOut:" + e.toString());
                        OrderViewModel.this.mSubmitRefundCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Publishes the raw submit reply; the screen must read its status from the
                        // string.
                        OrderViewModel.this.mSubmitRefundCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "postRefundOrder onBaseSuccess:" + result);
                    }
                });
    }

    //获取退款进度
    public void getRefundInfoOrder(String id) {
        // Fetches refund progress by the refund id alone and parses it into a RefundDetailBean.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REFUND_INFO)
                .putParam("id", id)
                .get()
                .enqueue(new ObjectCallback<RefundDetailBean>() {
                    @Override
                    public void onSuccess(RefundDetailBean refundDetailBean) {
                        OrderViewModel.this.mRefundDetailCallback.setValue(refundDetailBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "getRefundInfoOrder onError:" + e.toString());
                        RefundDetailBean refundDetailBean = new RefundDetailBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        refundDetailBean.setMsg(temp);
                        OrderViewModel.this.mRefundDetailCallback.postValue(refundDetailBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "getRefundInfoOrder onConnectTimeOut:" + e.toString());
                        RefundDetailBean refundDetailBean = new RefundDetailBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        refundDetailBean.setMsg(temp);
                        OrderViewModel.this.mRefundDetailCallback.postValue(refundDetailBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "getRefundInfoOrder onBaseSuccess:" + result);
                    }

                });
    }

    //获取退款操作记录
    public void getRefundDetailListOrder(String id) {
        // Operation records come back as a raw string. Errors and timeouts are not logged and
        // publish an errcode -1 envelope with the message.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REFUND_DETAIL)
                .putParam("id", id)
                .get()
                .enqueue(new StringCallback() {
                    @Override
                    public void onError(Exception e) {
                        OrderViewModel.this.mRefundRecordsCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        OrderViewModel.this.mRefundRecordsCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                    }

                    @Override
                    public void onSuccess(String result) {
                        OrderViewModel.this.mRefundRecordsCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        // Only the successful body is logged, since the error and timeout handlers
                        // above log nothing.
                        Log.e(TAG, "getRefundDetailListOrder onBaseSuccess:" + result);
                    }

                });
    }

    //延长收货时间
    public void getExtendDaysOrder(String orderId) {
        // Posts order_id through makeFormParam instead of the makeJsonParam used for refund
        // submission, and sends no token.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_EXTEND_DELIVERY + orderId + ".json")
                .putParam("order_id", orderId)
                .post()
                .makeFormParam()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        // Unlike cancel and delivery, the bean is not tagged with orderId, so
                        // observers cannot match overlapping extend calls to their orders.
                        OrderViewModel.this.mExtendCallback.setValue(baseBean);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Errors and timeouts here are not logged; only the message bean is
                        // published.
                        BaseBean baseBean = new BaseBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_server_error);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mExtendCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        BaseBean baseBean = new BaseBean();
                        String temp = OrderViewModel.this.getApplication().getString(R.string.tips_connect_time_out);
                        baseBean.setMsg(temp);
                        OrderViewModel.this.mExtendCallback.postValue(baseBean);
                    }

                    @Override
                    public void onBaseSuccess(int statusCode, String result) {
                        super.onBaseSuccess(statusCode, result);
                        Log.e(TAG, "getExtendDaysOrder onBaseSuccess:" + result);
                    }
                });
    }
}
