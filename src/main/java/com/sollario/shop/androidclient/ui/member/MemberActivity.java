/*
 * Runs the member carnival page. On creation it asks two view models for the carnival detail and
 * the seckill data, binds the views, and observes three LiveData streams. The carnival reply picks
 * one of two layouts: an image-only one for a finished event, or the main one with a countdown,
 * goods list and coupon grid. The seckill reply fills the share button's tags, the background
 * colour and the banner. Tapping a coupon stores its id and posts a grant request, whose reply
 * marks the matching coupon and rebuilds the grid. When the countdown ends, both requests run
 * again if the event has not started or is still running; otherwise the page closes.
 */
package com.sollario.shop.androidclient.ui.member;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CarnivalAdapter;
import com.sollario.shop.androidclient.adapter.CarnivalCouponAdapter;
import com.sollario.shop.androidclient.bean.CarnivalBean;
import com.sollario.shop.androidclient.bean.SeckillBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.ui.seckill.SeckillViewModel;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员狂欢日
 */
public class MemberActivity extends FragmentActivity implements CarnivalCouponAdapter.CouponGiveInterface {
    private static final String TAG = "MemberActivity";
    private static final String shareImageUrl = "https://cdn.shop.example/shop_applet/images/ico_s.png";
    private static final String seckillUrl_1 = "https://cdn.shop.example/shop_applet/images/activity/sec_01.jpg";
    private static final String seckillUrl_2 = "https://cdn.shop.example/shop_applet/images/activity/sec_02.jpg";
    private static final String seckillUrl_3 = "https://cdn.shop.example/shop_applet/images/activity/sec_03.jpg";
    private static final String seckillUrl_4 = "https://cdn.shop.example/shop_applet/images/activity/sec_04.jpg";
    private static final String hykhUrl = "https://cdn.shop.example/shop_applet/images/activity/image_huiyuankh@2x.png";

    private MemberViewModel memberViewModel;
    private SeckillViewModel seckillViewModel;

    private ImageView imageView1, imageView2, imageView3, imageView4;
    private ScrollView fatherSV, fatherImageSV;
    private ImageView bannerIV, shareIV, backIV, hykhIV;
    private TextView statusTitleTV, hourTV, minuteTV, secondTV;
    /**
     * Replaced on each carnival reply that reaches showTime; onDestroy cancels the one held here.
     */
    private CountDownTimer timer;
    private AutoHeightGridView couponGV;
    private AutoHeightListView goodsLV;
    private CarnivalAdapter carnivalAdapter;
    private CarnivalCouponAdapter carnivalCouponAdapter;
    /**
     * Kept from the latest carnival reply that has coupons; the grant observer edits the matching
     * item in this same list and builds a new adapter from it.
     */
    private List<CarnivalBean.CouponInfo> couponInfoList;
    /**
     * Id from the most recent coupon tap, read by the grant observer to find which coupon its
     * reply belongs to; it stays 0 until a tap.
     */
    private int couponId = 0;
    //0-异常时的数据，1-未开始，2-进行中，3-已结束
    private int currentStatus = 0;

