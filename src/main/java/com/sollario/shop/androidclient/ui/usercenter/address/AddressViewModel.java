/*
 * Keeps one LiveData per address operation (region lookup, address parsing, list, detail, add,
 * edit, delete, set default) and one request method per operation, which sends an HTTP call
 * through MonsanHttp and publishes the outcome to its LiveData. A screen calls a request method
 * and observes the matching getter. The getters return the read-only LiveData type, so values are
 * published only from this class. Each LiveData keeps only the latest outcome, so a newer response
 * replaces an older one and a late observer still receives the last one. Error and timeout
 * handlers build an empty bean of the response type carrying a localized message, so observers
 * treat failures through the same type; the add call only logs them.
 */
package com.sollario.shop.androidclient.ui.usercenter.address;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.AddressBean;
import com.sollario.shop.androidclient.bean.AddressCopyBean;
import com.sollario.shop.androidclient.bean.AddressInfoBean;
import com.sollario.shop.androidclient.bean.AddressRegionBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.ObjectCallback;
import com.sollario.shop.androidclient.network.StringCallback;

/**
 * AndroidViewModel supplies the Application, which is used to load message strings for failure
 * beans without holding an activity.
 */
public class AddressViewModel extends AndroidViewModel implements LifecycleObserver {
    private static final String TAG = "AddressViewModel";

    /**
     * Each LiveData field below is written only by its own request method's callbacks and read
     * through its getter.
     */
    private MutableLiveData<AddressRegionBean> mAddressRegionCallback = new MutableLiveData<>();//省市区
    private MutableLiveData<AddressCopyBean> mAddressCopyCallback = new MutableLiveData<>();//地址智能解析
    private MutableLiveData<String> mAddressAddCallback = new MutableLiveData<>();//添加地址
    private MutableLiveData<AddressBean> mAddressGetCallback = new MutableLiveData<>();//获取地址
    private MutableLiveData<AddressInfoBean> mAddressInfoGetCallback = new MutableLiveData<>();//地址详情
    private MutableLiveData<BaseBean> mAddressDeleteCallback = new MutableLiveData<>();//删除地址
    private MutableLiveData<BaseBean> mAddressEditCallback =new MutableLiveData<>();//编辑地址
    private MutableLiveData<BaseBean> mAddressDefaultCallback =new MutableLiveData<>();//设置默认地址

    /**
     * The Application-taking constructor is the one ViewModelProviders' default factory uses for
     * AndroidViewModel subclasses.
     */
    public AddressViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<AddressRegionBean> getRegionCallback() {
        return mAddressRegionCallback;
    }
    public LiveData<AddressBean> getAddressCallback(){
        return mAddressGetCallback;
    }
    public LiveData<AddressInfoBean> getAddressInfoCallback(){
        return mAddressInfoGetCallback;
    }

    /**
     * Unlike the other getters, this carries the raw response body as a String, because the add
     * request uses StringCallback.
     */
    public LiveData<String> getAddAddressCallback(){
        return mAddressAddCallback;
    }

    public LiveData<BaseBean> getDeleteAddressCallback(){
        return mAddressDeleteCallback;
    }

    public LiveData<BaseBean> getEditAddressCallback(){
        return mAddressEditCallback;
    }

    public LiveData<BaseBean> getDefaultAddressCallback(){
        return mAddressDefaultCallback;
    }

    public LiveData<AddressCopyBean> getAddressCopyCallback(){
        return mAddressCopyCallback;
    }

