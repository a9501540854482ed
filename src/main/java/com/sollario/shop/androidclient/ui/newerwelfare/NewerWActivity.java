/*
 * Runs a member welfare page. On creation it asks one view model for welfare data, and each
 * response fills a three-slot prize area, a banner chosen by member level, the main action button
 * and a list of recommended goods. The action button carries the latest welfare data as a view
 * tag. Depending on level, claim status and expiry, a click either sends a claim request and plays
 * a shrink-then-enlarge flip, does nothing, or shares a mini-program card through the share
 * library. Cart icons ask a second view model for SKU details, and the parsed response fills
 * shared maps and lists that build a bottom SKU dialog, whose quantity, stock limit, goods id and
 * spec id feed the add-to-cart request. A countdown on the button shows the time left on a claimed
 * welfare and asks for the welfare data again when it ends.
 */
package com.sollario.shop.androidclient.ui.newerwelfare;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.bean.WelfareBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.fragments.CartViewModel;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.widget.SimpleTipDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the SKU adapter's check listener, so choosing spec options in the SKU dialog
 * calls onItemCheckedChangeListener on this activity.
 */
public class NewerWActivity extends FragmentActivity implements SKUListAdapter.SkuOnItemCheckedFinishListener{
    private static final String TAG = "NewerWActivity";
    private static final String TOP_BANNER_LEVEL1 = "https://cdn.shop.example/shop_applet/images/welfare/lead_new@2x.png?v=2";
    private static final String TOP_BANNER_LEVEL2 = "https://cdn.shop.example/shop_applet/images/welfare/lead_vip@2x.png?v=2";
    private static final String TOP_BANNER_LEVEL3 = "https://cdn.shop.example/shop_applet/images/welfare/lead_svip@2x.png?v=2";
    private static final String TOP_BANNER_LEVEL4 = "https://cdn.shop.example/shop_applet/images/welfare/shop_fuli@2x.png?v=2";
    private static final String closeUrl = "https://cdn.shop.example/shop_applet/images/close.png";
    private LinearLayout closeGoodsLL;
    private LinearLayout openGoodsLL;
    private ImageView topBannerIV;
    private ImageView backIV;
    private View ruleView;
    private ImageView leftIV;
    private ImageView middleIV;
    private ImageView rightIV;
    /**
     * One shrink animation, loaded in initView and shared by the three card images and the three
     * open layouts; each claim click replaces its listener before starting it.
     */
    private Animation animation;
    private NewWeViewModel newWeViewModel;
    private CartViewModel cartViewModel;
    private Button powerBtn;
    private ImageView leftCartIV, middleCartIV, rightCartIV;//加入购物车
    private ImageView leftGoodsIV, middleGoodsIV, rightGoodsIV;//商品图片
    private TextView leftTitleTV, middleTitleTV, rightTitleTV;//商品名
    private TextView leftPriceTV, middlePriceTV, rightPriceTV;//商品价格
    private LinearLayout leftLL, middleLL, rightLL;//关闭状态时的三个商品布局
    private LinearLayout leftOpenLL, middleOpenLL, rightOpenLL;//打开状态时的三个商品布局
    private ImageView leftOpenCartIV, middleOpenCartIV, rightOpenCartIV;//打开状态时的三个商品加入购物车图标

    private RelativeLayout leftRL, middleRL, rightRL;//商品信息布局
    //打开的商品信息
    private ImageView leftOpenGoodsIV, middleOpenGoodsIV, rightOpenGoodsIV;//商品图片
    private TextView leftOpenTitleTV, middleOpenTitleTV, rightOpenTitleTV;//商品名
    private TextView leftOpenPriceTV, middleOpenPriceTV, rightOpenPriceTV;//商品价格