    /**
     * Toasts the outcome of a share; onStart does nothing, and errors are also logged with the
     * throwable.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.show(getApplicationContext(), "成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show(getApplicationContext(), "失败" + throwable.getMessage());
            Log.e(TAG, "Throwable--->" + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(getApplicationContext(), "取消了");
        }
    };
    /**
     * Starts at 1 and is overwritten by each carnival reply that has goods or coupons; the grant
     * observer passes it to the rebuilt coupon adapter.
     */
    private int currentMemberLevel = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_carnival);

        // Both requests are enqueued before the views and observers exist. Replies come back
        // through postValue on the main thread after onCreate returns, and LiveData hands the
        // latest value to observers once the activity is started, so an early reply is not lost.
        // Each onCreate asks again, including one after a configuration change that keeps the same
        // view models.
        memberViewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        memberViewModel.requestVipdayDetailInfo();
        //seckill
        seckillViewModel = ViewModelProviders.of(this).get(SeckillViewModel.class);
        seckillViewModel.requestSeckillInfo();

        // initView must run before initEvent and subscribeCarnivalInfo, since they set listeners
        // on and write to the views it looks up.
        initView();
        initEvent();

        subscribeCarnivalInfo();
    }

    private void initView() {
        fatherImageSV = findViewById(R.id.fatherImageSV);
        imageView1 = findViewById(R.id.imageView1);
        // Glide.with(this) ties each load to this activity's lifecycle. The four seckill images,
        // and below them the share and hykh icons, come from fixed addresses and do not depend on
        // any reply.
        Glide.with(this)
                .load(seckillUrl_1)
                .into(imageView1);

        imageView2 = findViewById(R.id.imageView2);
        Glide.with(this)
                .load(seckillUrl_2)
                .into(imageView2);

        imageView3 = findViewById(R.id.imageView3);
        Glide.with(this)
                .load(seckillUrl_3)
                .into(imageView3);

        imageView4 = findViewById(R.id.imageView4);
        Glide.with(this)
                .load(seckillUrl_4)
                .into(imageView4);

        fatherSV = findViewById(R.id.fatherSV);
        bannerIV = findViewById(R.id.bannerIV);
        shareIV = findViewById(R.id.shareIV);
        backIV = findViewById(R.id.backIV);

        Glide.with(this)
                .load(shareImageUrl)
                .into(shareIV);

        hykhIV = findViewById(R.id.hykhIV);
        Glide.with(this)
                .load(hykhUrl)
                .into(hykhIV);
        statusTitleTV = findViewById(R.id.statusTitleTV);
        hourTV = findViewById(R.id.hourTV);
        minuteTV = findViewById(R.id.minuteTV);
        secondTV = findViewById(R.id.secondTV);

        couponGV = findViewById(R.id.couponGV);

        goodsLV = findViewById(R.id.goodsLV);
    }

    private void initEvent() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both tags are filled by the seckill observer. Before that response there is no
                // title and the click does nothing; until its image loads, or if the load fails,
                // the app logo is the thumbnail.
                Bitmap bitmap = (Bitmap) view.getTag(R.id.object_tag);
                Object titleTag = view.getTag(R.id.tag_title);
                if (titleTag == null) {
                    return;
                }
                String title = String.valueOf(titleTag);
                // The card opens a fixed mini program page on WeChat, with APIConst.WX_GH_ID as
                // the target account. The description is a fixed string; only the title and
                // thumbnail come from the seckill reply.
                UMMin umMin = new UMMin("https://www.baidu.com/");
                umMin.setThumb(bitmap != null ? new UMImage(MemberActivity.this, bitmap)
                        : new UMImage(MemberActivity.this, R.mipmap.monsan_logo));
                //标题
                umMin.setTitle(title);
                //描述
                umMin.setDescription("会员日分享");
                //小程序page
                String minPath = "single/pages/seckill/seckill";
                Log.e(TAG, "minPath:" + minPath);
                umMin.setPath(minPath);
                umMin.setUserName(APIConst.WX_GH_ID);

                new ShareAction(MemberActivity.this)
                        .withMedia(umMin)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener)
                        .share();
            }
        });
    }

    /**
     * Computes the milliseconds left until the event starts (status 1) or ends (status 2). It then
     * starts a one-second CountDownTimer that writes hours, minutes and seconds into the three
     * text views. All three times arrive as strings and are converted by DateUtil.getTime.
     */
    private void showTime(CarnivalBean.CarnivalData carnivalData) {
        String startTime = carnivalData.getStartTime();
        Log.e(TAG, "startTime:" + startTime);
        String endTime = carnivalData.getEndTime();
        Log.e(TAG, "endTime:" + endTime);
        String serverTime = carnivalData.getServerTime();
        Log.e(TAG, "serverTime:" + serverTime);

        // The device clock is used only while it is within 2000 ms of the server time; otherwise
        // the server time replaces it. One second is then added either way. Example: start
        // 10:00:00, server 09:59:00, device 09:59:30 gives a 30 s gap, so now becomes 09:59:01 and
        // a not-started event counts down 59 s.
        long currentTime = DateUtil.getNow().getTime();
        long timeStamp = Math.abs(DateUtil.getTime(serverTime) - currentTime);
        //服务器时间
        if (timeStamp > 2000) {
            currentTime = DateUtil.getTime(serverTime);
        }
        currentTime += 1000;

        //1-未开始，2-进行中，3-已结束
        if (carnivalData.getStatus() == 1) {
            // Math.abs keeps the duration non-negative even when the target time is behind
            // currentTime. Status 3 gives 0, and any other status leaves timeStamp at the clock
            // gap computed above.
            timeStamp = Math.abs(DateUtil.getTime(startTime) - currentTime);
        } else if (carnivalData.getStatus() == 2) {
            timeStamp = Math.abs(DateUtil.getTime(endTime) - currentTime);
        } else if (carnivalData.getStatus() == 3) {
            timeStamp = 0;
        }
        Log.e(TAG, "距开始/结束 时间戳timeStamp:" + timeStamp);

        //开启倒计时
        timer = new CountDownTimer(timeStamp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 90,061,000 ms left gives day 1, hour 1, min 1 and s 1. Adding day * 24
                // makes hour 25, so the views read 25:01:01. Days are folded into hours because
                // there is no day view. Values under 10 get a leading zero, and hours past 99 show
                // three digits.
                long day = millisUntilFinished / (24 * 60 * 60 * 1000);
                long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((millisUntilFinished - day * (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000);
                long s = (((millisUntilFinished - day * (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;

                hour += day * 24;

                String hourStr = hour < 10 ? "0" + hour : "" + hour;
                hourTV.setText(hourStr);

                String minuteStr = min < 10 ? "0" + min : "" + min;
                minuteTV.setText(minuteStr);

                String secondTV1 = s < 10 ? "0" + s : "" + s;
                secondTV.setText(secondTV1);
            }

            @Override
            public void onFinish() {
                // currentStatus holds the latest reply's status. A countdown for an event not yet
                // started or still running asks for fresh data, whose reply then sets the layout
                // and any new countdown. Any other status, including the initial 0, closes the
                // page.
                Log.e(TAG, "倒计时结束 刷新接口");

                //1-未开始，2-进行中，3-已结束
                if (currentStatus == 1 || currentStatus == 2) {
                    //刷新接口
                    memberViewModel.requestVipdayDetailInfo();
                    //seckill
                    seckillViewModel.requestSeckillInfo();

                } else {
                    finish();
                }
            }
        };
        timer.start();
    }

    private void subscribeCarnivalInfo() {
        // A reply that is not successful only shows its message; a successful one with null data
        // changes nothing.
        memberViewModel.getVipdayDetailCallback().observe(this, new Observer<CarnivalBean>() {
            @Override
            public void onChanged(@Nullable CarnivalBean bean) {
                if (bean.isSuccessful()) {
                    CarnivalBean.CarnivalData carnivalData = bean.getData();
                    if (carnivalData != null) {
                        //1-未开始，2-进行中，3-已结束
                        currentStatus = carnivalData.getStatus();

                        // Status 3 shows only the fatherImageSV image view and starts no
                        // countdown, leaving the goods and coupon adapters as they were.
                        if (currentStatus == 3) {
                            fatherImageSV.setVisibility(View.VISIBLE);
                            fatherSV.setVisibility(View.GONE);

                        } else {
                            fatherImageSV.setVisibility(View.GONE);
                            fatherSV.setVisibility(View.VISIBLE);

                            // Runs for every reply whose status is not 3, so each such reply
                            // starts another countdown from the fresh times.
                            showTime(carnivalData);

                            // The title says start for status 1 and end for every other status
                            // that reaches this branch.
                            statusTitleTV.setText("距离活动" + (carnivalData.getStatus() == 1 ? "开始" : "结束") + "还有");

                            List<CarnivalBean.GoodsInfo> goodsInfoList = carnivalData.getGoodsInfoList();
                            // A null goods list keeps the previous adapter and member level;
                            // otherwise a new adapter is built and given the level together with
                            // the status.
                            if (goodsInfoList != null) {
                                carnivalAdapter = new CarnivalAdapter(MemberActivity.this, goodsInfoList);
                                goodsLV.setAdapter(carnivalAdapter);

                                currentMemberLevel = carnivalData.getMemberLevel();

                                carnivalAdapter.setCurrentMemberLevel(carnivalData.getMemberLevel(), carnivalData.getStatus());
                            }

                            couponInfoList = carnivalData.getCouponInfoList();
                            // A null or empty list hides the grid and the hykh image. A later
                            // response with coupons makes them visible again.
                            if (couponInfoList != null && couponInfoList.size() > 0) {
                                couponGV.setVisibility(View.VISIBLE);
                                hykhIV.setVisibility(View.VISIBLE);
                                for (CarnivalBean.CouponInfo couponInfo : couponInfoList) {
                                    Log.e(TAG, "coupon id:" + couponInfo.getId());
                                }

                                // Each reply replaces the adapter and registers this activity
                                // again as the tap listener, which routes taps to
                                // couponGiveCallback.
                                carnivalCouponAdapter = new CarnivalCouponAdapter(MemberActivity.this, couponInfoList);
                                couponGV.setAdapter(carnivalCouponAdapter);
                                //会员等级
                                currentMemberLevel = carnivalData.getMemberLevel();
                                carnivalCouponAdapter.setCurrentMemberLevel(carnivalData.getMemberLevel());
                                //领取优惠券回调
                                carnivalCouponAdapter.setCouponGiveListener(MemberActivity.this);

                            } else {
                                couponGV.setVisibility(View.GONE);
                                hykhIV.setVisibility(View.GONE);
                            }

                            bannerIV.requestFocus();
                        }
                    }

                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });

        //领取优惠券回调
        memberViewModel.getCouponGiveCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // The reply is a JSON string. optInt returns 0 when errcode is missing, so such a
                // reply takes the success path, and errmsg is toasted in both branches. Malformed
                // JSON is only printed, with no toast.
                try {
                    JSONObject jb = new JSONObject(s);
                    int errCode = jb.optInt("errcode");
                    Log.e(TAG, "errCode:" + errCode);
                    String errMsg = jb.optString("errmsg");
                    if (errCode == 0) {
                        ToastUtils.show(getApplicationContext(), errMsg);

                        JSONObject dataJO = jb.optJSONObject("data");
                        if (dataJO != null) {
                            String code = dataJO.optString("code");
                            int couponCodeId = dataJO.optInt("coupon_code_id");
                            int isUpper = dataJO.optInt("is_upper");
                            Log.e(TAG, "code:" + code + ";couponCodeId:" + couponCodeId + ";isUpper:" + isUpper);

                            // Matches on couponId, the id of the latest tap, and marks only the
                            // first match with is_upper from the reply. It then rebuilds the grid
                            // with a fresh adapter that uses currentMemberLevel. If no coupon
                            // matches, the grid is left alone.
                            for (CarnivalBean.CouponInfo couponInfo : couponInfoList) {
                                if (couponInfo.getId() == couponId) {
                                    Log.e(TAG, "coupon id:" + couponInfo.getId());
                                    couponInfo.setIsUpper(isUpper);

                                    carnivalCouponAdapter = new CarnivalCouponAdapter(MemberActivity.this, couponInfoList);
                                    couponGV.setAdapter(carnivalCouponAdapter);
                                    carnivalCouponAdapter.setCurrentMemberLevel(currentMemberLevel);
                                    //领取优惠券回调
                                    carnivalCouponAdapter.setCouponGiveListener(MemberActivity.this);
                                    break;
                                }
                            }
                        }

                    } else {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //seckill
        seckillViewModel.getSeckillCallback().observe(this, new Observer<SeckillBean>() {
            @Override
            public void onChanged(@Nullable SeckillBean bean) {
                // Feeds the share button and the page styling; a failed reply only shows its
                // message.
                if (bean.isSuccessful()) {
                    SeckillBean.SeckillData info = bean.getData();
                    if (info != null) {
                        //分享图标
                        String shareImg = "https://cdn.shop.example/" + info.getShareImg();
                        // The share image path from the reply is appended to the fixed CDN host
                        // and loaded as a Bitmap into a SimpleTarget. Only onResourceReady stores
                        // a tag, so the placeholder and error drawables set here never reach the
                        // share button's tag.
                        RequestOptions options = new RequestOptions();
                        options.error(R.mipmap.glide_square_default);
                        options.placeholder(R.mipmap.glide_square_default);

                        //分享标题
                        String shareTitle = info.getShareTitle();
                        // Stored even when null, and a null title keeps the share click doing
                        // nothing.
                        shareIV.setTag(R.id.tag_title, shareTitle);

                        Glide.with(MemberActivity.this)
                                .asBitmap()
                                .load(shareImg)
                                .apply(options)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        shareIV.setTag(R.id.object_tag, resource);
                                    }
                                });


                        //bg color
                        String bgColor = info.getBgColor();
                        Log.e(TAG, "bgColor:" + bgColor);
                        // Values of five characters or fewer are skipped; longer ones go to
                        // Color.parseColor, which reads forms such as #RRGGBB or #AARRGGBB.
                        if (!TextUtils.isEmpty(bgColor) && bgColor.length() > 5) {
                            fatherSV.setBackgroundColor(Color.parseColor(bgColor));
                        }


                        //banner Image
                        RequestOptions options3 = new RequestOptions();
                        options3.error(R.mipmap.glide_rectangle_default);
                        options3.placeholder(R.mipmap.glide_rectangle_default);
                        String seckillBannerImg = info.getBanner();
                        // An empty banner path leaves whatever bannerIV already shows.
                        if (!TextUtils.isEmpty(seckillBannerImg)) {
                            Glide.with(MemberActivity.this)
                                    .load("https://cdn.shop.example/" + seckillBannerImg)
                                    .apply(options3)
                                    .into(bannerIV);
                        }

                    }

                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }
            }
        });
    }


    @Override
    public void couponGiveCallback(int couponId) {
        this.couponId = couponId;
        Log.e(TAG, "this.couponId:" + this.couponId);

        if (couponId > 0) {
            memberViewModel.postCouponGiveInfo("" + couponId);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown held in the field, so its onFinish cannot start requests or call
        // finish after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
