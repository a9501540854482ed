/*
 * Shows an order that is waiting for payment, loaded by the order id in the launching intent, and
 * counts down to its expiry time before closing itself. onCreate requests the order detail. Its
 * observer fills the address, goods and price rows, starts the countdown and asks for the coupon
 * list, plus the agreement text for overseas orders. The coupon observer preselects a coupon and
 * posts a recalculation (postAPileParams), whose observer redraws the total. Toggling balance,
 * picking a coupon or returning from the address screen posts the same recalculation with the
 * shared couponId, userBalance and addId. The pay button checks the form and posts the order; its
 * observer then sends a WeChat pay request or opens the success screen.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.OrderCouponAdapter;
import com.sollario.shop.androidclient.adapter.OrderGoodsListAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.APileBean;
import com.sollario.shop.androidclient.bean.AddressBean;
import com.sollario.shop.androidclient.bean.AgreementBean;
import com.sollario.shop.androidclient.bean.CouponBean;
import com.sollario.shop.androidclient.bean.OrderBean;
import com.sollario.shop.androidclient.ui.usercenter.address.AddEditAddressActivity;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressActivity;
import com.sollario.shop.androidclient.ui.usercenter.address.AddressViewModel;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the address row, the no-address tip, the coupon row and the agreement text come
 * through onClick; the pay button, checkboxes and balance switch have their own listeners.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderConfirmActivity";
    private OrderConfirmViewModel orderConfirmViewModel;
    private AddressViewModel addressViewModel;

    /**
     * orderId and orderSN come from the launching intent; addId is set from the order's address or
     * from the address picker, and payment is refused while it is empty.
     */
    private String orderId;
    private String orderSN;
    private String addId;

    private ImageView timeTipIV;
    private LinearLayout overseaTipLL;//海关提示
    private TextView timeTipTV;
    private TextView noAddressTipTV;
    private LinearLayout addressLL;
    private TextView addrNameTV;
    private TextView addressInfoTV;
    private ImageView bellIV;
    private TextView overseaTV;
    private LinearLayout identifyLL;
    private LinearLayout identifyNameLL;
    private LinearLayout identifyNumberLL;
    private EditText cardNameET;
    private EditText cardNumberET;
    private AutoHeightListView goodsLV;
    private TextView goodsAmountPriceTV;
    private TextView shipFeeTV;

    private CheckBox agreeOverseaCB;
    private LinearLayout agreementLL;
    private CheckBox wxCB;
    private CheckBox alipayCB;
    private TextView payTV;
    private TextView taxationTitleTV;//综合税/费
    private TextView taxationPriceTV;//综合税/费金额
    private TextView agreementTV;
    private LinearLayout couponLL;
    private ImageView couponIcon;
    private TextView couponTV;
    private LinearLayout discountAmountLL;//会员卡优惠
    private TextView discountAmountTV;
    private LinearLayout balanceLL;
    private TextView balanceTV;
    private Switch balanceSwitch;
    private TextView finalPriceTV;
    private ImageView wxPayIV;


    /**
     * Parsed once when the activity is built and shown in overseaTV by initView.
     */
    private Spanned overseasTip = Html.fromHtml("根据中国海关总署要求，您所购买的商品需提供身份证信息进行入境申报，请务必确认<strong><font color=#FFFFFF>订购人的姓名、身份证、微信支付实名认证</font></strong> 信息一致，以保障顺利清关。");

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Countdown state read and written by the handler; the 30:00 default is replaced from the
     * order's expire time, and clearTimeTip sets both to -1.
     */
    private int minute = 30;
    private int second = 0;
    /**
     * The no-argument Handler binds to the thread that builds the activity, so ticks posted from
     * the Timer thread update timeTipTV on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // At 0:00 the label shows zero, the timer is cancelled and the activity closes; the
            // next branch covers the last minute, e.g. 0:01 becomes 0:00 on one tick and the
            // following tick closes.
            if(minute == 0) {
                if(second == 0) {
                    timeTipTV.setText("00分00秒");
                    if(timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if(timerTask != null) {
                        timerTask = null;
                    }

                    finish();
                } else {
                    second--;

                    // minute is 0 here, so "0"+minute always prints "00".
                    if(second >= 10)
                        timeTipTV.setText("0"+minute+":"+second+"");
                    else
                        timeTipTV.setText("0"+minute+":0"+second+"");
                }
            } else {
                // Minute rollover: e.g. 5:00 becomes 4:59, and since second is 59 no zero padding
                // of seconds is needed.
                if(second == 0) {
                    second = 59;
                    minute--;

                    if(minute >= 10)
                        timeTipTV.setText(""+minute+":"+second+"");
                    else
                        timeTipTV.setText("0"+minute+":"+second+"");
                } else {
                    second--;

                    // Pads each part to two digits: e.g. minute 12, second 8 prints "12:08";
                    // minute 3, second 15 prints "03:15".
                    if(second >= 10) {
                        if(minute >= 10)
                            timeTipTV.setText(""+minute+":"+second+"");
                        else
                            timeTipTV.setText("0"+minute+":"+second+"");
                    } else {
                        if(minute >= 10)
                            timeTipTV.setText(""+minute+":0"+second+"");
                        else
                            timeTipTV.setText("0"+minute+":0"+second+"");
                    }
                }
            }
        }
    };

    /**
     * Stays "0" until the coupon list arrives, then holds the first coupon's id or the id of the
     * row tapped in the coupon dialog; every recalculation and the payment send this value.
     */
    private String couponId = "0";//优惠券id，如果值为 -1，表示不用优惠券
    /**
     * Sent as is in each recalculation; the pay button forces it to "0" when the no-coupon row
     * ("-1") is chosen.
     */
    private String isDiscount = "0";
    private String useInterge = "0";//是否使用积分，0/1
    private String userBalance = "0";//是否使用余额，0-不使用，1-使用
    private String deliveryType = "1";//物流方式
    /**
     * HTML text filled by the agreement response; the agreement dialog shows it, so it is blank
     * until that response arrives.
     */
    private String agreementValue = "";

    private String couponImgUrl = "https://cdn.shop.example/shop_applet/images/ic_coupon@2x.png";
    private String wxPayLogoUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon_208.png";

    private static final String bellUrl = "https://cdn.shop.example/shop_applet/images/ic_remind@2x.png?v=1";
    private static final String timeTipUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon_168.png";
    /**
     * The same list object is handed to orderCouponAdapter, and the coupon dialog marks selection
     * on its items directly.
     */
    private List<CouponBean.CouponData> couponDataList = new ArrayList<>();

    private OrderGoodsListAdapter orderGoodsListAdapter;
    private OrderCouponAdapter orderCouponAdapter;
    /**
     * Amounts used to build the displayed total; they are refreshed from the order detail and
     * again from each recalculation response.
     */
    private float goodsPrice;
    private float shipmentFeePrice;
    private float memberPrice;
    private float couponPrice;
    private float balancePrice;
    private float taxationAmount;

    private Dialog couponDialog;
    private Dialog crossBorderAgreement;
    private String overseas = "";

    /**
     * Set before a recalculation triggered by the balance switch, so the response observer knows
     * to sync or revert the switch.
     */
    private boolean balanceOperate = false;
    /**
     * True only while a failed balance recalculation flips the switch back, so that flip does not
     * post another request.
     */
    private boolean balanceReverting = false;
    /**
     * Set by a coupon tap so a successful recalculation refreshes the coupon list rows.
     */
    private boolean couponOperate = false;

    /**
     * WeChat SDK handle used by the pay-result observer to send the payment request.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the ID
        // fields stay in view while typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_order_confirm);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        setTitle("确认订单");
        orderConfirmViewModel = ViewModelProviders.of(this).get(OrderConfirmViewModel.class);
        addressViewModel = ViewModelProviders.of(this).get(AddressViewModel.class);
        // Registering the ViewModel as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        getLifecycle().addObserver(orderConfirmViewModel);
        // Views must be bound before the observers below are attached, since every callback writes
        // into them.
        initView();

        orderId = getIntent().getStringExtra("orderId");
        orderSN = getIntent().getStringExtra("orderSN");
        // With no orderId nothing is requested, so the order observer never runs and the countdown
        // never starts.
        if(TextUtils.isEmpty(orderId)) {
            ToastUtils.show(getApplicationContext(), "orderId 订单号为空");
        } else {
            // This progress indicator stays up through the order response and is dismissed only by
            // the coupon or recalculation observer.
            showProgress();
            orderConfirmViewModel.requestOrderDetail(orderId);
        }


        subscribeOrderInfo();
    }

    private void initView() {
        timeTipIV = findViewById(R.id.timeTipIV);
        Glide.with(this).load(timeTipUrl).into(timeTipIV);
        overseaTipLL = findViewById(R.id.overseaTipLL);
        timeTipTV = findViewById(R.id.timeTipTV);
        noAddressTipTV = findViewById(R.id.noAddressTipTV);
        noAddressTipTV.setOnClickListener(this);
        addressLL = findViewById(R.id.addressLL);
        addressLL.setOnClickListener(this);
        addrNameTV = findViewById(R.id.addrNameTV);
        addressInfoTV = findViewById(R.id.addressInfoTV);
        bellIV = findViewById(R.id.bellIV);
        overseaTV = findViewById(R.id.overseaTV);
        // Text of the customs notice is the HTML parsed into overseasTip.
        overseaTV.setText(overseasTip);
        Glide.with(this).load(bellUrl).into(bellIV);
        identifyLL = findViewById(R.id.identifyLL);
        identifyNameLL = findViewById(R.id.identifyNameLL);
        identifyNumberLL = findViewById(R.id.identifyNumberLL);
        cardNameET = findViewById(R.id.cardNameET);
        cardNumberET = findViewById(R.id.cardNumberET);
        goodsLV = findViewById(R.id.goodsLV);
        goodsAmountPriceTV = findViewById(R.id.goodsAmountPriceTV);
        shipFeeTV = findViewById(R.id.shipFeeTV);
        agreeOverseaCB = findViewById(R.id.agreeOverseaCB);
        agreementLL = findViewById(R.id.agreementLL);
        wxCB = findViewById(R.id.wxCB);
        alipayCB = findViewById(R.id.alipayCB);
        payTV = findViewById(R.id.payTV);

        // Checking one payment box unchecks the other; unchecking does not recheck the other, so
        // both can end up unchecked.
        wxCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    alipayCB.setChecked(false);
                }
            }
        });

        alipayCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    wxCB.setChecked(false);
                }
            }
        });

        payTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure: address, ID fields,
                // purchase notice, payment method.
                if(TextUtils.isEmpty(addId)) {
                    ToastUtils.show(getApplicationContext(), "请添加收货地址");
                    return;
                }

                // Name and ID number are required only while the ID section is visible, i.e. for
                // overseas orders that have an address.
                if(identifyLL.getVisibility() == View.VISIBLE) {
                    if(TextUtils.isEmpty(cardNameET.getText().toString().trim())) {
                        ToastUtils.show(getApplicationContext(), "请输入订购人姓名");
                        return;
                    }
                    if(TextUtils.isEmpty(cardNumberET.getText().toString().trim())) {
                        ToastUtils.show(getApplicationContext(), "请输入订购人身份证");
                        return;
                    }
                }

                if(agreementLL.getVisibility() == View.VISIBLE) {
                    if(!agreeOverseaCB.isChecked()) {
                        ToastUtils.show(getApplicationContext(), "请勾选购买须知");
                        return;
                    }
                }

                // Only the WeChat box passes this check, so an order with the other payment box
                // checked is refused here.
                if(!wxCB.isChecked()) {
                    ToastUtils.show(getApplicationContext(), "请选择支付方式");
                    return;
                }

                String cardName = cardNameET.getText().toString().trim();
                String cardNumber = cardNumberET.getText().toString().trim();

                // Delivery type is always sent as "1", and a chosen no-coupon row (id "-1") forces
                // isDiscount to "0".
                deliveryType = "1";
                if("-1".equals(couponId)) {
                    isDiscount = "0";
                }
                Log.e(TAG, "orderId:"+orderId);
                Log.e(TAG, "addId:"+addId);
                Log.e(TAG, "couponId:"+couponId);
                // Empty card fields and couponId are sent as empty strings rather than null; the
                // server reply arrives in the pay-result observer.
                orderConfirmViewModel.postPayOrder(orderId, addId, (TextUtils.isEmpty(cardName) ? "" : cardName), (TextUtils.isEmpty(cardNumber) ? "" : cardNumber), (TextUtils.isEmpty(couponId) ? "" : couponId), deliveryType, isDiscount, "1", userBalance);
            }
        });
        agreementTV = findViewById(R.id.agreementTV);
        agreementTV.setOnClickListener(this);
        couponLL = findViewById(R.id.couponLL);
        couponLL.setOnClickListener(this);
        couponIcon = findViewById(R.id.couponIcon);
        couponTV = findViewById(R.id.couponTV);
        discountAmountLL = findViewById(R.id.discountAmountLL);
        discountAmountTV = findViewById(R.id.discountAmountTV);
        balanceLL = findViewById(R.id.balanceLL);
        balanceTV = findViewById(R.id.balanceTV);

        balanceSwitch = findViewById(R.id.balanceSwitch);
        balanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // userBalance follows the switch even during a revert, so after a failed request
                // it matches the restored switch state.
                if(isChecked) {
                    userBalance = "1";
                } else {
                    userBalance = "0";
                }
                if(balanceReverting) {
                    return;
                }
                balanceOperate = true;
                showProgress();
                // Recalculates the order with the new balance flag; the switch state is reconciled
                // in the recalculation observer.
                orderConfirmViewModel.postAPileParams(orderId, addId, couponId, isDiscount, useInterge, userBalance, deliveryType);
            }
        });

        finalPriceTV = findViewById(R.id.finalPriceTV);
        wxPayIV = findViewById(R.id.wxPayIV);
        Glide.with(this).load(wxPayLogoUrl).into(wxPayIV);

        taxationTitleTV = findViewById(R.id.taxationTitleTV);
        taxationPriceTV = findViewById(R.id.taxationPriceTV);
    }

    /**
     * Attaches every response observer; each is tied to this activity as its lifecycle owner.
     */
    private void subscribeOrderInfo() {
        orderConfirmViewModel.getOrderConfirmCallback().observe(this, new Observer<OrderBean>() {
            @Override
            public void onChanged(@Nullable OrderBean bean) {
                if(bean != null && bean.isSuccessful()) {
                    overseas = bean.getOrderInfo().getOverseas();
                    // Overseas orders ("1") show the customs tip and the purchase-notice row and
                    // fetch the notice text; any other value hides both.
                    if("1".equals(overseas)) {
                        overseaTipLL.setVisibility(View.VISIBLE);
                        agreementLL.setVisibility(View.VISIBLE);
                        orderConfirmViewModel.requestCrossBorderAgreement();
                    } else {
                        overseaTipLL.setVisibility(View.GONE);
                        agreementLL.setVisibility(View.GONE);
                    }

                    String expireTime = bean.getOrderInfo().getExpireAt();
                    Log.e(TAG, "expireTime:"+expireTime);
                    // The seconds from DateUtil.getSeconds are cast to int and split: e.g. 1805
                    // gives minute 30 and second 5.
                    second = (int)DateUtil.getSeconds(expireTime);
                    Log.e(TAG, "共second:"+second);
                    minute = second/60;
                    second = second%60;

                    Log.e(TAG, "minute:"+minute);
                    startTime();

                    // balancePrice still holds its earlier value (0 on first load) while
                    // showAddressInfo runs, since it is assigned further down.
                    showAddressInfo(bean.getOrderInfo().getAddressInfo(), bean.getOrderInfo());
                    showGoodsInfo(bean.getOrderInfo().getOrderGoodsList());

                    //商品金额
                    String goodsAmount = bean.getOrderInfo().getGoodsAmount();
                    // Every amount string must parse as a float; Float.parseFloat throws on null
                    // or non-numeric text.
                    goodsPrice = Float.parseFloat(goodsAmount);
                    goodsAmountPriceTV.setText("¥ " +  NumberStringUtils.parse2(goodsAmount));
                    // The tax row reads 含综合税 for overseas orders and 含综合费 otherwise.
                    String postfix = ("1".equals(bean.getOrderInfo().getOverseas())) ? "税" : "费";
                    String taxationTitle = "含综合" + postfix ;
                    taxationTitleTV.setText(taxationTitle);

                    taxationAmount = Float.parseFloat(bean.getOrderInfo().getTaxationAmount());
                    taxationPriceTV.setText("¥ " +  taxationAmount);

                    //快递费用
                    String shipmentFee = bean.getOrderInfo().getShipmentFee();
                    shipmentFeePrice = Float.parseFloat(shipmentFee);
                    // A shipping fee of zero or less shows 包邮 instead of an amount.
                    if(shipmentFeePrice > 0)
                        shipFeeTV.setText("¥ " +  NumberStringUtils.parse2(shipmentFee));
                    else
                        shipFeeTV.setText("包邮");

                    //会员卡金额
                    memberPrice = Float.parseFloat(bean.getOrderInfo().getCardAmount());
                    Log.e(TAG, "memberPrice:"+memberPrice);
                    int orderType = bean.getOrderInfo().getOrderType();//订单类型
                    // The member discount row shows only for a positive amount and an order type
                    // other than 2, 3 or 6, but the total below subtracts memberPrice in every
                    // case.
                    if(memberPrice > 0 && orderType != 2 && orderType != 3 && orderType != 6) {
                        discountAmountLL.setVisibility(View.VISIBLE);
                        discountAmountTV.setText("- ¥ " +  NumberStringUtils.parse2(memberPrice+""));
                    } else {
                        discountAmountLL.setVisibility(View.GONE);
                    }

                    balancePrice = Float.parseFloat(bean.getOrderInfo().getBalanceAmount());
                    Log.e(TAG, "balanceAmount:"+balancePrice);
                    balanceTV.setText("¥ " +  balancePrice);

                    // Balance is not subtracted here. E.g. goods 100, coupon 0, shipping 10,
                    // member 5, tax 3 gives 108; a negative result is shown as 0.
                    float finalPrice = goodsPrice - couponPrice + shipmentFeePrice - memberPrice + taxationAmount;
                    Log.e(TAG, "goodsPrice:"+goodsPrice);
                    Log.e(TAG, "couponPrice:"+couponPrice);
                    Log.e(TAG, "shipmentFeePrice:"+shipmentFeePrice);
                    Log.e(TAG, "memberPrice:"+memberPrice);
                    Log.e(TAG, "balancePrice:"+balancePrice);
                    Log.e(TAG, "最终价格:"+finalPrice);
                    float totalP = finalPrice < 0 ? 0 : finalPrice;
                    String finalPriceStr = "总计: ¥ " + NumberStringUtils.formatBigNumber1(totalP+"", 2);
                    ColorStateList highlightColor = ColorStateList.valueOf(getResources().getColor(R.color.txt_color_ffca2638));
                    SpannableStringBuilder highlightSpan = new SpannableStringBuilder(finalPriceStr);
                    // The span starts at index 5, after "总计: ¥", and styles the rest bold, red and
                    // 60 px; here index 5 is the space before the number.
                    highlightSpan.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 60, highlightColor, null), 5, finalPriceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    finalPriceTV.setText(highlightSpan);

                    // Coupons are requested only after a successful detail response, which
                    // continues the chain into the coupon observer.
                    orderConfirmViewModel.requestCouponList(orderId);
                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });

        orderConfirmViewModel.getAgreementCallback().observe(this, new Observer<AgreementBean>() {
            @Override
            public void onChanged(@Nullable AgreementBean bean) {
                if(bean.isSuccessful()) {
                    // Saved for the agreement dialog, which reads agreementValue each time it
                    // opens.
                    agreementValue = bean.getData().getValue();
                    Log.e(TAG, "agreementValue"+agreementValue);
                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });

        orderConfirmViewModel.getCouponCallback().observe(this, new Observer<CouponBean>() {
            @Override
            public void onChanged(@Nullable CouponBean bean) {
                // Closes the progress shown in onCreate, whether or not the coupon request
                // succeeded.
                dismissProgress();
                if(bean.isSuccessful()) {
                    int count = bean.getCount();
                    // The list is replaced with the new coupons. A count of 0 or less hides
                    // the coupon row, whatever the list holds.
                    couponDataList.clear();
                    couponDataList.addAll(bean.getData());
                    if(couponDataList == null || count <= 0) {
                        couponLL.setVisibility(View.GONE);
                    } else {
                        // Marks only the first real coupon as selected and makes it the current
                        // couponId.
                        for(int i=0; i<couponDataList.size(); i++) {//默认选中第一个优惠券
                            CouponBean.CouponData couponData = couponDataList.get(i);
                            if(i == 0) {
                                couponData.setSelected(true);

                                couponId = couponData.getId()+"";
                            } else {
                                couponData.setSelected(false);
                            }
                        }

                        // Builds a "不适用优惠券" row with id -1 and puts it at the top, so real coupons
                        // start at position 1 and choosing this row sends couponId "-1".
                        CouponBean.CouponData couponData = new CouponBean.CouponData();
                        couponData.setId(-1);
                        couponData.setSelected(false);
                        couponData.setCardName("");
                        couponData.setContentType(-1);
                        couponData.setContentTypeStr("");
                        couponData.setContentValStr("不适用优惠券");
                        couponData.setCouponVal("");
                        couponData.setStatus(-1);
                        couponData.setStartTime("");
                        couponData.setEndTime("");
                        couponData.setCouponId(-1);
                        couponData.setDiscountAmount("");
                        couponDataList.add(0, couponData);

                        couponLL.setVisibility(View.VISIBLE);
                        Glide.with(OrderConfirmActivity.this).load(couponImgUrl).into(couponIcon);

                        // The adapter is built once; later responses hand it the refreshed list
                        // through setCouponData.
                        if(orderCouponAdapter == null)
                            orderCouponAdapter = new OrderCouponAdapter(OrderConfirmActivity.this, couponDataList);
                        else
                            orderCouponAdapter.setCouponData(couponDataList);

                        if(!TextUtils.isEmpty(orderId)) {
                            // Recalculates with the preselected coupon; addId is still null here
                            // if the order had no address.
                            orderConfirmViewModel.postAPileParams(orderId, addId, couponId, isDiscount, useInterge, userBalance, deliveryType);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });


        orderConfirmViewModel.getAPileCallback().observe(this, new Observer<APileBean>() {
            @Override
            public void onChanged(@Nullable APileBean bean) {
                dismissProgress();
                if(bean.isSuccessful()) {

                    // The switch already shows this state, so setChecked does not change it and
                    // does not re-fire the switch listener.
                    if(balanceOperate) {
                        balanceOperate = false;
                        boolean isChecked = "1".equals(userBalance);
                        balanceSwitch.setChecked(isChecked);
                    }

                    if(couponOperate) {
                        couponOperate = false;
                        // Redraws the selection marks that the coupon dialog set on the list
                        // items.
                        orderCouponAdapter.notifyDataSetChanged();
                    }

                    balancePrice = Float.parseFloat(bean.getData().getBalanceAmount());
                    String taxationAmountTemp = bean.getData().getTaxationAmount();
                    Log.e(TAG, "taxationAmountTemp:"+taxationAmountTemp);
                    // An empty tax value from the recalculation keeps the tax amount from the
                    // previous response.
                    if(!TextUtils.isEmpty(taxationAmountTemp)) {
                        taxationAmount = Float.parseFloat(taxationAmountTemp);
                    }
                    Log.e(TAG, "taxationAmount:" + taxationAmount);
                    taxationPriceTV.setText("¥ " +  taxationAmount);
                    Log.e(TAG, "balanceAmount:"+balancePrice);
                    balanceTV.setText("¥ " +  balancePrice);


                    couponPrice = bean.getData().getCouponAmount();
                    Log.e(TAG, "couponAmount:"+couponPrice);
                    couponTV.setText("优惠"+couponPrice+"元");

                    // Unlike the order response, this shows the shipping fee as an amount even
                    // when it is zero.
                    shipmentFeePrice = bean.getData().getShipmentFee();
                    Log.e(TAG, "shipmentFee:"+shipmentFeePrice);
                    shipFeeTV.setText("¥ " +  shipmentFeePrice);

                    Log.e(TAG, "creditAmount:"+bean.getData().getCreditAmount());

                    Log.e(TAG, "creditDedAmount:"+bean.getData().getCreditDedAmount());

                    Log.e(TAG, "discountAmount:"+bean.getData().getDiscountAmount());

                    // Balance is subtracted only while the switch is on. E.g. goods 100, coupon
                    // 10, shipping 0, member 0, balance 30, tax 0 gives 60 on and 90 off; with
                    // balance 200 the result -110 is shown as 0.
                    float finalPrice = balanceSwitch.isChecked() ? (goodsPrice - couponPrice + shipmentFeePrice - memberPrice - balancePrice) : (goodsPrice - couponPrice + shipmentFeePrice - memberPrice);
                    finalPrice += taxationAmount;
                    Log.e(TAG, "goodsPrice:"+goodsPrice);
                    Log.e(TAG, "couponPrice:"+couponPrice);
                    Log.e(TAG, "shipmentFeePrice:"+shipmentFeePrice);
                    Log.e(TAG, "memberPrice:"+memberPrice);
                    Log.e(TAG, "balancePrice:"+balancePrice);
                    Log.e(TAG, "最终价格:"+finalPrice);
                    float totalP = finalPrice < 0 ? 0 : finalPrice;
                    // No space follows ¥ here, so the span from index 5 begins at the first digit.
                    String finalPriceStr = "总计: ¥" + NumberStringUtils.formatBigNumber1(totalP+"", 2);
                    ColorStateList highlightColor = ColorStateList.valueOf(getResources().getColor(R.color.txt_color_ffca2638));
                    SpannableStringBuilder highlightSpan = new SpannableStringBuilder(finalPriceStr);
                    highlightSpan.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 60, highlightColor, null), 5, finalPriceStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    finalPriceTV.setText(highlightSpan);
                } else {
                    // A failed recalculation after a toggle flips the switch back. That change
                    // fires the switch listener again, which resets userBalance without sending
                    // another recalculation.
                    if(balanceOperate) {
                        balanceOperate = false;
                        boolean isChecked = "1".equals(userBalance);
                        balanceReverting = true;
                        balanceSwitch.setChecked(!isChecked);
                        balanceReverting = false;
                    }
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });

        orderConfirmViewModel.getPayResultCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String orderString) {

                try {
                    // The reply is JSON; errcode "0" means the order was accepted, and optString
                    // gives "" for a missing key.
                    JSONObject jsonObject = new JSONObject(orderString);
                    String errCode = jsonObject.optString("errcode");
                    if ("0".equals(errCode)) {
                        JSONObject payJson = jsonObject.optJSONObject("data");
                        // Order id, serial number and this activity go into MonsanApplication's
                        // static fields before either branch below runs.
                        MonsanApplication.orderId = orderId;
                        MonsanApplication.orderSN = orderSN;
                        MonsanApplication.currentActivity = OrderConfirmActivity.this;
                        // With a data object, its fields become a PayReq and the WeChat SDK sends
                        // it; without one, the order is treated as paid and the success screen
                        // opens.
                        if (payJson != null) {
                            PayReq req = new PayReq();
                            req.appId = payJson.optString("appid");
                            req.partnerId = payJson.optString("partnerid");
                            req.prepayId = payJson.optString("prepayid");
                            req.nonceStr = payJson.optString("noncestr");
                            req.timeStamp = payJson.optString("timestamp");
                            req.packageValue = payJson.optString("package");
                            req.sign = payJson.optString("sign");
                            req.extData = "app data";
                            api.sendReq(req);
                        } else {
                            ToastUtils.show(getApplicationContext(), "支付成功");

                            Intent intent = new Intent(OrderConfirmActivity.this, OrderSuccessActivity.class);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("orderSN", orderSN);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing success screen in the
                            // task instead of stacking a new one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);

                        }

                    } else {
                        String errMsg = jsonObject.optString("errmsg");
                        ToastUtils.show(OrderConfirmActivity.this, errMsg);
                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the user sees nothing.
                    e.printStackTrace();
                }
            }
        });

        addressViewModel.getAddressCallback().observe(this, new Observer<AddressBean>() {
            @Override
            public void onChanged(@Nullable AddressBean bean) {
                if(bean.isSuccessful()) {
                    List<AddressBean.AddressInfo> addressList = bean.getData();
                    // A user with saved addresses gets the address list; one with none goes to the
                    // add form. Both use request code 1, which onActivityResult handles.
                    if(addressList != null && addressList.size() > 0) {
                        Intent intent = new Intent(OrderConfirmActivity.this, AddressActivity.class);
                        startActivityForResult(intent, 1);
                    } else {
                        Intent intent = new Intent(OrderConfirmActivity.this, AddEditAddressActivity.class);
                        intent.putExtra("action", "add");
                        startActivityForResult(intent, 1);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });
    }

    /**
     * A null address leaves every view unchanged; addId is set only when the address has a
     * consignee.
     */
    private void showAddressInfo(OrderBean.AddressInfo addressInfo, OrderBean.OrderInfo orderInfo) {
        if(addressInfo != null) {
            if(!TextUtils.isEmpty(addressInfo.getConsignee())) {
                addId = "" + addressInfo.getId();
                addressLL.setVisibility(View.VISIBLE);
                noAddressTipTV.setVisibility(View.GONE);
                addrNameTV.setText("收货人：" + addressInfo.getConsignee() + "   " + addressInfo.getMobile());
                addressInfoTV.setText(addressInfo.getAddress());
            } else {
                noAddressTipTV.setVisibility(View.VISIBLE);
                addressLL.setVisibility(View.GONE);
            }

            String overseas = orderInfo.getOverseas();
            Log.e(TAG, "overseas:"+overseas);
            if(!TextUtils.isEmpty(overseas)) {
                if("1".equals(overseas)) {
                    // The ID section of an overseas order shows only when an address is shown, and
                    // is prefilled from that address.
                    if(noAddressTipTV.getVisibility() == View.VISIBLE) {
                        identifyLL.setVisibility(View.GONE);
                    } else {
                        identifyLL.setVisibility(View.VISIBLE);
                    }

                    cardNameET.setText(addressInfo.getCardName());
                    cardNumberET.setText(addressInfo.getCardNumber());
                    balanceLL.setVisibility(View.GONE);

                } else {
                    identifyLL.setVisibility(View.GONE);

                    //会员等级 1、2 不显示余额
                    if(balancePrice > 0) {
                        if ("1".equals(orderInfo.getMemberLevel()) || "2".equals(orderInfo.getMemberLevel()))
                            balanceLL.setVisibility(View.GONE);
                        else
                            balanceLL.setVisibility(View.VISIBLE);
                    } else
                        balanceLL.setVisibility(View.GONE);
                }
            }

            // This block runs after the overseas branch and sets balanceLL again, so the row ends
            // up visible only when balanceAmount parses above zero.
            String balanceAmount = orderInfo.getBalanceAmount();
            if(!TextUtils.isEmpty(balanceAmount)) {
                float balanceP = Float.parseFloat(balanceAmount);
                if(balanceP > 0) {
                    balanceLL.setVisibility(View.VISIBLE);
                } else {
                    balanceLL.setVisibility(View.GONE);
                }
            } else {
                balanceLL.setVisibility(View.GONE);
            }
        }
    }

    private void showGoodsInfo(List<OrderBean.OrderGoods> orderGoodsList) {
        // An empty or null list leaves the goods view as it was; the adapter is built once, so
        // later calls re-attach it with the first list.
        if(orderGoodsList != null && orderGoodsList.size() > 0) {
            if(orderGoodsListAdapter == null)
                orderGoodsListAdapter = new OrderGoodsListAdapter(OrderConfirmActivity.this, orderGoodsList);
            goodsLV.setAdapter(orderGoodsListAdapter);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the timer thread does not keep posting ticks after the screen is
        // gone.
        clearTimeTip();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        clearTimeTip();

        super.onBackPressed();
    }

    /**
     * Any running timer is cancelled first, so repeated order responses never run two countdowns.
     */
    private void startTime() {
        if(timer != null) {
            timer.cancel();
        }
        // The first text is unpadded, e.g. "30:5", and the first tick right after replaces it with
        // "30:04".
        timeTipTV.setText(minute + ":" + second);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        };
        timer = new Timer();
        // The first tick runs with no delay, then one every 1000 ms on the Timer's own thread.
        timer.schedule(timerTask, 0, 1000);
    }

    private void clearTimeTip() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(timerTask != null) {
            timerTask = null;
        }
        // Moves the countdown away from 0:00 so the handler's close-at-zero branch does not fire.
        minute = -1;
        second = -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addressLL:
                startActivityForResult(new Intent(this, AddressActivity.class), 1);
                break;
            case R.id.noAddressTipTV:
                // Looks up the saved addresses first; the address observer then picks the list or
                // the add form.
                addressViewModel.requestGetAddress();
                break;
            case R.id.couponLL:
                showBottomCouponDialog();
                break;
            case R.id.agreementTV:
                showBottomCrossBorderAgreementDialog();
                break;
            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from request 1 counts as a picked address; data must then carry the
        // address extras.
        if(requestCode == 1 && resultCode == 2) {
            Log.e(TAG, "选择地址回来了");
            addressLL.setVisibility(View.VISIBLE);
            noAddressTipTV.setVisibility(View.GONE);
            // Unlike showAddressInfo, the ID section opens for every overseas order here, since an
            // address is now present.
            if("1".equals(overseas)) {
                identifyLL.setVisibility(View.VISIBLE);
            } else {
                identifyLL.setVisibility(View.GONE);
            }

            String id = data.getStringExtra("id");//地址 id
            addId = id;
            String memberId = data.getStringExtra("member_id");//用户 id
            String consignee = data.getStringExtra("consignee");//收货人
            String mobile = data.getStringExtra("mobile");//手机号
            addrNameTV.setText("收货人：" + consignee + "   " + mobile);
            String provinceName = data.getStringExtra("province_name");//省份名
            String cityName = data.getStringExtra("city_name");//城市名
            String districtName = data.getStringExtra("district_name");//区县名
            String address = data.getStringExtra("address");
            // The address line joins province, city, district and street with no separators.
            addressInfoTV.setText(provinceName+cityName+districtName+address);

            String isDefault = data.getStringExtra("is_default");//是否为默认地址
            String cardName = data.getStringExtra("card_name");
            String cardNo = data.getStringExtra("card_no");
            cardNameET.setText(cardName);
            cardNumberET.setText(cardNo);

            // The new address goes into a recalculation; no progress indicator is shown for it.
            orderConfirmViewModel.postAPileParams(orderId, addId, couponId, isDiscount, useInterge, userBalance, deliveryType);
        }
    }


    /**
     * 底部显示跨境购物须知
     */
    private void showBottomCrossBorderAgreementDialog() {
        // Each tap builds a new dialog and replaces the stored reference.
        crossBorderAgreement = new Dialog(this, R.style.ShareDialog);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.cross_border_agreement, null);
        crossBorderAgreement.setContentView(layout);
        TextView webContentTV = layout.findViewById(R.id.webContentTV);
        // agreementValue is parsed as HTML each time, so text that arrives later shows on the next
        // opening.
        Spanned spanned = Html.fromHtml(agreementValue);
        webContentTV.setText(spanned);
        TextView okTV = layout.findViewById(R.id.okTV);
        ImageView closeIV = layout.findViewById(R.id.closeIV);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossBorderAgreement.dismiss();
            }
        });
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossBorderAgreement.dismiss();
            }
        });


        Window window = crossBorderAgreement.getWindow();
        // 底部显示并设置动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        // Bottom sheet that spans the width and is 350 dp tall, converted to pixels by
        // Util.dipToPx.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPx(this, 350f));
        crossBorderAgreement.show();
    }


    private void showBottomCouponDialog() {
        couponDialog = new Dialog(this, R.style.ShareDialog);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.coupon_list, null);
        couponDialog.setContentView(layout);
        ListView listView = layout.findViewById(R.id.listView);
        // Before the coupon list has arrived the list has no adapter and shows nothing.
        if(orderCouponAdapter != null)
            listView.setAdapter(orderCouponAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's coupon is read from the view tag under R.id.object_tag; a row
                // without it is ignored.
                CouponBean.CouponData couponData = (CouponBean.CouponData) view.getTag(R.id.object_tag);
                if (couponData != null) {
                    couponId = couponData.getId()+"";
                    Log.e(TAG, "onItemClick couponId:"+couponId);
                    couponOperate = true;
                    showProgress();
                    // The request goes out before the marks below change; the adapter redraws only
                    // when the recalculation succeeds.
                    orderConfirmViewModel.postAPileParams(orderId, addId, couponId, isDiscount, useInterge, userBalance, deliveryType);

                    //更新数据
                    for(CouponBean.CouponData cp : couponDataList){
                        // Selection is matched by id, so the -1 no-coupon row and each real coupon
                        // are told apart.
                        if(couponData.getId() == cp.getId()) {
                            cp.setSelected(true);
                        } else {
                            cp.setSelected(false);
                        }
                    }
                }
            }
        });


        TextView okBtn = layout.findViewById(R.id.okTV);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponDialog.dismiss();
            }
        });

        Window window = couponDialog.getWindow();
        // 底部显示并设置动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        // Same bottom sheet as the agreement dialog, but 400 dp tall.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPx(this, 400f));
        couponDialog.show();
    }
}
