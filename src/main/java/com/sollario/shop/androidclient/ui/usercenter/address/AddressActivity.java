/*
 * Shows the user's saved addresses in a list and, unless the launching intent sets the "click"
 * extra to false, hands the tapped address back to the caller as result code 2 with its fields as
 * extras. All data flows through AddressViewModel. onCreate requests the list and then observes
 * the list, delete and set-default LiveData. A successful delete or set-default triggers a fresh
 * list request, and onRestart reloads the list too, so coming back from AddEditAddressActivity
 * shows current data.
 */
package com.sollario.shop.androidclient.ui.usercenter.address;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.AddressAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.AddressBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.List;

public class AddressActivity extends BaseActivity
        implements View.OnClickListener{
    private static final String TAG = "AddressActivity";
    /**
     * Intent extra key read in onCreate; a caller passes false to open the list for management
     * only, with row taps ignored.
     */
    public static final String TAG_CLICK = "click";
    private ListView addressLV;
    private TextView addAddressTV;
    private AddressViewModel addressViewModel;
    private AddressAdapter addressAdapter;
    /**
     * Defaults to true when the extra is absent, and is checked first in the item click handler.
     */
    private boolean clickAble = true;//是否可以选择地址

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // The ViewModel comes from ViewModelProviders, so the same instance, with its latest
        // LiveData values, is returned after a configuration change.
        getLifecycle().addObserver(addressViewModel);
        setTitle("地址管理");
        clickAble = getIntent().getBooleanExtra(TAG_CLICK,true);
        initView();
        // Requesting before subscribing still reaches the observer, because the response arrives
        // asynchronously and LiveData hands its latest value to an observer once it is active.
        addressViewModel.requestGetAddress();
        subscribeAddressInfo();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(addressViewModel!=null){
            Log.e(TAG,"==onRestart==");
            addressViewModel.requestGetAddress();
        }
    }

    private void initView(){
        addressLV = findViewById(R.id.addressLV);
        addAddressTV = findViewById(R.id.addAddressTV);
        addAddressTV.setOnClickListener(this);
        //选中地址后将地址信息返回给调用方
        addressLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!clickAble){
                    return;
                }
                // The tapped row's view carries its AddressInfo under the R.id.object_tag key.
                // Each field is copied into a separate extra, so the caller never needs the bean
                // itself.
                AddressBean.AddressInfo addressInfo =
                        (AddressBean.AddressInfo)view.getTag(R.id.object_tag);
                Intent intent =new Intent();
                intent.putExtra("id",addressInfo.getId());
                intent.putExtra("member_id",addressInfo.getMemberId());
                intent.putExtra("consignee",addressInfo.getConsignee());
                intent.putExtra("mobile",addressInfo.getMobile());
                intent.putExtra("province_name",addressInfo.getProvinceName());
                intent.putExtra("city_name",addressInfo.getCityName());
                intent.putExtra("district_name",addressInfo.getDistrictName());
                intent.putExtra("address",addressInfo.getAddress());
                intent.putExtra("is_default",addressInfo.getIsDefault());
                intent.putExtra("card_name",addressInfo.getCardName());
                intent.putExtra("card_no",addressInfo.getCardNumber());
                // Result code 2 marks a chosen address, and finishing right away returns it to the
                // caller.
                setResult(2,intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addAddressTV:
                Intent intent =new Intent(this,AddEditAddressActivity.class);
                // The "action" extra opens AddEditAddressActivity in add mode. This activity stays
                // on the stack and reloads its list in onRestart.
                intent.putExtra("action","add");
                startActivity(intent);
                break;
        }
    }

    /*
    订阅地址信息
     */
    private void subscribeAddressInfo(){
        addressViewModel.getAddressCallback().observe(this, new Observer<AddressBean>() {
            @Override
            public void onChanged(@Nullable AddressBean addressBean) {
                if (addressBean.isSuccessful()){
                    List<AddressBean.AddressInfo> addressInfoList =  addressBean.getData();
                    if(addressInfoList != null) {
                        Log.e(TAG,"addressInfoList size:" + addressInfoList.size());
                        // The adapter is built once, on the first non-null list, and is also given
                        // the ViewModel. Later results only swap its data.
                        if(addressAdapter == null){
                            addressAdapter = new AddressAdapter(
                                    AddressActivity.this
                                    ,addressInfoList
                                    ,addressViewModel);
                            addressLV.setAdapter(addressAdapter);
                        } else {
                            addressAdapter.setData(addressInfoList);
                        }
                    } else {
                        Intent intent =new Intent(AddressActivity.this,AddEditAddressActivity.class);
                        intent.putExtra("action","add");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Failure beans from the ViewModel carry a localized server-error or timeout
                    // message, which is shown as a toast.
                    ToastUtils.show(getApplicationContext(),addressBean.getMsg());
                }
            }
        });

        addressViewModel.getDeleteAddressCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                if(baseBean.isSuccessful()){
                    // The whole list is fetched again rather than patched locally, and the address
                    // observer above then updates the adapter.
                    addressViewModel.requestGetAddress();
                }
            }
        });

        addressViewModel.getDefaultAddressCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                if(baseBean.isSuccessful()){
                    addressViewModel.requestGetAddress();
                }
            }
        });
    }

}
