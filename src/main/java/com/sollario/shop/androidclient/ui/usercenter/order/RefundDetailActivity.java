/*
 * Shows the details of one refund application. The refund id comes from the launching intent and
 * is handed to the shared OrderViewModel, and the labels are filled when the view model's
 * refund-detail LiveData emits a result. The observer also uses the again-refund flag and the
 * status code to decide what the bottom button says and which of two panels is visible. onClick
 * later reads that button text to choose between opening the negotiation records (and closing this
 * screen) or opening a new refund form with the order ids saved from the response.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.RefundDetailBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

/**
 * description：申请退款详情
 */


public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RefundDetailActivity";

    /**
     * Read from the intent extra "refundId"; it is null if the extra is absent, in which case no
     * request is made and the records screen is opened with a null id.
     */
    private String refundId;
    /**
     * Both ids stay null until a successful response with data arrives, and onClick only starts a
     * new refund application once both are non-empty.
     */
    private String orderGoodsId;
    private String orderId;

    private TextView refundStatusStrTV;//退款状态
    private TextView refundTimeStrTV;//退款时间
    private ImageView refundStatusIMGIV;//退款状态图片
    private String refundImageUrl="https://cdn.shop.example/shop_applet/images/ic_orderstate_05@2x.png";
    private TextView refundTypeTV;//退款方式
    private TextView refundReasonTV;//退款原因
    private TextView refundQualityTV;//退款数量
    private TextView refundPriceTV;//退款金额
    private TextView refundShipmentFeeTV;//退运费
    private TextView refundBalanceTV;//退账户余额
    private TextView refundIntegralTV;//退积分
    private TextView refundDescTV;//退款说明
    private TextView refundBottomButtonTV;
    private LinearLayout refundRefuseReasonLL;
    private LinearLayout refundStatusLL;
    private TextView refundStatusTV;
    private TextView taxationTitleTV;
    private TextView taxationPriceTV;



    private OrderViewModel orderViewModel;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund_detail);
        // Scoped to this activity, so the same instance survives configuration changes.
        // Registering it as a lifecycle observer lets it react to this activity's lifecycle
        // events.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        getLifecycle().addObserver(orderViewModel);
        setTitle("退款");
        refundId=getIntent().getStringExtra("refundId");
        // Views must be bound before subscribeOrderInfo attaches the observer, because onChanged
        // writes straight into these fields.
        initView();
        if(!TextUtils.isEmpty(refundId)){
            orderViewModel.getRefundInfoOrder(refundId);
        }
        subscribeOrderInfo();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        refundStatusStrTV = (TextView)findViewById(R.id.refundStatusStrTV);
        refundTimeStrTV = (TextView)findViewById(R.id.refundTimeStrTV);

        refundStatusIMGIV = (ImageView)findViewById(R.id.refundStatusIMGIV);
        // The status icon is a fixed remote image loaded once here, whatever the refund status
        // turns out to be.
        Glide.with(this).load(refundImageUrl).into(refundStatusIMGIV);


        refundTypeTV = (TextView)findViewById(R.id.refundTypeTV);
        refundReasonTV = (TextView)findViewById(R.id.refundReasonTV);
        refundQualityTV = (TextView)findViewById(R.id.refundQualityTV);
        refundPriceTV = (TextView)findViewById(R.id.refundPriceTV);
        refundShipmentFeeTV = (TextView)findViewById(R.id.refundShipmentFeeTV);
        refundBalanceTV = (TextView)findViewById(R.id.refundBalanceTV);
        refundIntegralTV = (TextView)findViewById(R.id.refundIntegralTV);
        refundDescTV = (TextView)findViewById(R.id.refundDescTV);

        refundRefuseReasonLL = (LinearLayout)findViewById(R.id.refundRefuseReasonLL);
        // Both clickable views share this activity as listener, and onClick tells them apart by
        // view id.
        refundRefuseReasonLL.setOnClickListener(this);
        refundStatusLL = (LinearLayout) findViewById(R.id.refundStatusLL);

        refundBottomButtonTV = (TextView)findViewById(R.id.refundBottomButtonTV);
        refundBottomButtonTV.setOnClickListener(this);

        refundStatusTV = (TextView) findViewById(R.id.refundStatusTV);

        taxationTitleTV = (TextView) findViewById(R.id.taxationTitleTV);
        taxationPriceTV = (TextView) findViewById(R.id.taxationPriceTV);

    }




    private void subscribeOrderInfo(){
        //退款申请详情
        orderViewModel.getRefundDetailCallback().observe(this, new Observer<RefundDetailBean>() {
            @Override
            public void onChanged(@Nullable RefundDetailBean refundDetailBean) {

                // Non-successful responses only show the server message, and the screen keeps its
                // layout defaults.
                if (refundDetailBean.isSuccessful()){
                    RefundDetailBean.RefundDetailData data = refundDetailBean.getData();

                    if(data!=null){


                        // String concatenation turns the numeric ids into text for the intent
                        // extras, so an order id of 1024 becomes "1024".
                        orderGoodsId = "" + data.getOrderGoodsId();
                        orderId = "" + data.getOrderId();
                        //退款状态字符串
                        refundStatusStrTV.setText(data.getStatusMsg());

                        refundTimeStrTV.setText(data.getStatusTime());
                        //退款方式
                        refundTypeTV.setText(data.getWay());
                        //退款原因
                        refundReasonTV.setText(data.getReason());
                        //退款数量
                        refundQualityTV.setText("" + data.getQuantity());

                        //退款价格
                        refundPriceTV.setText(data.getPrice());
                        //退款运费
                        refundShipmentFeeTV.setText(data.getFreightPrice());
                        //退款账户余额
                        refundBalanceTV.setText(data.getBmikece());
                        //退积分
                        refundIntegralTV.setText("" + data.getIntegral());
                        //退款说明
                        refundDescTV.setText(data.getDescribe());


                        refundStatusTV.setText(data.getStatusTest());

                        // The suffix depends on the cross-border flag: 1 gives "退综合税", and any
                        // other value, such as 0, gives "退综合费".
                        taxationTitleTV.setText("退综合"+(data.getIsCross()==1?"税":"费"));
                        taxationPriceTV.setText(data.getTaxation());


                        // Flag 0 with a listed status turns the button into the link to the full
                        // negotiation record and shows the status panel. Flag 1 with status 21, 41
                        // or 42 turns it into "apply again" and shows the refusal-reason panel
                        // instead. Any other combination, for example flag 1 with status 10,
                        // changes neither the button nor the panels and leaves them as the layout
                        // defines them.
                        int ifAgainRefund = data.getIfAgainRefund();

                        if(ifAgainRefund == 0){
                            //能否再次申请退款：1 能，0 否
                            if(data.getStatus() == 10  || data.getStatus() == 11
                                    || data.getStatus() == 20 || data.getStatus() == 21
                                    || data.getStatus() == 22 || data.getStatus() == 29
                                    || data.getStatus() == 30 || data.getStatus() == 31
                                    || data.getStatus() == 41 || data.getStatus()==42){
                                refundBottomButtonTV.setText("查看完整协商记录");
                                refundBottomButtonTV.setTag(R.id.tag_refund_id,data.getRefundId());
                                refundStatusLL.setVisibility(View.VISIBLE);
                                refundRefuseReasonLL.setVisibility(View.GONE);
                            }
                        }else if(ifAgainRefund == 1){
                            if(data.getStatus() == 21 || data.getStatus() == 41 || data.getStatus()==42){
                                refundBottomButtonTV.setText("再次申请");
                                refundStatusLL.setVisibility(View.GONE);
                                refundRefuseReasonLL.setVisibility(View.VISIBLE);
                                refundRefuseReasonLL.setTag(R.id.tag_refund_id,data.getRefundId());

                            }
                        }

                    }
                }else {
                    ToastUtils.show(getApplicationContext(),refundDetailBean.getMsg());
                }

            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent it;
        // Only the two views registered in initView reach this switch.
        switch (v.getId()){
            case R.id.refundBottomButtonTV:
                //退款申请详情 {查看完整协商记录,再次申请}
                String bottomButtonStr=refundBottomButtonTV.getText().toString();
                if("查看完整协商记录".equals(bottomButtonStr)){
                    it=new Intent(RefundDetailActivity.this,RefundDetailRecordsActivity.class);
                    it.putExtra("refundId",refundId);
                    startActivity(it);
                    // This screen is closed after the records screen opens, so pressing back skips
                    // it.
                    finish();
                }else if("再次申请".equals(bottomButtonStr)){
                    // This guard stops a new refund form from opening before the detail response
                    // has supplied both ids.
                    if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderGoodsId)){
                        Intent intent=new Intent(RefundDetailActivity.this,OrderRefundActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("orderGoodsId",orderGoodsId);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.refundRefuseReasonLL:
                // Unlike the bottom button, this path keeps the detail screen open, so back
                // returns here.
                it=new Intent(RefundDetailActivity.this,RefundDetailRecordsActivity.class);
                it.putExtra("refundId",refundId);
                startActivity(it);

                break;
        }
    }
}
