/*
 * Shows the negotiation history of one refund. The refund id from the launching intent is sent to
 * OrderViewModel, whose records LiveData delivers the raw JSON response as a string. On errcode 0
 * the "data" object fills the product and order labels. Its "record" array is converted into a
 * list of maps that a RefundRecordsAdapter renders in the list view. Any other errcode shows
 * errmsg, and malformed JSON is only logged.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.RefundRecordsAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：退款协商记录
 */

public class RefundDetailRecordsActivity extends BaseActivity {
    private static final String TAG = "RefundRecordsActivity";
    private OrderViewModel orderViewModel;

    private String refundId;

    private ImageView goodsIMGIV;
    private TextView goodsNameTV;
    private TextView goodsSpecTV;
    private TextView goodsPriceTV;
    private TextView goodsCountTV;
    private TextView payPriceTV;
    private TextView orderSNTV;
    private TextView refundTimeTV;

    private AutoHeightListView recordsLV;
    /**
     * Built anew on each successful emission that has at least one record; it stays null while no
     * such emission has arrived.
     */
    private RefundRecordsAdapter refundRecordsAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund_detail_records);
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        getLifecycle().addObserver(orderViewModel);
        setTitle("退款协商记录");


        refundId=getIntent().getStringExtra("refundId");
        // Logs the incoming id at error level so it is visible under default log filters.
        Log.e(TAG,"refundId:"+refundId);
        if(!TextUtils.isEmpty(refundId)){
            // Here the request is sent before the views are bound. The observer attached
            // afterwards still receives any value already posted, because LiveData delivers the
            // latest value once an observer becomes active.
            orderViewModel.getRefundDetailListOrder(refundId);
        }
        initView();
        subscribeOrderInfo();
    }

    private void initView() {
        goodsIMGIV = (ImageView) findViewById(R.id.goodsIMGIV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        goodsSpecTV = (TextView) findViewById(R.id.goodsSpecTV);
        goodsPriceTV = (TextView) findViewById(R.id.goodsPriceTV);
        goodsCountTV = (TextView) findViewById(R.id.goodsCountTV);

        payPriceTV = (TextView) findViewById(R.id.payPriceTV);
        orderSNTV = (TextView) findViewById(R.id.orderSNTV);
        refundTimeTV = (TextView) findViewById(R.id.refundTimeTV);


        recordsLV = (AutoHeightListView) findViewById(R.id.recordsLV);
    }


    /**
     * 声明需要观察的LiveData
     */
    private void subscribeOrderInfo(){
        //退款协商记录
        orderViewModel.getRefundRecordsCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String resp) {
                try {
                    // The constructor throws JSONException for malformed or null text, which jumps
                    // to the catch below and leaves the screen unfilled.
                    JSONObject jb = new JSONObject(resp);
                    if(jb!=null){
                        // optInt returns 0 when the key is missing, so a response without
                        // "errcode" takes the success branch.
                        int errcode = jb.optInt("errcode");
                        String errmsg = jb.optString("errmsg");
                        if(errcode == 0){
                            JSONObject joData = jb.optJSONObject("data");
                            if(joData!=null){
                                String goodsName = joData.optString("goods_name");
                                goodsNameTV.setText(goodsName);

                                String goodsImg = joData.optString("goods_img");
                                // The server sends a relative image path, which is joined to the
                                // fixed image host here.
                                Glide.with(RefundDetailRecordsActivity.this).load("https://cdn.shop.example/"+goodsImg).into(goodsIMGIV);

                                String goodsProps = joData.optString("goods_props");
                                goodsSpecTV.setText(goodsProps);

                                String goodsQuantity = joData.optString("goods_quantity");
                                // Quantity and prices are shown as received with a prefix, e.g.
                                // "2" becomes "x2" and "59.00" becomes "¥59.00".
                                goodsCountTV.setText("x"+goodsQuantity);

                                String goodsPrice = joData.optString("goods_price");//商品金额
                                goodsPriceTV.setText("¥"+goodsPrice);

                                String payPrice = joData.optString("pay_price");
                                payPriceTV.setText("¥"+payPrice);


                                String orderNo = joData.optString("order_no");
                                orderSNTV.setText(orderNo);

                                String refundTime = joData.optString("refund_time");
                                refundTimeTV.setText(refundTime);


                                JSONArray jaRecords = joData.optJSONArray("record");
                                // An absent or empty array builds no adapter. The list then keeps
                                // whatever adapter an earlier emission set, or none.
                                if(jaRecords!=null && jaRecords.length()>0){
                                    int recordsCount = jaRecords.length();
                                    List<Map<String,Object>> recordsList = new ArrayList<Map<String,Object>>();
                                    for(int i=0;i<recordsCount;i++){
                                        Map<String,Object> recordsMap = new HashMap<String,Object>();
                                        JSONObject jbRecord = jaRecords.optJSONObject(i);
                                        // A who_type of 1 replaces the server's name with "自己" and
                                        // 2 replaces it with "商家". Other types keep the "who"
                                        // string from the server, and the raw type is stored as
                                        // well for the adapter.
                                        String who = jbRecord.optString("who");
                                        int who_type = jbRecord.optInt("who_type");
                                        if(who_type == 1){
                                            who="自己";
                                        }else if(who_type == 2){
                                            who="商家";
                                        }
                                        recordsMap.put("who",who);
                                        recordsMap.put("who_type",who_type);
                                        recordsMap.put("time",jbRecord.optString("time"));
                                        recordsMap.put("title",jbRecord.optString("title"));

                                        // The key "detaill" is read and stored under that exact
                                        // spelling, so the adapter must look it up the same way.
                                        // Records without it get no "detaill" entry at all.
                                        JSONArray jaDetail = jbRecord.optJSONArray("detaill");
                                        if(jaDetail!=null && jaDetail.length()>0){
                                            int detailCount = jaDetail.length();
                                            List<Map<String,Object>> detailList = new ArrayList<Map<String,Object>>();
                                            for(int j=0;j<detailCount;j++){
                                                Map<String,Object> detailMap = new HashMap<String,Object>();
                                                JSONObject jbDetail = jaDetail.optJSONObject(j);
                                                detailMap.put("name",jbDetail.optString("name"));
                                                Object valueObj = jbDetail.opt("value");
                                                // Scalar values become strings, e.g. 3 becomes "3".
                                                // A JSON array becomes a List<String> of its
                                                // elements, e.g. two paths give a two-element list.
                                                // Any other type, including Long, Boolean,
                                                // JSONObject or a missing value, leaves "value"
                                                // unset in the map.
                                                if(valueObj instanceof String
                                                        || valueObj instanceof Integer
                                                        || valueObj instanceof Float
                                                        || valueObj instanceof Double ){
                                                    detailMap.put("value", String.valueOf(valueObj));
                                                }else if(valueObj instanceof JSONArray){
                                                    JSONArray ja = (JSONArray) valueObj;
                                                    if(ja!=null){
                                                        List<String> imageList = new ArrayList<String>();
                                                        int imageCount=ja.length();
                                                        for(int k=0;k<imageCount;k++){
                                                            String key = ja.optString(k);
                                                            imageList.add(key);
                                                        }
                                                        detailMap.put("value",imageList);
                                                    }
                                                }
                                                detailList.add(detailMap);
                                            }
                                            recordsMap.put("detaill",detailList);
                                        }
                                        recordsList.add(recordsMap);
                                    }
                                    // The adapter receives the freshly built list. A later
                                    // emission replaces it with a new adapter rather than updating
                                    // this one.
                                    refundRecordsAdapter = new RefundRecordsAdapter(RefundDetailRecordsActivity.this,recordsList);
                                }
                                if(refundRecordsAdapter!=null){
                                    recordsLV.setAdapter(refundRecordsAdapter);
                                }
                            }

                        }else {
                            ToastUtils.show(getApplicationContext(), errmsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
