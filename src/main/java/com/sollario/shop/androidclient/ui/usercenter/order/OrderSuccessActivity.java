/*
 * Shows the payment result screen for one order and lets the user save a promotion poster to the
 * gallery or open the order's details. onCreate takes the order id from the launching intent, asks
 * OrderViewModel for the success record, and observes the reply. The reply fills in the QR image
 * and replaces orderId and orderSN with the server's values. The download click only acts once
 * orderSN has been set that way. It then requests a poster path, loads the bitmap with Glide,
 * writes it as a JPEG under the public Pictures folder and broadcasts a media scan so the gallery
 * lists it.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.bean.SuccessBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.network.MonsanHttp;
import com.sollario.shop.androidclient.network.StringCallback;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.pref.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrderSuccessActivity";

    private OrderViewModel orderViewModel;

    private TextView inviteCodeTV;
    private ImageView qrCodeIV;
    private TextView downloadCostTV, seeOrderTV;

    /**订单ID*/
    private String orderId;
    /**
     * Stays null until the success-order observer fills it; the download click checks it is
     * non-empty, and the detail screen receives it as an extra.
     */
    private String orderSN;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_success);
        setTitle("付款结果");

        // ViewModelProviders.of(this) ties the model to this activity, so the observer below and
        // the request share one instance.
        orderViewModel = ViewModelProviders.of(this).get(OrderViewModel.class);

        inviteCodeTV = findViewById(R.id.inviteCodeTV);
        // The invite code is read from preferences once at creation and is not refreshed by the
        // order reply.
        inviteCodeTV.setText(PrefManager.getPrefString("inviteCode"));
        qrCodeIV = findViewById(R.id.qrCodeIV);
        downloadCostTV = findViewById(R.id.downloadCostTV);
        downloadCostTV.setOnClickListener(this);
        seeOrderTV = findViewById(R.id.seeOrderTV);
        seeOrderTV.setOnClickListener(this);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        // The request starts before the observer is attached; LiveData hands the latest value to
        // an observer once it becomes active, so a fast reply is not lost.
        orderViewModel.getSuccessOrder(orderId);
        orderViewModel.getSuccessOrderCallback().observe(this, new Observer<SuccessBean>() {
            @Override
            public void onChanged(@Nullable SuccessBean successBean) {
                if (successBean.isSuccessful()) {
                    SuccessBean.SuccessData successData = successBean.getData();
                    if(successData != null){
                        // The id from the server replaces the intent extra and is turned into a
                        // String by concatenation, so that it can be passed as an extra later.
                        orderId = successData.getId()+"";
                        orderSN = successData.getOrderSN();
                        // The returned QR path is relative, so it is appended to a fixed host
                        // prefix before Glide loads it into the image view.
                        Glide.with(OrderSuccessActivity.this).load("https://cdn.shop.example/"+successData.getQrCode())
                                .into(qrCodeIV);
                    }
                } else {
                    // For network errors and timeouts this shows the message that OrderViewModel
                    // put into the bean it built itself.
                    ToastUtils.show(getApplicationContext(), successBean.getMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.downloadCostTV){
            // Until the success reply has set orderSN, taps on the download button do nothing and
            // give no feedback.
            if(!TextUtils.isEmpty(orderSN)){
                Log.e(TAG,"--download poster--");
                // The worker thread only builds and enqueues the request; the reply arrives
                // through the callbacks in downLoadPoster.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downLoadPoster();
                    }
                }).start();
            }
        } else if(id == R.id.seeOrderTV){
            Intent intent=new Intent(this,OrderDetailActivity.class);
            intent.putExtra("orderId",orderId);
            intent.putExtra("orderSN",orderSN);
            startActivity(intent);
            // finish removes this screen, so pressing back from the detail screen does not return
            // to the payment result.
            finish();
        }
    }

    /**
     * 下载推广海报
     */
    private void downLoadPoster() {
        // This is a plain GET with no parameters. The body is expected to be JSON carrying
        // errcode, errmsg and a relative image path in data.
        MonsanHttp.newCall().url(APIConst.REQUEST_DOWNLOAD_POSTER).get().enqueue(new StringCallback() {
            @Override
            public void onError(Exception e) {
                Log.e(TAG, "requestDownloadPoster onError:" + e.toString());
                String temp = getApplication().getString(R.string.tips_server_error);
                ToastUtils.show(getApplicationContext(), temp);
            }

            @Override
            public void onConnectTimeOut(Exception e) {
                Log.e(TAG, "requestDownloadPoster onConnectTimeOut:" + e.toString());
                String temp = getApplication().getString(R.string.tips_connect_time_out);
                ToastUtils.show(getApplicationContext(), temp);
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String errcode = json.optString("errcode");
                        String errmsg = json.optString("errmsg");
                        // optString returns "" for a missing key, so a reply without errcode takes
                        // the else branch and shows errmsg (possibly empty).
                        if("0".equals(errcode)){
                            String url ="https://cdn.shop.example/"+ json.optString("data");
                            // asBitmap makes Glide hand back a decoded Bitmap, which saveImage
                            // re-encodes as a JPEG instead of keeping the downloaded bytes.
                            Glide.with(OrderSuccessActivity.this)
                                    .asBitmap()
                                    .load(url)
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            String id = SignInBean.getMemberId();
                                            saveImage(resource,id);
                                        }
                                    });
                        } else {
                            ToastUtils.show(getApplicationContext(),errmsg);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only printed, and the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onBaseSuccess(int statusCode, String result) {
                super.onBaseSuccess(statusCode, result);
                Log.e(TAG, "requestDownloadPoster onBaseSuccess:" + result);
            }
        });
    }

    /**
     * 保存图片到相册
     *
     * @param mBitmap
     */
    private void saveImage(Bitmap mBitmap, String id) {
        //获取随机数
        Random random = new Random();
        // nextInt(10) yields 0–9, so member id "42" with draw 7 gives SHOP_COASTER42_7.jpg; a
        // repeated id and draw reuse that path, and FileOutputStream replaces the earlier file.
        int ran = random.nextInt(10);
        String name = "SHOP_COASTER" + id + "_" + ran + ".jpg";
        //保存文件
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "shop");
        // bb is true when the folder already exists or mkdirs created it; if creation fails,
        // nothing is written and no message is shown.
        boolean bb = true;
        if (!appDir.exists()) {
            bb = appDir.mkdirs();
        }
        if (bb) {
            File file = new File(appDir, name);
            String filepath = file.getAbsolutePath();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // If the write fails, this returns before the media scan and the toast, so a
                // failed save is never reported as saved.
                return;
            }
            //把文件插入到系统图库
            galleryAddPic(filepath);
            ToastUtils.show(getApplicationContext(), "图片已经保存到相册");
        }
    }

    /**
     * 把文件插入到系统图库
     *
     * @param photoPath
     */
    private void galleryAddPic(String photoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
