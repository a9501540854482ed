/*
 * Shows one order's details and runs the actions that can be taken on it. onCreate sets up two
 * activity-scoped ViewModels and registers their LiveData observers once. onStart then asks for
 * the order detail each time the screen becomes visible, and the detail observer fills in status,
 * address, logistics, goods, fees and promotions. Button clicks, most of them behind a
 * confirmation dialog, call ViewModel methods. Their result observers re-request the detail,
 * finish the screen or hand a payment request to the WeChat open SDK. For an unpaid order, a
 * java.util.Timer fires once a second on its own thread and posts to a main-thread Handler, which
 * counts the shared minute and second fields down in the status text.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.OrderGoodsListAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.base.MonsanApplication;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.OrderBean;
import com.sollario.shop.androidclient.utils.CustomDialog;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "OrderDetailActivity";

    /**
     * Bound once in initView; the detail observer rewrites their text on every successful fetch,
     * so they always show the latest response.
     */
    private TextView orderStatusStrTV, addrNameTV, addrPhoneTV, addressInfoTV, buyerTV, goodsAmountPriceTV, shipFeeTV, payPriceTV, orderSNTV, payTypeTV, orderConfirmTV;
    private AutoHeightListView goodsLV;
    private LinearLayout umpRootView;
    private LinearLayout taxationLL;
    private TextView taxationTitleTV;
    private TextView taxationPriceTV;
    /**
     * Action buttons with this activity as their click listener; showStatusStr and the delivery
     * observer decide which of them are visible.
     */
    private TextView confirmReceiverGoodsTV, extendReceiverGoodsTV, commentGoodsTV, nowPayGoodsTV, cancelOrderTV;
    private RelativeLayout logisticsRL;
    private ImageView orderStatusIMGIV;
    private ImageView logisticsIV;
    private TextView contentTV;
    private TextView timeTV;

    private OrderGoodsListAdapter orderGoodsListAdapter;

    private OrderConfirmViewModel orderConfirmViewModel;
    private OrderViewModel orderViewModel;

    /**
     * orderId and orderSN come from the launch intent, the rest from the fetched order; orderId is
     * the key for every ViewModel request made from this screen.
     */
    private String orderId, orderSN, addressId, isDiscount, useInterge, couponId, deliveryType, cardName, cardNumber, userBalance;

    /**
     * Countdown machinery: startTime creates both, while clearTimeTip and the handler's zero
     * branch cancel and null them.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining time, read and changed only on the main thread by the handler; showStatusStr
     * overwrites minute from the order's expiry and clearTimeTip sets both to -1.
     */
    private int minute = 30, second = 0;
    /**
     * Wrapped around the time text on each tick, e.g. startString + "29分59" + endString.
     */
    private String startString = "待付款\n还剩", endString = "自动关闭";

    private static final String logisticsUrl = "https://cdn.example/shop_applet/images/ic_logistics@2x.png";

    /**
     * Created in onCreate and used only by the pay-result observer to send the PayReq built from
     * the server response.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);
        // One API handle per activity, reused for every pay request started from this screen.
        api = WXAPIFactory.createWXAPI(OrderDetailActivity.this, "YOUR_WECHAT_APP_ID");

        setTitle("订单详情");

        // Both ViewModels are scoped to this activity and added as lifecycle observers, so they
        // receive its lifecycle events as it starts, stops and is destroyed.
        orderConfirmViewModel = ViewModelProviders.of(OrderDetailActivity.this).get(OrderConfirmViewModel.class);
        orderViewModel = ViewModelProviders.of(OrderDetailActivity.this).get(OrderViewModel.class);
        getLifecycle().addObserver(orderConfirmViewModel);
        getLifecycle().addObserver(orderViewModel);

        // initView must run before the observers are registered and before any fetch, because the
        // observers write straight into the bound views.
        initView();

        // A missing orderId is not rejected here; onStart reports it with a toast instead of
        // sending a request.
        orderId = getIntent().getStringExtra("orderId");
        orderSN = getIntent().getStringExtra("orderSN");
        // The activity is the lifecycle owner, so LiveData delivers only while it is at least
        // started and removes the observers on destroy.
        subscribeOrderInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Requesting in onStart rather than onCreate refreshes the order each time the screen
        // comes back to the foreground, for example after paying or commenting; the response
        // reaches the detail observer.
        Log.e(TAG, "onStart orderId：" + orderId);
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.show(getApplicationContext(), "orderId 订单号为空");
        } else {
            orderConfirmViewModel.requestOrderDetail(orderId);
        }
    }

    /**
     * Binds every view once and registers this activity as click listener for the five action
     * buttons and the logistics row; onClick then dispatches on the view id.
     */
    private void initView() {
        orderStatusStrTV = findViewById(R.id.orderStatusStrTV);
        orderStatusIMGIV = findViewById(R.id.orderStatusIMGIV);

        addrNameTV = findViewById(R.id.addrNameTV);
        addrPhoneTV = findViewById(R.id.addrPhoneTV);
        addressInfoTV = findViewById(R.id.addressInfoTV);

        goodsLV = findViewById(R.id.goodsLV);
        buyerTV = findViewById(R.id.buyerTV);
        goodsAmountPriceTV = findViewById(R.id.goodsAmountPriceTV);
        shipFeeTV = findViewById(R.id.shipFeeTV);
        umpRootView = findViewById(R.id.umpRootView);
        payPriceTV = findViewById(R.id.payPriceTV);
        orderSNTV = findViewById(R.id.orderSNTV);
        payTypeTV = findViewById(R.id.payTypeTV);
        orderConfirmTV = findViewById(R.id.orderConfirmTV);
        taxationLL = findViewById(R.id.taxationLL);
        taxationTitleTV = findViewById(R.id.taxationTitleTV);
        taxationPriceTV = findViewById(R.id.taxationPriceTV);

        confirmReceiverGoodsTV = findViewById(R.id.confirmReceiverGoodsTV);
        confirmReceiverGoodsTV.setOnClickListener(this);
        extendReceiverGoodsTV = findViewById(R.id.extendReceiverGoodsTV);
        extendReceiverGoodsTV.setOnClickListener(this);
        commentGoodsTV = findViewById(R.id.commentGoodsTV);
        commentGoodsTV.setOnClickListener(this);
        nowPayGoodsTV = findViewById(R.id.nowPayGoodsTV);
        nowPayGoodsTV.setOnClickListener(this);
        cancelOrderTV = findViewById(R.id.cancelOrderTV);
        cancelOrderTV.setOnClickListener(this);

        logisticsRL = findViewById(R.id.logisticsRL);
        logisticsRL.setOnClickListener(this);
        logisticsIV = findViewById(R.id.logisticsIV);
        // The logistics icon is loaded from a remote URL through Glide, tied to this activity's
        // lifecycle.
        Glide.with(OrderDetailActivity.this).load(logisticsUrl).into(logisticsIV);
        contentTV = findViewById(R.id.contentTV);
        timeTV = findViewById(R.id.timeTV);
    }

    @Override
    protected void onDestroy() {
        // Stopping the Timer first keeps its thread from posting ticks to the handler after the
        // views are gone.
        clearTimeTip();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The countdown is stopped before leaving; onDestroy calls clearTimeTip again, which then
        // finds timer already null and only resets the counters.
        clearTimeTip();
        super.onBackPressed();
    }

    /**
     * Replaces any running Timer with a new one that fires at once and then every 1000 ms. The
     * TimerTask runs on the Timer's own thread, so it only posts message 0 and leaves all view
     * work to the handler. Because the first tick has no delay, the text set here is replaced
     * almost at once: with minute 30 and second 0, the first tick shows 29分59.
     */
    private void startTime() {
        // A previous Timer is cancelled so that repeated detail fetches for an unpaid order never
        // leave two tasks ticking.
        if (timer != null) {
            timer.cancel();
        }
        orderStatusStrTV.setText(startString + minute + "分" + second + endString); //第一次运行的时候直接设置初始值.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);

            }
        };

        timer = new Timer();
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may touch
     * views; the annotation silences lint's warning about a non-static Handler. Each message is
     * one second. Minutes and seconds below 10 get a leading 0. Trace from 1分0: the first tick
     * borrows a minute and shows 00分59, then 00分58 down to 00分00. The next tick hits the both-zero
     * branch, which shows 00分00秒 and stops the Timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //更新 TextView
            if (minute == 0) {
                // Both counters are at zero: the final text is shown and the Timer cancelled so no
                // more ticks arrive.
                if (second == 0) {  //时间到,停止计时
                    orderStatusStrTV.setText(startString + "00" + "分" + "00" + "秒" + endString);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {    //分钟到零,秒数没有到零.
                    second--;
                    if (second >= 10) {   //秒数不小于10时显示 00分15
                        orderStatusStrTV.setText(startString + "0" + minute + "分" + second + endString);
                    } else {
                        orderStatusStrTV.setText(startString + "0" + minute + "分" + 0 + second + endString);
                    }

                }
            } else {  //分钟没到零时运行这里
                // Borrowing a minute: 12分00 becomes 11分59 on this tick.
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        orderStatusStrTV.setText(startString + minute + "分" + second + endString);
                    } else {
                        orderStatusStrTV.setText(startString + "0" + minute + "分" + second + endString);
                    }
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            orderStatusStrTV.setText(startString + minute + "分" + second + endString);
                        } else {
                            orderStatusStrTV.setText(startString + "0" + minute + "分" + second + endString);
                        }
                    } else {
                        if (minute >= 10) {
                            orderStatusStrTV.setText(startString + minute + "分" + 0 + second + endString);
                        } else {
                            orderStatusStrTV.setText(startString + "0" + minute + "分" + 0 + second + endString);
                        }
                    }
                }
            }
        }
    };

    /**
     * Stops the Timer, drops the task and sets both counters to -1. Messages already queued on the
     * handler are not removed here; showStatusStr calls handler.removeMessages(0) right after it
     * for that.
     */
    private void clearTimeTip() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask = null;
        }

        minute = -1;
        second = -1;

    }

    private void showStatusStr(OrderBean orderBean) {
        // Status codes: "1" awaiting payment shows pay/cancel and starts the countdown, "3"
        // awaiting receipt shows confirm/extend, "5" completed shows the comment button. Any
        // other status stops the countdown and hides pay/cancel, e.g. an order paid meanwhile;
        // an unknown code leaves the status text and image unchanged.
        if (!"1".equals(orderBean.getOrderInfo().getStatus())) {
            clearTimeTip();
            // Drops ticks the Timer has already posted, so none of them overwrites the status text
            // that the matching branch below sets.
            handler.removeMessages(0);
            nowPayGoodsTV.setVisibility(View.GONE);
            cancelOrderTV.setVisibility(View.GONE);
        }
        if ("1".equals(orderBean.getOrderInfo().getStatus())) {
            nowPayGoodsTV.setVisibility(View.VISIBLE);
            cancelOrderTV.setVisibility(View.VISIBLE);

            // The order's expireAt goes through DateUtil.getMinutes and is cast to int for the
            // countdown's minute field; the cast drops any fractional part before startTime begins
            // ticking.
            minute = (int) DateUtil.getMinutes(orderBean.getOrderInfo().getExpireAt());
            startTime();

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_01@2x.png").into(orderStatusIMGIV);

        } else if ("2".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("待发货");
            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_02@2x.png").into(orderStatusIMGIV);

        } else if ("3".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("待收货");
            confirmReceiverGoodsTV.setVisibility(View.VISIBLE);
            extendReceiverGoodsTV.setVisibility(View.VISIBLE);

            // A non-empty extendDays puts the day count on the button and turns clicks off;
            // setClickable(false) overrides the clickable flag that setOnClickListener set in
            // initView. An empty value restores clickability.
            String extendString = orderBean.getOrderInfo().getExtendDays();
            if (!TextUtils.isEmpty(extendString)) {
                extendReceiverGoodsTV.setText("延长收货" + extendString + "天");
                extendReceiverGoodsTV.setClickable(false);
            } else {
                extendReceiverGoodsTV.setText("延长收货");
                extendReceiverGoodsTV.setClickable(true);
            }

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_02@2x.png").into(orderStatusIMGIV);
        } else if ("4".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("待评价");

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        } else if ("5".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("订单完成");
            commentGoodsTV.setVisibility(View.VISIBLE);

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        } else if ("6".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("系统自动取消");

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        } else if ("7".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("买家取消");

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        } else if ("8".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("卖家关闭订单");

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        } else if ("9".equals(orderBean.getOrderInfo().getStatus())) {
            orderStatusStrTV.setText("维权订单关闭");

            Glide.with(OrderDetailActivity.this).load("https://cdn.example//shop_applet/images/ic_orderstate_03@2x.png").into(orderStatusIMGIV);
        }
    }

    /**
     * Keeps the address id as text, plus the card name and number, in fields, and fills the three
     * address views; only the consignee gets a label prefix.
     */
    private void showAddressInfo(@Nullable OrderBean.AddressInfo addrInfo) {
        addressId = "" + addrInfo.getId();
        addrNameTV.setText("收货人：" + addrInfo.getConsignee());
        addrPhoneTV.setText(addrInfo.getMobile());
        addressInfoTV.setText(addrInfo.getAddress());
        cardName = addrInfo.getCardName();
        cardNumber = addrInfo.getCardNumber();
    }

    /**
     * The adapter is built from the first non-empty goods list and reused afterwards: new data and
     * refund conditions are pushed into it and notifyDataSetChanged redraws. A null or empty list
     * skips all of this and leaves the rows from the previous fetch in place.
     */
    private void showGoodsInfo(@Nullable OrderBean.OrderInfo orderInfo) {
        List<OrderBean.OrderGoods> orderGoodsList;
        orderGoodsList = orderInfo.getOrderGoodsList();
        if (orderGoodsList != null && orderGoodsList.size() > 0) {
            if (orderGoodsListAdapter == null) {
                orderGoodsListAdapter = new OrderGoodsListAdapter(OrderDetailActivity.this, orderGoodsList);
                orderGoodsListAdapter.setRefundCondition(orderInfo.getOverseas(), orderInfo.getOrderType());//  是否跨境；  订单类型
            } else {
                orderGoodsListAdapter.setData(orderGoodsList);
                orderGoodsListAdapter.setRefundCondition(orderInfo.getOverseas(), orderInfo.getOrderType());//  是否跨境；  订单类型
                orderGoodsListAdapter.notifyDataSetChanged();
            }

            // setAdapter runs on every non-empty fetch, including when the adapter is reused, so
            // the list always reads from the current adapter.
            goodsLV.setAdapter(orderGoodsListAdapter);
        }
    }

    /**
     * Only the first logistics entry is shown. Its id goes into the row's tag under R.id.tag_id,
     * where onClick reads it back as the packageId extra.
     */
    private void showLogistics(List<OrderBean.Logistics> logistics) {
        // Both null and empty lists hide the whole row, so no click can reach onClick for it.
        if (logistics == null) {
            logisticsRL.setVisibility(View.GONE);
            return;
        }

        if (logistics.size() <= 0) {
            logisticsRL.setVisibility(View.GONE);
            return;
        }

        OrderBean.Logistics logistic = logistics.get(0);
        contentTV.setText(logistic.getContent());
        timeTV.setText("抵达时间：" + logistic.getDate());
        logisticsRL.setTag(R.id.tag_id, logistic.getId());
    }

    /**
     * Registers one observer per ViewModel result stream. Only the detail observer renders the
     * order; the others react to actions by requesting the detail again, finishing the activity or
     * starting payment.
     */
    private void subscribeOrderInfo() {
        orderConfirmViewModel.getOrderConfirmCallback().observe(OrderDetailActivity.this, new Observer<OrderBean>() {
            @Override
            public void onChanged(@Nullable OrderBean orderBean) {
                // Status is rendered first so the countdown is reset or restarted before the other
                // sections; a failed fetch keeps the previous rendering and only shows the server
                // message.
                if (orderBean.isSuccessful()) {
                    showStatusStr(orderBean);
                    showAddressInfo(orderBean.getOrderInfo().getAddressInfo());
                    showLogistics(orderBean.getOrderInfo().getLogistics());
                    showGoodsInfo(orderBean.getOrderInfo());

                    goodsAmountPriceTV.setText("¥" + orderBean.getOrderInfo().getGoodsAmount());

                    String taxationFee = orderBean.getOrderInfo().getTaxationAmount();
                    // The tax row is hidden for an empty value or the exact string "0.00".
                    // Otherwise the title uses 税 when overseas is "1" and 费 for any other value;
                    // e.g. taxationAmount "12.50" with overseas "1" shows 综合税 and ¥12.50.
                    if (!TextUtils.isEmpty(taxationFee) && !"0.00".equals(taxationFee)) {
                        taxationLL.setVisibility(View.VISIBLE);
                        taxationTitleTV.setText("综合" + ("1".equals(orderBean.getOrderInfo().getOverseas()) ? "税" : "费"));
                        taxationPriceTV.setText("¥" + taxationFee);
                    } else {
                        taxationLL.setVisibility(View.GONE);
                    }

                    List<OrderBean.OrderUmp> orderUmpList = orderBean.getOrderInfo().getUmpList();
                    // Old promotion rows are removed first so a refetch from onStart or after an
                    // action does not stack duplicates.
                    umpRootView.removeAllViews();
                    // Each promotion gets its own inflated row: memo as the title, symbol before
                    // the currency sign, e.g. symbol "-" and absAmount 5.00 give -¥5.00.
                    for (OrderBean.OrderUmp orderUmp : orderUmpList) {
                        View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.layout_ump, null);
                        TextView umpTitleTV = view.findViewById(R.id.umpTitleTV);
                        umpTitleTV.setText(orderUmp.getMemo());

                        TextView umpPriceTV = view.findViewById(R.id.umpPriceTV);
                        umpPriceTV.setText(orderUmp.getSymbol() + "¥" + orderUmp.getAbsAmount());
                        umpRootView.addView(view);
                    }

                    shipFeeTV.setText("¥" + orderBean.getOrderInfo().getShipmentFee());
                    payPriceTV.setText("¥" + orderBean.getOrderInfo().getAmount());
                    orderSNTV.setText(orderBean.getOrderInfo().getOrderSN());
                    // Pay type "2" is labelled 货到付款; "1" and every other value show 微信支付.
                    if ("1".equals(orderBean.getOrderInfo().getPayType())) {
                        payTypeTV.setText("微信支付");
                    } else if ("2".equals(orderBean.getOrderInfo().getPayType())) {
                        payTypeTV.setText("货到付款");
                    } else {
                        payTypeTV.setText("微信支付");
                    }

                    orderConfirmTV.setText(orderBean.getOrderInfo().getCreatedTime());
                } else {
                    ToastUtils.show(getApplicationContext(), orderBean.getMsg());
                }
            }
        });

        orderViewModel.getDeliveryOrderCallback().observe(OrderDetailActivity.this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // dismissProgress runs before the outcome is checked, so the indicator clears on
                // success and failure alike.
                dismissProgress();

                if (baseBean.isSuccessful()) {
                    // On success the detail is requested again and both receipt buttons are hidden
                    // right away, because showStatusStr only ever makes them visible.
                    orderConfirmViewModel.requestOrderDetail(orderId);
                    confirmReceiverGoodsTV.setVisibility(View.GONE);
                    extendReceiverGoodsTV.setVisibility(View.GONE);
                } else {
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                }
            }
        });


        orderConfirmViewModel.getPayResultCallback().observe(OrderDetailActivity.this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String returnMsg) {
                // returnMsg is raw JSON. When errcode is "0", its data object's fields are copied
                // one-to-one into the PayReq; any other errcode shows errmsg. A JSONException only
                // prints the stack trace, so the user sees nothing.
                try {
                    JSONObject jsonObject = new JSONObject(returnMsg);
                    String errcode = jsonObject.optString("errcode");
                    if ("0".equals(errcode)) {
                        JSONObject json = jsonObject.optJSONObject("data");

                        // The application-wide order id, order number and current-activity fields
                        // are cleared before the request is sent.
                        MonsanApplication.orderId = null;
                        MonsanApplication.orderSN = null;
                        MonsanApplication.currentActivity = null;

                        PayReq request = new PayReq();
                        request.appId = json.optString("appid");
                        request.partnerId = json.optString("partnerid");
                        request.prepayId = json.optString("prepayid");
                        request.nonceStr = json.optString("noncestr");
                        request.timeStamp = json.optString("timestamp");
                        request.packageValue = json.optString("package");
                        request.sign = json.optString("sign");
                        request.extData = "app data";
                        // sendReq hands the request to the WeChat client; this observer gets no
                        // payment result back, and a changed status shows up through the detail
                        // request when onStart runs again.
                        api.sendReq(request);
                    } else {
                        String errmsg = jsonObject.optString("errmsg");
                        ToastUtils.show(OrderDetailActivity.this, errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        orderViewModel.getCancelOrderCallback().observe(OrderDetailActivity.this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // A cancelled order closes this screen instead of re-rendering it.
                if (baseBean.isSuccessful()) {
                    finish();
                } else {
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                }
            }
        });

        orderViewModel.getExtendDayCallback().observe(OrderDetailActivity.this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // Both outcomes show the server message. Only success refetches, which brings back
                // extendDays and with it the day-labelled, non-clickable extend button.
                if (baseBean.isSuccessful()) {
                    orderConfirmViewModel.requestOrderDetail(orderId);

                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                } else {
                    ToastUtils.show(getApplicationContext(), baseBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Confirm receipt, extend and cancel each open a two-button CustomDialog, and only the
        // positive button calls the ViewModel. Comment and logistics open another activity, and
        // pay posts at once without asking.
        switch (view.getId()) {
            case R.id.confirmReceiverGoodsTV:
                CustomDialog.showDialog(OrderDetailActivity.this, "", "是否确认收货？", "确认收货", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // When orderId is empty no request is sent, though the dialog still
                        // closes.
                        if (orderViewModel != null && !TextUtils.isEmpty(orderId)) {
                            orderViewModel.confirmReceiveGoods(orderId);
                        }

                        Log.e(TAG, "---确认收货---");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                break;

            case R.id.extendReceiverGoodsTV:
                CustomDialog.showDialog(OrderDetailActivity.this, "", "是否延长收货？", "确认", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The result arrives in the extend-day observer, which refetches the
                        // detail on success.
                        orderViewModel.getExtendDaysOrder(orderId);

                        Log.e(TAG, "---是否延长---");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                break;

            case R.id.commentGoodsTV:
                Intent intent = new Intent(OrderDetailActivity.this, CommentListActivity.class);
                // orderId and orderSN are forwarded exactly as this screen received them from its
                // own intent.
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderSN", orderSN);
                startActivity(intent);
                break;

            case R.id.nowPayGoodsTV:
                // Besides orderId, the call passes empty strings and "1" in fixed positions; the
                // server's answer arrives in the pay-result observer.
                orderConfirmViewModel.postPayOrder(orderId, "", "", "", "", "", "", "1", "");

                break;

            case R.id.cancelOrderTV:
                CustomDialog.showDialog(OrderDetailActivity.this, "", "是否取消订单？", "确认取消", "关闭弹窗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // The response reaches the cancel observer, which finishes this activity
                        // on success.
                        orderViewModel.cancelOrder(orderId);
                        Log.e(TAG, "---取消订单---");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                break;

            case R.id.logisticsRL:
                Intent intent1 = new Intent(OrderDetailActivity.this, LogisticsActivity.class);
                // showLogistics set this tag; String.valueOf turns the stored Object into the
                // packageId string extra.
                intent1.putExtra("packageId", String.valueOf(view.getTag(R.id.tag_id)));
                startActivity(intent1);
                break;
        }
    }
}
