/*
 * Shows one product's page: an image or video banner, regular and member-day prices with a
 * countdown, coupons and gift offers, warehouses, comments and an HTML description, plus a bottom
 * dialog for picking a spec and quantity before adding to cart or buying. onCreate reads the "id"
 * extra, builds every view in initView, sends four requests through GoodsDetailViewModel and then
 * registers LiveData observers in subscribeGoodsDetail; their callbacks fill the screen or open
 * the next page. The detail response goes to showGoodsDetail, which tags the SKU dialog view with
 * the detail object and leaves the tax note in taxationAll. The SKU response fills skuInfoMap, the
 * props lists and goodsSpecMap. The SKU dialog reads all of these, so it opens only after the
 * detail has arrived; a spec choice from SKUListAdapter then looks up its id, price and stock in
 * goodsSpecMap before confirm sends an order or cart request.
 */
package com.sollario.shop.androidclient.ui.detail;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.DiscountAdapter;
import com.sollario.shop.androidclient.adapter.PropsAdapter;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.adapter.UserCommentAdapter;
import com.sollario.shop.androidclient.adapter.WebviewPagerAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.DiscountBean;
import com.sollario.shop.androidclient.bean.GoodsDetailBean;
import com.sollario.shop.androidclient.bean.PropBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.constants.APIConst;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.network.GsonUtil;
import com.sollario.shop.androidclient.ui.fragments.WebViewFragment;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.CommentAllActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderConfirmActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.ServiceCustomerActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRI_NewActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;
import com.sollario.shop.androidclient.utils.BitmapUtil;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.HtmlStringParserUtil;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.StringUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.AutoHeightViewPager;
import com.sollario.shop.androidclient.views.ScreenRadioGroup;
import com.sollario.shop.androidclient.views.convenientbanner.ConvenientBanner;
import com.sollario.shop.androidclient.views.convenientbanner.holder.CBViewHolderCreator;
import com.sollario.shop.androidclient.views.convenientbanner.holder.Holder;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, SKUListAdapter.SkuOnItemCheckedFinishListener, DiscountAdapter.CouponGiveInterface {

    private static final String TAG = "GoodsDetailActivity";
    /**
     * Product id from the launching intent's "id" extra. When it is null or empty, onCreate sends
     * no request; otherwise it goes into every detail, SKU, props and discount request and into
     * orders, cart adds, the comment page and the share path.
     */
    private String goodsId = "";
    /**
     * Spec id of the chosen goods_spec entry, set by onItemCheckedChangeListener. It is reset to
     * empty when the checked ids match no entry, and it is sent as it stands with order and cart
     * requests.
     */
    private String specId = "";


    //商品的banner和详情信息
    private ConvenientBanner convenientBanner;
    private AutoHeightListView commentLV;
    private View commentLayout;
    private UserCommentAdapter userCommentAdapter;
    /**
     * Description images collected by showDescription in the order Glide delivers them, which need
     * not match the order of their URLs in the HTML.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    /**
     * Tab titles handed to WebviewPagerAdapter together with fragmentList; one title for the
     * single description fragment.
     */
    private String[] mTitles = {"商品详情"};
    /**
     * Gains one WebViewFragment the first time a detail with a description arrives; the
     * commentRefresh flag keeps later deliveries from adding another.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Prefix wrapped around the server's description HTML: a viewport fixed to the device width
     * with zoom turned off, and CSS that removes paragraph margins and stretches images to full
     * width while keeping their height in proportion.
     */
    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\"/><style>p{ margin:0px;padding:0px;} img{width: 100%;height:auto !important}</style></head><body>";
    private String endHtml = "</body></html>";
    private TextView goodsTitleTV, oldPriceTV;
    private TextView moreCommentTV, commentCountTV;
    private LinearLayout moreCommentLL;
    private WebviewPagerAdapter webviewPagerAdapter;
    private TextView middleCategoryTV;
    private GoodsDetailViewModel goodsDetailViewModel;
    /**
     * Each element is a one-entry map from a goods_props key to its JSON value, added in the key
     * order of the SKU response.
     */
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    /**
     * skuGoodsPropsKeysList and skuGoodsPropsValuesList are filled together, so index i of one
     * belongs to index i of the other; the values list is what SKUListAdapter shows in the SKU
     * dialog.
     */
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    /**
     * Maps a goods_spec key (the chosen spec ids joined with ';') to that spec's JSON. The SKU
     * observer has already discounted and formatted its "price" in place.
     */
    private Map<String, JSONObject> goodsSpecMap = new HashMap<>();
    private TextView goodsPriceTV, goodsPriceNewTV, revenuePriceTV, goodsPriceNewTaxationTV;
    private Dialog skuDialog;
    /**
     * Title, image, price text, stock text and unit from the last successful SKU response, stored
     * under the SKU_* constants. It is cleared on each successful response and read whenever the
     * SKU dialog opens.
     */
    private Map<String, Object> skuInfoMap = new HashMap<>();
    private TextView skuCountTV;
    private ScreenRadioGroup warehouseRG;
    /**
     * Every coupon from the last coupon entry, not only the three shown as chips. The coupon
     * dialog lists it, and the claim observer changes its entries in place.
     */
    private List<DiscountBean.DiscountCoupon> discountCouponList;
    private AutoHeightViewPager webHeightViewPager;
    /**
     * Quantity picked in the SKU dialog. It is kept between 0 and itemSkuCount, the stock cap,
     * which comes first from the SKU response and then from the chosen spec.
     */
    private int skuCount = 0;
    private int itemSkuCount = 0;
    private LinearLayout flagLayout;
    //国内，国际仓库边框视图,和仓库列表
    private View crossBorderView;
    private LinearLayout discountLL;
    private LinearLayout upgradeLL, discountFatherLL;
    private LinearLayout warehouseItemLL;
    /**
     * Checked spec ids joined with ';', so ids 12 and 34 give "12;34". It selects a spec only when
     * it equals a goods_spec key exactly.
     */
    private String comKeyIds = "";
    private String globalUrl = "https://cdn.shop.example/shop_applet/images/ic_details_01@2x.png?v=1";
    private String middleUrl = "https://cdn.shop.example/shop_applet/images/ic_details_02@2x.png?v=1";
    private String endUrl = "https://cdn.shop.example/shop_applet/images/ic_details_03@2x.png?v=1";
    //保税仓库商品标签是否首次初始化
    private boolean overseaItemMarkInitialization = true;
    //底部操作视图
    private View ccsLL, shopCarLL;
    private TextView addShopCarTV, buyNowTV;
    /**
     * Tax note in the form "(含综合税 ¥ amount)" or "(含综合费 ¥ amount)", built by showGoodsDetail and
     * shown again in the SKU dialog. It stays empty until some tax amount qualifies, and otherwise
     * keeps the last value written.
     */
    private String taxationAll = "";
    private ImageView goodsStatusIV;
    //商品状态和身份标识图
    private static final String stock1Url = "https://cdn.shop.example/applet_weapp/images/good_bg3.png";
    private static final String stock2Url = "https://cdn.shop.example/applet_weapp/images/good_bg1.png";
    private static final String stock0Url = "https://cdn.shop.example/applet_weapp/images/good_bg2.png";
    private ImageView currMemLevelIV;
    private TextView currMemLevTipTV, memEnjoyTipTV, chargeTV;
    private String shareImageUrl = "";
    private String explainContent;
    /**
     * Overwritten by the detail's member level. It is compared with levelCondition to pick the buy
     * label and to decide whether the buy button leads to the membership page.
     */
    private int currentMemberLevel = 1;//默认是注册用户
    private ImageView revenueIMGIV, detailShareIV, detailCarnivalShareIV;
    private int firstBannerWidth, firstBannerHeight;
    private int screenWidth;
    private LinearLayout detailShareLL, detailCarnivalShareLL;
    private RelativeLayout commonRL, carnivalRL;
    private ImageView statusBgIV, rightCarnivalIV;
    private TextView statusTipTV, rmbCarnivalTV, timeCarnivalTV;
    private TextView priceCarnivalTV, oldPriceCarnivalTV;
    private View chargeMemView;
    /**
     * Each flag is true until the first detail delivery. Later deliveries, from the countdown end
     * or a login refresh, skip the banner, the name and flags, and the comments, description and
     * warehouse block, so those views are not built a second time.
     */
    private boolean commentRefresh = true, bannerRefresh = true, flagsRefresh = true;
    private ImageView upgradeIV;
    private TextView upgradePriceTV;
    private TextView upgradeTaxationTV;
    private TextView deliveryTV;
    private LinearLayout deliveryFatherLL;
    //属性
    private PropsAdapter propsAdapter;
    private LinearLayout propsLL;
    private LinearLayout skuView;
    /**
     * Id of the coupon whose claim button was pressed last. The claim response observer uses it to
     * find the coupon to update.
     */
    private int couponId = 0;
    private ListView couponLV;
    private DiscountAdapter discountAdapter;
    /**
     * "1" marks a cross-border product; it chooses the tax wording (税) over the fee wording (费) in
     * the member-day tax note.
     */
    private String isCross = "0";
    /**
     * Member-day countdown. Before a new one starts in status 1 or 2 the old one is cancelled, and
     * onDestroy cancels the current one.
     */
    private CountDownTimer timer;
    /**
     * Per the status note in showGoodsDetail: 0 not joined, 1 not started, 2 running, 3 ended.
     * isVipDay 1 puts the page in member-day mode, and levelCondition is the member level the sale
     * asks for.
     */
    private int vipDayStatus;
    private int isVipDay;
    private int levelCondition;
    private Dialog couponDialog;
    private ImageView playImageView;
    private View rootView;
    //视频商品的播放地址
    private GoodsDetailBean.GoodsImages urlGoodsImages;

    private static final String currLevelChargeTipUrl1 = "https://cdn.shop.example/shop_applet/images/ic_details_vip@2x.png?v=1";
    private static final String currLevelChargeTipUrl2 = "https://cdn.shop.example/shop_applet/images/ic_details_monsan@2x.png";
    private static final String shareImgUrl = "https://cdn.shop.example/shop_applet/images/ic_share@2x.png?v=1";
    private static final String carnivalStatus2 = "https://cdn.shop.example/shop_applet/images/activity/bg_details_page_sale@2x.png?v=1";
    private static final String carnivalStatus1 = "https://cdn.shop.example/shop_applet/images/activity/bg_details_page_nosale@2x.png";
    private static final String carnivalStatus2RightWhite = "https://cdn.shop.example/shop_applet/images/activity/image_huiyuan_white@2x.png";
    private static final String carnivalStatus2RightBlack = "https://cdn.shop.example/shop_applet/images/activity/image_huiyuan_black@2x.png";

    /**
     * Order matters here: the view model and views must exist before the requests go out. LiveData
     * hands its latest value to an observer added later, so responses that arrive before
     * subscribeGoodsDetail runs still reach the screen.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Collections.synchronizedCollection(bitmapList);
        //UI Model
        goodsDetailViewModel = ViewModelProviders.of(this).get(GoodsDetailViewModel.class);
        //注册监听器
        getLifecycle().addObserver(goodsDetailViewModel);

        // A fixed title until showGoodsNameAndFlag replaces it with the product name.
        setTitle("商品详情");
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("id");

        //获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen width in pixels; bannerHandler scales the banner height from it.
        screenWidth = displayMetrics.widthPixels;

        initView();

        if (!TextUtils.isEmpty(goodsId)) {
            goodsDetailViewModel.requestGoodsDetail(goodsId);
            goodsDetailViewModel.requestGoodsSKUDetail(goodsId);
            goodsDetailViewModel.requestGoodsProps(goodsId);
            goodsDetailViewModel.requestDiscountDetails(goodsId);
        }
        subscribeGoodsDetail();
    }

    /**
     * Looks up every view once and routes clicks to onClick. The SKU dialog is built here rather
     * than each time it opens, so skuView keeps its detail tag and every opening reuses the same
     * child views.
     */
    private void initView() {
        skuDialog = new Dialog(this, R.style.ShareDialog);
        skuView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_dialog_sku, null);
        // Lets the dialog's children draw outside their own bounds.
        skuView.setClipChildren(false);

        skuDialog.setContentView(skuView);
        Window skuDialogWindow = skuDialog.getWindow();
        // Anchors the dialog to the bottom edge at full width and content height, with the popup
        // animation; the coupon and props dialogs repeat this setup.
        skuDialogWindow.setGravity(Gravity.BOTTOM);
        skuDialogWindow.setWindowAnimations(R.style.PopupWindowStyle);
        skuDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rootView = findViewById(R.id.rootView);

        //商品Banner
        convenientBanner = findViewById(R.id.detailBanner);
        // The banner's page-number view stays hidden; page dots are set later through
        // setPageIndicator.
        convenientBanner.setNumberViewVisible(false);
        //视图点击事件
        playImageView = findViewById(R.id.playImageView);
        playImageView.setOnClickListener(this);

        //商品状态图片视图
        goodsStatusIV = findViewById(R.id.goodsStatusIV);
        currMemLevelIV = findViewById(R.id.currMemLevelIV);
        // Default charge-tip image; showChargeMember swaps in another one for levels 2 and 3.
        Glide.with(this).load(currLevelChargeTipUrl1).into(currMemLevelIV);
        chargeMemView = findViewById(R.id.chargeMemView);
        currMemLevTipTV = findViewById(R.id.currMemLevTipTV);
        memEnjoyTipTV = findViewById(R.id.memEnjoyTipTV);
        chargeTV = findViewById(R.id.chargeTV);
        chargeTV.setOnClickListener(this);

        goodsPriceTV = findViewById(R.id.goodsPriceTV);
        goodsPriceNewTV = findViewById(R.id.goodsPriceNewTV);
        goodsPriceNewTaxationTV = findViewById(R.id.goodsPriceNewTaxationTV);
        //收益
        revenuePriceTV = findViewById(R.id.revenuePriceTV);
        revenueIMGIV = findViewById(R.id.revenueIMGIV);
        //分享
        detailShareLL = findViewById(R.id.detailShareLL);
        detailCarnivalShareLL = findViewById(R.id.detailCarnivalShareLL);
        detailShareLL.setOnClickListener(this);
        detailCarnivalShareLL.setOnClickListener(this);

        detailShareIV = findViewById(R.id.detailShareIV);
        detailCarnivalShareIV = findViewById(R.id.detailCarnivalShareIV);
        // The same share icon goes into both the regular and the member-day share buttons; only
        // one of them is visible at a time.
        Glide.with(this).load(shareImgUrl).into(detailShareIV);
        Glide.with(this).load(shareImgUrl).into(detailCarnivalShareIV);
        oldPriceTV = findViewById(R.id.oldPriceTV);
        //商品属性标识
        flagLayout = findViewById(R.id.flagLayout);
        //商品名称行
        goodsTitleTV = findViewById(R.id.goodsTitleTV);
        //用户商品评论
        commentLayout = findViewById(R.id.commentLayout);
        commentLV = findViewById(R.id.commentLV);
        moreCommentLL = findViewById(R.id.moreCommentLL);
        moreCommentTV = findViewById(R.id.moreCommentTV);
        moreCommentTV.setOnClickListener(this);
        commentCountTV = findViewById(R.id.commentCountTV);
        //跨境标识
        crossBorderView = findViewById(R.id.crossBorderView);
        //仓库
        warehouseRG = (ScreenRadioGroup) findViewById(R.id.warehouseSRG);
        //中间标签
        middleCategoryTV = findViewById(R.id.middleCategoryTV);
        //商品属性
        propsLL = findViewById(R.id.propsLL);
        propsLL.setOnClickListener(this);
        //保税仓库商品标签信息
        warehouseItemLL = findViewById(R.id.warehouseItemLL);
        //商品详情Fragment滑动页面
        webHeightViewPager = findViewById(R.id.webHeightViewPager);
        // On each page change resetHeight lets the auto-height pager fit the selected page, so
        // pages of different length do not leave a gap.
        webHeightViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                webHeightViewPager.resetHeight(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Bottom bar: customer service, cart, add to cart and buy now all route to onClick by view
        // id.
        ccsLL = findViewById(R.id.ccsLL);
        ccsLL.setOnClickListener(this);
        shopCarLL = findViewById(R.id.shopCarLL);
        shopCarLL.setOnClickListener(this);

        addShopCarTV = findViewById(R.id.addShopCarTV);
        addShopCarTV.setOnClickListener(this);

        buyNowTV = findViewById(R.id.buyNowTV);
        buyNowTV.setOnClickListener(this);

        commonRL = findViewById(R.id.commonRL);
        carnivalRL = findViewById(R.id.carnivalRL);
        statusBgIV = findViewById(R.id.statusBgIV);
        rmbCarnivalTV = findViewById(R.id.rmbCarnivalTV);
        priceCarnivalTV = findViewById(R.id.priceCarnivalTV);
        oldPriceCarnivalTV = findViewById(R.id.oldPriceCarnivalTV);
        rightCarnivalIV = findViewById(R.id.rightCarnivalIV);
        statusTipTV = findViewById(R.id.statusTipTV);
        timeCarnivalTV = findViewById(R.id.timeCarnivalTV);
        //优惠
        discountFatherLL = findViewById(R.id.discountFatherLL);
        discountLL = findViewById(R.id.discountLL);
        //配送说明
        deliveryFatherLL = findViewById(R.id.deliveryFatherLL);
        deliveryFatherLL.setOnClickListener(this);
        deliveryTV = findViewById(R.id.deliveryTV);
        //升级会员价格
        upgradeLL = findViewById(R.id.upgradeLL);
        upgradeIV = findViewById(R.id.upgradeIV);
        upgradePriceTV = findViewById(R.id.upgradePriceTV);
        upgradeTaxationTV = findViewById(R.id.upgradeTaxationTV);
    }

    //商品详情
    private void showGoodsDetail(GoodsDetailBean goodsDetailBean) {
        // Fills prices, member-day status, upgrade row, delivery note, status image and bottom
        // buttons from one detail response; it runs on every delivery, while the refresh flags
        // limit the heavier parts to the first. Discount fields are numeric strings read as
        // percents: a value strictly between 0 and 100 means the member price applies, while 0 or
        // 100 means the plain price. Every Float.parseFloat and the member-level parse below need
        // numeric strings.
        GoodsDetailBean.GoodsDetailData goodsDetailData = goodsDetailBean.getGoodsDetailData();
        if (goodsDetailData == null) {
            return;
        }
        //轮播图
        if (bannerRefresh) {
            // Cleared before the call, so even a failed image load does not rebuild the banner on
            // later deliveries.
            bannerRefresh = false;
            showConvenientBanner(goodsDetailData);
        }

        // Only hides the cart button; a later delivery with another isCart value does not show it
        // again.
        if (goodsDetailData.getIsCart() == 0) {
            addShopCarTV.setVisibility(View.GONE);
        }

        isVipDay = goodsDetailData.getIsVipDay();
        vipDayStatus = goodsDetailData.getVipDayStatus();
        levelCondition = goodsDetailData.getLevelCondition();

        // Throws NumberFormatException on a non-numeric level; the value decides buy labels,
        // upgrade rows and the VIP badge.
        currentMemberLevel = Integer.parseInt(goodsDetailData.getMemberLevel());
        // The detail is stored as the SKU dialog view's tag. showBottomSKUDialog checks this tag
        // to know the detail has arrived and reads the discount from it.
        skuView.setTag(R.id.object_tag, goodsDetailData);
        /*
        会员价格 vip_price ,会员折扣比例 discount ，普通价格price ，折扣比例就不显示。
         */
        String price = goodsDetailData.getPrice();
        String vipPrice = goodsDetailData.getVipPrice();
        isCross = goodsDetailData.getIsCross();
        String discount = goodsDetailData.getDiscount();
        // Member-day mode: the carnival price area replaces the regular one, and the carnival
        // share button shows.
        if (isVipDay == 1) {
            commonRL.setVisibility(View.GONE);
            carnivalRL.setVisibility(View.VISIBLE);
            detailCarnivalShareLL.setVisibility(View.VISIBLE);
            // 0-没有参加,1-未开始,2-进行中,3-已结束
            Log.e(TAG, "vipDayStatus:" + vipDayStatus);
            if (vipDayStatus == 1) {
                Glide.with(this).load(carnivalStatus1).into(statusBgIV);

                // The carnival price is written here and in the discount branch, but the block
                // after the status branches sets it once more, and that last write is what stays
                // on screen.
                priceCarnivalTV.setText(vipPrice);
                float discountValue = Float.parseFloat(goodsDetailData.getDiscount());
                float upgradeDisValue = Float.parseFloat(goodsDetailData.getUpgradeDiscount());
                // discountValue picks member price or plain price; inside each case, an upgrade
                // discount strictly between 0 and 100 shows the upgrade row, otherwise it is
                // hidden.
                if (discountValue > 0 && discountValue < 100) {
                    //设置会员价格
                    priceCarnivalTV.setText(vipPrice);

                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                // The upgrade price is written only when it parses to a positive
                                // number; an empty or zero value leaves whatever text the view
                                // held.
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }

                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }

                } else {
                    priceCarnivalTV.setText(price);
                    // With no upgrade discount (0 or 100) the old-price view is made visible; the
                    // tax block after the branches may then put the tax note into it.
                    if (upgradeDisValue == 0 || upgradeDisValue == 100) {
                        oldPriceCarnivalTV.setVisibility(View.VISIBLE);
                    }

                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }

                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }
                }

                // Upcoming status uses a white right-hand image and white text for the tip and
                // countdown; the running status below uses dark ones.
                Glide.with(this).load(carnivalStatus2RightWhite).into(rightCarnivalIV);
                statusTipTV.setText("距活动开始还剩");
                statusTipTV.setTextColor(getResources().getColor(R.color.white_c));
                timeCarnivalTV.setTextColor(getResources().getColor(R.color.white_c));
                //距活动开始还剩
                String startTime = goodsDetailData.getStartTime();
                Log.e(TAG, "startTime:" + startTime);
                String endTime = goodsDetailData.getEndTime();
                Log.e(TAG, "endTime:" + endTime);
                Log.e(TAG, "serverTime:" + goodsDetailData.getServerTime());
                //当前时间
                long serverTime = DateUtil.getNow().getTime();
                long startTiming = (DateUtil.getTime(startTime) - serverTime);
                if (timer != null) {
                    timer.cancel();
                }
                // Ticks once a second. A start time already passed gives a zero or negative
                // length, and CountDownTimer then goes straight to onFinish, which reloads the
                // detail.
                timer = new CountDownTimer(startTiming, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished;
                        // With 90061000 ms left: days 1, hours 1, min 1, sec 1; hours then becomes
                        // 1 + 24 = 25 and the text reads "25:01:01". Days are folded into the
                        // hours, and each field gets a leading zero only below 10.
                        long days = time / (1000 * 60 * 60 * 24);
                        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long min = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                        long sec = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - min * (1000 * 60)) / 1000;

                        hours = hours + days * 24;
                        String dayFlag = hours + "";
                        if (hours < 10) {
                            dayFlag = "0" + hours;
                        }
                        String minFlag = min + "";
                        if (min < 10) {
                            minFlag = "0" + min;
                        }
                        String secFlag = sec + "";
                        if (sec < 10) {
                            secFlag = "0" + sec;
                        }
                        //hours:min:sec
                        timeCarnivalTV.setText(dayFlag + ":" + minFlag + ":" + secFlag);
                    }

                    @Override
                    public void onFinish() {
                        // Reloads detail, SKU data and props when the countdown ends so the page
                        // moves to the next status; discounts are not requested again here.
                        Log.e(TAG, "倒计时结束 刷新接口");
                        if (!TextUtils.isEmpty(goodsId)) {
                            goodsDetailViewModel.requestGoodsDetail(goodsId);
                            goodsDetailViewModel.requestGoodsSKUDetail(goodsId);
                            goodsDetailViewModel.requestGoodsProps(goodsId);
                        }
                    }
                };
                timer.start();

                // Zero stock wins over the level checks. Otherwise a member below the required
                // level 2, 3 or 4 gets a join prompt on a different background, and everyone else
                // gets the "即将开始" label.
                if (goodsDetailData.getStock() == 0) {
                    buyNowTV.setText("已抢完");
                    buyNowTV.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    if (levelCondition == 2 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通VIP会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else if (levelCondition == 3 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通SVIP会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else if (levelCondition == 4 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通臻享会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else {
                        buyNowTV.setText("即将开始");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy_rect);
                    }
                }
            } else if (vipDayStatus == 2) {
                // Running status: the countdown now targets the end time, and the buy button
                // offers a plain purchase to members who meet the level.
                Glide.with(this).load(carnivalStatus2).into(statusBgIV);

                priceCarnivalTV.setText(vipPrice);
                float discountValue = Float.parseFloat(goodsDetailData.getDiscount());
                float upgradeDisValue = Float.parseFloat(goodsDetailData.getUpgradeDiscount());
                if (discountValue > 0 && discountValue < 100) {
                    //设置会员价格
                    priceCarnivalTV.setText(vipPrice);

                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }
                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }
                } else {
                    priceCarnivalTV.setText(price);
                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }
                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }
                }

                Glide.with(this).load(carnivalStatus2RightBlack).into(rightCarnivalIV);
                statusTipTV.setText("距活动结束还剩");
                statusTipTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                timeCarnivalTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                //距活动结束还剩
                String startTime = goodsDetailData.getStartTime();
                Log.e(TAG, "startTime:" + startTime);
                String endTime = goodsDetailData.getEndTime();
                Log.e(TAG, "endTime:" + endTime);
                Log.e(TAG, "serverTime:" + goodsDetailData.getServerTime());

                //当前时间
                long serverTime = DateUtil.getNow().getTime();
                // Remaining time until the end, computed the same way as the start countdown in
                // status 1, with the same hours:minutes:seconds format on each tick.
                long endTiming = (DateUtil.getTime(endTime) - serverTime);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownTimer(endTiming, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished;
                        long days = time / (1000 * 60 * 60 * 24);
                        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long min = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                        long sec = (time - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - min * (1000 * 60)) / 1000;

                        hours = hours + days * 24;
                        String dayFlag = hours + "";
                        if (hours < 10) {
                            dayFlag = "0" + hours;
                        }
                        String minFlag = min + "";
                        if (min < 10) {
                            minFlag = "0" + min;
                        }
                        String secFlag = sec + "";
                        if (sec < 10) {
                            secFlag = "0" + sec;
                        }
                        //hours:min:sec
                        timeCarnivalTV.setText(dayFlag + ":" + minFlag + ":" + secFlag);
                    }

                    @Override
                    public void onFinish() {
                        Log.e(TAG, "倒计时结束 刷新接口");
                        if (!TextUtils.isEmpty(goodsId)) {
                            goodsDetailViewModel.requestGoodsDetail(goodsId);
                            goodsDetailViewModel.requestGoodsSKUDetail(goodsId);
                            goodsDetailViewModel.requestGoodsProps(goodsId);
                        }
                    }
                };
                timer.start();

                if (goodsDetailData.getStock() == 0) {
                    buyNowTV.setText("已抢完");
                    buyNowTV.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    if (levelCondition == 2 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通VIP会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else if (levelCondition == 3 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通SVIP会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else if (levelCondition == 4 && currentMemberLevel < levelCondition) {
                        buyNowTV.setText("开通臻享会员参与活动");
                        buyNowTV.setBackgroundResource(R.drawable.bg_green_gradient_buy1_rect);
                    } else {
                        // Only the running status gives members who meet the level the plain
                        // "立即购买" label and the normal buy background.
                        buyNowTV.setText("立即购买");
                        buyNowTV.setBackgroundResource(R.drawable.selector_buy_now);
                    }
                }
            } else if (vipDayStatus == 3) {
                // Ended status starts no timer; it hides the countdown and the right-hand image
                // and labels both the status tip and the buy button as ended.
                Glide.with(this).load(carnivalStatus2).into(statusBgIV);
                priceCarnivalTV.setText(vipPrice);
                float discountValue = Float.parseFloat(goodsDetailData.getDiscount());
                float upgradeDisValue = Float.parseFloat(goodsDetailData.getUpgradeDiscount());
                if (discountValue > 0 && discountValue < 100) {
                    //设置会员价格
                    priceCarnivalTV.setText(vipPrice);

                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }

                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }

                    // A level 3 member always sees the upgrade row, with its price text hidden,
                    // whatever the upgrade discount.
                    if (currentMemberLevel == 3) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        upgradePriceTV.setVisibility(View.GONE);
                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    }

                } else {
                    priceCarnivalTV.setText(price);
                    if (upgradeDisValue == 0 || upgradeDisValue == 100) {
                        oldPriceCarnivalTV.setVisibility(View.VISIBLE);
                    }

                    if (upgradeDisValue > 0 && upgradeDisValue < 100) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        String upgradeVipPrice = goodsDetailData.getUpgradeVipPrice();
                        if (!TextUtils.isEmpty(upgradeVipPrice)) {
                            float upgradeV = Float.parseFloat(upgradeVipPrice);
                            if (upgradeV > 0) {
                                upgradePriceTV.setText("\u00a5 " + upgradeVipPrice);
                            }
                        }

                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    } else {
                        upgradeLL.setVisibility(View.GONE);
                    }

                    if (currentMemberLevel == 3) {
                        upgradeLL.setVisibility(View.VISIBLE);
                        upgradePriceTV.setVisibility(View.GONE);
                        Glide.with(this).load("https://cdn.shop.example/shop_applet/images/vip_u.png?v=1").into(upgradeIV);
                    }
                }

                rightCarnivalIV.setVisibility(View.GONE);
                statusTipTV.setText("活动已结束");
                statusTipTV.setTextColor(getResources().getColor(R.color.txt_color_161616));
                // The ended tip is enlarged to 16 sp, since no countdown sits beside it.
                statusTipTV.setTextSize(16);
                timeCarnivalTV.setVisibility(View.GONE);
                buyNowTV.setText("活动已结束");
                buyNowTV.setTypeface(Typeface.DEFAULT_BOLD);
                buyNowTV.setBackgroundResource(R.drawable.selector_buy_now);
            }

            // Runs after any status branch, including status 0 or an unknown one, and sets the
            // carnival price once more from the member discount: vip price for a discount strictly
            // between 0 and 100, the plain price otherwise.
            float discountValue = Float.parseFloat(discount);
            if (discountValue > 0 && discountValue < 100) {
                priceCarnivalTV.setText(vipPrice);
            } else {
                priceCarnivalTV.setText(price);
            }

            // A tax note appears only when taxation is strictly between 0 and 100 and the matching
            // amount is neither empty nor the literal "null". For example amount 12.5 on a
            // cross-border item gives "(含综合税 ¥ 12.5)", kept in taxationAll and shown under the
            // carnival price; the upgrade note reuses the same prefix.
            float taxation = goodsDetailData.getTaxation();
            if (discountValue > 0 && discountValue < 100) {
                if (taxation > 0 && taxation < 100) {
                    String vipTaxationAmount = goodsDetailData.getVipTaxationAmount();
                    if (!TextUtils.isEmpty(vipTaxationAmount) && !"null".equals(vipTaxationAmount)) {
                        String mTAMeany = "(含综合" + ("1".equals(isCross) ? "税" : "费") + " \u00a5 ";
                        taxationAll = mTAMeany + vipTaxationAmount + ")";
                        oldPriceCarnivalTV.setText(taxationAll);

                        if (!TextUtils.isEmpty(goodsDetailData.getUpgradeTaxationAmount()) && !"null".equals(goodsDetailData.getUpgradeTaxationAmount())) {
                            upgradeTaxationTV.setText(mTAMeany + goodsDetailData.getUpgradeTaxationAmount() + ")");
                        }
                    }
                }
            } else {
                if (taxation > 0 && taxation < 100) {
                    String taxationAmount = goodsDetailData.getTaxationAmount();
                    if (!TextUtils.isEmpty(taxationAmount) && !"null".equals(taxationAmount)) {
                        String mTAMeany = "(含综合" + ("1".equals(isCross) ? "税" : "费") + " \u00a5 ";
                        taxationAll = mTAMeany + taxationAmount + ")";
                        oldPriceCarnivalTV.setText(taxationAll);

                        if (!TextUtils.isEmpty(goodsDetailData.getUpgradeTaxationAmount()) && !"null".equals(goodsDetailData.getUpgradeTaxationAmount())) {
                            upgradeTaxationTV.setText(mTAMeany + goodsDetailData.getUpgradeTaxationAmount() + ")");
                        }
                    }
                }
            }

        } else {
            // Regular mode: the carnival area and its share button hide, and the normal price row
            // shows.
            commonRL.setVisibility(View.VISIBLE);
            carnivalRL.setVisibility(View.GONE);
            detailCarnivalShareLL.setVisibility(View.GONE);

            float discountValue = Float.parseFloat(goodsDetailData.getDiscount());
            if (discountValue > 0 && discountValue < 100) {
                // The ¥ sign, character 0 of the span, is drawn at 10 dp (AbsoluteSizeSpan with
                // dip true), so the amount after it stands out.
                SpannableString vipPriceValue = new SpannableString("\u00a5" + vipPrice);
                AbsoluteSizeSpan ROMBSpan = new AbsoluteSizeSpan(10, true);
                vipPriceValue.setSpan(ROMBSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPriceTV.setText(vipPriceValue);

                // A VIP tax amount that is empty or "0" leaves revenuePriceTV and taxationAll as
                // they were.
                if (TextUtils.isEmpty(goodsDetailData.getVipTaxationAmount()) || "0".equals(goodsDetailData.getVipTaxationAmount())) {
                } else {
                    String mTAMeany = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                    taxationAll = mTAMeany + goodsDetailData.getVipTaxationAmount() + ")";
                    revenuePriceTV.setText(taxationAll);
                }
                // With a member discount the plain price is shown beside it in goodsPriceNewTV,
                // with its own tax note when taxation is strictly between 0 and 100.
                SpannableString spannableString = new SpannableString("\u00a5" + price);
                goodsPriceNewTV.setText(spannableString);
                float taxation = goodsDetailData.getTaxation();
                if (taxation > 0 && taxation < 100) {
                    if (!TextUtils.isEmpty(goodsDetailData.getTaxationAmount()) && !"null".equals(goodsDetailData.getTaxationAmount())) {
                        String mTAMeany1 = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                        goodsPriceNewTaxationTV.setText(mTAMeany1 + goodsDetailData.getTaxationAmount() + ")");
                    }
                } else {
                    goodsPriceNewTaxationTV.setText("");
                }
            } else {
                // Without a member discount the plain price is the main price, and the secondary
                // price and its tax note are cleared.
                SpannableString vipPriceValue = new SpannableString("\u00a5" + price);
                AbsoluteSizeSpan ROMBSpan = new AbsoluteSizeSpan(10, true);
                vipPriceValue.setSpan(ROMBSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPriceTV.setText(vipPriceValue);
                if (TextUtils.isEmpty(goodsDetailData.getTaxationAmount()) || "0".equals(goodsDetailData.getTaxationAmount())) {

                } else {
                    String mTAMeany = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                    taxationAll = mTAMeany + goodsDetailData.getTaxationAmount() + ")";
                    revenuePriceTV.setText(taxationAll);
                }

                goodsPriceNewTV.setText("");
                goodsPriceNewTaxationTV.setText("");
            }

            // Level 3 gets its own badge image; any other level loads an image named after its
            // level number.
            if (Integer.parseInt(goodsDetailData.getMemberLevel()) == 3) {
                String revenueIMGIVUrl1 = "https://cdn.shop.example//shop_applet/images/vip333.png";
                Glide.with(this).load(revenueIMGIVUrl1).into(revenueIMGIV);
            } else {
                String revenueIMGIVUrl = "https://cdn.shop.example//shop_applet/images/vip" + goodsDetailData.getMemberLevel() + ".png";
                Glide.with(this).load(revenueIMGIVUrl).into(revenueIMGIV);
            }

            String oldPrice = goodsDetailData.getOldPrice();
            // Strike-through marks the original price, shown with a "原价¥" prefix.
            oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceTV.setText("原价\u00a5" + oldPrice);
        }
        //如果没有开启狂欢日,才显示充值会员
        if (isVipDay != 1) {
            float discountValue = Float.parseFloat(goodsDetailData.getDiscount());
            if (discountValue > 0 && discountValue < 100) {
                SpannableString vipPriceValue = new SpannableString("\u00a5" + vipPrice);
                AbsoluteSizeSpan ROMBSpan = new AbsoluteSizeSpan(10, true);
                vipPriceValue.setSpan(ROMBSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPriceTV.setText(vipPriceValue);


                if (TextUtils.isEmpty(goodsDetailData.getVipTaxationAmount()) || "0".equals(goodsDetailData.getVipTaxationAmount())) {

                } else {
                    String mTAMeany = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                    taxationAll = mTAMeany + goodsDetailData.getVipTaxationAmount() + ")";
                    revenuePriceTV.setText(taxationAll);
                }

                SpannableString spannableString = new SpannableString("\u00a5" + price);
                goodsPriceNewTV.setText(spannableString);
                float taxation = goodsDetailData.getTaxation();
                if (taxation > 0 && taxation < 100) {
                    if (!TextUtils.isEmpty(goodsDetailData.getTaxationAmount()) && !"null".equals(goodsDetailData.getTaxationAmount())) {
                        String mTAMeany1 = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                        goodsPriceNewTaxationTV.setText(mTAMeany1 + goodsDetailData.getTaxationAmount() + ")");
                    }
                } else {
                    goodsPriceNewTaxationTV.setText("");
                }
            } else {
                SpannableString vipPriceValue = new SpannableString("\u00a5" + price);
                AbsoluteSizeSpan ROMBSpan = new AbsoluteSizeSpan(10, true);
                vipPriceValue.setSpan(ROMBSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                goodsPriceTV.setText(vipPriceValue);

                if (TextUtils.isEmpty(goodsDetailData.getTaxationAmount()) || "0".equals(goodsDetailData.getTaxationAmount())) {

                } else {
                    String mTAMeany = "1".equals(goodsDetailData.getIsCross()) ? "(含综合税 \u00a5 " : "(含综合费 \u00a5 ";
                    taxationAll = mTAMeany + goodsDetailData.getTaxationAmount() + ")";
                    revenuePriceTV.setText(taxationAll);
                }

                goodsPriceNewTV.setText("");
                goodsPriceNewTaxationTV.setText("");
            }

            //充值会员图片
            float pirceFloat = Float.parseFloat(price);
            String memberLevel = goodsDetailData.getMemberLevel();
            Log.e("GoodsDetailActivity", "memberLevel:" + memberLevel);
            if (!TextUtils.isEmpty(memberLevel)) {
                float upgradeDiscount = Float.parseFloat(goodsDetailData.getUpgradeDiscount());
                Log.e("GoodsDetailActivity", "upgradeDiscount====>" + upgradeDiscount);
                float chargePrice = pirceFloat - (float) (upgradeDiscount * pirceFloat * 0.01);
                showChargeMember(memberLevel, NumberStringUtils.formatBigNumber1(chargePrice + "", 2));
            }
        } else {
            //隐藏充值会员
            chargeMemView.setVisibility(View.GONE);
        }

        //产品名称，标签
        if (flagsRefresh) {
            // Name and flags are set only on the first delivery; later deliveries keep the first
            // title.
            flagsRefresh = false;
            showGoodsNameAndFlag(goodsDetailData.getGoodsFlag(),
                    goodsDetailData.getGoodsTitle());
        }

        //配送说明
        String deliveryExplain = goodsDetailData.getDeliveryExplain();
        // The text is also kept as a tag so the delivery row's click can show it in the explain
        // dialog; with no text the row hides.
        if (!TextUtils.isEmpty(deliveryExplain)) {
            deliveryFatherLL.setVisibility(View.VISIBLE);
            deliveryFatherLL.setTag(R.id.object_tag, deliveryExplain);
            deliveryTV.setText(deliveryExplain);
        } else {
            deliveryFatherLL.setVisibility(View.GONE);
        }

        if (commentRefresh) {
            // Comments, description and warehouses are built once; repeat deliveries would
            // otherwise add another fragment and rebuild the lists.
            commentRefresh = false;
            //商品评论
            GoodsDetailBean.GoodsComments goodsComments = goodsDetailData.getGoodsComments();
            if (goodsComments != null) {
                // At most two comments show: 5 comments give showCount 2 and the "more" link, 2
                // give 2 with the link hidden, and 0 hides the whole section. The comment list
                // must hold at least showCount items.
                int commentCount = goodsComments.getCommentCount();
                commentCountTV.setText(" " + commentCount);
                int showCount = 0;
                if (commentCount > 0) {
                    if (commentCount > 2) {
                        moreCommentLL.setVisibility(View.VISIBLE);
                        showCount = 2;
                    } else {
                        moreCommentLL.setVisibility(View.GONE);
                        showCount = commentCount;
                    }
                    showGoodsComments(goodsComments.getGoodsComment(), showCount);
                } else {
                    commentLayout.setVisibility(View.GONE);
                }

            }

            //商品详情
            if (!TextUtils.isEmpty(goodsDetailData.getGoodsDes())) {
                // The server HTML goes between startHtml and endHtml into one WebViewFragment; the
                // adapter is created here, so the pager stays empty when there is no description.
                WebViewFragment webViewFragment = new WebViewFragment();
                webViewFragment.setWebUrl(startHtml + goodsDetailData.getGoodsDes() + endHtml);
                fragmentList.add(webViewFragment);
                webviewPagerAdapter = new WebviewPagerAdapter(getSupportFragmentManager(), mTitles, fragmentList);
                webHeightViewPager.setAdapter(webviewPagerAdapter);
            }


            if (!TextUtils.isEmpty(goodsDetailData.getIsCross()) && "1".equals(goodsDetailData.getIsCross())) {
                // Cross-border products show a header of three images and the warehouse picker;
                // other products hide the whole block.
                crossBorderView.setVisibility(View.VISIBLE);

                ImageView globalIV = (ImageView) crossBorderView.findViewById(R.id.globalIV);
                ImageView middleIV = (ImageView) crossBorderView.findViewById(R.id.middleIV);
                ImageView endIV = (ImageView) crossBorderView.findViewById(R.id.endIV);

                Glide.with(this).load(globalUrl).into(globalIV);
                Glide.with(this).load(middleUrl).into(middleIV);
                Glide.with(this).load(endUrl).into(endIV);

                //获取到仓库数据,如果是跨境商品,默认先显示第一个仓库,再联动切换
                List<GoodsDetailBean.WarehouseData> warehouseDataList = goodsDetailData.getWarehouseData();
                // Only a non-empty list reaches showWareHouse; with none, the radio group stays
                // empty.
                if (warehouseDataList != null && warehouseDataList.size() > 0) {
                    showWareHouse(warehouseDataList);
                }
            } else {
                crossBorderView.setVisibility(View.GONE);
            }
        }

        Log.e(TAG, "onsale:" + goodsDetailData.getOnSale());
        Log.e(TAG, "stock:" + goodsDetailData.getStock());

        // isBuy 1 alone enables the buy button; the status checks below touch only the cart button
        // and status image.
        if (goodsDetailData.getIsBuy() == 1) {
            buyNowTV.setEnabled(true);
        } else {
            buyNowTV.setEnabled(false);
        }

        // Status image and cart button, tested in order: off sale, then on sale with no stock,
        // then deleted. The first match wins, and the onsale URL from the server overrides the
        // default off-sale image.
        if ("0".equals(goodsDetailData.getOnSale())) {
            addShopCarTV.setEnabled(false);
            String onsaleUrl = goodsDetailData.getOnsaleUrl();
            if (!TextUtils.isEmpty(onsaleUrl)) {
                String goodsImg = "https://cdn.shop.example/" + onsaleUrl;
                Glide.with(this).load(goodsImg).into(goodsStatusIV);
            } else {
                Glide.with(this).load(stock1Url).into(goodsStatusIV);
            }
        } else if ("1".equals(goodsDetailData.getOnSale()) && goodsDetailData.getStock() == 0) {
            addShopCarTV.setEnabled(false);
            Glide.with(this).load(stock0Url).into(goodsStatusIV);
        } else if ("-1".equals(goodsDetailData.getIsDelete())) {
            addShopCarTV.setEnabled(false);
            Glide.with(this).load(stock2Url).into(goodsStatusIV);
        } else {
            // 0-没有参加,1-未开始,2-进行中,3-已结束
            if (isVipDay == 1 && vipDayStatus == 1) {
                if (currentMemberLevel < levelCondition) {
                    if (levelCondition == 2) {

                    } else {

                    }
                }
            } else if (isVipDay == 1 && vipDayStatus == 2) {
                if (currentMemberLevel < levelCondition) {
                    if (levelCondition == 2) {

                    } else {

                    }
                }
            } else if (isVipDay == 1 && vipDayStatus == 3) {

            } else {
                // Enabled only outside the member day; in member-day statuses 1 to 3 the branches
                // above leave the cart button as it was.
                addShopCarTV.setEnabled(true);
            }
        }
    }

    //优惠信息
    private void showDiscountInfo(List<DiscountBean.DiscountData> discountDataList) {
        // Rows are appended to discountLL without clearing it, so each call adds to what is
        // already shown.
        // Reset once per call, so the bestowal text reaches the dialog whatever entries follow it.
        discountLL.setTag(R.id.tag_title, "");
        // Each entry with a non-empty type adds one row: "coupon" rows show up to three chips and
        // open the coupon dialog when tapped, "bestowal" rows show the gift text; other types add
        // nothing.
        for (DiscountBean.DiscountData discountData : discountDataList) {
            String dataType = discountData.getType();
            if (!TextUtils.isEmpty(dataType)) {
                JsonElement json = discountData.getData();
                if ("coupon".equals(dataType)) {
                    //优惠券
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_discount_item, null);
                    discountLL.addView(itemView);
                    LinearLayout itemFatherLL = (LinearLayout) itemView.findViewById(R.id.itemFatherLL);
                    TextView itemTagTV = (TextView) itemView.findViewById(R.id.itemTagTV);
                    itemTagTV.setText("领券");

                    //领券处理
                    JsonArray jsonArray = json.getAsJsonArray();
                    Log.e("GoodsDetailActivity", "jsonArray:" + jsonArray);
                    if (jsonArray != null) {
                        int discountCouponSize = jsonArray.size();
                        // Replaced by each coupon row, so the dialog and the claim observer work
                        // on the last coupon list received.
                        discountCouponList = new ArrayList<>(discountCouponSize);
                        // The listener sits on the whole discount container, so a tap anywhere in
                        // it, including on a gift row, opens the coupon dialog with the tag's gift
                        // text.
                        discountLL.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //弹出底部Dialog显示更多优惠券
                                Object objectExplainTips = discountLL.getTag(R.id.tag_title);
                                String mzExplainTips = String.valueOf(objectExplainTips);
                                showBottomCouponDialog(mzExplainTips, discountCouponList);
                            }
                        });
                        //全部优惠券用于弹框列表
                        for (int i = 0; i < discountCouponSize; i++) {
                            // All coupons are parsed into the list first; the chip loop below
                            // parses its first three again for their labels.
                            DiscountBean.DiscountCoupon discountCoupon = GsonUtil.parse(jsonArray.get(i).getAsJsonObject(), DiscountBean.DiscountCoupon.class);
                            discountCouponList.add(discountCoupon);
                        }
                        //最多只显示3条
                        if (discountCouponSize > 3) {
                            discountCouponSize = 3;
                        }
                        //显示优惠券
                        for (int i = 0; i < discountCouponSize; i++) {
                            TextView couponTV = new TextView(this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (i == 0) {
                                // Margins are raw pixels: 0 on the left for the first chip, 8 for
                                // the others, and 8 on the right for every chip.
                                layoutParams.leftMargin = 8 * 0;
                            } else {
                                layoutParams.leftMargin = 8;
                            }

                            layoutParams.rightMargin = 8;
                            couponTV.setPadding(5, 3, 5, 3);
                            couponTV.setLayoutParams(layoutParams);
                            couponTV.setGravity(Gravity.CENTER);
                            couponTV.setTextColor(getResources().getColor(R.color.txt_color_ffca2638));
                            couponTV.setBackgroundResource(R.mipmap.icon_coupon_bg);
                            // Chip text is 9 sp in the coupon colour on the coupon background
                            // image.
                            couponTV.setTextSize(9);

                            itemFatherLL.addView(couponTV);

                            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                            DiscountBean.DiscountCoupon discountCoupon = GsonUtil.parse(jsonObject, DiscountBean.DiscountCoupon.class);
                            Log.e("GoodsDetailActivity", "discountCoupon:" + discountCoupon.getName());
                            //优惠券 0优惠券、1抵值券、2折扣券
                            if (discountCoupon.getContentType() == 1) {
                                if (discountCoupon.getIsCondition() == 0) {
                                    couponTV.setText("立减" + (int) discountCoupon.getCouponVal());
                                } else {
                                    couponTV.setText("满" + (int) discountCoupon.getConditionVal() + "减" + (int) discountCoupon.getCouponVal());
                                }
                            } else {
                                if (discountCoupon.getIsCondition() == 0) {
                                    Float couponVal = discountCoupon.getCouponVal();
                                    // The decimal is dropped only for whole values: a rate of 8.0
                                    // shows "享8折", 8.5 shows "享8.5折"; the minimum spend below
                                    // follows the same rule.
                                    if (couponVal.intValue() - discountCoupon.getCouponVal() == 0) {
                                        couponTV.setText("享" + couponVal.intValue() + "折");
                                    } else {
                                        couponTV.setText("享" + discountCoupon.getCouponVal() + "折");
                                    }

                                } else {
                                    Float conditionVal = discountCoupon.getConditionVal();
                                    String moneyTips = "";
                                    if (conditionVal.intValue() - discountCoupon.getConditionVal() == 0) {
                                        moneyTips = "满" + conditionVal.intValue();
                                    } else {
                                        moneyTips = "满" + discountCoupon.getConditionVal();
                                    }

                                    Float couponVal = discountCoupon.getCouponVal();
                                    String discountTips = "";
                                    if (couponVal.intValue() - discountCoupon.getCouponVal() == 0) {
                                        discountTips = "享" + couponVal.intValue() + "折";
                                    } else {
                                        discountTips = "享" + discountCoupon.getCouponVal() + "折";
                                    }
                                    couponTV.setText(moneyTips + discountTips);
                                }
                            }
                        }
                    }

                } else if ("bestowal".equals(dataType)) {
                    //满赠
                    String bestowalData = GsonUtil.parse(json, String.class);
                    Log.e(TAG, "bestowal" + bestowalData);
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_discount_item, null);
                    discountLL.addView(itemView);
                    LinearLayout itemFatherLL = (LinearLayout) itemView.findViewById(R.id.itemFatherLL);
                    TextView itemTagTV = (TextView) itemView.findViewById(R.id.itemTagTV);
                    ImageView arrowIV = itemView.findViewById(R.id.arrowIV);
                    // INVISIBLE keeps the arrow's space, so the gift text lines up with the coupon
                    // rows.
                    arrowIV.setVisibility(View.INVISIBLE);
                    itemTagTV.setText("满赠");
                    //动态添加满赠数据内容
                    TextView mzValueView = new TextView(this);
                    LinearLayout.LayoutParams mzValueParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mzValueParam.leftMargin = 5;
                    // The left margin is 5 raw pixels, the right margin 12 dp converted through
                    // Util.dipToPx.
                    mzValueParam.rightMargin = Util.dipToPx(this, 12);
                    mzValueView.setTextSize(12);
                    mzValueView.setLayoutParams(mzValueParam);
                    mzValueView.setSingleLine();
                    mzValueView.setEllipsize(TextUtils.TruncateAt.END);
                    mzValueView.setTextColor(getResources().getColor(R.color.txt_color_161616));
                    // Parses the same data a second time; the result matches bestowalData above.
                    String mzProductContent = GsonUtil.parse(discountData.getData(), String.class);
                    // This text is what the coupon dialog shows as the gift rule.
                    discountLL.setTag(R.id.tag_title, mzProductContent);
                    mzValueView.setText(mzProductContent);
                    itemFatherLL.addView(mzValueView);
                }
            }
        }
    }

    //添加分仓库列表
    private void showWareHouse(List<GoodsDetailBean.WarehouseData> warehouseDataList) {
        //先移除所有的RadioButton
        warehouseRG.removeAllViews();
        // One radio button per warehouse with a non-empty title, and each button's id is its list
        // index. Index 0 must have a title, or check(0) below finds no button.
        int warehouseSize = warehouseDataList.size();
        for (int i = 0; i < warehouseSize; i++) {
            GoodsDetailBean.WarehouseData warehouseData = warehouseDataList.get(i);
            String warehouseTitle = warehouseData.getTitle();
            if (!TextUtils.isEmpty(warehouseTitle)) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setId(i);
                // Buttons are 40 × 22 dp with an 8 dp left gap; the text size is read from a
                // dimension resource in pixels and applied in pixels.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(Util.dipToPx(this, 40), Util.dipToPx(this, 22));
                layoutParams.setMargins(Util.dipToPx(this, 8), 0, 0, 0);
                radioButton.setText(warehouseTitle);
                int dimension = getResources().getDimensionPixelSize(R.dimen.text_six);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setBackground(getResources().getDrawable(R.drawable.selector_screen_radiobutton));
                // A null button drawable hides the radio circle, so the selector background alone
                // shows the checked state.
                radioButton.setButtonDrawable(null);
                radioButton.setTextColor(getResources().getColorStateList(R.color.selector_warehouse_textcolor));
                radioButton.setLayoutParams(layoutParams);
                // The plain tag holds the WarehouseData and tag_item_list its items, so the check
                // listener can rebuild the rows from the button alone.
                radioButton.setTag(warehouseData);
                List<GoodsDetailBean.Item> itemList = warehouseData.getItem();
                if (itemList != null && itemList.size() > 0) {
                    //在每个RadioButton对象添加集合Tag
                    radioButton.setTag(R.id.tag_item_list, itemList);
                    // Visibility is set for each warehouse in turn, so the last warehouse in the
                    // list decides whether the item area starts out shown.
                    warehouseItemLL.setVisibility(View.VISIBLE);
                    if (overseaItemMarkInitialization) {
                        overseaItemMarkInitialization = false;
                        for (GoodsDetailBean.Item item : itemList) {
                            View warehouseItemView = LayoutInflater.from(this).inflate(R.layout.warehouse_item_child, null);
                            TextView tagTV = warehouseItemView.findViewById(R.id.tagTV);
                            tagTV.setText(item.getTag());
                            TextView titleTV = warehouseItemView.findViewById(R.id.titleTV);
                            titleTV.setText(item.getTitle());
                            ImageView itemMarkIV = warehouseItemView.findViewById(R.id.descIV);
                            String desc = item.getDesc();
                            // Rows built here title their explain dialog with the item's tag plus
                            // "说明"; rows rebuilt on a switch use the item title instead.
                            warehouseItemView.setTag(R.id.tag_title, item.getTag());
                            warehouseItemView.setTag(R.id.tag_des, item.getDesc());
                            if (!TextUtils.isEmpty(desc)) {
                                itemMarkIV.setVisibility(View.VISIBLE);
                                warehouseItemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Log.e(TAG, "warehouse item mark click");
                                        String tagValue = String.valueOf(v.getTag(R.id.tag_title));
                                        String desValue = String.valueOf(v.getTag(R.id.tag_des));
                                        Util.showBottomTaxExplainDialog(GoodsDetailActivity.this, tagValue + "说明", desValue);
                                    }
                                });
                            } else {
                                itemMarkIV.setVisibility(View.GONE);
                            }
                            warehouseItemLL.addView(warehouseItemView);
                        }
                    }
                } else {
                    warehouseItemLL.setVisibility(View.GONE);
                }
                warehouseRG.addView(radioButton);
            }
        }

        // check(0) runs before the listener is attached, so the first selection does not rebuild
        // the rows; the first warehouse's rows come from the loop above.
        warehouseRG.check(0);
        RadioButton radioButton = warehouseRG.findViewById(warehouseRG.getCheckedRadioButtonId());
        middleCategoryTV.setText(radioButton.getText().toString() + "保税仓");
        GoodsDetailBean.WarehouseData currWarehouseData = (GoodsDetailBean.WarehouseData) radioButton.getTag();
        //主要用于点击dialog显示说明
        explainContent = currWarehouseData.getTaxList().getDesc();

        warehouseRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A switch rebuilds the item area: clear it, add a 10 dp light grey spacer, then
                // one row per item. A warehouse without an item list stops after the spacer.
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                //通过RadioButton的ID得到WarehouseData
                GoodsDetailBean.WarehouseData warehouseData = (GoodsDetailBean.WarehouseData) checkedRadioButton.getTag();
                if (checkedRadioButton != null && warehouseData != null) {
                    String context = checkedRadioButton.getText().toString();
                    middleCategoryTV.setText(context + "保税仓");

                    List<GoodsDetailBean.Item> itemList = (List<GoodsDetailBean.Item>) checkedRadioButton.getTag(R.id.tag_item_list);
                    //切换仓库作用于物品标签
                    warehouseItemLL.removeAllViews();
                    View splitView = new View(GoodsDetailActivity.this);
                    ViewGroup.LayoutParams paramsSplit = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPx(GoodsDetailActivity.this, 10));
                    splitView.setLayoutParams(paramsSplit);
                    splitView.setBackgroundColor(Color.parseColor("#fff8f8f8"));
                    warehouseItemLL.addView(splitView);

                    //没有标签的仓库不设置集合Tag
                    if (itemList == null) {
                        return;
                    }
                    for (GoodsDetailBean.Item item : itemList) {
                        View warehouseItemView = LayoutInflater.from(GoodsDetailActivity.this).inflate(R.layout.warehouse_item_child, null);
                        TextView tagTV = warehouseItemView.findViewById(R.id.tagTV);
                        tagTV.setText(item.getTag());
                        TextView titleTV = warehouseItemView.findViewById(R.id.titleTV);
                        titleTV.setText(item.getTitle());
                        ImageView itemMarkIV = warehouseItemView.findViewById(R.id.descIV);
                        String desc = item.getDesc();
                        warehouseItemView.setTag(R.id.tag_title, item.getTitle());
                        warehouseItemView.setTag(R.id.tag_des, item.getDesc());
                        if (!TextUtils.isEmpty(desc)) {
                            itemMarkIV.setVisibility(View.VISIBLE);
                            warehouseItemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String tagTitle = String.valueOf(v.getTag(R.id.tag_title));
                                    String desValue = String.valueOf(v.getTag(R.id.tag_des));
                                    Util.showBottomTaxExplainDialog(GoodsDetailActivity.this, tagTitle, desValue);
                                }
                            });
                        } else {
                            itemMarkIV.setVisibility(View.GONE);
                        }
                        warehouseItemLL.addView(warehouseItemView);
                    }
                }
            }
        });
    }

    //商品描述信息
    private void showDescription(String description) {
        // Pulls image URLs out of the description HTML. A parsing failure is only logged and
        // leaves urlList null, so no images load but the delayed splice still runs.
        List<String> urlList = null;
        try {
            urlList = HtmlStringParserUtil.getHttpUrl(description);
        } catch (Exception e) {
            Log.e(TAG, "解析商品详情description字符串异常" + e.toString());
        }

        if (urlList != null && urlList.size() > 0) {
            // Cleared only when there are URLs to load; otherwise the list keeps earlier bitmaps
            // for the splice.
            bitmapList.clear();
            for (String url : urlList) {
                Log.e(TAG, "showDescription url:" + url);

                // Each load finishes asynchronously and appends to bitmapList, in the order the
                // downloads complete.
                Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                                  @Override
                                  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                      Log.e(TAG, "bitmapList size:" + bitmapList.size());
                                      bitmapList.add(resource);
                                  }
                              }
                        );
            }
        }

        //拼接描述图片
        Handler handler = new Handler();
        // Splices whatever bitmaps have arrived after one second; images delivered later are not
        // in that splice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BitmapUtil.splicingBitmap(bitmapList);
                Log.e(TAG, "<<<====>>>");
            }
        }, 1000L);
    }

    //按第一张图片的宽高比显示轮播图
    private Handler bannerHandler = new Handler() {
        // Handles the message from showConvenientBanner: arg1 and arg2 hold the first image's
        // width and height, and obj holds the detail. The handler runs on the looper of the thread
        // that created the activity, so the banner views are touched on that thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "msg.arg1:" + msg.arg1);
            Log.e(TAG, "msg.arg2:" + msg.arg2);
            GoodsDetailBean.GoodsDetailData goodsDetailData = (GoodsDetailBean.GoodsDetailData) msg.obj;
            int bannerWidth = msg.arg1;
            int bannerHeight = msg.arg2;
            float screenWidth = GoodsDetailActivity.this.screenWidth;
            // Every page is sized to the first image's ratio at screen width: a 1080 px screen and
            // a 750 × 1000 image give 1080 / 750 × 1000 = 1440 px. The division is in float
            // because screenWidth is a float here.
            float initVerticalRealHeight = (float) (screenWidth / bannerWidth * bannerHeight);
            Log.e(TAG, "bannerWidth:" + screenWidth);
            Log.e(TAG, "bannerHeight:" + initVerticalRealHeight);

            //1.图片视图 2.视频视图
            String displayType = goodsDetailData.getDisplayType();
            Log.e(TAG, "displayType：" + displayType);

            // Type "1" is an image banner: the play button hides, and every image entry becomes a
            // page with a placeholder and an error image.
            if (!TextUtils.isEmpty(displayType) && "1".equals(displayType)) {
                //隐藏播放视图
                playImageView.setVisibility(View.GONE);
                //ConvenientBanner
                List<GoodsDetailBean.GoodsImages> goodsImages = goodsDetailData.getGoodsImages();
                // The first image's path is also the share image; shareWXMin runs only after this
                // is set.
                shareImageUrl = goodsImages.get(0).getGoodsImg();

                convenientBanner.setPages(new CBViewHolderCreator<Holder<GoodsDetailBean.GoodsImages>>() {
                    @Override
                    public Holder<GoodsDetailBean.GoodsImages> createHolder() {
                        return new Holder<GoodsDetailBean.GoodsImages>() {
                            private ImageView imageView;

                            @Override
                            public View createView(Context context) {
                                imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.home_banner_item_detail, null, false);
                                return imageView;
                            }

                            @Override
                            public void UpdateUI(Context context, int position, GoodsDetailBean.GoodsImages goodsImages) {
                                String url = "https://cdn.shop.example/" + goodsImages.getGoodsImg();

                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.override((int) screenWidth, (int) initVerticalRealHeight);
                                requestOptions.error(R.mipmap.glide_square_default);
                                requestOptions.placeholder(R.mipmap.glide_square_default);

                                Glide.with(GoodsDetailActivity.this)
                                        .load(url)
                                        .apply(requestOptions)
                                        .into(imageView);
                            }
                        };
                    }
                }, goodsDetailData.getGoodsImages());

                // A single image turns looping off; banners with more images keep the banner's
                // default looping.
                if (goodsDetailData.getGoodsImages().size() == 1) {
                    convenientBanner.setCanLoop(false);
                }
                convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_page00, R.mipmap.icon_page01});
            } else if (!TextUtils.isEmpty(displayType) && "2".equals(displayType)) {
                //显示播放视图
                playImageView.setVisibility(View.VISIBLE);

                //ConvenientBanner
                List<GoodsDetailBean.GoodsImages> urlImageList = new ArrayList<>();
                List<GoodsDetailBean.GoodsImages> goodsImages = goodsDetailData.getGoodsImages();
                if (goodsImages != null && goodsImages.size() > 0) {
                    shareImageUrl = goodsImages.get(0).getGoodsImg();
                    urlImageList.add(goodsImages.get(0));
                    //播放地址url
                    urlGoodsImages = goodsImages.get(1);
                }

                convenientBanner.setPages(new CBViewHolderCreator<Holder<GoodsDetailBean.GoodsImages>>() {
                    @Override
                    public Holder<GoodsDetailBean.GoodsImages> createHolder() {
                        return new Holder<GoodsDetailBean.GoodsImages>() {
                            private ImageView imageView;

                            @Override
                            public View createView(Context context) {
                                // Video stills use the plain banner item layout and no placeholder
                                // or error image.
                                imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                                return imageView;
                            }

                            @Override
                            public void UpdateUI(Context context, int position, GoodsDetailBean.GoodsImages goodsImages) {
                                String url = "https://cdn.shop.example/" + goodsImages.getGoodsImg();

                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.override((int) screenWidth, (int) initVerticalRealHeight);

                                Glide.with(GoodsDetailActivity.this)
                                        .load(url)
                                        .apply(requestOptions)
                                        .into(imageView);
                            }
                        };
                    }
                }, urlImageList);
                convenientBanner.setPageIndicator(new int[]{R.mipmap.icon_page00, R.mipmap.icon_page01});
            }
        }
    };

    //ConvenientBanner显示轮播图
    private void showConvenientBanner(GoodsDetailBean.GoodsDetailData goodsDetailData) {
        //获取第一张图片 算好相对长度高度
        String goodsImg = goodsDetailData.getGoodsImages().get(0).getGoodsImg();
        //动态获取到商品轮播图的高度
        String firstImgUrl = "https://cdn.shop.example/" + goodsImg;
        // Downloads the first image only to read its pixel size, then passes width, height and
        // detail to bannerHandler, where the banner is built. The detail must have at least one
        // image entry.
        Glide.with(this).asBitmap().load(firstImgUrl).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                firstBannerWidth = resource.getWidth();
                firstBannerHeight = resource.getHeight();
                Log.e(TAG, "第一张图片width：" + firstBannerWidth);
                Log.e(TAG, "第一张图片height：" + firstBannerHeight);

                Message msg = bannerHandler.obtainMessage();
                msg.arg1 = firstBannerWidth;
                msg.arg2 = firstBannerHeight;
                msg.obj = goodsDetailData;
                bannerHandler.sendMessage(msg);
            }
        });
    }

    //membership charge
    private void showChargeMember(String currMemberLevel, String memberPrice) {
        // Level "4" hides the prompt. Level 1 gets the VIP prompt and the saving text; 2 and 3 get
        // the second image, their own prompt and an empty saving. Any other string leaves the view
        // as it was.
        if ("4".equals(currMemberLevel)) {
            chargeMemView.setVisibility(View.GONE);
        } else {
            //1.普通 2.VIP 3.SVIP 4.最高等级会员
            if ("1".equals(currMemberLevel)) {
                chargeMemView.setVisibility(View.VISIBLE);
                currMemLevTipTV.setText("开通VIP会员可享最低8.5折优惠");
                memEnjoyTipTV.setText("立省" + memberPrice + "元");
            } else if ("2".equals(currMemberLevel)) {
                Glide.with(this).load(currLevelChargeTipUrl2).into(currMemLevelIV);
                chargeMemView.setVisibility(View.VISIBLE);
                currMemLevTipTV.setText("开通SVIP会员可享更低折扣优惠");
                memEnjoyTipTV.setText("");
            } else if ("3".equals(currMemberLevel)) {
                Glide.with(this).load(currLevelChargeTipUrl2).into(currMemLevelIV);
                chargeMemView.setVisibility(View.VISIBLE);
                currMemLevTipTV.setText("开通臻享会员可享更低折扣优惠");
                memEnjoyTipTV.setText("");
            }
        }
    }

    //商品标题和标志
    private void showGoodsNameAndFlag(String[] goodsFlags, String goodsTitle) {
        //商品标识
        if (goodsFlags != null) {
            int goodsFlagSize = goodsFlags.length;
            // Flags are rebuilt from scratch; the first uses one layout, and each later flag uses
            // a second layout with a 12 px left margin.
            flagLayout.removeAllViews();
            for (int i = 0; i < goodsFlagSize; i++) {
                TextView flagTV = null;
                if (i == 0) {
                    flagTV = (TextView) LayoutInflater.from(this).inflate(R.layout.detail_goods_flag1, null);
                } else {
                    flagTV = (TextView) LayoutInflater.from(this).inflate(R.layout.detail_goods_flag2, null);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = 12;
                    flagTV.setLayoutParams(layoutParams);
                }
                // The empty-string prefix turns a null flag or title into the text "null" instead
                // of throwing.
                flagTV.setText("" + goodsFlags[i]);
                flagLayout.addView(flagTV);
            }
        }
        //商品名称
        goodsTitleTV.setText("" + goodsTitle);
        // The product name becomes the screen title, replacing the fixed title from onCreate.
        setTitle(goodsTitle);
    }

    //商品评论
    private void showGoodsComments(List<GoodsDetailBean.GoodsComment> goodsCommentList, int showCount) {
        // Copies the first showCount comments into a new list and gives it to a fresh adapter each
        // time.
        if (goodsCommentList != null && goodsCommentList.size() > 0) {
            List<GoodsDetailBean.GoodsComment> validList = new ArrayList<>();
            for (int i = 0; i < showCount; i++) {
                validList.add(goodsCommentList.get(i));
            }
            userCommentAdapter = new UserCommentAdapter(this, validList);
            commentLV.setAdapter(userCommentAdapter);
        }
    }

    /**
     * Registers one observer for each view-model result, tied to this activity's lifecycle. It is
     * meant to run once: each call adds another full set of observers.
     */
    private void subscribeGoodsDetail() {
        //subscribe Observer
        goodsDetailViewModel.getGoodsDetailCallback().observe(this, new Observer<GoodsDetailBean>() {
            @Override
            public void onChanged(@Nullable GoodsDetailBean goodsDetailBean) {
                if (goodsDetailBean.isSuccessful()) {
                    showGoodsDetail(goodsDetailBean);
                } else {
                    // Code "10001" shows the message and opens login with request code 1;
                    // onActivityResult reloads the detail when login returns result 2. Other
                    // failures show nothing.
                    if ("10001".equals(goodsDetailBean.getCode())) {
                        ToastUtils.show(getBaseContext(), goodsDetailBean.getMsg());
                        Intent intent = new Intent(GoodsDetailActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });

        goodsDetailViewModel.getGoodsDetailSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String goodsSKUDetail) {
                Log.e(TAG, "sku Detail result:" + goodsSKUDetail);
                if (!TextUtils.isEmpty(goodsSKUDetail)) {
                    try {
                        JSONObject skuDetailObject = new JSONObject(goodsSKUDetail);
                        String errcode = skuDetailObject.optString("errcode");
                        String errmsg = skuDetailObject.optString("errmsg");
                        if ("0".equals(errcode)) {
                            // Cleared only on errcode "0", so a failed response keeps the previous
                            // SKU info for the dialog.
                            skuInfoMap.clear();
                            JSONObject dataObject = skuDetailObject.optJSONObject("data");
                            //商品标题
                            String skuTitle = dataObject.optString(SKU_TITLE);
                            Log.e(TAG, "skuTitle:" + skuTitle);
                            skuInfoMap.put(SKU_TITLE, skuTitle);

                            //商品图片
                            String skuImg = dataObject.optString(SKU_IMG);
                            Log.e(TAG, "skuImg:" + skuImg);
                            skuInfoMap.put(SKU_IMG, skuImg);

                            //商品价格
                            String skuPriceCombination = null;
                            // For is_sku "1" the price is a range such as "¥10-20", and the SKU
                            // dialog shows it as it stands because it contains '-'. Otherwise the
                            // single price is multiplied by discount percent: 200 with discount 85
                            // gives about 170, formatted later in the dialog.
                            String isSKU = dataObject.optString("is_sku");
                            if ("1".equals(isSKU)) {
                                String skuPrice = dataObject.optString("price");
                                String maxPrice = dataObject.optString("max_price");
                                skuPriceCombination = "\u00a5" + skuPrice + "-" + maxPrice;
                            } else {
                                skuPriceCombination = dataObject.optString("price");
                                float skuPriceFloat = Float.parseFloat(skuPriceCombination);
                                double discountDouble = dataObject.optDouble("discount");
                                Log.e(TAG, "discount:" + discountDouble);
                                // A missing discount makes optDouble return NaN, which fails the >
                                // 0 test and keeps the plain price.
                                if (discountDouble > 0) {
                                    skuPriceCombination = (skuPriceFloat * discountDouble * 0.01) + "";
                                }
                            }
                            Log.e(TAG, "skuPriceTip:" + skuPriceCombination);
                            skuInfoMap.put(SKU_PRICE_COMBINATION, skuPriceCombination);
                            //商品库存
                            itemSkuCount = dataObject.optInt("stock");
                            //单位
                            String unit = dataObject.optString(SKU_STOCK_UNIT);
                            // Stock text such as "库存:20件" for stock 20 with unit "件"; the unit is
                            // also kept on its own for the spec stock text.
                            String skuStockCombination = "库存:" + itemSkuCount + unit;
                            Log.e(TAG, skuStockCombination);
                            skuInfoMap.put(SKU_STOCK_COMBINATION, skuStockCombination);
                            skuInfoMap.put(SKU_STOCK_UNIT, unit);

                            //商品详情属性
                            JSONObject skuGoodsProps = dataObject.optJSONObject("goods_props");
                            Log.e(TAG, "skuGoodsProps:" + skuGoodsProps);
                            if (skuGoodsProps != null) {
                                int skuGoodsPropsSize = skuGoodsProps.length();
                                Log.e(TAG, "skuGoodsPropsSize:" + skuGoodsPropsSize);
                                // The lists are cleared only when goods_props has entries; an
                                // empty object keeps the lists from the previous response.
                                if (skuGoodsPropsSize > 0) {
                                    skuGoodsPropsKeysList.clear();
                                    skuGoodsPropsValuesList.clear();
                                    goodsPropsList.clear();
                                }

                                Iterator<String> skuGoodsPropsKeys = skuGoodsProps.keys();
                                while (skuGoodsPropsKeys.hasNext()) {
                                    String skuGoodsPropsKey = skuGoodsPropsKeys.next();
                                    Log.e(TAG, "goods_props skuGoodsPropsKey:" + skuGoodsPropsKey);
                                    skuGoodsPropsKeysList.add(skuGoodsPropsKey);
                                    // A value that is not a JSON object throws JSONException,
                                    // which ends parsing at that point; entries read before it are
                                    // kept.
                                    JSONObject skuGoodsPropsValue = skuGoodsProps.getJSONObject(skuGoodsPropsKey);
                                    skuGoodsPropsValuesList.add(skuGoodsPropsValue);
                                    Log.e(TAG, "goods_props skuGoodsPropsValue:" + skuGoodsPropsValue);

                                    //添加到商品详情属性集合
                                    Map<String, JSONObject> propMap = new HashMap<>();
                                    propMap.put(skuGoodsPropsKey, skuGoodsPropsValue);
                                    goodsPropsList.add(propMap);
                                }
                            }
                            //商品Style1,Style2规格属性map
                            JSONObject skuGoodsSpec = dataObject.optJSONObject("goods_spec");
                            Log.e(TAG, "skuGoodsSpec:" + skuGoodsSpec);
                            if (skuGoodsSpec != null) {
                                int skuGoodsSpecSize = skuGoodsSpec.length();
                                Log.e(TAG, "skuGoodsSpecSize:" + skuGoodsSpecSize);
                                // Same rule for specs: only a non-empty goods_spec replaces the
                                // previous map.
                                if (skuGoodsSpecSize > 0) {
                                    goodsSpecMap.clear();
                                }
                                Iterator<String> skuGoodsSpecKeys = skuGoodsSpec.keys();
                                while (skuGoodsSpecKeys.hasNext()) {
                                    String skuGoodsSpecKey = skuGoodsSpecKeys.next();
                                    JSONObject skuGoodsSpecValue = skuGoodsSpec.getJSONObject(skuGoodsSpecKey);
                                    // Spec prices get the same discount as the base price and are
                                    // formatted by NumberStringUtils.parse2 before being written
                                    // back, so onItemCheckedChangeListener shows them as they
                                    // stand. Each price must be numeric for Float.parseFloat.
                                    String price = skuGoodsSpecValue.optString("price");
                                    float priceFloat = Float.parseFloat(price);
                                    //商品规格的折扣价格
                                    double discountDouble = dataObject.optDouble("discount");
                                    if (discountDouble > 0) {
                                        price = (priceFloat * discountDouble * 0.01) + "";
                                    }
                                    skuGoodsSpecValue.put("price", NumberStringUtils.parse2(price));
                                    Log.e(TAG, "goods_spec key:" + skuGoodsSpecKey + ";price:" + skuGoodsSpecValue.optString("price") + ";img:" + skuGoodsSpecValue.optString("img"));
                                    goodsSpecMap.put(skuGoodsSpecKey, skuGoodsSpecValue);
                                }
                            }
                        } else {
                            ToastUtils.show(getApplicationContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //订单确认支付, 立即购买
        goodsDetailViewModel.getGoodsOrderConfirmCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String goodsCreateOrder) {
                if (!TextUtils.isEmpty(goodsCreateOrder)) {
                    try {
                        JSONObject jsonObject = new JSONObject(goodsCreateOrder);
                        if (jsonObject != null) {
                            String errCode = jsonObject.optString("errcode");
                            String errMsg = jsonObject.optString("errmsg");
                            //成功
                            if ("0".equals(errCode)) {
                                // On errcode "0" with data, order_id and order_sn go to the order
                                // confirmation page and this page closes; any other code shows
                                // errmsg.
                                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                                if (jsonObjectData != null) {
                                    String orderId = jsonObjectData.optString("order_id");
                                    String orderSN = jsonObjectData.optString("order_sn");
                                    Intent intent = new Intent(GoodsDetailActivity.this, OrderConfirmActivity.class);
                                    intent.putExtra("orderId", orderId);
                                    intent.putExtra("orderSN", orderSN);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                //输出错误
                                ToastUtils.show(GoodsDetailActivity.this, errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //添加购物车
        goodsDetailViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean cartCallback) {
                // Shows a fixed success message or the server's message; the cart button and SKU
                // dialog are not changed here.
                if (cartCallback.isSuccessful()) {
                    ToastUtils.show(getApplicationContext(), "亲！添加成功，在购物车等您！");
                } else {
                    ToastUtils.show(getApplicationContext(), cartCallback.getMsg());
                }
            }
        });

        //商品详情属性
        goodsDetailViewModel.getGoodsPropsCallback().observe(this, new Observer<PropBean>() {
            @Override
            public void onChanged(@Nullable PropBean propBean) {
                // Creates the adapter on the first data and afterwards swaps its list, so every
                // props dialog uses this one adapter; no data hides the props row.
                if (propBean.isSuccessful()) {
                    List<PropBean.PropData> dataList = propBean.getData();
                    if (dataList == null || dataList.size() == 0) {
                        propsLL.setVisibility(View.GONE);
                    } else {
                        propsLL.setVisibility(View.VISIBLE);
                        if (propsAdapter == null) {
                            propsAdapter = new PropsAdapter(GoodsDetailActivity.this, dataList);
                        } else {
                            propsAdapter.setPropDataList(dataList);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), propBean.getMsg());
                }
            }
        });

        //优惠信息
        goodsDetailViewModel.getGoodsDiscountCallback().observe(this, new Observer<DiscountBean>() {
            @Override
            public void onChanged(@Nullable DiscountBean discount) {
                // Each successful delivery appends rows through showDiscountInfo; an empty list
                // hides the whole discount area.
                if (discount.isSuccessful()) {
                    List<DiscountBean.DiscountData> discountDataList = discount.getData();
                    if (discountDataList == null || discountDataList.size() == 0) {
                        discountFatherLL.setVisibility(View.GONE);
                    } else {
                        discountFatherLL.setVisibility(View.VISIBLE);
                        showDiscountInfo(discountDataList);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), discount.getMsg());
                }
            }
        });

        goodsDetailViewModel.getCouponGiveCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String couponValue) {
                try {
                    // Reads the claim response. On success it finds the coupon with the id saved
                    // by couponGiveCallback, copies is_upper into it, and rebuilds the dialog
                    // adapter with this activity as its claim listener again.
                    JSONObject jsonObject = new JSONObject(couponValue);
                    int errCode = jsonObject.optInt("errcode");
                    Log.e(TAG, "errCode:" + errCode);
                    String errMsg = jsonObject.optString("errmsg");
                    if (errCode == 0) {
                        ToastUtils.show(getApplicationContext(), errMsg);
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        if (jsonData != null) {
                            String codeValue = jsonData.optString("code");
                            int couponCodeId = jsonData.optInt("coupon_code_id");
                            int isUpper = jsonData.optInt("is_upper");
                            Log.e(TAG, "code:" + codeValue + ";couponCodeId:" + couponCodeId + ";isUpper:" + isUpper);
                            //修改对应的优惠券数据并刷新列表
                            for (DiscountBean.DiscountCoupon discountCoupon : discountCouponList) {
                                if (discountCoupon.getId() == couponId) {
                                    Log.e(TAG, "coupon id:" + discountCoupon.getId());
                                    discountCoupon.setIsUpper(isUpper);
                                    discountAdapter = new DiscountAdapter(GoodsDetailActivity.this, discountCouponList);
                                    // couponLV is set only once the coupon dialog has opened;
                                    // before that the new adapter is created but not attached.
                                    if (couponLV != null) {
                                        couponLV.setAdapter(discountAdapter);
                                    }
                                    discountAdapter.setCouponGiveListener(GoodsDetailActivity.this);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopCarLL:
                Intent intent = new Intent(this, MainActivity.class);
                //购物车
                intent.putExtra("_index_", "cart");
                startActivity(intent);
                break;
            case R.id.ccsLL:
                //客服
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    if (!checkPermissions()) {
                        startServiceCustomer();
                    }
                }
                break;
            case R.id.addShopCarTV:
                //加入购物车
                showBottomSKUDialog("加入购物车");
                break;
            case R.id.buyNowTV:
                //立即购买
                Log.e(TAG, "isVipDay:" + isVipDay + ";levelCondition:" + levelCondition);
                // Members below the required level go to the rights page only while the sale is
                // upcoming or running and the level asked for is 2 or 3; a level of 4 still opens
                // the SKU dialog.
                if (isVipDay == 1 && (vipDayStatus == 1 || vipDayStatus == 2)
                        && currentMemberLevel < levelCondition && (levelCondition == 2 || levelCondition == 3)) {
                    Intent vipIntent = new Intent(this, UserRightsInterestsActivity.class);
                    startActivity(vipIntent);
                } else {
                    showBottomSKUDialog("立即购买");
                }
                break;
            case R.id.propsLL:
                //商品详情属性
                showBottomPropsDialog();
                break;
            case R.id.moreCommentTV:
                Intent commentIntent = new Intent(this, CommentAllActivity.class);
                commentIntent.putExtra("commentId", goodsId);
                startActivity(commentIntent);
                break;
            case R.id.detailShareLL:
                // Both share buttons need the share image path set by the banner; before the
                // banner loads, taps do nothing.
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    shareWXMin();
                }
                break;
            case R.id.detailCarnivalShareLL:
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    shareWXMin();
                }
                break;
            case R.id.deliveryFatherLL:
                //配送说明
                Object tagObject = deliveryFatherLL.getTag(R.id.object_tag);
                // String.valueOf turns the tag into text; the tag is set whenever the delivery row
                // is visible.
                String deliveryValue = String.valueOf(tagObject);
                Util.showBottomTaxExplainDialog(this, "配送说明", deliveryValue);
                break;
            case R.id.chargeTV:
                if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
                    Intent chargeIntent = new Intent(GoodsDetailActivity.this, UserRI_NewActivity.class);
                    startActivity(chargeIntent);
                } else {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                }
                break;

            case R.id.playImageView:
                // Plays the second image entry's goods_img through VideoViewActivity; only video
                // banners set it.
                if (urlGoodsImages != null) {
                    Intent videoIntent = new Intent(GoodsDetailActivity.this, VideoViewActivity.class);
                    videoIntent.putExtra(VideoViewActivity.VIDEO_URL, urlGoodsImages.getGoodsImg());
                    startActivity(videoIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when it had to ask for permissions (API 23 and up with some camera permission
     * missing), using request code 100; returns false otherwise, including below API 23.
     */
    private boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.requestCameraPermissions())) {
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.requestCameraPermissions()), 100);
                return true;
            }
        }
        return false;
    }

    private void startServiceCustomer() {
        Intent serverCustomer = new Intent(GoodsDetailActivity.this, ServiceCustomerActivity.class);
        startActivity(serverCustomer);
    }

    /**
     * Shows a message on error and on cancel; start and success do nothing.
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
            ToastUtils.show(GoodsDetailActivity.this, "失败" + throwable.getMessage());
            Log.e(TAG, "Throwable--->" + throwable.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.show(GoodsDetailActivity.this, "取消了");
        }
    };

    private void shareWXMin() {

        // Loads the share image as a bitmap first; the mini-program message is built and sent to
        // WeChat only when that load succeeds.
        Glide.with(this)
                .asBitmap()
                .load("https://cdn.shop.example/" + shareImageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 兼容低版本的网页链接
                        String url = "https://www.baidu.com/";
                        UMMin umMin = new UMMin(url);
                        // 小程序消息封面图片
                        umMin.setThumb(new UMImage(GoodsDetailActivity.this, resource));
                        // 小程序消息title
                        umMin.setTitle(goodsTitleTV.getText().toString());
                        // 小程序消息描述
                        umMin.setDescription("小程序消息描述");
                        // 小程序页面路径
                        String minPath = "pages/goods/detail/detail?share=1&id=" + goodsId + "&invite_code=" + SignInBean.getInstance().getMemberData().getInviteCode();
                        Log.e(TAG, "minPath:" + minPath);
                        umMin.setPath(minPath);
                        // 小程序原始id,在微信平台查询
                        umMin.setUserName(APIConst.WX_GH_ID);

                        new ShareAction(GoodsDetailActivity.this).withMedia(umMin)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(shareListener)
                                .share();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the login opened by the detail observer; result 2 reloads only the detail.
        if (requestCode == 1 && resultCode == 2) {
            if (!TextUtils.isEmpty(goodsId)) {
                goodsDetailViewModel.requestGoodsDetail(goodsId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks and the reload in onFinish do not run after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    //SKU显示
    public static final String SKU_TITLE = "title";
    public static final String SKU_SPEC_ID = "id";
    public static final String SKU_ITEM_GPS = "gps";
    public static final String SKU_ITEM_NAME = "name";
    public static final String SKU_PRICE_COMBINATION = "skuPriceCombination";
    public static final String SKU_STOCK_COMBINATION = "skuStockCombination";
    public static final String SKU_IMG = "img";
    public static final String SKU_STOCK_UNIT = "unit";

    private void showBottomCouponDialog(String mzExplainTips, List<DiscountBean.DiscountCoupon> discountCouponList) {
        // A new dialog is built on each call and kept in couponDialog so the close button
        // dismisses the current one. The list parameter hides the field of the same name; the
        // caller passes that field.
        couponDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout couponView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_detail_couponlist, null);
        couponDialog.setContentView(couponView);
        Window skuDialogWindow = couponDialog.getWindow();
        skuDialogWindow.setGravity(Gravity.BOTTOM);
        skuDialogWindow.setWindowAnimations(R.style.PopupWindowStyle);
        skuDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before its content is filled; the views belong to couponView, so
        // filling them afterwards still updates the open dialog.
        couponDialog.show();

        //规则详情
        TextView titleTV = couponView.findViewById(R.id.titleTV);
        titleTV.setText("优惠");
        //满赠规则
        TextView mzContentTV = couponView.findViewById(R.id.mzContentTV);
        LinearLayout mzLL = couponView.findViewById(R.id.mzLL);
        // An empty gift text hides the gift section; otherwise the text is passed through
        // StringUtil.stringFilter before it is shown.
        if (TextUtils.isEmpty(mzExplainTips)) {
            mzLL.setVisibility(View.GONE);
        } else {
            Log.e(TAG, "mzContent:" + mzExplainTips);
            mzContentTV.setText(StringUtil.stringFilter(mzExplainTips));
        }

        //点击关闭
        ImageView closeIV = couponView.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (couponDialog != null) {
                    if (couponDialog.isShowing()) {
                        couponDialog.dismiss();
                    }
                }
            }
        });

        //优惠券详情
        couponLV = couponView.findViewById(R.id.couponLV);
        // couponLV stays in the field so the claim observer can swap its adapter; with no coupons
        // the list gets no adapter.
        if (discountCouponList.size() > 0) {
            discountAdapter = new DiscountAdapter(this, discountCouponList);
            couponLV.setAdapter(discountAdapter);
            discountAdapter.setCouponGiveListener(this);
        }
    }


    /**
     * Looked up again on each SKU dialog opening; onItemCheckedChangeListener turns it on or off
     * as spec choices change.
     */
    private Button skuConfirmButton;

    private void showBottomSKUDialog(String confirmContent) {
        //商品详情数据存储在这个里面
        GoodsDetailBean.GoodsDetailData goodsDetailData = (GoodsDetailBean.GoodsDetailData) skuView.getTag(R.id.object_tag);
        // No detail tag means the detail response has not arrived, so nothing is shown.
        if (goodsDetailData == null) {
            return;
        }

        skuDialog.show();

        ImageView imageView = (ImageView) skuView.findViewById(R.id.skuIV);
        // Rounds the SKU image corners through CornerTransform with the value 5.
        CornerTransform transformation = new CornerTransform(this, 5);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transforms(transformation);
        String skuImgUrl = "https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG);
        Glide.with(this)
                .load(skuImgUrl)
                .apply(requestOptions)
                .into(imageView);

        //vip图片处理
        ImageView revenueIMGIV = (ImageView) skuView.findViewById(R.id.skuRevenueIMGIV);
        String discount = goodsDetailData.getDiscount();
        if (!TextUtils.isEmpty(discount)) {
            float discountValue = Float.parseFloat(discount);
            // The VIP badge loads only outside the member day (isVipDay 0) and only when a member
            // discount applies; otherwise the badge keeps what it had.
            if (discountValue > 0 && discountValue < 100) {
                //只有普通期间,才显示vip图片
                if (isVipDay == 0) {
                    if (currentMemberLevel == 3) {
                        Glide.with(this).load("https://cdn.shop.example//shop_applet/images/vip333.png").into(revenueIMGIV);
                    } else {
                        String revenueIMGIVUrl = "https://cdn.shop.example//shop_applet/images/vip" + currentMemberLevel + ".png";
                        Glide.with(this).load(revenueIMGIVUrl).into(revenueIMGIV);
                    }
                }
            }
        }

        TextView skuTitle = (TextView) skuView.findViewById(R.id.skuTitleTV);
        // Concatenating with "" turns a missing map entry into the text "null" rather than
        // throwing.
        String title = skuInfoMap.get(SKU_TITLE) + "";
        skuTitle.setText(title);
        TextView skuPriceTV = (TextView) skuView.findViewById(R.id.skuPriceTV);
        String combinationPrice = skuInfoMap.get(SKU_PRICE_COMBINATION) + "";
        Log.e(TAG, "combinationPrice:" + combinationPrice);
        // A '-' marks the price range from the SKU response, shown unchanged; a single price is
        // formatted by NumberStringUtils.parse2 behind a ¥ sign.
        if (!combinationPrice.contains("-")) {
            skuPriceTV.setText("\u00a5" + NumberStringUtils.parse2(combinationPrice));
        } else {
            skuPriceTV.setText(combinationPrice);
        }

        //税费
        TextView skuTaxationTV = (TextView) skuView.findViewById(R.id.skuTaxationTV);
        Log.e(TAG, "taxationAll:" + taxationAll);
        // Shows the tax note last built by showGoodsDetail; it is not recalculated for the chosen
        // spec.
        skuTaxationTV.setText(taxationAll);

        TextView skuStockTV = (TextView) skuView.findViewById(R.id.skuStockTV);
        String stockCombination = skuInfoMap.get(SKU_STOCK_COMBINATION) + "";
        skuStockTV.setText(stockCombination);
        AutoHeightListView autoHeightListView = (AutoHeightListView) skuView.findViewById(R.id.skuAutoLV);
        //添加商品规格
        if (skuGoodsPropsValuesList.size() > 0) {
            SKUListAdapter skuListAdapter = new SKUListAdapter(this, skuGoodsPropsValuesList);
            autoHeightListView.setAdapter(skuListAdapter);
            skuListAdapter.setOnItemCheckedChangeListener(this);
        }
        skuCountTV = (TextView) skuView.findViewById(R.id.skuCountTV);
        // The count starts at 0 and is raised at the end of this method, after the text watcher is
        // attached, so the watcher sees the final count and sets the confirm button from it.
        skuCount = 0;
        skuCountTV.setText(skuCount + "");
        ImageView decreaseBtn = (ImageView) skuView.findViewById(R.id.decreaseBtn);
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuCount -= 1;
                // Minus never goes below 1, or below 0 when stock is empty.
                if (skuCount < 1) {
                    // With stock 5 and a count of 1, minus gives 0, which is raised back to 1;
                    // with stock 0 it stays 0.
                    skuCount = Math.min(1, itemSkuCount);
                }
                skuCountTV.setText(skuCount + "");
            }
        });

        ImageView creaseBtn = (ImageView) skuView.findViewById(R.id.creaseBtn);
        creaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus stops at the stock and shows a message: at stock 3, a fourth tap stays at
                // 3.
                skuCount += 1;
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(GoodsDetailActivity.this, "库存不足");
                }
                skuCountTV.setText(skuCount + "");
            }
        });

        skuConfirmButton = (Button) skuView.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(confirmContent);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先判断是否是登录用户
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                } else {
                    skuDialog.dismiss();
                    // The button label chosen by onClick also picks the action: "立即购买" requests an
                    // order, anything else a cart add, both with the current count and specId.
                    if ("立即购买".equals(confirmContent)) {
                        goodsDetailViewModel.requestDetailOrderConfirm(goodsId, skuCount + "", specId);
                    } else {
                        goodsDetailViewModel.requestAddCart(goodsId, skuCount + "", specId);
                    }
                }
            }
        });

        // Each opening adds one more watcher to the same view; every one of them applies the same
        // rule to the same button.
        skuCountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //数量<=0时禁止点击确认按钮
                int skuCount = Integer.parseInt(s.toString());
                boolean flag = true;
                if (skuCount > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                skuConfirmButton.setEnabled(flag);
            }
        });

        // Final count is 1, or the stock when that is lower: stock 0 gives 0, a "库存不足" message and
        // a disabled confirm button through the watcher.
        skuCount += 1;
        if (skuCount > itemSkuCount) {
            skuCount = itemSkuCount;
            ToastUtils.show(this, "库存不足");
        }
        skuCountTV.setText(skuCount + "");
    }


    @Override
    public void onItemCheckedChangeListener(List<String> comIdList) {
        // Called by SKUListAdapter with the checked ids in list order, which are joined into the
        // goods_spec key.
        Log.e(TAG, "comIdList size:" + comIdList.size());
        comKeyIds = "";
        int idSize = comIdList.size();
        for (int i = 0; i < idSize; i++) {
            String idValue = comIdList.get(i);
            Log.e(TAG, "comIdList idValue:" + idValue);
            if (i == 0) {
                comKeyIds = idValue;
            } else {
                comKeyIds = comKeyIds + ";" + idValue;
            }
        }
        Log.e(TAG, "comIdList comKeyIds:" + comKeyIds);

        if (skuDialog != null) {
            // Nothing happens until the SKU response has filled goodsSpecMap and at least one id
            // is checked.
            if (goodsSpecMap.size() > 0 && !TextUtils.isEmpty(comKeyIds)) {
                // The lookup yields null when the joined ids are not a goods_spec key, for example
                // while only part of the specs is chosen. Confirm then stays off and no spec is
                // sent.
                JSONObject jsonObject = goodsSpecMap.get(comKeyIds);
                if (jsonObject == null) {
                    specId = "";
                    if (skuConfirmButton != null) {
                        skuConfirmButton.setEnabled(false);
                    }
                    return;
                }
                if (skuConfirmButton != null) {
                    skuConfirmButton.setEnabled(true);
                }

                // A new spec selection resets the quantity to 1, or 0 when the spec has no stock
                // (capped below), whatever count was picked before.
                skuCount = 1;
                // Writing the text runs the watchers, so the confirm button follows the count; a
                // spec with no stock lowers the count to 0 below and turns confirm off again.
                skuCountTV.setText(skuCount + "");

                //商品规格ID
                specId = jsonObject.optString("id");
                // skuView is the dialog's content view, so these lookups return the same views
                // that showBottomSKUDialog filled.
                ImageView imageView = (ImageView) skuDialog.findViewById(R.id.skuIV);
                CornerTransform transformation = new CornerTransform(this, 5);
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.transforms(transformation);

                Glide.with(this)
                        .load("https://cdn.shop.example/" + jsonObject.optString("img"))
                        .apply(requestOptions)
                        .into(imageView);

                TextView skuPriceTV = (TextView) skuDialog.findViewById(R.id.skuPriceTV);
                String skuPrice = jsonObject.optString("price");
                Log.e(TAG, "onItemCheckedChangeListener skuPrice:" + skuPrice);
                // The spec price was already discounted and formatted in the SKU observer, so only
                // the ¥ sign is added.
                skuPriceTV.setText("\u00a5" + skuPrice);


                TextView skuStockTV = (TextView) skuDialog.findViewById(R.id.skuStockTV);
                // The spec's stock becomes the new cap for plus and minus; the unit still comes
                // from the base SKU response.
                itemSkuCount = jsonObject.optInt("stock");
                skuStockTV.setText("库存:" + itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT));
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    skuCountTV.setText(skuCount + "");
                }
                jsonObject.optString("");
            }
        }
    }

    private void showBottomPropsDialog() {
        // A new dialog is built on each tap and reuses propsAdapter; before the props response
        // arrives its list stays empty.
        Dialog propsDialog = new Dialog(this, R.style.ShareDialog);
        View propsDialogView = View.inflate(this, R.layout.detail_dialog_goods_props, null);

        propsDialog.setContentView(propsDialogView);
        Window skuDialogWindow = propsDialog.getWindow();
        skuDialogWindow.setGravity(Gravity.BOTTOM);
        skuDialogWindow.setWindowAnimations(R.style.PopupWindowStyle);
        skuDialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        propsDialog.show();

        AutoHeightListView autoHeightListView = propsDialogView.findViewById(R.id.propsLV);
        if (propsAdapter != null) {
            autoHeightListView.setAdapter(propsAdapter);
        }

        TextView okTV = propsDialogView.findViewById(R.id.okTV);
        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the local dialog, so it dismisses the dialog it was
                // created for.
                propsDialog.dismiss();
            }
        });
    }

    public Bitmap getMagicDrawingCache(View view) {
        final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
        // Renders the view into a bitmap cached on the view under cacheBitmapKey. A cached bitmap
        // of another size is recycled and replaced by an ARGB_8888 bitmap of the view's current
        // size; the view needs a non-zero width and height, since Bitmap.createBitmap rejects
        // zero.
        Bitmap bitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean drawingDirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        int width = view.getWidth();
        int height = view.getHeight();
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            //根据View的宽和高，创建和View一样大小的Bitmap
            bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
            view.setTag(R.id.cacheBitmapKey, bitmap);
            drawingDirty = true;
        }
        drawingDirty.booleanValue();
        // Cleared to transparent before each draw so a reused bitmap holds nothing from the
        // previous frame; the dirty tag is set to false afterwards.
        bitmap.eraseColor(getResources().getColor(android.R.color.transparent));
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        view.setTag(R.id.cacheBitmapDirtyKey, false);
        return bitmap;
    }

    private Bitmap createBitmap(View view) {
        // Returns the view's own drawing cache, built just before, so the bitmap belongs to the
        // view's cache.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public Bitmap createBitmapScrollView(View v) {
        // Renders the view at its current size onto a white ARGB_8888 bitmap, so transparent parts
        // come out white.
        Bitmap screenShoot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //绘制白色背景后绘制View
        Canvas canvas = new Canvas(screenShoot);
        canvas.drawColor(Color.WHITE);
        v.draw(canvas);
        return screenShoot;
    }

    @Override
    public void couponGiveCallback(int couponId) {
        //点击按钮领取优惠券
        this.couponId = couponId;
        Log.e(TAG, "this.couponId:" + this.couponId);
        if (couponId > 0) {
            goodsDetailViewModel.postCouponGiveInfo(couponId + "");
        }
    }
}
