/*
 * Runs the brand screens' network requests and holds their results. Each request method builds a
 * GET with its own endpoint and parameters, and its callback publishes the outcome into one
 * MutableLiveData per request kind, exposed read-only by a matching getter. A newer result of the
 * same kind overwrites the older one, so observers see only the latest, and the held value is
 * redelivered to new observers. Errors and timeouts are not passed on as exceptions: an empty bean
 * carrying a localized message is posted instead, so observers handle every outcome through the
 * same bean type.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BrandBean;
import com.sollario.shop.androidclient.bean.BrandGroupBean;
import com.sollario.shop.androidclient.bean.BrandInfoBean;
import com.sollario.shop.androidclient.bean.BrandSeriesBean;
import com.sollario.shop.androidclient.bean.BuyerBean;
import com.sollario.shop.androidclient.bean.BuyerDetailBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;

/**
 * Extends AndroidViewModel so the callbacks can read string resources through getApplication()
 * without holding an activity.
 */
public class BrandViewModel extends AndroidViewModel implements LifecycleObserver {
    private final static String TAG = "BrandViewModel";

    /**
     * One channel per request kind; each request method writes only to its own channel, so
     * observers of different getters never receive each other's results.
     */
    private MutableLiveData<BrandGroupBean> mBrandGroupCallback = new MutableLiveData<>();
    private MutableLiveData<BrandBean> mBrandListCallback = new MutableLiveData<>();
    private MutableLiveData<BrandInfoBean> mBrandInfoCallback = new MutableLiveData<>();
    private MutableLiveData<BrandSeriesBean> mBrandSeriesCallback = new MutableLiveData<>();
    private MutableLiveData<BuyerBean> mBrandBuyerCallback = new MutableLiveData<>();
    private MutableLiveData<BuyerDetailBean> mBrandBuyerDetailCallback = new MutableLiveData<>();


    /**
     * The Application argument is required by AndroidViewModel; the default factory of
     * ViewModelProviders supplies it.
     */
    public BrandViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The getters return LiveData rather than MutableLiveData, so callers can observe but only
     * this class publishes values.
     */
    public LiveData<BrandGroupBean> getBrandGroupCallback() {
        return mBrandGroupCallback;
    }

    public LiveData<BrandBean> getBrandListCallback() {
        return mBrandListCallback;
    }

    public LiveData<BrandInfoBean> getBrandInfoCallback() {
        return mBrandInfoCallback;
    }

    public LiveData<BrandSeriesBean> getBrandSeriesCallback() {
        return mBrandSeriesCallback;
    }

    public LiveData<BuyerBean> getBrandBuyerCallback(){
        return mBrandBuyerCallback;
    }

    public LiveData<BuyerDetailBean> getBrandBuyerDetailCallback(){
        return mBrandBuyerDetailCallback;
    }

    //请求品牌列表信息
    public void requestBrandList(int page,int pagesize,String groupId){
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_LIST);

        // Numbers are sent as decimal strings, e.g. page 2 with pagesize 20 gives page=2 and
        // pagesize=20.
        monsanHttp.putParam("page",""+page);
        monsanHttp.putParam("pagesize",""+pagesize);
        monsanHttp.putParam("group_id",groupId);

