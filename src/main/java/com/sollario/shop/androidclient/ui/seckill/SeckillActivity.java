/*
 * Shows a promotion page built from fixed remote images and lets the user share it as a WeChat
 * mini-program card. onCreate wires the views, starts the activity-info request in
 * SeckillViewModel and then observes its LiveData. The observer stores the share title and the
 * downloaded share bitmap as tags on the share icon, and may recolor the scroll view. The share
 * click reads those tags back, so the tags are the state the observer and the click handler share.
 * Two helpers at the end render a view into a bitmap.
 */
package com.sollario.shop.androidclient.ui.seckill;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.SeckillBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

public class SeckillActivity extends FragmentActivity {

    private static final String TAG = "SeckillActivity";

    // 秒杀活动悬浮窗1
    private final static String shareImageUrl = "https://cdn.shop.example/shop_applet/images/ico_s.png";
    // 秒杀活动页面图片1
    private final static String seckillUrl_1 = "https://cdn.shop.example/shop_applet/images/activity/sec_01.jpg";
    // 秒杀活动页面图片2
    private final static String seckillUrl_2 = "https://cdn.shop.example/shop_applet/images/activity/sec_02.jpg";
    // 秒杀活动页面图片3
    private final static String seckillUrl_3 = "https://cdn.shop.example/shop_applet/images/activity/sec_03.jpg";
    // 秒杀活动页面图片4
    private final static String seckillUrl_4 = "https://cdn.shop.example/shop_applet/images/activity/sec_04.jpg";

    private ImageView seckillShareIV, imageView1, imageView2, imageView3, imageView4, backIV;
    private ScrollView fatherSV;
    private SeckillViewModel seckillViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);
        // ViewModelProviders returns the same view model for this activity across configuration
        // changes, so a rotation reuses it and its stored result.
        seckillViewModel = ViewModelProviders.of(this).get(SeckillViewModel.class);
        setTitle(getIntent().getStringExtra("title"));
        // initView must come before initEvent, because the listeners are attached to the image
        // views it looks up.
        initView();
        initEvent();
        // The request may finish before observing starts; LiveData keeps the value and delivers it
        // once the observer below is active.
        seckillViewModel.requestSeckillInfo();
        subscribeSeckillInfo();
    }

    private void initView() {
        fatherSV = findViewById(R.id.fatherSV);
        imageView1 = findViewById(R.id.imageView1);
        // Glide ties each load to this activity's lifecycle, so pending loads are cleared when it
        // is destroyed.
        Glide.with(this).load(seckillUrl_1).into(imageView1);
        imageView2 = findViewById(R.id.imageView2);
        Glide.with(this).load(seckillUrl_2).into(imageView2);
        imageView3 = findViewById(R.id.imageView3);
        Glide.with(this).load(seckillUrl_3).into(imageView3);
        imageView4 = findViewById(R.id.imageView4);
        Glide.with(this).load(seckillUrl_4).into(imageView4);
        seckillShareIV = findViewById(R.id.seckillShareIV);
        Glide.with(this).load(shareImageUrl).into(seckillShareIV);
        backIV = findViewById(R.id.backIV);
    }

    private void initEvent() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        seckillShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Thumbnail and title come from view tags that subscribeSeckillInfo fills. Before
                // the info arrives there is no title and the click does nothing; until the share
                // image loads, the app logo is the thumbnail.
                Bitmap bitmap = (Bitmap) view.getTag(R.id.object_tag);
                Object titleTag = view.getTag(R.id.tag_title);
                if (titleTag == null) {
                    return;
                }
                String title = String.valueOf(titleTag);
                // The card opens the mini-program page given by setPath, under the account id set
                // with setUserName.
                UMMin umMin = new UMMin("https://www.baidu.com/");
                umMin.setThumb(bitmap != null ? new UMImage(SeckillActivity.this, bitmap)
                        : new UMImage(SeckillActivity.this, R.mipmap.monsan_logo));
                umMin.setTitle(title);
                umMin.setDescription("会员日分享");
                Log.e(TAG, "minPath:" + "single/pages/seckill/seckill");
                umMin.setPath("single/pages/seckill/seckill");
                umMin.setUserName(APIConst.WX_GH_ID);
                // The share outcome comes back through shareListener, which shows one toast per
                // outcome.
                new ShareAction(SeckillActivity.this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
            }
        });
    }

    /**
     * Built together with the activity instance, so its toasts use this activity as their context.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.show(SeckillActivity.this, "成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show(SeckillActivity.this, "失败" + throwable.getMessage());
            Log.e(TAG, "Throwable--->" + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(SeckillActivity.this, "取消了");
        }
    };

    /**
     * 订阅秒杀活动信息数据
     */
    private void subscribeSeckillInfo() {
        // Passing the activity as owner means callbacks arrive only while it is at least started,
        // and the observer is removed on destroy.
        seckillViewModel.getSeckillCallback().observe(this, new Observer<SeckillBean>() {
            @Override
            public void onChanged(@Nullable SeckillBean seckillBean) {
                if (seckillBean.isSuccessful()) {
                    SeckillBean.SeckillData seckillData = seckillBean.getData();
                    if (seckillData != null) {
                        // 分享图
                        String imageUrl = "https://cdn.shop.example/" + seckillData.getShareImg();
                        Glide.with(SeckillActivity.this).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // The tag is set only when the download succeeds; otherwise it
                                // stays empty and the share click falls back to the app logo.
                                seckillShareIV.setTag(R.id.object_tag, resource);
                            }
                        });
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.error(R.mipmap.glide_square_default);
                        requestOptions.placeholder(R.mipmap.glide_square_default);
                        // 分享标题
                        String title = seckillData.getShareTitle();
                        // A null share title stores a null tag, which makes the share click return
                        // without sharing.
                        seckillShareIV.setTag(R.id.tag_title, title);
                        // 背景颜色
                        String bgColor = seckillData.getBgColor();
                        Log.e(TAG, "bgColor:" + bgColor);
                        // The length check rejects short values such as "#FFF" and lets "#FF5A00"
                        // through; Color.parseColor throws IllegalArgumentException for any text
                        // it cannot parse.
                        if (!TextUtils.isEmpty(bgColor) && bgColor.length() > 5) {
                            fatherSV.setBackgroundColor(Color.parseColor(bgColor));
                        }
                    }
                } else {
                    // For the view model's failure paths, this message is the localized
                    // server-error or timeout text.
                    ToastUtils.show(getApplicationContext(), seckillBean.getMsg());
                }
            }
        });
    }

    private Bitmap createBitmap(View view) {
        // Android 获取一个 View 的缓存视图
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public Bitmap createBitmapScrollView(View scrollView) {
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts of the view come out white in the
        // image.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

}
