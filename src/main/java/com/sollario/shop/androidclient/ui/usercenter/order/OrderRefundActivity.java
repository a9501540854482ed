/*
 * Shows a refund request form for one goods line of an order and submits it through
 * OrderViewModel. onCreate reads orderId and orderGoodsId from the intent, asks the view model for
 * the refund details, binds the views and two option pickers, then subscribes to three view model
 * callbacks. The details reply fills the goods header, the refund ways and reasons, the refundable
 * quantity and the amounts. It also stores the values later sent on submit: payPrice, wayId,
 * reasonId, refundQuality and bmikece. Editing the quantity asks the server again, while picked
 * photos are compressed, uploaded on a worker thread and handed back to the image grid through a
 * Handler.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.RefundBean;
import com.sollario.shop.androidclient.bean.RefundBean.RefundReason;
import com.sollario.shop.androidclient.bean.RefundBean.RefundWay;
import com.sollario.shop.androidclient.glide.GlideEngine;
import com.sollario.shop.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.shop.androidclient.utils.FileUtil;
import com.sollario.shop.androidclient.utils.ImageUploadUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.Evaluation.EvaluationChoiceImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
* 申请退款
*/
public class OrderRefundActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderRefundActivity";

    /**
     * Obtained in onCreate and also registered as a lifecycle observer; the details request, the
     * quantity recheck and the submit all go through it, and so do the three reply streams
     * observed in subscribeOrderInfo.
     */
    private OrderViewModel orderViewModel;

    private ImageView goodsIMGIV;
    private TextView goodsNameTV;
    private TextView goodsSpecTV;
    private TextView goodsPriceTV;

    private TextView goodsCountTV;
    private TextView payPriceTV;

    private TextView refundTypeTV;
    private LinearLayout refundTypeLL;
    private LinearLayout refundReasonLL;
    private TextView refundReasonTV;
    private EditText refundQualityET;

    private TextView refundPriceTV;
    private TextView refundShipmentFeeTV;
    private TextView refundBalanceTV;
    private EditText refundDescTV;
    private TextView orderSNTV;
    private TextView orderConfirmTV;
    private TextView payTypeTV;

    /**
     * Picker over refundWayList; confirming a row updates refundTypeTV and wayId.
     */
    private OptionsPickerView pvRefundTypeOptions;//退款方式

    private OptionsPickerView pvRefundReasonOptions;//退款原因

    private TextView submitButton;

    /**
     * Passed to Matisse.forResult and checked in onActivityResult, so only photo-picker results
     * are handled there.
     */
    public static final int REQUEST_CODE_CHOOSE = 1;//选择照片
    private EvaluationChoiceImageView choiceImageView;
    /**
     * Cap on images in the grid; onClickAddImage lets Matisse pick only the slots still free.
     */
    private int MaxChoicesImage = 5;

    private TextView taxationTitleTV;
    private TextView taxationPriceTV;

    /**
     * Filled from pay_price, or from the RefundBean reply, and sent unchanged on submit; stays ""
     * until a successful reply arrives.
     */
    private String payPrice = "";
    /**
     * Id of the chosen refund way, as text. It is preset to the first way in the details reply and
     * changed by the picker, and it is "" until either happens.
     */
    private String wayId = "";
    /**
     * Id of the chosen refund reason, as text, following the same preset and picker rules as
     * wayId.
     */
    private String reasonId = "";
    /**
     * Both ids come from the launching intent and are reused for every request: details, quantity
     * rechecks and the submit.
     */
    private String orderId;
    private String orderGoodsId;
    /**
     * The details request is sent only when both intent ids are non-empty; otherwise the form
     * stays blank and the pickers stay empty.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden on entry, and makes the window resize when the keyboard opens
        // so the lower fields and the submit button can move above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_order_refund);

        // ViewModelProviders scopes the instance to this activity, so the same view model is
        // returned across configuration changes.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);
        getLifecycle().addObserver(orderViewModel);

        setTitle("申请退款");

        orderId = getIntent().getStringExtra("orderId");
        orderGoodsId = getIntent().getStringExtra("orderGoodsId");

        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(orderGoodsId)) {
            // The third argument is left empty here, whereas the quantity watcher sends the typed
            // text through getRefundOrder.
            orderViewModel.getRefundOrderString(orderId, orderGoodsId,"");
        }

        // Order matters: initEvent and the picker listeners use view fields that initView looks
        // up, and the observers are attached last.
        initView();
        initEvent();
        initWayOptionPicker();
        initReasonOptionPicker();
        subscribeOrderInfo();
    }

    /**
     * Binds every view field; the type and reason rows send their taps to onClick, and the image
     * grid is capped at MaxChoicesImage.
     */
    private void initView() {

        goodsIMGIV = (ImageView) findViewById(R.id.goodsIMGIV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        goodsSpecTV = (TextView) findViewById(R.id.goodsSpecTV);
        goodsPriceTV = (TextView) findViewById(R.id.goodsPriceTV);
        goodsCountTV = (TextView) findViewById(R.id.goodsCountTV);
        payPriceTV = (TextView) findViewById(R.id.payPriceTV);

        refundTypeTV = (TextView) findViewById(R.id.refundTypeTV);
        refundTypeLL = (LinearLayout) findViewById(R.id.refundTypeLL);
        refundTypeLL.setOnClickListener(this);

        refundReasonLL = (LinearLayout) findViewById(R.id.refundReasonLL);
        refundReasonLL.setOnClickListener(this);
        refundReasonTV = (TextView) findViewById(R.id.refundReasonTV);
        refundQualityET = (EditText) findViewById(R.id.refundQualityET);


        refundPriceTV = (TextView) findViewById(R.id.refundPriceTV);
        refundShipmentFeeTV = (TextView) findViewById(R.id.refundShipmentFeeTV);
        refundBalanceTV = (TextView) findViewById(R.id.refundBalanceTV);

        orderSNTV = (TextView) findViewById(R.id.orderSNTV);
        payTypeTV = (TextView) findViewById(R.id.payTypeTV);
        orderConfirmTV = (TextView) findViewById(R.id.orderConfirmTV);
        submitButton = (TextView) findViewById(R.id.submitButton);

        refundDescTV = (EditText) findViewById(R.id.refundDescTV);

        choiceImageView = (EvaluationChoiceImageView) findViewById(R.id.choiceImageView);
        choiceImageView.setMaxChoicesImage(MaxChoicesImage);

        taxationTitleTV = (TextView) findViewById(R.id.taxationTitleTV);
        taxationPriceTV = (TextView) findViewById(R.id.taxationPriceTV);

    }

    /**
     * Installs the quantity watcher, the image grid listeners and the submit handler, all of which
     * read fields set by initView.
     */
    private void initEvent() {
        refundQualityET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field sends nothing, so the last server quantity held in
                // refundQuality stays in force.
                if(TextUtils.isEmpty(s.toString())){
                    return;
                }
                // The reply handlers assign refundQuality before calling setText with the same
                // string, so their own setText lands here and returns. Without this check each
                // reply would send another request. Example: the server sends 3, refundQuality
                // becomes "3" and the field is set to "3" with no new request; the user then types
                // "2" and a request with "2" follows.
                if(refundQuality.equals(s.toString())){
                    return;
                }

                // Any other text asks the server to recheck that quantity; the RefundBean observer
                // in subscribeOrderInfo is where a typed quantity is compared with the server's.
                orderViewModel.getRefundOrder(orderId,orderGoodsId,s.toString());
            }
        });

        choiceImageView.setOnClickImageListener(new EvaluationChoiceImageView.OnClickImageListener() {
            @Override
            public void onClickImage(int position) {
                // Copies the tag_absolute_path tag of each grid image in grid order and passes the
                // tapped position as index, so the viewer opens on that image with the others
                // available.
                List<View> views = choiceImageView.getNeedSubmitImages();
                if (views != null) {
                    String[] images = new String[views.size()];
                    int dataLen = views.size();
                    String serviceImageUrl;
                    for (int i = 0; i < dataLen; i++) {
                        View view = views.get(i);
                        serviceImageUrl = (String) view.getTag(R.id.tag_absolute_path);
                        Log.e(TAG, "serviceImageUrl:" + serviceImageUrl);
                        images[i] = serviceImageUrl;
                    }
                    Intent intent = new Intent(OrderRefundActivity.this, PhotoScanActivity.class);
                    intent.putExtra("urls", images);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });
        choiceImageView.setOnClickAddImageListener(new EvaluationChoiceImageView.OnClickAddImageListener() {
            @Override
            public void onClickAddImage() {
                //选择图片
                int existImages = choiceImageView.getExistImageSize();
                // Free slots are MaxChoicesImage minus the images already shown; with 2 images
                // present, Matisse allows 3 more.
                int notEnoughSize = MaxChoicesImage - existImages;
                Log.e(TAG, "existImageSize:" + existImages + "  notEnoughSize:" + notEnoughSize);
                // Camera capture is enabled and stores photos through the FileProvider authority
                // given to CaptureStrategy; the picks come back in onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(OrderRefundActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.sollario.shop.androidclient"))
                        .maxSelectable(notEnoughSize)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.8f)
                        .imageEngine(new GlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "---提交申请---");

                // Sends the tag_absolute_path tag of every grid image as a Gson array together
                // with the stored fields. The quantity sent is refundQuality, the last value the
                // server reported, not the raw text in the field. bmikece is null until a details
                // reply has been parsed, and wayId and reasonId are "" until set.
                if (orderViewModel != null) {
                    String description = refundDescTV.getText().toString();
                    JsonArray jsonArray = new JsonArray();
                    List<View> views = choiceImageView.getNeedSubmitImages();
                    for (View imgView : views) {
                        //获取图片地址
                        String picPath = (String) imgView.getTag(R.id.tag_absolute_path);
                        jsonArray.add(picPath);
                    }
                    //申请退款
                    orderViewModel.postRefundOrder(bmikece,description, jsonArray, orderGoodsId, orderId, payPrice,refundQuality,reasonId,wayId);
                }
            }
        });
    }

    /**
     * Builds the refund-way picker with a custom layout whose own confirm and cancel buttons drive
     * it.
     */
    private void initWayOptionPicker() {
        pvRefundTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Stops get(options1) from running when no ways have been loaded yet.
                if (refundWayList.isEmpty()) {
                    return;
                }
                String refundWay = refundWayList.get(options1).getPickerViewText();
                refundTypeTV.setText(refundWay);
                // The id is found by matching the shown text against each way's name. With
                // duplicate names the first match wins, and if none matches, wayId keeps its old
                // value.
                for (RefundBean.RefundWay way : refundWayList) {
                    if (refundWay.equals(way.getName())) {
                        wayId = "" + way.getId();
                        return;
                    }
                }

            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView okTV = (TextView) v.findViewById(R.id.okTV);
                TextView cancelTV = (TextView) v.findViewById(R.id.cancelTV);
                okTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData reports the current wheel position to onOptionsSelect above,
                        // so only confirming updates refundTypeTV and wayId; cancel just dismisses
                        // and leaves them unchanged.
                        pvRefundTypeOptions.returnData();
                        pvRefundTypeOptions.dismiss();
                    }
                });
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvRefundTypeOptions.dismiss();
                    }
                });
            }
        }).build();

        // The picker gets the same list object that the details handler later clears and refills
        // in place; the field initializer has already made it an empty list here, not null.
        pvRefundTypeOptions.setPicker(refundWayList);
    }

    /**
     * Same pattern as initWayOptionPicker, applied to refundReasonList, refundReasonTV and
     * reasonId, including the first-match rule when names repeat.
     */
    private void initReasonOptionPicker() {
        pvRefundReasonOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (refundReasonList.isEmpty()) {
                    return;
                }
                String refundReason = refundReasonList.get(options1).getPickerViewText();
                refundReasonTV.setText(refundReason);
                for (RefundBean.RefundReason reason : refundReasonList) {
                    if (refundReason.equals(reason.getName())) {
                        reasonId = "" + reason.getId();
                        return;
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView okTV = (TextView) v.findViewById(R.id.okTV);
                TextView cancelTV = (TextView) v.findViewById(R.id.cancelTV);
                okTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvRefundReasonOptions.returnData();
                        pvRefundReasonOptions.dismiss();
                    }
                });
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvRefundReasonOptions.dismiss();
                    }
                });
            }
        }).build();
        pvRefundReasonOptions.setPicker(refundReasonList);
    }

    /**
     * Filled only from the details reply, and cleared and refilled rather than replaced, so the
     * references handed to the pickers stay the ones in use.
     */
    private List<RefundBean.RefundWay> refundWayList = new ArrayList<>();
    private List<RefundBean.RefundReason> refundReasonList = new ArrayList<>();
    /**
     * Last refundable quantity reported by the server, as text; the watcher compares edits against
     * it and submit sends it.
     */
    private String refundQuality = "";

    /**
     * For each picked image the Uri is resolved to a File, compressed with Luban, and the result
     * uploaded on a new thread; the upload response and the original Uri then go to handler. Other
     * request codes and cancelled picks are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE) {
            if (resultCode == Activity.RESULT_OK) {
                List<Uri> uris = new ArrayList<>(Matisse.obtainResult(data));
                for (final Uri uri : uris) {
                    Log.e(TAG, "onActivityResult uri:" + uri);
                    // Luban's ignoreBy(100) below leaves small files, 100 KB or less,
                    // uncompressed.
                    File file = FileUtil.getFileByUri(uri, this);
                    //压缩图片
                    Luban.with(this)
                            .load(file)
                            .ignoreBy(100)
                            .filter(new CompressionPredicate() {
                                @Override
                                public boolean apply(String path) {
                                    // Returning false skips compression for that path, which
                                    // covers empty paths and GIF files with ".gif" in any letter
                                    // case.
                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                }
                            })
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(final File file) {

                                    // The upload is a blocking network call, so it runs on its own
                                    // thread, since Android rejects network I/O on the main
                                    // thread. Each image gets its own thread, so images join the
                                    // grid in the order their uploads finish, not the order they
                                    // were picked.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //上传图片
                                            String responseImagePath = ImageUploadUtil.uploadFile(file);
                                            Log.e(TAG, "responseImagePath--->" + responseImagePath);
                                            //将上传结果交给Handler显示图片
                                            Message msg = handler.obtainMessage();
                                            // The response and the Uri are joined with a comma for
                                            // handler to split; uri is captured per loop pass, so
                                            // each message carries its own source image.
                                            msg.obj = responseImagePath + "," + String.valueOf(uri);
                                            handler.sendMessage(msg);
                                        }
                                    }).start();

                                }

                                // A failed compression only shows a toast; that image is not
                                // uploaded and not added to the grid.
                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "compress error", e);
                                    ToastUtils.show(getApplicationContext(), "图片压缩失败");
                                }
                            }).launch();
                }
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update choiceImageView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String resultImagePath = (String) msg.obj;
            // Example: "up/1.jpg,X" gives path "up/1.jpg" and a Uri parsed from "X"; messages
            // whose response part is empty add nothing.
            String imageAbsolutePath = resultImagePath.split(",")[0];
            Uri uri = Uri.parse(resultImagePath.split(",")[1]);
            if (!TextUtils.isEmpty(imageAbsolutePath)) {
                choiceImageView.addImage(imageAbsolutePath, uri);
            }
        }
    };

    /**
     * Text form of the bmikece value from the details reply; shown in refundBalanceTV and passed
     * first to postRefundOrder. It is null before that reply.
     */
    private String bmikece;
    /**
     * Observers are tied to this activity's lifecycle, so they run on the main thread and are
     * removed when it is destroyed.
     */
    private void subscribeOrderInfo() {
        Log.e(TAG, "subscribeOrderInfo");
        orderViewModel.getRefundOrderCallback().observe(this, new Observer<RefundBean>() {
            @Override
            public void onChanged(@Nullable RefundBean refundBean) {
                Log.e(TAG, "subscribeOrderInfo onChanged");
                // A failed reply shows getMsg. A successful reply with data refreshes only the
                // goods header, payPrice and the quantity, leaving ways, reasons and amounts as
                // the details reply set them.
                if (refundBean.isSuccessful()) {
                    RefundBean.RefundData refundData = refundBean.getData();
                    Log.e(TAG, "refundData outside");
                    if (refundData != null) {
                        Log.e(TAG, "refundData inside");
                        // The image path is appended to a fixed CDN base.
                        Glide.with(OrderRefundActivity.this)
                                .load("https://cdn.shop.example/" + refundData.getGoodsImg())
                                .into(goodsIMGIV);

                        goodsNameTV.setText(refundData.getGoodsName());
                        goodsSpecTV.setText(refundData.getGoodsProps());
                        goodsPriceTV.setText("¥ " + refundData.getGoodsPrice());
                        goodsCountTV.setText("x" + refundData.getGoodsQuantity());
                        // payPrice is overwritten here too, so submit sends whichever reply came
                        // last.
                        payPrice = refundData.getPayPrice();
                        payPriceTV.setText("¥ " + refundData.getPayPrice());
                        for (RefundWay refundWay : refundWayList) {
                            Log.e(TAG, "refundWay getId：" + refundWay.getId());
                            Log.e(TAG, "refundWay getName：" + refundWay.getName());
                            Log.e(TAG, "refundWay getPickerViewText：" + refundWay.getPickerViewText());
                        }

                        // Assigned before the setText below so the watcher sees an equal value and
                        // sends no new request.
                        refundQuality = "" + refundData.getRefundQuantity();
                        String typedQuality = refundQualityET.getText().toString();
                        // An empty field counts as 0. Example: the user typed 5 and the server
                        // reports 3 refundable, so a toast warns that the quantity cannot exceed
                        // 3.
                        int currentQuality = TextUtils.isEmpty(typedQuality) ? 0 : Integer.parseInt(typedQuality);
                        if (currentQuality > refundData.getRefundQuantity()) {
                            ToastUtils.show(getApplicationContext(),
                                    "退款数量不能大于" + refundData.getRefundQuantity());
                        }
                        // The field is always reset to the server's quantity, whether or not the
                        // typed value was too high.
                        refundQualityET.setText("" + refundData.getRefundQuantity());

                    }
                } else {
                    ToastUtils.show(getApplicationContext(), refundBean.getMsg());
                }
            }
        });

        orderViewModel.getRefundOrderStringCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String string) {
                Log.e(TAG, "response---->" + string);
                // Runs before any parsing, so it happens for error codes and for replies that fail
                // to parse alike.
                dismissProgress();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject data = null;
                    JsonObject dataJson = null;
                    int errCode = -1;
                    String errMsg = "";
                    dataJson = new JsonObject();
                    errCode = jsonObject.optInt("errcode");
                    errMsg = jsonObject.optString("errmsg");
                    // Only errcode 0 fills the screen. Any other code leaves every field as it
                    // was and shows errmsg.
                    if (errCode == 0) {
                        //请求成功
                        data = jsonObject.optJSONObject("data");
                        String goodsImg = data.optString("goods_img");
                        Glide.with(OrderRefundActivity.this)
                                .load("https://cdn.shop.example/" + goodsImg)
                                .into(goodsIMGIV);
                        String goodsName = data.optString("goods_name");
                        goodsNameTV.setText(goodsName);
                        String goodsProps = data.optString("goods_props");
                        goodsSpecTV.setText(goodsProps);
                        String goodsPrice = data.optString("goods_price");
                        goodsPriceTV.setText("¥ " + goodsPrice);
                        int goodsQuantity = data.optInt("goods_quantity");
                        goodsCountTV.setText("x" + goodsQuantity);
                        payPrice = data.optString("pay_price");
                        payPriceTV.setText("¥ " + payPrice);

                        // The way list is rebuilt only when the reply has a way array; otherwise
                        // the old entries stay. Each entry takes id and name from its object.
                        JSONArray wayArray = data.optJSONArray("way");
                        if (wayArray != null) {
                            int number = wayArray.length();
                            refundWayList.clear();
                            for (int i = 0; i < number; i++) {
                                RefundWay refundWay = new RefundWay();
                                int id = wayArray.optJSONObject(i).optInt("id");
                                refundWay.setId(id);
                                String name = wayArray.optJSONObject(i).optString("name");
                                refundWay.setName(name);
                                refundWayList.add(refundWay);
                            }
                        }

                        // The first way is preselected, so submitting without opening the picker
                        // sends its id. Example: first way id 2 named X gives refundTypeTV "X" and
                        // wayId "2".
                        if (refundWayList != null && refundWayList.size() > 0) {
                            refundTypeTV.setText(refundWayList.get(0).getName());
                            wayId = "" + refundWayList.get(0).getId();
                        }

                        // Reasons follow the same rebuild and preselect rules as ways.
                        JSONArray reasonArray = data.optJSONArray("reason");
                        if (reasonArray != null) {
                            int reasonSize = reasonArray.length();
                            refundReasonList.clear();
                            for (int i = 0; i < reasonSize; i++) {
                                RefundReason refundReason = new RefundReason();
                                int id = reasonArray.optJSONObject(i).optInt("id");
                                refundReason.setId(id);
                                String name = reasonArray.optJSONObject(i).optString("name");
                                refundReason.setName(name);
                                refundReasonList.add(refundReason);
                            }
                        }

                        if (refundReasonList != null && refundReasonList.size() > 0) {
                            refundReasonTV.setText(refundReasonList.get(0).getName());
                            reasonId = "" + refundReasonList.get(0).getId();
                        }

                        // refundQuality is set before setText for the watcher check, as in the
                        // RefundBean path.
                        int refundQuantity = data.optInt("refund_quantity");
                        refundQuality = "" + refundQuantity;
                        refundQualityET.setText("" + refundQuantity);

                        // Shown through Java's double-to-text conversion, so 12 appears as "12.0";
                        // optDouble yields NaN when the key is missing.
                        double refundPrice = data.optDouble("refund_price");
                        refundPriceTV.setText("" + refundPrice);

                        // Only is_cross 1 selects the tax label; 0, a missing key or any other
                        // value gives the fee label.
                        int isCross =  data.optInt("is_cross");
                        if (isCross == 1) {
                            taxationTitleTV.setText("退综合税");
                        } else {
                            taxationTitleTV.setText("退综合费");
                        }
                        String taxation = data.optString("taxation");
                        taxationPriceTV.setText(taxation);

                        double freightPrice = data.optDouble("freight_price");
                        double shipmentFeeBMB = data.optDouble("shipment_fee_bmikece");
                        // The shipping refund shown is freight_price plus shipment_fee_bmikece;
                        // for example 8 and 2.5 give "10.5". If either key is missing, optDouble
                        // yields NaN and the sum shows "NaN".
                        double shipmentFee = freightPrice + shipmentFeeBMB;
                        refundShipmentFeeTV.setText(""+shipmentFee);

                        // This local shadows the field, hence the explicit
                        // OrderRefundActivity.this.bmikece; a value of 3 is stored as "3.0".
                        double bmikece = data.optDouble("bmikece");
                        OrderRefundActivity.this.bmikece = ""+bmikece;
                        refundBalanceTV.setText(OrderRefundActivity.this.bmikece);
                        //设置底部
                        String orderSN = data.optString("order_no");
                        orderSNTV.setText(orderSN);

                        // Only pay_type 2 gets the cash-on-delivery label; 1 and every other value
                        // share the first label.
                        int payType = data.optInt("pay_type");
                        if (payType == 1) {
                            payTypeTV.setText("微信支付");
                        } else if (payType == 2) {
                            payTypeTV.setText("货到付款");
                        } else {
                            payTypeTV.setText("微信支付");
                        }
                        // order_time is shown exactly as received, with no formatting.
                        String orderTime = data.optString("order_time");
                        orderConfirmTV.setText(orderTime);

                    } else {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // Submit reply: errmsg is shown as a toast whatever the code. Only errcode 0 with a
        // non-empty data.refund_id opens RefundDetailActivity.
        orderViewModel.getSubmitRefundCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    if (jsonObject != null) {
                        int errCode = jsonObject.optInt("errcode");
                        String errMsg = jsonObject.optString("errmsg");
                        ToastUtils.show(getApplicationContext(), errMsg);
                        if (errCode == 0) {
                            JSONObject datajson = jsonObject.optJSONObject("data");
                            if (datajson != null) {
                                String refundId = datajson.optString("refund_id");
                                Log.e(TAG, "refundId:" + refundId);
                                if (!TextUtils.isEmpty(refundId)) {
                                    Intent intent = new Intent(OrderRefundActivity.this, RefundDetailActivity.class);
                                    intent.putExtra("refundId", refundId);
                                    startActivity(intent);
                                    // Closes the form after opening the detail screen, so Back
                                    // does not return to a request that was already submitted.
                                    finish();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Handles taps on the type and reason rows registered in initView; a picker is shown only if
     * it was built and is not already showing, so repeated taps do not show it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refundTypeLL:
                if (pvRefundTypeOptions != null && !pvRefundTypeOptions.isShowing()) {
                    pvRefundTypeOptions.show();
                }
                break;
            case R.id.refundReasonLL:
                if (pvRefundReasonOptions != null && !pvRefundReasonOptions.isShowing()) {
                    pvRefundReasonOptions.show();
                }
                break;
            default:
                break;
        }
    }
}