    private SimpleTipDialog mSimpleProgress;//加载窗
    private Dialog skuDialog;
    private Dialog ruleDialog;
    /**
     * Filled from each SKU detail response, one single-entry map per goods_props key, in the same
     * order as the two lists below.
     */
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    /**
     * The goods_props values in key order; this is the list handed to SKUListAdapter, so it
     * decides whether the dialog shows a spec list at all.
     */
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    /**
     * Maps each goods_spec key to its spec JSON, whose price has already been discounted;
     * onItemCheckedChangeListener looks it up with the checked option ids joined by ";".
     */
    private Map<String, JSONObject> goodsSpecMap = new HashMap<>();
    /**
     * Title, image, price text, stock text and unit from the latest SKU response, keyed by the
     * SKU_ constants below and read by the SKU dialog.
     */
    private Map<String, Object> skuInfoMap = new HashMap<>();
    /**
     * Keys for skuInfoMap and names used with SKU data.
     */
    public static final String SKU_IMG = "img";
    public static final String SKU_TITLE = "title";
    public static final String SKU_STOCK_UNIT = "unit";
    public static final String SKU_STOCK_COMBINATION = "skuStockCombination";
    public static final String SKU_PRICE_COMBINATION = "skuPriceCombination";
    public static final String SKU_SPEC_ID = "id";
    public static final String SKU_ITEM_NAME = "name";
    public static final String SKU_ITEM_GPS = "gps";
    private TextView skuCountTV;
    private Button skuConfirmButton;
    /**
     * Member level from the last welfare response; the banner switch handles 1 to 4. It starts at
     * 1, so a click before any response only disables powerBtn until showPrizeGoodsInfo enables it
     * again.
     */
    private int currentMember = 1;
    /**
     * Expiry flag from the last welfare response, 1 when expired; the closed-slot click handlers
     * read it at click time.
     */
    private int isExpires = 1;
    /**
     * Quantity shown in the SKU dialog and sent with the add-to-cart request; the plus, minus and
     * spec handlers keep it between 0 and itemSkuCount.
     */
    private int skuCount = 0;
    /**
     * Upper limit for the quantity: the goods stock from the SKU response, replaced by a spec's
     * own stock once a spec is chosen.
     */
    private int itemSkuCount = 0;
    /**
     * Set by the cart icon that was clicked and read later by the SKU dialog's confirm button when
     * it sends the add-to-cart request.
     */
    private String goodsId = "";
    /**
     * Spec id of the goods_spec entry matched by the checked options; showBottomSKUDialog clears
     * it, so it stays empty until a full combination matches.
     */
    private String specId = "";
    /**
     * Backing data for GoodsAdapter, which reads this field directly; the welfare observer clears
     * and refills it in place and then notifies the adapter.
     */
    private List<WelfareBean.RecommendGoods> recommendGoodsList = new ArrayList<>();
    private AutoHeightListView listView;
    private GoodsAdapter goodsAdapter;
    /**
     * Countdown that drives powerBtn's label; showTime cancels the old one before starting a new
     * one, and onDestroy cancels the last.
     */
    private CountDownTimer timer;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newer_welfare);
        // ViewModelProviders.of(this) scopes both view models to this activity, so they live
        // through configuration changes with it.
        newWeViewModel = ViewModelProviders.of(this).get(NewWeViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // The welfare request goes out before the views and observers are set up; its result is
        // handled by the observer that subscribeNewerInfo registers.
        newWeViewModel.requestNewWelfare();
        // initView must come before initEvent, because initEvent attaches listeners to the view
        // fields that initView fills.
        initView();
        initEvent();
        subscribeNewerInfo();
    }

    /**
     * Looks up every view into its field, builds the rule dialog once, and attaches the
     * recommended-goods adapter; every later method uses these fields without null checks.
     */
    private void initView() {
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.amin_shrink);
        topBannerIV = findViewById(R.id.topBannerIV);
        topBannerIV.requestFocus();
        backIV = findViewById(R.id.backIV);
        ruleView = findViewById(R.id.ruleView);
        leftIV = findViewById(R.id.leftIV);
        middleIV = findViewById(R.id.middleIV);
        rightIV = findViewById(R.id.rightIV);
        powerBtn = findViewById(R.id.powerBtn);
        // 规则弹窗
        ruleDialog = new Dialog(this, R.style.customDialog);
        // This local ruleView is the dialog's content and hides the field of the same name, which
        // is the on-screen view that opens the dialog in initEvent.
        View ruleView = LayoutInflater.from(this).inflate(R.layout.layout_welfare_rule, null);
        ruleDialog.setContentView(ruleView);
        ImageView closeIV = ruleView.findViewById(R.id.closeIV);
        // The close icon dismisses the rule dialog only when it is showing; the dialog object is
        // kept and shown again from ruleView.
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ruleDialog != null && ruleDialog.isShowing()) {
                    ruleDialog.dismiss();
                }
            }
        });
        closeGoodsLL = findViewById(R.id.closeGoodsLL);
        openGoodsLL = findViewById(R.id.openGoodsLL);
        leftLL = findViewById(R.id.leftLL);
        middleLL = findViewById(R.id.middleLL);
        rightLL = findViewById(R.id.rightLL);

        leftGoodsIV = findViewById(R.id.leftGoodsIV);
        middleGoodsIV = findViewById(R.id.middleGoodsIV);
        rightGoodsIV = findViewById(R.id.rightGoodsIV);
        leftTitleTV = findViewById(R.id.leftTitleTV);
        middleTitleTV = findViewById(R.id.middleTitleTV);
        rightTitleTV = findViewById(R.id.rightTitleTV);
        leftPriceTV = findViewById(R.id.leftPriceTV);
        middlePriceTV = findViewById(R.id.middlePriceTV);
        rightPriceTV = findViewById(R.id.rightPriceTV);
        leftCartIV = findViewById(R.id.leftCartIV);
        middleCartIV = findViewById(R.id.middleCartIV);
        rightCartIV = findViewById(R.id.rightCartIV);

        leftOpenLL = findViewById(R.id.leftOpenLL);
        // The open-state layouts start disabled, so their detail click listeners do not run; the
        // end of the flip animation started from powerBtn enables all three.
        leftOpenLL.setEnabled(false);
        middleOpenLL = findViewById(R.id.middleOpenLL);
        middleOpenLL.setEnabled(false);
        rightOpenLL = findViewById(R.id.rightOpenLL);
        rightOpenLL.setEnabled(false);

        leftOpenGoodsIV = findViewById(R.id.leftOpenGoodsIV);
        middleOpenGoodsIV =  findViewById(R.id.middleOpenGoodsIV);
        rightOpenGoodsIV = findViewById(R.id.rightOpenGoodsIV);
        leftOpenTitleTV = findViewById(R.id.leftOpenTitleTV);
        middleOpenTitleTV = findViewById(R.id.middleOpenTitleTV);
        rightOpenTitleTV = findViewById(R.id.rightOpenTitleTV);
        leftOpenPriceTV = findViewById(R.id.leftOpenPriceTV);
        middleOpenPriceTV = findViewById(R.id.middleOpenPriceTV);
        rightOpenPriceTV = findViewById(R.id.rightOpenPriceTV);

        leftOpenCartIV = findViewById(R.id.leftOpenCartIV);
        middleOpenCartIV = findViewById(R.id.middleOpenCartIV);
        rightOpenCartIV = findViewById(R.id.rightOpenCartIV);

        leftRL = findViewById(R.id.leftRL);
        middleRL = findViewById(R.id.middleRL);
        rightRL = findViewById(R.id.rightRL);
        listView = findViewById(R.id.listView);
        goodsAdapter = new GoodsAdapter();
        // The adapter reads recommendGoodsList, which is empty until the first welfare response
        // fills it.
        listView.setAdapter(goodsAdapter);
    }

    /**
     * Attaches every click handler. The goods handlers read a goods id from the R.id.tag_id tag
     * that showPrizeGoodsInfo sets, and do nothing while that tag is unset.
     */
    private void initEvent() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ruleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the rule dialog built in initView, and only when it is not already on
                // screen.
                if (ruleDialog != null && !ruleDialog.isShowing()) {
                    ruleDialog.show();
                }
            }
        });
        // 一键翻牌领福利
        powerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 等级低于4时先禁用按钮
                if (currentMember < 4) {
                    // Any click below level 4 disables the button. Apart from the level-3 share,
                    // only the next welfare response re-enables it, in showPrizeGoodsInfo.
                    v.setEnabled(false);
                }
                // The tag holds the WelfareData from the latest welfare response; it is null until
                // one arrives, and then the click ends after the disable above.
                Object object = v.getTag(R.id.object_tag);
                if (null != object) {
                    WelfareBean.WelfareData data = (WelfareBean.WelfareData)object;
                    if (null != data) {
                        if (currentMember < 4) {
                            // The claim request and the flip animation start together; the
                            // animation does not wait for the lottery response, which only starts
                            // the countdown.
                            if (data.getStatus() == 0) {// 还没领取福利
                                newWeViewModel.requestNewLottery();// 领取福利
                                // 福利卡先缩小
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // 再放大
                                        Animation enlargeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.amin_enlarge);
                                        leftIV.setVisibility(View.GONE);
                                        middleIV.setVisibility(View.GONE);
                                        rightIV.setVisibility(View.GONE);

                                        leftOpenLL.startAnimation(enlargeAnim);
                                        middleOpenLL.startAnimation(enlargeAnim);
                                        rightOpenLL.startAnimation(enlargeAnim);

                                        leftOpenLL.setEnabled(true);
                                        middleOpenLL.setEnabled(true);
                                        rightOpenLL.setEnabled(true);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                // The open layouts run the same shrink as the card images, and the
                                // enlarge then runs on them from the end listener.
                                leftIV.startAnimation(animation);
                                middleIV.startAnimation(animation);
                                rightIV.startAnimation(animation);

                                leftOpenLL.startAnimation(animation);
                                middleOpenLL.startAnimation(animation);
                                rightOpenLL.startAnimation(animation);

                            } else if (data.getStatus() == 1 && data.getIsExpires() == 0) {// 领取成功，还没过期
                                // 无需翻盖动画

                            } else if (data.getIsExpires() == 1 && currentMember < 3) {// 领取过期
                                // 不做处理
                            } else if (data.getIsExpires() == 1 && currentMember == 3) {// 领取过期
                                // 分享到微信
                                shareWXMin();
                                // A share does not change the welfare state, so the button is
                                // enabled again right away rather than waiting for a new welfare
                                // response.
                                v.setEnabled(true);
                            }
                        } else {// 等级4直接分享到微信
                            shareWXMin();
                        }
                    }
                }
            }
        });
        //三个商品信息布局,直接打开时跳转
        leftOpenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showPrizeGoodsInfo sets this tag only on its unclaimed path, when it fills the
                // open-state slots.
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "leftOpenLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    // GoodsDetailActivity gets the goods id as the "id" string extra; the prize
                    // and recommended-goods handlers all pass it this way.
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        middleOpenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "middleOpenLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        rightOpenLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "rightOpenLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        //三个商品信息布局,未打开时跳转
        leftLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //等级4直接打开，不需要跳转
                if (currentMember == 4) return;
                //已过期且等级为3时不需要跳转
                if (isExpires == 1 && currentMember == 3) return;
                // showPrizeGoodsInfo sets this tag only for a claimed, unexpired welfare; in other
                // states it keeps any earlier value or stays unset.
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "leftLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        middleLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //等级4直接打开，不需要跳转
                if (currentMember == 4) return;
                //已过期且等级为3时不需要跳转
                if (isExpires == 1 && currentMember == 3) return;
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "middleLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        rightLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read before the level checks here, unlike the left and middle
                // handlers; the checks still return before it is used.
                Object object = view.getTag(R.id.tag_id);
                //等级4直接打开，不需要跳转
                if (currentMember == 4) return;
                //已过期且等级为3时不需要跳转
                if (isExpires == 1 && currentMember == 3) return;
                if (null != object) {
                    String goodsId = String.valueOf(object);
                    Log.e(TAG, "rightLL goodsId:" + goodsId);
                    Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    startActivity(intent);
                }
            }
        });
        //打开状态下的三个商品加入购物车
        leftOpenCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    // Stored in the field rather than a local because the SKU dialog's confirm
                    // button reads it later for the add-to-cart request.
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "leftOpenCartIV goodsId:" + goodsId);
                    // The progress dialog stays up until the SKU detail observer dismisses it when
                    // the response arrives.
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
        middleOpenCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "middleOpenCartIV goodsId:" + goodsId);
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
        rightOpenCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "rightOpenCartIV goodsId:" + goodsId);
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
        //关闭状态下的三个商品加入购物车
        leftCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed-state cart icons get this tag only when the welfare is claimed and not
                // expired; when expired they are disabled instead.
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "leftCartIV goodsId:" + goodsId);
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
        middleCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "middleCartIV goodsId:" + goodsId);
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
        rightCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object object = view.getTag(R.id.tag_id);
                if (null != object) {
                    goodsId = String.valueOf(object);
                    Log.e(TAG, "rightCartIV goodsId:" + goodsId);
                    showProgress();
                    // 加载商品SKU详情
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            }
        });
    }

    /**
     * Counts down timeMills milliseconds and rewrites powerBtn once a second as
     * hours:minutes:seconds, then asks for the welfare data again. A zero or negative duration
     * makes CountDownTimer call onFinish at once.
     */
    private void showTime(long timeMills) {
        // Cancelling first keeps a single timer writing the button when a new response or claim
        // starts another countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(timeMills, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long duration = millisUntilFinished;
                // The day, hour, minute and second parts are taken off in turn. For example,
                // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
                long oneDayMills = 1000 * 60 * 60 * 24;
                long day = duration / oneDayMills;
                long oneHourMills = 1000 * 60 * 60;
                long hour = (duration - day * oneDayMills) / oneHourMills;
                long oneMinuteMills = 1000 * 60;
                long minute = (duration - day * oneDayMills - hour * oneHourMills) / oneMinuteMills;
                long oneSecondeMills = 1000;
                long second = (duration - day * oneDayMills - hour * oneHourMills - minute * oneMinuteMills) / oneSecondeMills;
                String hourStr = "";
                // Days are folded into hours, so the example above shows 25:01:01; beyond 99 hours
                // the hour part runs to three digits.
                hour = day * 24 + hour;
                // Each part under 10 gets a leading zero, so every field is at least two digits
                // wide.
                if (hour < 10) {
                    hourStr = "0" + hour;
                } else {
                    hourStr = "" + hour;
                }
                String minuStr = "";
                if (minute < 10) {
                    minuStr = "0" + minute;
                } else {
                    minuStr = "" + minute;
                }
                String secondStr = "";
                if (second < 10) {
                    secondStr = "0" + second;
                } else {
                    secondStr = "" + second;
                }
                // The smaller text size fits the two-line countdown label on the button.
                powerBtn.setTextSize(10f);
                powerBtn.setText(hourStr + ":" + minuStr + ":" + secondStr + "后失效\n" + "领取专享福利");
            }

            @Override
            public void onFinish() {
                Log.e(TAG, "倒计时结束啦");
                // The new welfare response redraws the prize area and resets powerBtn's label, tag
                // and enabled state.
                newWeViewModel.requestNewWelfare();
            }
        };
        timer.start();
    }

    /**
     * 显示福利中奖商品信息
     */
    private void showPrizeGoodsInfo(@NonNull WelfareBean.WelfareData data) {
        // Kept in fields because the handlers from initEvent read them at click time, not when
        // they were attached.
        currentMember = data.getMemberLevel();
        isExpires = data.getIsExpires();
        // A level outside 1 to 4 matches no case and leaves the banner image as it was.
        switch (currentMember) {
            case 1:
                topBannerIV.setImageResource(R.mipmap.icon_newer_level1);
                break;
            case 2:
                topBannerIV.setImageResource(R.mipmap.icon_newer_level2);
                break;
            case 3:
                topBannerIV.setImageResource(R.mipmap.icon_newer_level3);
                break;
            case 4:
                topBannerIV.setImageResource(R.mipmap.icon_newer_level4);
                break;
        }
        List<WelfareBean.PrizeGoods> prizeGoodsList = data.getPrizeGoods();
        // With a null prize list neither layout is touched, but powerBtn is still set up below.
        if (null != prizeGoodsList) {
            int size = prizeGoodsList.size();
            if (data.getStatus() == 1) {//已经领取
                openGoodsLL.setVisibility(View.VISIBLE);
                closeGoodsLL.setVisibility(View.GONE);
                // Sizes other than 1, 2 or 3 match no case, so slot visibility and tags keep their
                // earlier state; the loop below still fills the first three image slots.
                switch (size) {
                    case 1://只显示左边
                        // Unexpired goods get the add icon, an enabled cart icon, and their id on
                        // both the icon and the slot layout. Expired goods get the no-add icon and
                        // a disabled cart icon, and their tags are not changed.
                        if (data.getIsExpires() == 0) {//未过期
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            leftCartIV.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftLL.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftCartIV.setEnabled(true);
                        } else {
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            leftCartIV.setEnabled(false);
                        }
                        leftLL.setVisibility(View.VISIBLE);
                        middleLL.setVisibility(View.GONE);
                        rightLL.setVisibility(View.GONE);
                        break;
                    case 2://显示左边和中间
                        if (data.getIsExpires() == 0) {//未过期
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            leftCartIV.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftLL.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftCartIV.setEnabled(true);
                            middleCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            middleCartIV.setTag(R.id.tag_id, prizeGoodsList.get(1).getId());
                            middleLL.setTag(R.id.tag_id, prizeGoodsList.get(1).getId());
                            middleCartIV.setEnabled(true);
                        } else {
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            leftCartIV.setEnabled(false);
                            middleCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            middleCartIV.setEnabled(false);
                        }
                        leftLL.setVisibility(View.VISIBLE);
                        middleLL.setVisibility(View.VISIBLE);
                        rightLL.setVisibility(View.GONE);
                        break;
                    case 3://全显示
                        if (data.getIsExpires() == 0) {//未过期
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            leftCartIV.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftLL.setTag(R.id.tag_id, prizeGoodsList.get(0).getId());
                            leftCartIV.setEnabled(true);
                            middleCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            middleCartIV.setTag(R.id.tag_id, prizeGoodsList.get(1).getId());
                            middleLL.setTag(R.id.tag_id, prizeGoodsList.get(1).getId());
                            middleCartIV.setEnabled(true);
                            rightCartIV.setImageResource(R.mipmap.ic_shopping_add);
                            rightCartIV.setTag(R.id.tag_id, prizeGoodsList.get(2).getId());
                            rightLL.setTag(R.id.tag_id, prizeGoodsList.get(2).getId());
                            rightCartIV.setEnabled(true);
                        } else {
                            leftCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            leftCartIV.setEnabled(false);
                            middleCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            middleCartIV.setEnabled(false);
                            rightCartIV.setImageResource(R.mipmap.ic_shopping_noadd);
                            rightCartIV.setEnabled(false);
                        }
                        leftLL.setVisibility(View.VISIBLE);
                        middleLL.setVisibility(View.VISIBLE);
                        rightLL.setVisibility(View.VISIBLE);
                        break;
                }
                // The placeholder and error image stand in while a prize image loads or when it
                // fails.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.glide_square_default);
                options.error(R.mipmap.glide_square_default);
                // Fills image, title and price of each slot in list order; indexes past 2 match no
                // case and are not shown.
                for (int i = 0; i < size; i ++) {
                    WelfareBean.PrizeGoods goods = prizeGoodsList.get(i);
                    String img = goods.getImg();
                    // Paths that do not start with "http" are treated as relative and prefixed
                    // with the fixed image host.
                    if (!img.startsWith("http")) {
                        img = "https://cdn.shop.example/" + img;
                    }
                    String title = goods.getTitle();
                    String price = goods.getPrice();
                    switch (i) {
                        case 0:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(leftGoodsIV);
                            leftTitleTV.setText(title);
                            // Prices are shown as sent, with ¥ in front.
                            leftPriceTV.setText("¥" + price);
                            break;
                        case 1:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(middleGoodsIV);
                            middleTitleTV.setText(title);
                            middlePriceTV.setText("¥" + price);
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(rightGoodsIV);
                            rightTitleTV.setText(title);
                            rightPriceTV.setText("¥" + price);
                            break;
                    }
                }

            } else {// 福利卡未翻开
                //等级4直接是打开状态
                if (currentMember < 4) {
                    // Below level 4 the closed card area shows; at level 4 the open area is shown
                    // straight away, with no flip.
                    openGoodsLL.setVisibility(View.GONE);
                    closeGoodsLL.setVisibility(View.VISIBLE);
                } else {
                    openGoodsLL.setVisibility(View.VISIBLE);
                    closeGoodsLL.setVisibility(View.GONE);
                }
                // Fills the open-state slots. Each matching case puts the goods id on the open
                // cart icon and open layout without an expiry check, and shows the RL and LL of
                // each filled slot.
                switch (size) {
                    case 1:
                        WelfareBean.PrizeGoods goods = prizeGoodsList.get(0);
                        String img = goods.getImg();
                        if (!img.startsWith("http")) {
                            img = "https://cdn.shop.example/" + img;
                        }
                        // Open-state images load without the placeholder options used for the
                        // closed-state slots.
                        Glide.with(this)
                                .load(img)
                                .into(leftOpenGoodsIV);
                        leftOpenTitleTV.setText(goods.getTitle());
                        leftOpenPriceTV.setText("¥" + goods.getPrice());
                        leftOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        leftOpenCartIV.setTag(R.id.tag_id, goods.getId());
                        leftOpenLL.setTag(R.id.tag_id, goods.getId());
                        leftRL.setVisibility(View.VISIBLE);
                        leftLL.setVisibility(View.VISIBLE);
                        middleRL.setVisibility(View.GONE);
                        middleLL.setVisibility(View.GONE);
                        rightRL.setVisibility(View.GONE);
                        rightLL.setVisibility(View.GONE);
                        // At level 4 the closed-state cart icons of the filled slots are hidden;
                        // no code here makes them visible again.
                        if (currentMember == 4) {
                            leftCartIV.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        WelfareBean.PrizeGoods leftgoods = prizeGoodsList.get(0);
                        String leftimg = leftgoods.getImg();
                        if (!leftimg.startsWith("http")) {
                            leftimg = "https://cdn.shop.example/" + leftimg;
                        }
                        Glide.with(this)
                                .load(leftimg)
                                .into(leftOpenGoodsIV);
                        leftOpenTitleTV.setText(leftgoods.getTitle());
                        leftOpenPriceTV.setText("¥" + leftgoods.getPrice());
                        leftOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        leftOpenCartIV.setTag(R.id.tag_id, leftgoods.getId());
                        leftOpenLL.setTag(R.id.tag_id, leftgoods.getId());

                        WelfareBean.PrizeGoods midgoods = prizeGoodsList.get(1);
                        String midimg = midgoods.getImg();
                        if (!midimg.startsWith("http")) {
                            midimg = "https://cdn.shop.example/" + midimg;
                        }
                        Glide.with(this)
                                .load(midimg)
                                .into(middleOpenGoodsIV);
                        middleOpenTitleTV.setText(midgoods.getTitle());
                        middleOpenPriceTV.setText("¥" + midgoods.getPrice());
                        middleOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        middleOpenCartIV.setTag(R.id.tag_id, midgoods.getId());
                        middleOpenLL.setTag(R.id.tag_id, midgoods.getId());

                        leftRL.setVisibility(View.VISIBLE);
                        leftLL.setVisibility(View.VISIBLE);
                        middleRL.setVisibility(View.VISIBLE);
                        middleLL.setVisibility(View.VISIBLE);
                        rightRL.setVisibility(View.GONE);
                        rightLL.setVisibility(View.GONE);
                        if (currentMember == 4) {
                            leftCartIV.setVisibility(View.GONE);
                            middleCartIV.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        WelfareBean.PrizeGoods leftOpengoods = prizeGoodsList.get(0);
                        String leftOpenImg = leftOpengoods.getImg();
                        if (!leftOpenImg.startsWith("http")) {
                            leftOpenImg = "https://cdn.shop.example/" + leftOpenImg;
                        }
                        Glide.with(this)
                                .load(leftOpenImg)
                                .into(leftOpenGoodsIV);
                        leftOpenTitleTV.setText(leftOpengoods.getTitle());
                        leftOpenPriceTV.setText("¥" + leftOpengoods.getPrice());
                        leftOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        leftOpenCartIV.setTag(R.id.tag_id, leftOpengoods.getId());
                        leftOpenLL.setTag(R.id.tag_id, leftOpengoods.getId());

                        WelfareBean.PrizeGoods midOpendgoods = prizeGoodsList.get(1);
                        String midOpendimg = midOpendgoods.getImg();
                        if (!midOpendimg.startsWith("http")) {
                            midOpendimg = "https://cdn.shop.example/" + midOpendimg;
                        }
                        Glide.with(this)
                                .load(midOpendimg)
                                .into(middleOpenGoodsIV);
                        middleOpenTitleTV.setText(midOpendgoods.getTitle());
                        middleOpenPriceTV.setText("¥" + midOpendgoods.getPrice());
                        middleOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        middleOpenCartIV.setTag(R.id.tag_id, midOpendgoods.getId());
                        middleOpenLL.setTag(R.id.tag_id, midOpendgoods.getId());

                        WelfareBean.PrizeGoods righgoods = prizeGoodsList.get(2);
                        String rightimg = righgoods.getImg();
                        if (!rightimg.startsWith("http")) {
                            rightimg = "https://cdn.shop.example/" + rightimg;
                        }
                        Glide.with(this)
                                .load(rightimg)
                                .into(rightOpenGoodsIV);
                        rightOpenTitleTV.setText(righgoods.getTitle());
                        rightOpenPriceTV.setText("¥" + righgoods.getPrice());
                        rightOpenCartIV.setImageResource(R.mipmap.ic_shopping_add);
                        rightOpenCartIV.setTag(R.id.tag_id, righgoods.getId());
                        rightOpenLL.setTag(R.id.tag_id, righgoods.getId());

                        leftRL.setVisibility(View.VISIBLE);
                        leftLL.setVisibility(View.VISIBLE);
                        middleRL.setVisibility(View.VISIBLE);
                        middleLL.setVisibility(View.VISIBLE);
                        rightRL.setVisibility(View.VISIBLE);
                        rightLL.setVisibility(View.VISIBLE);
                        if (currentMember == 4) {
                            leftCartIV.setVisibility(View.GONE);
                            middleCartIV.setVisibility(View.GONE);
                            rightCartIV.setVisibility(View.GONE);
                        }
                        break;
                }
                // The closed-state slots are filled with the same goods, so the closed slots match
                // the open ones.
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.glide_square_default);
                options.error(R.mipmap.glide_square_default);
                for (int i = 0; i < size; i ++) {
                    WelfareBean.PrizeGoods goods = prizeGoodsList.get(i);
                    String img = goods.getImg();
                    if (!img.startsWith("http")) {
                        img = "https://cdn.shop.example/" + img;
                    }
                    String title = goods.getTitle();
                    String price = goods.getPrice();
                    switch (i) {
                        case 0:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(leftGoodsIV);
                            leftTitleTV.setText(title);
                            leftPriceTV.setText("¥" + price);
                            break;
                        case 1:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(middleGoodsIV);
                            middleTitleTV.setText(title);
                            middlePriceTV.setText("¥" + price);
                            break;
                        case 2:
                            Glide.with(this)
                                    .load(img)
                                    .apply(options)
                                    .into(rightGoodsIV);
                            rightTitleTV.setText(title);
                            rightPriceTV.setText("¥" + price);
                            break;
                    }
                }
            }
        }

        // Below level 4 the button is enabled again, after the click handler disabled it, and it
        // takes this data as its tag; its label follows status first and then expiry with level.
        if (currentMember < 4) {
            powerBtn.setEnabled(true);
            powerBtn.setTag(R.id.object_tag, data);
            if (data.getStatus() == 0) {// 还没领取福利
                powerBtn.setText("一键翻牌领福利");
            } else if (data.getStatus() == 1 && data.getIsExpires() == 0) {// 领取成功，还没过期
                // The expiry time is parsed by DateUtil and taken away from the current time; the
                // difference goes to showTime as the countdown length in milliseconds.
                String timeStr = data.getExpiresTime();
                long now = DateUtil.getNow().getTime();
                long time = DateUtil.getTime(timeStr);
                long diff = time - now;
                showTime(diff);

            } else if (data.getIsExpires() == 1 && currentMember < 3) {// 领取过期
                // Status 0 and claimed-unexpired are matched first, so these expired branches
                // apply to any remaining status. A combination that matches no branch keeps the
                // previous label.
                powerBtn.setText("升级会员\n可领取更超值专享福利");
            } else if (data.getIsExpires() == 1 && currentMember == 3) {// 领取过期
                powerBtn.setText("立即分享");
            }
        } else {
            // Level 4 always shows the share label and stores the data for the click handler,
            // which shares without checking status.
            powerBtn.setTag(R.id.object_tag, data);
            powerBtn.setText("立即分享");
        }
    }

    /**
     * Registers four observers tied to this activity's lifecycle: welfare data, claim result,
     * add-to-cart result and SKU detail.
     */
    private void subscribeNewerInfo() {
        newWeViewModel.getNewWelfareCallback().observe(this, new Observer<WelfareBean>() {
            @Override
            public void onChanged(@Nullable WelfareBean result) {
                // A successful response with data redraws the prize area. The recommended list is
                // replaced only when the response has at least one item, so an empty or missing
                // list leaves the earlier items on screen.
                if (result.isSuccessful()) {
                    WelfareBean.WelfareData welfareData = result.getData();
                    if (null != welfareData) {
                        showPrizeGoodsInfo(welfareData);
                        List<WelfareBean.RecommendGoods> recommends = welfareData.getRecommendGoods();
                        if (null != recommends) {
                            if (recommends.size() > 0) {
                                recommendGoodsList.clear();
                                recommendGoodsList.addAll(recommends);
                                if (null != goodsAdapter) {
                                    goodsAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } else {
                    // On failure only the message is shown; the prize area and powerBtn keep their
                    // earlier state.
                    ToastUtils.show(getApplicationContext(), result.getMsg());
                }
            }
        });
        // The claim result comes as a raw JSON string. On errcode 0 only data.expires_time is
        // used, to start the countdown; other codes show errmsg, and a JSON parse error is
        // ignored.
        newWeViewModel.getNewLotteryCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    // optInt reads a missing errcode as 0, which takes the success branch.
                    int errcode = object.optInt("errcode");
                    String errmsg = object.optString("errmsg");
                    if (0 == errcode) {
                        JSONObject subJataDato = object.optJSONObject("data");
                        int status = subJataDato.optInt("status");
                        String updatedTime = subJataDato.optString("updated_time");
                        String expiresTime = subJataDato.optString("expires_time");
                        long now = DateUtil.getNow().getTime();
                        long time = DateUtil.getTime(expiresTime);
                        long diff = time - now;
                        showTime(diff);
                    } else {
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }
                } catch (JSONException e) {}

            }
        });

        // Every add-to-cart result, success or failure, is reported only as a toast of its
        // message.
        cartViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
            }
        });
        // Parses one SKU detail response into skuInfoMap, the three goods_props lists and
        // goodsSpecMap, then opens a new SKU dialog built from them. errcode is compared as the
        // string "0".
        cartViewModel.getGoodsSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String goodsSKUDetail) {
                Log.e(TAG, "sku Detail result:" + goodsSKUDetail);
                // Dismissed before any check, so empty or failed responses also close the progress
                // dialog.
                dismissProgress();
                if (!TextUtils.isEmpty(goodsSKUDetail)) {
                    try {
                        JSONObject skuObj = new JSONObject(goodsSKUDetail);
                        String errcode = skuObj.optString("errcode");
                        String errmsg = skuObj.optString("errmsg");
                        if ("0".equals(errcode)) {
                            // All parsed SKU state is cleared before refilling, so nothing from
                            // earlier goods reaches this dialog.
                            skuInfoMap.clear();
                            skuGoodsPropsKeysList.clear();
                            skuGoodsPropsValuesList.clear();
                            goodsPropsList.clear();
                            goodsSpecMap.clear();
                            JSONObject skuData = skuObj.optJSONObject("data");
                            String skuTitle = skuData.optString("title");
                            Log.e(TAG, "skuTitle:" + skuTitle);
                            skuInfoMap.put(SKU_TITLE, skuTitle);
                            String skuImg = skuData.optString("img");
                            Log.e(TAG, "skuImg:" + skuImg);
                            skuInfoMap.put(SKU_IMG, skuImg);
                            String is_sku = skuData.optString("is_sku");
                            String skuPriceTip;
                            // With is_sku "1" the price text is a range such as "¥10-20", which
                            // the dialog shows as it is because it contains "-".
                            if ("1".equals(is_sku)) {
                                String min = skuData.optString("price");
                                String max = skuData.optString("max_price");
                                skuPriceTip = "¥" + min + "-" + max;
                            } else {
                                // A single price has the discount applied as a percentage: price
                                // 100 with discount 80 gives 100 × 80 × 0.01 = 80. A missing
                                // discount reads as NaN, which fails the > 0 test and leaves the
                                // price as it is.
                                skuPriceTip = skuData.optString("price");
                                float price = Float.parseFloat(skuPriceTip);
                                double discount = skuData.optDouble("discount");
                                Log.e(TAG, "discount:" + discount);
                                if (discount > 0) {
                                    skuPriceTip = "" + price * discount * 0.01;
                                }
                            }
                            Log.e(TAG, "skuPriceTip:" + skuPriceTip);
                            skuInfoMap.put(SKU_PRICE_COMBINATION, skuPriceTip);
                            // This goods stock is the quantity limit until a spec is chosen; a
                            // missing stock reads as 0, which holds the quantity at 0.
                            itemSkuCount = skuData.optInt("stock");
                            String unitStr = skuData.optString("unit");
                            // The stock text joins the count and unit, for example 12 with unit
                            // "件" becomes "库存:12件".
                            String stockCombination = "库存:" + itemSkuCount + unitStr;
                            Log.e(TAG, stockCombination);
                            skuInfoMap.put(SKU_STOCK_COMBINATION, stockCombination);
                            skuInfoMap.put(SKU_STOCK_UNIT, unitStr);

                            JSONObject skuGoodsProps = skuData.optJSONObject("goods_props");
                            Log.e(TAG, "skuGoodsProps:" + skuGoodsProps);
                            if (null != skuGoodsProps) {
                                int skuGoodsPropsSize = skuGoodsProps.length();
                                Log.e(TAG, "skuGoodsPropsSize:" + skuGoodsPropsSize);
                                // The three property lists start empty for every response. They
                                // are filled together in the order
                                // keys() returns, so index i refers to the same property in all
                                // three.
                                if (skuGoodsPropsSize > 0) {
                                    skuGoodsPropsKeysList.clear();
                                    skuGoodsPropsValuesList.clear();
                                    goodsPropsList.clear();
                                }
                                // keys() sets the order shared by the keys list, the values list
                                // and goodsPropsList.
                                Iterator itr = skuGoodsProps.keys();
                                while (itr.hasNext()) {
                                    String skuGoodsPropsKey = (String) itr.next();
                                    Log.e(TAG, "goods_props skuGoodsPropsKey:" + skuGoodsPropsKey);
                                    skuGoodsPropsKeysList.add(skuGoodsPropsKey);
                                    JSONObject skuGoodsPropsValue = skuGoodsProps.getJSONObject(skuGoodsPropsKey);
                                    skuGoodsPropsValuesList.add(skuGoodsPropsValue);
                                    Log.e(TAG, "goods_props skuGoodsPropsValue:" + skuGoodsPropsValue);
                                    Map<String, JSONObject> goodPropsMap = new HashMap<>();
                                    goodPropsMap.put(skuGoodsPropsKey, skuGoodsPropsValue);
                                    goodsPropsList.add(goodPropsMap);
                                }
                            }
                            // Each spec's price is rewritten in its JSON object with the discount
                            // applied and formatted by NumberStringUtils.parse2. For example,
                            // price 50 with discount 90 gives 45, and the spec handler then shows
                            // that price without working it out again.
                            JSONObject skuGoodsSpec = skuData.optJSONObject("goods_spec");
                            Log.e(TAG, "skuGoodsSpec:" + skuGoodsSpec);
                            if (null != skuGoodsSpec) {
                                int skuGoodsSpecSize = skuGoodsSpec.length();
                                Log.e(TAG, "skuGoodsSpecSize:" + skuGoodsSpecSize);
                                if (skuGoodsSpecSize > 0) {
                                    goodsSpecMap.clear();
                                }
                                Iterator itr = skuGoodsSpec.keys();
                                while (itr.hasNext()) {
                                    String skuSpecsKey = (String) itr.next();
                                    JSONObject skuSpecsValueJson = skuGoodsSpec.getJSONObject(skuSpecsKey);
                                    //增加VIP价格计算
                                    float price = Float.parseFloat(skuSpecsValueJson.optString("price"));
                                    // The discount comes from the goods data, not from the spec,
                                    // so every spec gets the same percentage.
                                    double discount = skuData.optDouble("discount");
                                    if (discount > 0) {
                                        skuSpecsValueJson.put("price", NumberStringUtils.parse2(price * discount * 0.01 + ""));
                                    }
                                    Log.e(TAG, "goods_spec key:" + skuSpecsKey + ";price:" + skuSpecsValueJson.optString("price") + ";img:" + skuSpecsValueJson.optString("img"));
                                    goodsSpecMap.put(skuSpecsKey, skuSpecsValueJson);
                                }
                            }
                            //弹出SKU规则框
                            showBottomSKUDialog("加入购物车", skuData);
                        } else {
                            ToastUtils.show(getApplicationContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * Only errors and cancellations are reported, as toasts; start and success are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.show(NewerWActivity.this, "失败" + throwable.getMessage());
            Log.e(TAG, "Throwable--->" + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(NewerWActivity.this, "取消了");
        }
    };
    /**
     * Loads the share thumbnail as a bitmap and builds the mini-program share inside
     * onResourceReady, so the share starts only after the image has loaded.
     */
    private void shareWXMin() {
        Glide.with(NewerWActivity.this)
                .asBitmap()
                .load("https://cdn.shop.example/shop_applet/images/welfare/ic_share.jpg")
                .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    UMMin umMin = new UMMin("https://www.baidu.com/");
                    umMin.setThumb(new UMImage(NewerWActivity.this, resource));
                    umMin.setTitle("新人福利专区");
                    umMin.setDescription("小程序消息描述");
                    // The mini-program path carries share=1 and the signed-in member's invite
                    // code, read from SignInBean when the share is built.
                    String urlPath = "single/pages/welfare/welfare?share=1&invite_code=" + SignInBean.getInstance().getMemberData().getInviteCode();
                    Log.e(TAG, "minPath:" + urlPath);
                    umMin.setPath(urlPath);
                    // setUserName takes the mini-program id from APIConst.WX_GH_ID, and the share
                    // goes to the WEIXIN platform with shareListener reporting the result.
                    umMin.setUserName(APIConst.WX_GH_ID);
                    new ShareAction(NewerWActivity.this)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
            });
    }

    /**
     * 底部sku选择弹出窗
     */
    private void showBottomSKUDialog(String btnTitle, JSONObject data){
        skuDialog= new Dialog(this, R.style.ShareDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_dialog_sku, null);
        root.setClipChildren(false);
        skuDialog.setContentView(root);

        Window dialogWindow = skuDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupWindowStyle); // 添加动画
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before its views are filled; findViewById on root still works on the
        // inflated content.
        skuDialog.show();//显示对话框
        ImageView skuImageIV = root.findViewById(R.id.skuIV);
        CornerTransform cornerTransform = new CornerTransform(this, 5);
        RequestOptions options = new RequestOptions();
        options.transforms(cornerTransform);
        // The stored image is always prefixed with the image host here, with no "http" check as in
        // the prize slots.
        Glide.with(this)
                .load("https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG))
                .apply(options)
                .into(skuImageIV);
        //会员标签
        ImageView skuRevenueIMGIV = root.findViewById(R.id.skuRevenueIMGIV);
        double discount = data.optDouble("discount");
        int memberLevel = data.optInt("member_level");
        if (discount > 0 && discount < 100) {//只有在VIP折扣，0<discount<100时才显示
            // Level 3 uses its own badge file; other levels build the file name from the level
            // number, so level 2 loads the image whose name ends in 2.
            if (memberLevel == 3) {
                Glide.with(this).load("https://cdn.shop.example//shop_applet/images/vip333.png").into(skuRevenueIMGIV);
            } else {
                String url = "https://cdn.shop.example//shop_applet/images/vip" + memberLevel + ".png";
                Glide.with(this).load(url).into(skuRevenueIMGIV);
            }
        }
        TextView skuTitleTV = root.findViewById(R.id.skuTitleTV);
        skuTitleTV.setText(skuInfoMap.get(SKU_TITLE) + "");

        TextView skuPriceTV = root.findViewById(R.id.skuPriceTV);
        String combinationPrice = skuInfoMap.get(SKU_PRICE_COMBINATION) + "";
        Log.e(TAG, "combinationPrice:" + combinationPrice);
        // A single price is formatted by NumberStringUtils.parse2 and given ¥; a range already has
        // ¥ and contains "-", so it is shown unchanged.
        if (!combinationPrice.contains("-")) {
            skuPriceTV.setText("¥" + NumberStringUtils.parse2(combinationPrice));
        } else {
            skuPriceTV.setText(combinationPrice);
        }

        //税费
        TextView skuTaxationTV = root.findViewById(R.id.skuTaxationTV);
        int is_cross = data.optInt("is_cross");//是否跨境
        // The tax or fee line uses vip_taxation_amount in the same discount range as the badge,
        // and taxation_amount otherwise; is_cross only picks the word.
        if (discount > 0 && discount < 100) {//只有在VIP折扣，0<discount<100时才显示
            skuTaxationTV.setText("(含综合" + (is_cross == 1 ? "税: ¥ " : "费: ¥ ") + data.optString("vip_taxation_amount" ) + ")");
        } else {
            skuTaxationTV.setText("(含综合" + (is_cross == 1 ? "税: ¥ " : "费: ¥ ") + data.optString("taxation_amount" ) + ")");
        }
        TextView skuStockTV = root.findViewById(R.id.skuStockTV);
        skuStockTV.setText(skuInfoMap.get(SKU_STOCK_COMBINATION)+"");

        AutoHeightListView skuAutoLV = root.findViewById(R.id.skuAutoLV);
        // Without goods_props no adapter is set, no spec can be checked, and specId stays empty
        // for the add-to-cart request.
        if (skuGoodsPropsValuesList.size() > 0) {//有规格属性时显示规格列表
            SKUListAdapter skuAdapter = new SKUListAdapter(this, skuGoodsPropsValuesList);
            skuAutoLV.setAdapter(skuAdapter);
            skuAdapter.setOnItemCheckedChangeListener(this);
        }
        //数量
        skuCountTV = root.findViewById(R.id.skuCountTV);
        // The count starts at 0 and is raised to 1 at the end of this method by the same step as
        // the plus button, after the text watcher is attached.
        skuCount = 0;
        specId = "";
        skuCountTV.setText(skuCount + "");
        ImageView decreaseIMG = root.findViewById(R.id.decreaseBtn);
        decreaseIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never goes below 1, or below the stock when that is lower.
                skuCount --;
                // For example, with stock 5, pressing minus at 1 gives 0, which is raised back to
                // 1; with stock 0 it stays at 0.
                if (skuCount < 1) {
                    skuCount = Math.min(1, itemSkuCount);
                }
                skuCountTV.setText(skuCount + "");
            }
        });
        ImageView customIMG = root.findViewById(R.id.creaseBtn);
        customIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plus button stops at the stock limit and shows a toast when it would go past
                // it; with stock 3, a fourth press keeps 3.
                skuCount ++;
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(getApplicationContext(), "库存不足");
                }
                skuCountTV.setText(skuCount + "");
            }
        });
        skuConfirmButton = root.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(btnTitle);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not signed in is sent to login and the dialog stays open;
                // otherwise the dialog closes before the request is sent.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(NewerWActivity.this, LoginActivity.class));
                } else {
                    skuDialog.dismiss();
                    // Sends the goods id from the clicked cart icon, the current count as a string
                    // and specId, which is empty if no spec matched.
                    cartViewModel.requestAddCart(goodsId, skuCount + "", specId);
                }

            }
        });
        // Confirm is enabled only while the shown count is above 0; the watcher is attached before
        // the final setText below, so the first count is checked too.
        skuCountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                skuConfirmButton.setEnabled(Integer.parseInt(s.toString()) > 0);
            }
        });
        // Same step as the plus button: the count goes from 0 to 1, or stays at 0 with a toast
        // when stock is 0, which the watcher turns into a disabled confirm button.
        skuCount ++;
        if (skuCount > itemSkuCount) {
            skuCount = itemSkuCount;
            ToastUtils.show(this, "库存不足");
        }
        skuCountTV.setText(skuCount + "");
    }
    /**
     * 显示转圈dialog
     */
    public void showProgress() {
        if (mSimpleProgress == null){
            mSimpleProgress = new SimpleTipDialog.Builder(this).build();
        }
        mSimpleProgress.setMsg("正在加载");
        mSimpleProgress.showProgress();
        mSimpleProgress.show();
    }

    /**
     * 取消转圈dialog
     */
    public void dismissProgress() {
        if (mSimpleProgress!= null && mSimpleProgress.isShowing()) {
            mSimpleProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onItemCheckedChangeListener(List<String> itemIdList) {
        Log.e(TAG, "comIdList size:" + itemIdList.size());
        int count = itemIdList.size();
        String comKeyIds = "";
        for (int i = 0; i < count; i ++) {
            String idValue = itemIdList.get(i);
            Log.e(TAG, "comIdList idValue:" + idValue);
            if (i == 0) {
                comKeyIds = idValue;
            } else {
                comKeyIds = comKeyIds + ";" + idValue;
            }
        }
        Log.e(TAG, "comIdList comKeyIds:" + comKeyIds);
        // Nothing happens until a SKU dialog has been built; after that, skuDialog is the most
        // recently built one.
        if (null == skuDialog) return;
        if (goodsSpecMap.size() > 0 && !TextUtils.isEmpty(comKeyIds) ) {
            // 更新图片、价格以及可用库存
            JSONObject skuSpecVal = goodsSpecMap.get(comKeyIds);
            // A combination that is not a goods_spec key leaves the dialog unchanged.
            if (null == skuSpecVal) return;
            if (null != skuConfirmButton) {
                skuConfirmButton.setEnabled(true);
            }
            // Choosing a spec resets the count to 1 and re-enables confirm; the count is then
            // capped below by the chosen spec's stock, which is now the stock limit.
            skuCount = 1;
            skuCountTV.setText(skuCount + "");
            // specId is set here and cleared when a SKU dialog opens. The add-to-cart request
            // sends whatever value it holds at confirm time.
            specId = skuSpecVal.optString("id");
            // The dialog views are found through skuDialog because the root view from
            // showBottomSKUDialog is not kept.
            ImageView skuIV = skuDialog.findViewById(R.id.skuIV);
            Glide.with(this)
                    .load("https://cdn.shop.example/" + skuSpecVal.optString("img"))
                    .into(skuIV);
            TextView skuPriceTV = skuDialog.findViewById(R.id.skuPriceTV);
            skuPriceTV.setText("¥" + skuSpecVal.optString("price"));

            TextView skuStockTV = skuDialog.findViewById(R.id.skuStockTV);
            // The spec's stock becomes the new limit. If it is 0, the count drops from 1 to 0 and
            // the text watcher disables confirm again, overriding the enable above.
            itemSkuCount = skuSpecVal.optInt("stock");
            skuStockTV.setText("库存:" + itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT));
            if (skuCount > itemSkuCount) {
                skuCount = itemSkuCount;
                skuCountTV.setText(skuCount + "");
            }
            String goodsCode = skuSpecVal.optString("");
        }
    }

    /**
     * Lists recommendGoodsList with a view holder per row; tapping a row opens goods detail with
     * that row's goods id.
     */
    private class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recommendGoodsList.size();
        }

        @Override
        public Object getItem(int i) {
            return recommendGoodsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row reuses the holder stored in its plain tag; a new row is inflated and
            // gets a new holder.
            GoodsViewHolder holder = null;
            WelfareBean.RecommendGoods goods = recommendGoodsList.get(i);
            if (view == null) {
                holder = new GoodsViewHolder();
                view = LayoutInflater.from(NewerWActivity.this).inflate(R.layout.adapter_nwelfare_item, null);
                holder.goodsIMGIV = view.findViewById(R.id.goodsIMGIV);
                holder.goodsTitleTV = view.findViewById(R.id.goodsTitleTV);
                holder.goodsPriceTV = view.findViewById(R.id.goodsPriceTV);
                holder.idComIV = view.findViewById(R.id.idComIV);
                view.setTag(holder);
            } else {
                holder = (GoodsViewHolder) view.getTag();
            }
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.glide_square_default);
            options.placeholder(R.mipmap.glide_square_default);
            String imgUrl = goods.getImg();
            // Paths that do not start with "http" are prefixed with the image host, as for the
            // prize images.
            if (!imgUrl.startsWith("http")) {
                imgUrl = "https://cdn.shop.example/" + imgUrl;
            }
            Glide.with(NewerWActivity.this)
                    .load(imgUrl)
                    .apply(options)
                    .into(holder.goodsIMGIV);
            holder.goodsTitleTV.setText(goods.getTitle());
            // Recommended prices are shown without the ¥ prefix used in the prize slots.
            holder.goodsPriceTV.setText(goods.getPrice());
            // The goods id goes in the keyed R.id.tag_id tag, which is separate from the plain tag
            // holding the holder, so it does not overwrite it.
            view.setTag(R.id.tag_id, goods.getId() + "");
            // is_combo 0 hides the badge and 1 or 2 show one of two badges; any other value leaves
            // the recycled row's earlier badge as it was.
            int is_combo = goods.getIs_combo();
            if (is_combo == 0) {
                holder.idComIV.setVisibility(View.GONE);
            } else if (is_combo == 1) {
                holder.idComIV.setVisibility(View.VISIBLE);
                holder.idComIV.setImageResource(R.mipmap.ic_welfare_vip_list);
            } else if (is_combo == 2) {
                holder.idComIV.setVisibility(View.VISIBLE);
                holder.idComIV.setImageResource(R.mipmap.ic_welfare_svip_list);
            }
            // A new listener is set on each bind and reads the goods id from the row's tag at
            // click time, so a recycled row opens the goods it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object object = v.getTag(R.id.tag_id);
                    if (null != object) {
                        String goodsId = String.valueOf(object);
                        Intent intent = new Intent(NewerWActivity.this, GoodsDetailActivity.class);
                        intent.putExtra("id",goodsId);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Holds the four views of a recommended-goods row so a recycled row need not look them up
     * again.
     */
    private class GoodsViewHolder {
        private ImageView goodsIMGIV;
        private TextView goodsTitleTV;
        private TextView goodsPriceTV;
        private ImageView idComIV;
    }
}
