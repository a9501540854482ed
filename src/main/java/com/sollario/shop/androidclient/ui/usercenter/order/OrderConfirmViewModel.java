/*
 * Backs the order confirmation screen. It loads the order, the cross-border agreement and the
 * coupon list, recalculates the order for a chosen address, coupon and set of discounts, and
 * submits the order for payment. Each request method returns at once and reports through its own
 * LiveData channel, which the screen reads through the matching getter. Each callback posts one
 * value to that channel: the parsed bean or raw string on success, or a message-only bean or error
 * envelope on error or timeout. Both order-changing methods treat a coupon id of "-1" as no coupon
 * and leave coupon_id out.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.APileBean;
import com.sollario.shop.androidclient.bean.AgreementBean;
import com.sollario.shop.androidclient.bean.CouponBean;
import com.sollario.shop.androidclient.bean.OrderBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

public class OrderConfirmViewModel extends AndroidViewModel implements LifecycleObserver
{
    private static final String TAG = "OrderConfirmViewModel";

    /**
     * One channel per request: order details, agreement, coupons, payment and recalculation. Each
     * is private and mutable here and exposed read-only by a getter, so only this class can
     * publish.
     */
    private MutableLiveData<OrderBean> mOrderConfirmCallback = new MutableLiveData<>();
    private MutableLiveData<AgreementBean> mAgreementCallback = new MutableLiveData<>();
    private MutableLiveData<CouponBean> mCouponCallback = new MutableLiveData<>();
    /**
     * This holds the raw payment response, or an errcode -1 envelope carrying a localized message
     * when the payment request fails or times out.
     */
    private MutableLiveData<String> mPayCallback = new MutableLiveData<>();
    /**
     * Receives the outcome of postAPileParams, which is either the server's reply or a
     * message-only bean on failure.
     */
    private MutableLiveData<APileBean> mAPileCallback = new MutableLiveData<>();

    public OrderConfirmViewModel(@NonNull Application application)
    {
        // getApplication from AndroidViewModel supplies the context used below to read localized
        // error strings without holding on to an activity.
        super(application);
    }

    public LiveData<OrderBean> getOrderConfirmCallback()
    {
        return mOrderConfirmCallback;
    }

    public LiveData<AgreementBean> getAgreementCallback()
    {
        return mAgreementCallback;
    }

    public LiveData<CouponBean> getCouponCallback()
    {
        return mCouponCallback;
    }

    public LiveData<APileBean> getAPileCallback()
    {
        return mAPileCallback;
    }

    /**
     * Exposes mPayCallback under a different name. The channel carries both success and failure
     * replies.
     */
    public LiveData<String> getPayResultCallback()
    {
        return mPayCallback;
    }

    /**
     * 请求订单确认数据
     *
     * @param orderId
     */
    public void requestOrderDetail(String orderId)
    {
        // The order id goes into both the path and the order_id parameter. For example, id "88"
        // requests REQUEST_ORDER_ID + "88.json".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER_ID + orderId + ".json")
                .putParam("order_id", orderId)
                .get()
                .enqueue(new ObjectCallback<OrderBean>()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        // Failure beans carry only a message and arrive on the same channel as
                        // real data, so the observer has to tell the two apart.
                        Log.e(TAG, "requestOrderDetail onError e:" + e.toString());
                        OrderBean orderBean = new OrderBean();
                        orderBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue can be called from any thread and delivers on the main thread.
                        // setValue in onSuccess must itself be called on the main thread.
                        mOrderConfirmCallback.postValue(orderBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e)
                    {
                        Log.e(TAG, "requestOrderDetail onConnectTimeOut:" + e.toString());
                        OrderBean orderBean = new OrderBean();
                        orderBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mOrderConfirmCallback.postValue(orderBean);
                    }

                    @Override
                    public void onSuccess(OrderBean orderBean)
                    {
                        mOrderConfirmCallback.setValue(orderBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String response)
                    {
                        // The base class handles the reply first; the raw body is then logged at
                        // error level.
                        super.onBaseSuccess(code, response);
                        Log.e(TAG, "requestOrderDetail onBaseSuccess:" + response);
                    }
                });
    }

    /**
     * 请求跨境协议
     */
    public void requestCrossBorderAgreement()
    {
        // The agreement request has no parameters, so each call fetches the same resource and its
        // result replaces the previous value on mAgreementCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_AGREEMENT)
                .get()
                .enqueue(new ObjectCallback<AgreementBean>()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        Log.e(TAG, "requestCrossBorderAgreement onError:" + e.toString());
                        AgreementBean agreementBean = new AgreementBean();
                        agreementBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // A timeout posts a bean of the same shape with a different message, so
                        // the observer cannot distinguish the two cases except by their message
                        // text.
                        mAgreementCallback.postValue(agreementBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e)
                    {
                        Log.e(TAG, "requestCrossBorderAgreement onConnectTimeOut:" + e.toString());
                        AgreementBean agreementBean = new AgreementBean();
                        agreementBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAgreementCallback.postValue(agreementBean);
                    }

                    @Override
                    public void onSuccess(AgreementBean agreementBean)
                    {
                        mAgreementCallback.setValue(agreementBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String response)
                    {
                        super.onBaseSuccess(code, response);
                        Log.e(TAG, "requestCrossBorderAgreement onBaseSuccess:" + response);
                    }
                });
    }

    public void requestCouponList(String orderId)
    {
        // Unlike requestOrderDetail, the URL here is fixed and the order id is sent only as the
        // order_id parameter.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COUPON_LIST)
                .putParam("order_id", orderId)
                .get()
                .enqueue(new ObjectCallback<CouponBean>()
                {
                    @Override
                    public void onError(Exception e)
                    {
                        Log.e(TAG, "requestCouponList onError:" + e.toString());
                        CouponBean couponBean = new CouponBean();
                        couponBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCouponCallback.postValue(couponBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e)
                    {
                        Log.e(TAG, "requestCouponList onConnectTimeOut:" + e.toString());
                        CouponBean couponBean = new CouponBean();
                        couponBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCouponCallback.postValue(couponBean);
                    }

                    @Override
                    public void onSuccess(CouponBean couponBean)
                    {
                        // A later call's result overwrites this value, and an observer that
                        // subscribes afterwards still receives the most recent list.
                        mCouponCallback.setValue(couponBean);
                    }

                    @Override
                    public void onBaseSuccess(int code, String response)
                    {
                        super.onBaseSuccess(code, response);
                        Log.e(TAG, "requestCouponList onBaseSuccess:" + response);
                    }
                });
    }

    /**
     * 订单计算
     *
     * @param orderId
     * @param addId
     * @param couponId
     * @param discountType
     * @param userIntege
     * @param userBalance
     * @param deliveryType
     */
    public void postAPileParams(String orderId, String addId, String couponId, String discountType, String userIntege, String userBalance, String deliveryType)
    {
        // "-1" marks the no-coupon case. With couponId "-1", the request carries six parameters
        // and no coupon_id. Any other value, including null or "", takes the second branch and is
        // sent as coupon_id. Apart from that parameter, the two branches are identical and both
        // publish to mAPileCallback.
        if ("-1".equals(couponId))
        {
            // The parameters map as follows: addId to add_id, discountType to is_discount,
            // userIntege to use_interge, userBalance to user_balance, and deliveryType to
            // delivery_type. Values are passed through as strings with no checking here.
            MonsanHttp.newCall()
                    .url(APIConst.REQUEST_ORDER_VERIFY + orderId + ".json")
                    .putParam("order_id", orderId)
                    .putParam("add_id", addId)
                    .putParam("is_discount", discountType)
                    .putParam("use_interge", userIntege)
                    .putParam("user_balance", userBalance)
                    .putParam("delivery_type",deliveryType)
                    .get()
                    .enqueue(new ObjectCallback<APileBean>()
                    {
                        @Override
                        public void onError(Exception e)
                        {
                            Log.e(TAG, "postAPileParams onError:" + e.toString());
                            APileBean aPileBean = new APileBean();
                            aPileBean.setMsg(getApplication().getString(R.string.tips_server_error));
                            // A failure replaces any earlier recalculation result on the channel,
                            // so the screen sees the message rather than stale totals.
                            mAPileCallback.postValue(aPileBean);
                        }

                        @Override
                        public void onConnectTimeOut(Exception e)
                        {
                            Log.e(TAG, "postAPileParams onConnectTimeOut:" + e.toString());

                            APileBean aPileBean = new APileBean();
                            aPileBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                            mAPileCallback.postValue(aPileBean);
                        }

                        @Override
                        public void onSuccess(APileBean aPileBean)
                        {
                            // Success and failure both land on mAPileCallback. If several calls
                            // overlap, the value left there belongs to whichever call finished
                            // last, not necessarily the last one made.
                            mAPileCallback.setValue(aPileBean);
                        }

                        @Override
                        public void onBaseSuccess(int code, String response)
                        {
                            super.onBaseSuccess(code, response);
                            Log.e(TAG, "postAPileParams onBaseSuccess:" + response);
                        }
                    });
        }
        else
        {
            // Same request as the no-coupon branch, with coupon_id added after add_id.
            MonsanHttp.newCall()
                    .url(APIConst.REQUEST_ORDER_VERIFY + orderId + ".json")
                    .putParam("order_id", orderId)
                    .putParam("add_id", addId)
                    .putParam("coupon_id", couponId)
                    .putParam("is_discount", discountType)
                    .putParam("use_interge", userIntege)
                    .putParam("user_balance", userBalance)
                    .putParam("delivery_type",deliveryType)
                    .get()
                    .enqueue(new ObjectCallback<APileBean>()
                    {
                        @Override
                        public void onError(Exception e)
                        {
                            Log.e(TAG, "postAPileParams onError:" + e.toString());
                            APileBean aPileBean = new APileBean();
                            aPileBean.setMsg(getApplication().getString(R.string.tips_server_error));
                            mAPileCallback.postValue(aPileBean);
                        }

                        @Override
                        public void onConnectTimeOut(Exception e)
                        {
                            Log.e(TAG, "postAPileParams onConnectTimeOut:" + e.toString());
                            APileBean aPileBean = new APileBean();
                            aPileBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                            mAPileCallback.postValue(aPileBean);
                        }

                        @Override
                        public void onSuccess(APileBean aPileBean)
                        {
                            // This result shares the channel with the no-coupon branch, so
                            // observers handle both branches the same way.
                            mAPileCallback.setValue(aPileBean);
                        }

                        @Override
                        public void onBaseSuccess(int code, String response)
                        {
                            super.onBaseSuccess(code, response);
                            Log.e(TAG, "postAPileParams onBaseSuccess:" + response);
                        }
                    });
        }
    }

    /**
     * 支付订单提交
     *
     * @param orderId
     * @param addrId
     * @param cardName
     * @param cardNo
     * @param couponId
     * @param deliverType
     * @param isDistrict
     * @param payType
     * @param isCrossBorder
     */
    public void postPayOrder(String orderId, String addrId, String cardName, String cardNo, String couponId, String deliverType, String isDistrict, String payType, String isCrossBorder)
    {
        // The same "-1" rule applies as in postAPileParams: the first branch omits coupon_id and
        // the second sends it. Unlike the other requests, this one goes to a fixed URL through
        // post(), with makeFormParam applied to the collected parameters first. The reply is kept
        // as a raw String rather than parsed into a bean.
        if ("-1".equals(couponId))
        {
            // The parameters map as follows: addrId to addr_id, cardName to card_name, cardNo to
            // card_no, deliverType to delivery_type, isDistrict to is_discount, payType to
            // pay_type, and isCrossBorder to is_bmikece.
            MonsanHttp.newCall()
                    .url(APIConst.REQUEST_ORDER_BUY)
                    .putParam("order_id", orderId)
                    .putParam("addr_id", addrId)
                    .putParam("card_name", cardName)
                    .putParam("card_no", cardNo)
                    .putParam("delivery_type", deliverType)
                    .putParam("is_discount", isDistrict)
                    .putParam("pay_type", payType)
                    .putParam("is_bmikece", isCrossBorder)
                    .makeFormParam()
                    .post()
                    .enqueue(new StringCallback()
                    {
                        // Errors and timeouts are logged and an errcode -1 envelope with a localized
                        // message is posted to mPayCallback, so observers of getPayResultCallback
                        // show it.
                        @Override
                        public void onError(Exception e)
                        {
                            Log.e(TAG, "postPayOrder onError:" + e.toString());
                            mPayCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                        }

                        @Override
                        public void onConnectTimeOut(Exception e)
                        {
                            Log.e(TAG, "postPayOrder onConnectTimeOut:" + e.toString());
                            mPayCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                        }

                        @Override
                        public void onSuccess(String data)
                        {
                            // The body is passed on exactly as received, so the observer does its
                            // own parsing for success replies as well as for error envelopes.
                            mPayCallback.setValue(data);
                        }

                        @Override
                        public void onBaseSuccess(int code, String response)
                        {
                            super.onBaseSuccess(code, response);
                            // The raw payment reply is logged at error level after the base class
                            // has handled it.
                            Log.e(TAG, "postPayOrder onBaseSuccess:" + response);
                        }
                    });
        }
        else
        {
            // Coupon branch: the same call, with coupon_id inserted between card_no and
            // delivery_type.
            MonsanHttp.newCall()
                    .url(APIConst.REQUEST_ORDER_BUY)
                    .putParam("order_id", orderId)
                    .putParam("addr_id", addrId)
                    .putParam("card_name", cardName)
                    .putParam("card_no", cardNo)
                    .putParam("coupon_id", couponId)
                    .putParam("delivery_type", deliverType)
                    .putParam("is_discount", isDistrict)
                    .putParam("pay_type", payType)
                    .putParam("is_bmikece", isCrossBorder)
                    .makeFormParam()
                    .post()
                    .enqueue(new StringCallback()
                    {
                        @Override
                        public void onError(Exception e)
                        {
                            Log.e(TAG, "postPayOrder onError:" + e.toString());
                            // Failures are reported exactly as in the no-coupon branch, so the
                            // observer sees one error shape for both branches.
                            mPayCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_server_error)));
                        }

                        @Override
                        public void onConnectTimeOut(Exception e)
                        {
                            Log.e(TAG, "postPayOrder onConnectTimeOut:" + e.toString());
                            mPayCallback.postValue(GsonUtil.errorReply(getApplication().getString(R.string.tips_connect_time_out)));
                        }

                        @Override
                        public void onSuccess(String data)
                        {
                            // Success also mirrors the first branch, so mPayCallback holds the raw
                            // reply from whichever branch ran.
                            mPayCallback.setValue(data);
                        }

                        @Override
                        public void onBaseSuccess(int code, String response)
                        {
                            super.onBaseSuccess(code, response);
                            Log.e(TAG, "postPayOrder onBaseSuccess:" + response);
                        }
                    });
        }
    }
}