        // The method returns nothing; the outcome reaches callers only through mBrandListCallback.
        monsanHttp.get().enqueue(new ObjectCallback<BrandBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestBrandList onError:"+e.toString());
                // The fresh bean carries only the message, so observers should show that message
                // and not expect data in it.
                BrandBean brandBean = new BrandBean();
                brandBean.setMsg(getApplication().getString(R.string.tips_server_error));
                // postValue can be called from any thread and hands delivery to the main thread,
                // whereas setValue, used on success, throws if called off the main thread.
                mBrandListCallback.postValue(brandBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestBrandList onConnectTimeOut:"+e.toString());
                BrandBean brandBean = new BrandBean();
                brandBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandListCallback.postValue(brandBean);
            }

            @Override
            public void onSuccess(BrandBean brandBean) {
                // setValue notifies active observers right away and replaces any value held from
                // an earlier call, including an earlier error.
                mBrandListCallback.setValue(brandBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                // super runs first so the parent callback's handling of the raw response still
                // happens; this override only adds a log line.
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandList onBaseSuccess:"+response);
            }
        });
    }

    //请求品牌详情信息
    public void requestBrandInfo(String infoId){
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_INFO);

        // The only parameter is the id; BrandInfoFragment passes the id it read from its
        // arguments.
        monsanHttp.putParam("id",infoId);

        monsanHttp.get().enqueue(new ObjectCallback<BrandInfoBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestBrandInfo onError:"+e.toString());
                BrandInfoBean brandInfoBean = new BrandInfoBean();
                brandInfoBean.setMsg(getApplication().getString(R.string.tips_server_error));
                // A failure replaces any detail held before, so an observer subscribing later gets
                // the error message rather than the last good data.
                mBrandInfoCallback.postValue(brandInfoBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                // Timeouts use tips_connect_time_out and other failures tips_server_error; both
                // reach observers the same way.
                Log.e(TAG,"requestBrandInfo onConnectTimeOut:"+e.toString());
                BrandInfoBean brandInfoBean = new BrandInfoBean();
                brandInfoBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandInfoCallback.postValue(brandInfoBean);
            }

            @Override
            public void onSuccess(BrandInfoBean brandInfoBean) {
                mBrandInfoCallback.setValue(brandInfoBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandInfo onBaseSuccess:"+response);
            }
        });
    }

    //请求品牌系列列表
    public void requestBrandSeriesList(int page,int pageSize,String id){
        // The series list comes from the brand goods endpoint, sent the brand id plus paging
        // parameters as decimal strings.
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_GOODS);

        monsanHttp.putParam("id",id);
        monsanHttp.putParam("page",""+page);
        monsanHttp.putParam("pagesize",""+pageSize);

        monsanHttp.get().enqueue(new ObjectCallback<BrandSeriesBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestBrandSeriesList onError:"+e.toString());
                BrandSeriesBean brandSeriesBean = new BrandSeriesBean();
                brandSeriesBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mBrandSeriesCallback.postValue(brandSeriesBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestBrandSeriesList onConnectTimeOut:"+e.toString());
                BrandSeriesBean brandSeriesBean = new BrandSeriesBean();
                brandSeriesBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandSeriesCallback.postValue(brandSeriesBean);
            }

            @Override
            public void onSuccess(BrandSeriesBean brandSeriesBean) {
                // Each page replaces the previous value rather than appending, so any accumulation
                // across pages has to happen in the observer.
                mBrandSeriesCallback.setValue(brandSeriesBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandSeriesList onBaseSuccess:"+response);
            }
        });
    }

    //请求品牌买手列表
    public void requestBrandBuyerList(int page,int pageSize,String id){
        // The buyer list comes from the brand article endpoint, with the same id and paging
        // parameters as the series request.
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_ARTICLE);

        monsanHttp.putParam("id",id);
        monsanHttp.putParam("page",""+page);
        monsanHttp.putParam("pagesize",""+pageSize);

        monsanHttp.get().enqueue(new ObjectCallback<BuyerBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestBrandBuyerList onError:"+e.toString());
                BuyerBean buyerBean = new BuyerBean();
                buyerBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mBrandBuyerCallback.postValue(buyerBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestBrandBuyerList onConnectTimeOut:"+e.toString());
                BuyerBean buyerBean = new BuyerBean();
                buyerBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandBuyerCallback.postValue(buyerBean);
            }

            @Override
            public void onSuccess(BuyerBean buyerBean) {
                // As with series, each page overwrites the last value held in mBrandBuyerCallback.
                mBrandBuyerCallback.setValue(buyerBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandBuyerList onBaseSuccess:"+response);
            }
        });
    }

    //请求品牌文章详情
    public void requestBrandBuyerDetail(String articleId){
        // The article id is used twice: in the path, as the endpoint base followed by the id and
        // ".json" (id 57 gives base plus "57.json"), and again below as the article_id query
        // parameter.
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_ARTICLEDETAIL+articleId+".json");

        monsanHttp.putParam("article_id",articleId);

        monsanHttp.get().enqueue(new ObjectCallback<BuyerDetailBean>() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG,"requestBrandBuyerDetail onError:"+e.toString());
                BuyerDetailBean buyerDetailBean = new BuyerDetailBean();
                buyerDetailBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mBrandBuyerDetailCallback.postValue(buyerDetailBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestBrandBuyerDetail onConnectTimeOut:"+e.toString());
                BuyerDetailBean buyerDetailBean = new BuyerDetailBean();
                buyerDetailBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandBuyerDetailCallback.postValue(buyerDetailBean);
            }

            @Override
            public void onSuccess(BuyerDetailBean buyerDetailBean) {
                // Only the latest article detail is held, so opening a second article replaces the
                // first one's detail for every observer.
                mBrandBuyerDetailCallback.setValue(buyerDetailBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandBuyerDetail onBaseSuccess:"+response);
            }
        });
    }

    //请求分组列表
    public void requestBrandGroup(){
        // No parameters are sent, so repeated calls all request the same resource.
        MonsanHttp monsanHttp = MonsanHttp.newCall().url(APIConst.REQUEST_BRAND_GROUP);

        monsanHttp.get().enqueue(new ObjectCallback<BrandGroupBean>() {
            @Override
            public void onError(Exception e) {
                // The log tags here use the name requestBrandGroupList, not the method name.
                Log.e(TAG,"requestBrandGroupList onError:"+e.toString());
                BrandGroupBean brandGroupBean = new BrandGroupBean();
                brandGroupBean.setMsg(getApplication().getString(R.string.tips_server_error));
                mBrandGroupCallback.postValue(brandGroupBean);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG,"requestBrandGroupList onConnectTimeOut:"+e.toString());
                BrandGroupBean brandGroupBean = new BrandGroupBean();
                brandGroupBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                mBrandGroupCallback.postValue(brandGroupBean);
            }

            @Override
            public void onSuccess(BrandGroupBean brandGroupBean) {
                // A successful group list overwrites any error bean posted earlier on this
                // channel.
                mBrandGroupCallback.setValue(brandGroupBean);
            }

            @Override
            public void onBaseSuccess(int rep,String response) {
                super.onBaseSuccess(rep,response);
                Log.e(TAG,"requestBrandGroupList onBaseSuccess:"+response);
            }
        });
    }

    /**
     * Runs when a lifecycle this object was added to with addObserver reaches ON_CREATE; the body
     * is empty, so the event changes nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void init(){
    }
    /**
     * Likewise empty for ON_RESUME; a registered lifecycle reaching resume triggers nothing here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }
}
