/*
 * Holds the network calls behind the order rating screens and exposes each result as LiveData for
 * the activities to observe. Each request method builds an HTTP call whose URL is a base constant
 * plus an id plus ".json", then enqueues it. The outcome is published to that request's own
 * MutableLiveData: the server's bean on success, or a new bean holding only a localized error or
 * timeout message on failure. Because every outcome goes through the same LiveData, an observer
 * handles success and failure in one place. The four channels are created once in the constructor
 * and live as long as the ViewModel.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.AllCommentBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.CommentBean;
import com.sollario.shop.androidclient.bean.CommentShowBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

public class CommentViewModel extends AndroidViewModel implements LifecycleObserver {

    private static final String TAG = "OrderConfirmViewModel";

    /**
     * There is one channel per request kind: order goods list, submit result, single rating and
     * all ratings of a goods item. Each one keeps only its latest value.
     */
    private MutableLiveData<CommentBean> mCommentListCallback;
    private MutableLiveData<BaseBean> mSubmitCommentCallback;
    private MutableLiveData<CommentShowBean> mCommentInfoCallback;
    private MutableLiveData<AllCommentBean> mAllCommentCallback;

    /**
     * All four channels are created here, so the getters never return null and observers may
     * subscribe before any request is made.
     */
    public CommentViewModel(@NonNull Application application) {
        super(application);
        mCommentListCallback = new MutableLiveData<>();
        mSubmitCommentCallback = new MutableLiveData<>();
        mCommentInfoCallback = new MutableLiveData<>();
        mAllCommentCallback = new MutableLiveData<>();
    }

    /**
     * Returned as read-only LiveData, so only this ViewModel can publish to it.
     */
    public LiveData<CommentBean> getCommentListCallback() {
        return mCommentListCallback;
    }

    public LiveData<BaseBean> getSubmitCommentCallback() {
        return mSubmitCommentCallback;
    }

    public LiveData<CommentShowBean> getCommentInfoCallback() {
        return mCommentInfoCallback;
    }

    public LiveData<AllCommentBean> getAllCommentCallback() {
        return mAllCommentCallback;
    }

    /**
     *    功能描述：申请评价列表
     *
     * @return void
     */
    public void requestCommentList(String coderId) {
        // For id "123" this is a GET to REQUEST_COMMENT + "123.json", with the id also sent as the
        // "id" parameter. The reply is parsed into CommentBean.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COMMENT + coderId + ".json")
                .putParam("id", coderId)
                .get()
                .enqueue(new ObjectCallback<CommentBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestOrderDetail onError e:" + e.toString());
                        // Failure paths use postValue, which may be called from any thread and
                        // delivers on the main thread. The bean carries just the error text.
                        CommentBean commentBean = new CommentBean();
                        commentBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCommentListCallback.postValue(commentBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestOrderDetail onConnectTimeOut:" + e.toString());
                        CommentBean timeOut = new CommentBean();
                        timeOut.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCommentListCallback.postValue(timeOut);
                    }

                    @Override
                    public void onSuccess(CommentBean response) {
                        // setValue must run on the main thread, where LiveData otherwise throws,
                        // so this path depends on the callback delivering onSuccess there.
                        mCommentListCallback.setValue(response);
                    }


                    @Override
                    public void onBaseSuccess(int status, String responStr) {
                        // The base handling runs first. This override only adds a log of the raw
                        // response text.
                        super.onBaseSuccess(status, responStr);
                        Log.e(TAG, "requestOrderDetail onBaseSuccess:" + responStr);
                    }
                });
    }


    /**
     *    功能描述：提交商品评论
     *
     * @param comment
     * @return void
     */
    public void submitGoodsComment(JsonArray comment, String orderId) {
        // This shares the order URL with requestCommentList but is sent as a POST. The rating
        // array is put under "data" before makeJsonParam is called.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COMMENT + orderId + ".json")
                .post()
                .putParam("data", comment)
                .makeJsonParam()
                .enqueue(new ObjectCallback<BaseBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "submitGoodsComment onError:" + e.toString());
                        BaseBean commentBean = new BaseBean();
                        commentBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mSubmitCommentCallback.postValue(commentBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "submitGoodsComment onConnectTimeOut:" + e.toString());
                        BaseBean timeOut = new BaseBean();
                        timeOut.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mSubmitCommentCallback.postValue(timeOut);
                    }

                    @Override
                    public void onSuccess(BaseBean response) {
                        // Observers of getSubmitCommentCallback receive the server's reply
                        // unchanged.
                        mSubmitCommentCallback.setValue(response);
                    }


                    @Override
                    public void onBaseSuccess(int status, String responStr) {
                        super.onBaseSuccess(status, responStr);
                        Log.e(TAG, "submitGoodsComment onBaseSuccess:" + responStr);
                    }
                });
    }

    /**
     *    功能描述：查看商品评价
     *
     * @param cid
     * @return void
     */
    public void requestGoodsCommentInfo(String cid) {
        // Only the rating id in the path identifies the request; no parameters are added. For
        // example, cid "9" gives REQUEST_COMMENT_INFO + "9.json".
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_COMMENT_INFO + cid + ".json")
                .get()
                .enqueue(new ObjectCallback<CommentShowBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestGoodsCommentInfo onError:" + e.toString());
                        // As in the other requests, a failure yields a bean with only its message
                        // set, so observers of getCommentInfoCallback see errors through the same
                        // channel as results.
                        CommentShowBean commentBean = new CommentShowBean();
                        commentBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mCommentInfoCallback.postValue(commentBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestGoodsCommentInfo onConnectTimeOut:" + e.toString());
                        CommentShowBean timeOut = new CommentShowBean();
                        timeOut.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mCommentInfoCallback.postValue(timeOut);
                    }

                    @Override
                    public void onSuccess(CommentShowBean response) {
                        mCommentInfoCallback.setValue(response);
                    }


                    @Override
                    public void onBaseSuccess(int status, String responStr) {
                        super.onBaseSuccess(status, responStr);
                        Log.e(TAG, "requestGoodsCommentInfo onBaseSuccess:" + responStr);
                    }
                });
    }

    /**
     *    功能描述：全部评论列表
     *
     * @param type 未使用
     * @param page 未使用
     * @param goods_id 商品id
     * @return void
     */
    public void requestCommentListForGoods(int page, int pagesize, String goods_id) {
        // page and pagesize are sent as string parameters alongside the goods id in the path; for
        // example, page 2 and pagesize 10 become "2" and "10". Each reply replaces the previous
        // value, so an observer paging through results must keep earlier pages itself.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_GOODS_COMMENT + goods_id + ".json")
                .putParam("page", String.valueOf(page))
                .putParam("pagesize", String.valueOf(pagesize))
                .get()
                .enqueue(new ObjectCallback<AllCommentBean>() {

                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG, "requestCommentListForGoods onError:" + e.toString());
                        AllCommentBean allCommentBean = new AllCommentBean();
                        allCommentBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAllCommentCallback.postValue(allCommentBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG, "requestCommentListForGoods onConnectTimeOut:" + e.toString());
                        AllCommentBean timeOut = new AllCommentBean();
                        timeOut.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAllCommentCallback.postValue(timeOut);
                    }

                    @Override
                    public void onSuccess(AllCommentBean response) {
                        // Same main-thread rule for setValue as the other success paths. The
                        // parsed AllCommentBean is passed through as received.
                        mAllCommentCallback.setValue(response);
                    }


                    @Override
                    public void onBaseSuccess(int status, String responStr) {
                        super.onBaseSuccess(status, responStr);
                        Log.e(TAG, "requestCommentListForGoods onBaseSuccess:" + responStr);
                    }
                });
    }

}
