/*
 * Exposes one LiveData per cart-related request (cart list, recommendations, delete, quantity
 * change, select-all, single select, spec lookup, add-to-cart, settlement and order confirmation)
 * so screens can observe each outcome on its own channel. Each request method builds a MonsanHttp
 * call in a fixed order (url, params, optional body format, HTTP verb, enqueue) and routes the
 * parsed bean into its matching MutableLiveData. With an ObjectCallback, success posts the server
 * bean, while onError and onConnectTimeOut each post a fresh bean carrying only a localized
 * message, so observers receive a value for all three outcomes. Callers must observe the getter's
 * LiveData before or after calling the request method, since LiveData redelivers the latest value
 * to new observers.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.CartBean;
import com.sollario.shop.androidclient.bean.CartOrderBean;
import com.sollario.shop.androidclient.bean.CartRecommendBean;
import com.sollario.shop.androidclient.bean.ClearingBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * CartViewModel<BR>
 */
public class CartViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "CartViewModel";
    private Application application;

    public CartViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * Runs when a lifecycle this object is registered with reaches ON_CREATE; the body is empty,
     * so registering causes no work on that event.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init() {

    }

    /**
     * Runs on ON_RESUME of an observed lifecycle; the body is empty, so the cart is not refreshed
     * automatically and screens must call requestCartList themselves.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {

    }

    /**
     * Receives the full cart from requestCartList; requestALLSelectedGoods hits the same endpoint
     * but reports through mCartAllGoodsCallback, so observers of this field are not notified by
     * select-all.
     */
    private MutableLiveData<CartBean> mCartListCallback = new MutableLiveData<>();
    public LiveData<CartBean> getCartListCallback(){
        return mCartListCallback;
    }
    //-------------------------------------------------------------------------
    //      请求购物车列表数据
    //-------------------------------------------------------------------------
    public void requestCartList() {
        // GET with no parameters; the parsed CartBean is posted unchanged, and on failure a bean
        // with only its message set is posted instead, so observers should check the bean's status
        // rather than assume data is present.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART)
                .get()
                .enqueue(new ObjectCallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean result) {
                        // postValue hands the value to the main thread, and if several posts
                        // arrive before it runs only the last one reaches observers.
                        mCartListCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCartList onError:" + e.toString());
                        // The error bean is built empty and only given a message from the string
                        // resources, so any list or status field other than the message keeps its
                        // default.
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartListCallback.postValue(cartBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCartList onConnectTimeOut:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartListCallback.postValue(cartBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        // Keeps the parent callback's own handling of the raw response, then logs
                        // the raw text; the timestamp argument is not logged.
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestCartList onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Holds recommendation results, kept apart from the cart list so the two requests can finish
     * in either order without overwriting each other.
     */
    private MutableLiveData<CartRecommendBean> mCartRecommendCallback = new MutableLiveData<>();
    public LiveData<CartRecommendBean> getCartRecommendCallback(){
        return mCartRecommendCallback;
    }
    //-------------------------------------------------------------------------
    //      请求购物车推荐商品数据
    //-------------------------------------------------------------------------
    public void requestCartRecommendList() {
        // Same GET pattern as requestCartList but on the recommendation endpoint, with the query
        // parameter fromtype set to "cart"; failures post a CartRecommendBean that carries only a
        // message.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART_RECOMMEND)
                .putParam("fromtype", "cart")
                .get()
                .enqueue(new ObjectCallback<CartRecommendBean>() {
                    @Override
                    public void onSuccess(CartRecommendBean result) {
                        mCartRecommendCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCartRecommendList onError:" + e.toString());
                        CartRecommendBean cartRecommendBean = new CartRecommendBean();
                        cartRecommendBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartRecommendCallback.postValue(cartRecommendBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCartRecommendList onConnectTimeOut:" + e.toString());
                        CartRecommendBean cartRecommendBean = new CartRecommendBean();
                        cartRecommendBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartRecommendCallback.postValue(cartRecommendBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestCartRecommendList onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Receives the response of a delete request; it shares the CartBean type with the list channel
     * but is a separate LiveData, so the list observer is not triggered by a delete.
     */
    private MutableLiveData<CartBean> mCartDestroyCallback = new MutableLiveData<>();
    public LiveData<CartBean> getCartDestroyCallback(){
        return mCartDestroyCallback;
    }
    //-------------------------------------------------------------------------
    //      删除购物车商品数据
    //-------------------------------------------------------------------------
    public void requestCartDestroy(JsonArray idArray) {
        // POSTs the given JSON array under "ids" without calling makeFormParam or makeJsonParam,
        // unlike the other POST and PUT calls here; the server's CartBean is posted back on
        // success.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART_DESTROY)
                .putParam("ids", idArray)
                .post()
                .enqueue(new ObjectCallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean result) {
                        mCartDestroyCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCartDestroy onError:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartDestroyCallback.postValue(cartBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCartDestroy onConnectTimeOut:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartDestroyCallback.postValue(cartBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestCartDestroy onBaseSuccess:" + ret);
                    }
                });
    }
    /**
     * Receives the cart returned after a quantity or selection change for one line item.
     */
    private MutableLiveData<CartBean> mCartAddOrDecreaseCallback = new MutableLiveData<>();
    public LiveData<CartBean> getCartAddOrDecreaseCallback(){
        return mCartAddOrDecreaseCallback;
    }
    //-------------------------------------------------------------------------
    //      购物车商品数量加减
    //-------------------------------------------------------------------------
    public void requestAddOrDecreaseGoods(String id, String spcID, int quantity, boolean selected) {
        // The item id goes into the path, so id "42" gives REQUEST_CART_ followed by "42.json";
        // quantity and selected are turned into text by concatenation, so 3 becomes "3" and true
        // becomes "true", and the three values are sent as a form-encoded PUT.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART_+id+ ".json")
                .putParam("goods_spec_id", spcID)
                .putParam("quantity", ""+quantity)
                .putParam("selected", ""+selected)
                .makeFormParam()
                .put()
                .enqueue(new ObjectCallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean result) {
                        mCartAddOrDecreaseCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestAddOrDecreaseGoods onError:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartAddOrDecreaseCallback.postValue(cartBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestAddOrDecreaseGoods onConnectTimeOut:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartAddOrDecreaseCallback.postValue(cartBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestAddOrDecreaseGoods onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Receives the response of the select-all request, separate from the plain cart-list channel
     * even though both hit the same URL.
     */
    private MutableLiveData<CartBean> mCartAllGoodsCallback = new MutableLiveData<>();
    public LiveData<CartBean> getCartAllGoodsCallback(){
        return mCartAllGoodsCallback;
    }
    //-------------------------------------------------------------------------
    //      购物车全选[get拿到返回数据统一处理]
    //-------------------------------------------------------------------------
    public void requestALLSelectedGoods() {
        // GET on the same endpoint as requestCartList with the extra query parameter all set to
        // "1"; the resulting CartBean goes to mCartAllGoodsCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART)
                .putParam("all", "1")
                .get()
                .enqueue(new ObjectCallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean result) {
                        mCartAllGoodsCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestALLSelectedGoods onError:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartAllGoodsCallback.postValue(cartBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestALLSelectedGoods onConnectTimeOut:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartAllGoodsCallback.postValue(cartBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestALLSelectedGoods onBaseSuccess:" + ret);
                    }
                });
    }
    //-------------------------------------------------------------------------
    //      购物车选择|取消选择[put|get拿到返回数据统一处理]
    //-------------------------------------------------------------------------
    public void requestSelectedOrUnselectedGoods(String id, int select) {
        // PUT to REQUEST_CART_CHOOSE plus id plus ".json", with select concatenated to text, so 1
        // is sent as "1" and 0 as "0"; the cart returned goes to
        // mCartSelectedOrUnselectedGoodsCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART_CHOOSE+ id +".json")
                .putParam("selected", ""+select)
                .makeFormParam()
                .put()
                .enqueue(new ObjectCallback<CartBean>() {
                    @Override
                    public void onSuccess(CartBean result) {
                        // The field is declared further down the class, but instance fields are
                        // initialized during construction, well before any network callback can
                        // run, so it is already set here.
                        mCartSelectedOrUnselectedGoodsCallback.postValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestSelectedOrUnselectedGoods onError:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartSelectedOrUnselectedGoodsCallback.postValue(cartBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestSelectedOrUnselectedGoods onConnectTimeOut:" + e.toString());
                        CartBean cartBean = new CartBean();
                        cartBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartSelectedOrUnselectedGoodsCallback.postValue(cartBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestSelectedOrUnselectedGoods onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Target of requestSelectedOrUnselectedGoods for all three outcomes.
     */
    private MutableLiveData<CartBean> mCartSelectedOrUnselectedGoodsCallback = new MutableLiveData<>();
    public LiveData<CartBean> getCartSelectedOrUnselectedGoodsCallback(){
        return mCartSelectedOrUnselectedGoodsCallback;
    }

    /**
     * Carries the raw, unparsed response body of the spec lookup as a String.
     */
    private MutableLiveData<String> mGoodsSKUCallback = new MutableLiveData<>();
    public LiveData<String> getGoodsSKUCallback(){
        return mGoodsSKUCallback;
    }
    //-------------------------------------------------------------------------
    //      请求商品规格数据
    //-------------------------------------------------------------------------
    public void requestGoodsSKUDetail(String gid) {
        // The goods id appears twice, in the path before ".json" and as the "id" query parameter;
        // a StringCallback is used, so the body reaches observers unparsed.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_SKU_GROUP+ gid + ".json")
                .putParam("id", gid)
                .get()
                .enqueue(new StringCallback(){
                    // Failures here are only logged and nothing is posted, so observers of
                    // mGoodsSKUCallback see no change when this request fails or times out.
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestGoodsSKUDetail onError e:" + e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestGoodsSKUDetail onConnectTimeOut:" + e.toString());
                    }

                    @Override
                    public void onSuccess(String result) {
                        // Unlike most success paths in this class, this uses setValue rather than
                        // postValue.
                        mGoodsSKUCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestGoodsSKUDetail onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Holds the plain BaseBean result of adding goods to the cart from the details screen.
     */
    private MutableLiveData<BaseBean> mGoodsAddCartCallback = new MutableLiveData<>();
    public LiveData<BaseBean> getAddCartCallback(){
        return mGoodsAddCartCallback;
    }

    //-------------------------------------------------------------------------
    //      详情->添加
    //-------------------------------------------------------------------------
    public void requestAddCart(String gid, String quantity, String specId) {
        // POSTs to the same REQUEST_CART endpoint used for listing, with goods_id, quantity and
        // goods_spec_id as form fields; the quantity is passed through as the caller's string.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART)
                .putParam("goods_id", gid)
                .putParam("quantity", quantity)
                .putParam("goods_spec_id", specId)
                .makeFormParam()
                .post()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean result) {
                        mGoodsAddCartCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestAddCart onError:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mGoodsAddCartCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestAddCart onConnectTimeOut:" + e.toString());
                        BaseBean baseBean = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mGoodsAddCartCallback.postValue(baseBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestAddCart onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Receives the settlement summary produced from the selected cart lines.
     */
    private MutableLiveData<ClearingBean> mCartClearingCallback = new MutableLiveData<>();
    public LiveData<ClearingBean> getClearingCartCallback(){
        return mCartClearingCallback;
    }

    //-------------------------------------------------------------------------
    //      购物车->结算
    //-------------------------------------------------------------------------
    public void requestClearingCart(JsonArray cart) {
        // Sends type "2" together with the cart array, formatted through makeJsonParam rather than
        // makeFormParam; requestCartOrderConfirm sends the same two parameters to a different
        // endpoint.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_CART_CLEARING)
                .putParam("type", "2")//2-购物车
                .putParam("cart", cart)
                .makeJsonParam()
                .post()
                .enqueue(new ObjectCallback<ClearingBean>() {
                    @Override
                    public void onSuccess(ClearingBean result) {
                        mCartClearingCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestClearingCart onError:" + e.toString());
                        ClearingBean clearingBean = new ClearingBean();
                        clearingBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartClearingCallback.postValue(clearingBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestClearingCart onConnectTimeOut:" + e.toString());
                        ClearingBean clearingBean = new ClearingBean();
                        clearingBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartClearingCallback.postValue(clearingBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestClearingCart onBaseSuccess:" + ret);
                    }
                });
    }

    /**
     * Receives the order-confirmation data that follows settlement.
     */
    private MutableLiveData<CartOrderBean> mCartOrderCallback = new MutableLiveData<>();
    public LiveData<CartOrderBean> getCartOrderCallback(){
        return mCartOrderCallback;
    }
    //-------------------------------------------------------------------------
    //      购物车->结算-->跳到订单确认
    //-------------------------------------------------------------------------
    public void requestCartOrderConfirm(JsonArray cart) {
        // Same parameters and body format as requestClearingCart, posted to REQUEST_ORDER; the
        // result is parsed as a CartOrderBean and delivered to mCartOrderCallback.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ORDER)
                .putParam("type", "2")//2-购物车
                .putParam("cart", cart)
                .makeJsonParam()
                .post()
                .enqueue(new ObjectCallback<CartOrderBean>() {
                    @Override
                    public void onSuccess(CartOrderBean result) {
                        mCartOrderCallback.setValue(result);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCartOrderConfirm onError:" + e.toString());
                        CartOrderBean cartOrderBean = new CartOrderBean();
                        cartOrderBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCartOrderCallback.postValue(cartOrderBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCartOrderConfirm onConnectTimeOut:" + e.toString());
                        CartOrderBean cartOrderBean = new CartOrderBean();
                        cartOrderBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCartOrderCallback.postValue(cartOrderBean);
                    }

                    @Override
                    public void onBaseSuccess(int timestamp, String ret) {
                        super.onBaseSuccess(timestamp, ret);
                        Log.e(TAG, "requestCartOrderConfirm onBaseSuccess:" + ret);
                    }
                });
    }
}