    /*
    地址智能解析
     */
    public void requestAddressParse(String address) {
        // Posts the free-form text under the "address" parameter and publishes the server's parse
        // result. No token is attached to this request.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ADDRESS_PARSE)
                .putParam("address",address)
                .post()
                .enqueue(new ObjectCallback<AddressCopyBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestAddressParse onError:"+e.toString());
                        AddressCopyBean addressCopyBean
                                = new AddressCopyBean();
                        // Only the message is set on the failure bean, and any other fields keep
                        // AddressCopyBean's defaults.
                        addressCopyBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // postValue may be called from any thread and is applied on the main
                        // thread later. If several posts happen before then, only the last one is
                        // delivered.
                        mAddressCopyCallback.postValue(addressCopyBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestAddressParse onConnectTimeOut:"+e.toString());
                        AddressCopyBean addressCopyBean
                                = new AddressCopyBean();
                        addressCopyBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        // Timeouts use the connect-timeout string instead of the server-error
                        // string, so the two failures show different text.
                        mAddressCopyCallback.postValue(addressCopyBean);
                    }

                    @Override
                    public void onSuccess(AddressCopyBean result) {
                        // setValue must run on the main thread and notifies active observers
                        // immediately, so success handlers here depend on being called on that
                        // thread.
                        mAddressCopyCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        // The base handling runs first, and the message is then only added to the
                        // log.
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestAddressParse onBaseSuccess:"+message);
                    }
                });
    }
    /*
    获取省市区数据
     */
    public void requestRegion() {
        // Region data is requested by GET, with the signed-in user's token from SignInBean passed
        // as a parameter.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_REGION)
                .putParam("token", SignInBean.getToken())
                .get()
                .enqueue(new ObjectCallback<AddressRegionBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestRegion onError:"+e.toString());
                        AddressRegionBean addressRegionBean
                                = new AddressRegionBean();
                        addressRegionBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAddressRegionCallback.postValue(addressRegionBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestRegion onConnectTimeOut:"+e.toString());
                        AddressRegionBean addressRegionBean
                                = new AddressRegionBean();
                        addressRegionBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressRegionCallback.postValue(addressRegionBean);

                    }

                    @Override
                    public void onSuccess(AddressRegionBean result) {
                        mAddressRegionCallback.setValue(result);
                    }

                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestRegion onBaseSuccess:"+message);
                    }
                });
    }

    /*
    获取地址
     */
    public void requestGetAddress() {
        // This list URL is the same constant the add request posts to. The HTTP method tells them
        // apart: GET here, POST in requestAddAddress.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ADD_GET_ADDRESS)
                .get()
                .enqueue(new ObjectCallback<AddressBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestGetAddress onError:"+e.toString());
                        AddressBean addressBean
                                = new AddressBean();
                        addressBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAddressGetCallback.postValue(addressBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestGetAddress onConnectTimeOut:"+e.toString());
                        AddressBean addressBean
                                = new AddressBean();
                        addressBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressGetCallback.postValue(addressBean);
                    }

                    @Override
                    public void onSuccess(AddressBean result) {
                        // AddressActivity consumes this value; a successful bean with a null list
                        // there opens the add screen instead.
                        mAddressGetCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestGetAddress onBaseSuccess:"+message);
                    }
                });
    }

    /*
获取地址详情
 */
    public void requestGetAddressInfo(String id) {
        // The detail URL appends the id and ".json" to the base, so id "15" gives
        // REQUEST_PUT_DELETE_ADDRESS followed by "15.json". The id is also sent as a parameter.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PUT_DELETE_ADDRESS+id+".json")
                .putParam("id",id)
                .get()
                .enqueue(new ObjectCallback<AddressInfoBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestGetAddressInfo onError:"+e.toString());
                        AddressInfoBean addressBeanInfo
                                = new AddressInfoBean();
                        addressBeanInfo.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAddressInfoGetCallback.postValue(addressBeanInfo);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestGetAddressInfo onConnectTimeOut:"+e.toString());
                        AddressInfoBean addressBeanInfo
                                = new AddressInfoBean();
                        addressBeanInfo.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressInfoGetCallback.postValue(addressBeanInfo);
                    }

                    @Override
                    public void onSuccess(AddressInfoBean result) {
                        // Detail results go to their own LiveData, separate from the list, so
                        // observing one address does not touch the list observer.
                        mAddressInfoGetCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestGetAddressInfo onBaseSuccess:"+message);
                    }
                });
    }

    /*
    添加地址信息
     */
    public void requestAddAddress(String consignee,String mobile,String province,
                                  String city,String district,String address,
                                  String zipcode,String cardName,String cardNo,
                                  String isDefault) {
        // All ten fields are sent as string parameters, including is_default, and each argument is
        // handed to putParam exactly as received.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_ADD_GET_ADDRESS)
                .putParam("consignee",consignee)
                .putParam("mobile",mobile)
                .putParam("province",province)
                .putParam("city",city)
                .putParam("district",district)
                .putParam("address",address)
                .putParam("zipcode",zipcode)
                .putParam("card_name",cardName)
                .putParam("card_no",cardNo)
                .putParam("is_default",isDefault)
                .post()
                .enqueue(new StringCallback() {
                    // Errors and timeouts are only logged, so mAddressAddCallback receives a value
                    // only on success.
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestAddAddress onError:"+e.toString());
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestAddAddress onConnectTimeOut:"+e.toString());
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The raw response text is published unparsed, and interpreting it is left
                        // to the observer.
                        mAddressAddCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestAddAddress onBaseSuccess:"+message);
                    }
                });
    }

    /*
编辑地址
*/
    public void requestEditAddress(String id,String consignee,String mobile,
                                   String province,String city,String district,
                                   String address,String zipcode,String cardName,
                                   String cardNo,String isDefault) {
        // Editing uses PUT on the same id-based URL that detail reads with GET and delete removes
        // with DELETE, with the id also repeated as a parameter.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PUT_DELETE_ADDRESS+id+".json")
                .putParam("id",id)
                .putParam("consignee",consignee)
                .putParam("mobile",mobile)
                .putParam("province",province)
                .putParam("city",city)
                .putParam("district",district)
                .putParam("address",address)
                .putParam("zipcode",zipcode)
                .putParam("card_name",cardName)
                .putParam("card_no",cardNo)
                .putParam("is_default",isDefault)
                .put()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestEditAddress onError:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        // The edit failure bean carries only the message, and it goes to the edit
                        // LiveData rather than the list.
                        mAddressEditCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestEditAddress onConnectTimeOut:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressEditCallback.postValue(baseBean);
                    }

                    @Override
                    public void onSuccess(BaseBean result) {
                        // The server's BaseBean is passed through as is, so observers read its
                        // success flag and message directly.
                        mAddressEditCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestEditAddress onBaseSuccess:"+message);
                    }
                });
    }

    /*
    删除地址
     */
    public void requestDeleteAddress(String id) {
        // Sends a DELETE to the id URL. A successful value on mAddressDeleteCallback makes
        // AddressActivity reload the whole list.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_PUT_DELETE_ADDRESS+id+".json")
                .putParam("id",id)
                .delete()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestEditAddress onError:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAddressDeleteCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestEditAddress onConnectTimeOut:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressDeleteCallback.postValue(baseBean);
                    }

                    @Override
                    public void onSuccess(BaseBean result) {
                        // A delete result replaces any earlier one on this LiveData, so an
                        // observer sees only the most recent delete.
                        mAddressDeleteCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestEditAddress onBaseSuccess:"+message);
                    }
                });
    }

    /*
    设置默认地址
     */
    public void requestDefaultAddress(String id) {
        // Set-default has its own base URL but the same id plus ".json" suffix, and it is sent as
        // a PUT with the id repeated as a parameter.
        MonsanHttp.newCall()
                .url(APIConst.REQUEST_DEFAULT_ADDRESS+id+".json")
                .putParam("id",id)
                .put()
                .enqueue(new ObjectCallback<BaseBean>() {
                    @Override
                    public void onError(Exception e) {
                        Log.e(TAG,"requestDefaultAddress onError:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_server_error));
                        mAddressDefaultCallback.postValue(baseBean);
                    }

                    @Override
                    public void onConnectTimeOut(Exception e) {
                        Log.e(TAG,"requestDefaultAddress onConnectTimeOut:"+e.toString());
                        BaseBean baseBean
                                = new BaseBean();
                        baseBean.setMsg(getApplication().getString(R.string.tips_connect_time_out));
                        mAddressDefaultCallback.postValue(baseBean);
                    }

                    @Override
                    public void onSuccess(BaseBean result) {
                        // AddressActivity observes this value and requests the full list again
                        // when it reports success.
                        mAddressDefaultCallback.setValue(result);
                    }


                    @Override
                    public void onBaseSuccess(int code, String message) {
                        super.onBaseSuccess(code, message);
                        Log.e(TAG,"requestDefaultAddress onBaseSuccess:"+message);
                    }
                });
    }

}
