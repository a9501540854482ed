/*
 * Builds a scrollable home page from a list of typed components sent by the server: user header,
 * carousel, image rows, news marquee, carnival countdown, navigation grid, title bar, horizontal
 * article and goods strips, and brand card. forComponent inflates a view for each component and
 * appends it to rootLinearLayout in response order. HomeViewModel supplies the pages: onCreateView
 * asks for the first one, pull-to-refresh resets offset to 0, and reaching the bottom asks for the
 * next DEFAULT_ITEM_SIZE components, with mLoading telling the observer whether to append or
 * replace. Further observers fill the header's member details and, from MainViewModel, set the
 * back arrow and background image. The carousel height comes from its first image's measured size,
 * passed through bannerHandler, and carnival countdown timers are kept so they can be cancelled.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.sollario.shop.androidclient.adapter.ColumnGridViewAdapter;
import com.sollario.shop.androidclient.adapter.CustomArticleAdapter;
import com.sollario.shop.androidclient.adapter.CustomArticleRecycleAdapter;
import com.sollario.shop.androidclient.adapter.MiddleGridViewAdapter;
import com.sollario.shop.androidclient.adapter.SliderGoodsRecycleAdapter;
import com.sollario.shop.androidclient.bean.HomeBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.gift.GiftActivity;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.MainViewModel;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.ui.message.MessageActivity;
import com.sollario.shop.androidclient.ui.search.SearchActivity;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.DateUtil;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.convenientbanner.ConvenientBanner;
import com.sollario.shop.androidclient.views.convenientbanner.holder.CBViewHolderCreator;
import com.sollario.shop.androidclient.views.convenientbanner.holder.Holder;
import com.sollario.shop.androidclient.views.marquee.MarqueeView;
import com.sollario.shop.androidclient.views.zxing.android.CaptureActivity;
import com.sollario.shop.androidclient.views.zxing.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by a FragmentActivity that may or may not be MainActivity; the status bar offset, the
 * back arrow and the unread dot all branch on that check.
 */
public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment and not shared
     * with the host activity; only its feature callback is observed here.
     */
    private MainViewModel mMainViewModel;
    /**
     * Source of both the component pages and the member info; it is also added as a lifecycle
     * observer of this fragment in onCreateView.
     */
    private HomeViewModel homeViewModel;

    /**
     * Inflated once and kept, so when the fragment's view is created again the same layout, with
     * the components already added, is returned.
     */
    private RelativeLayout rootView;
    private BottomNestedScrollView bottomNestedScrollView;
    private ImageView backIV;
    private ImageView effectIV;
    /**
     * Vertical container that receives every component view in the order the response lists them;
     * a fresh load clears it and a load-more appends to it.
     */
    private LinearLayout rootLinearLayout;
    private SwipeRefreshView swipeRefreshView;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    /**
     * True only while a bottom-scroll request for the next page is in flight; the component
     * observer reads it to choose append over replace and to roll offset back on failure.
     */
    private boolean mLoading;
    private int mCurrentPage = 0;
    /**
     * Index of the first component requested, moved in steps of DEFAULT_ITEM_SIZE, e.g. 0, 15, 30
     * for the first three pages.
     */
    private int offset = 0;
    /**
     * Page size sent with every request; a response carrying fewer components than this is treated
     * as the last page.
     */
    private int DEFAULT_ITEM_SIZE = 15;
    private int singleImageIndexView = 0;
    private int mulImageIndexView = 0;


    /**
     * Set in onAttach and used as the Context for inflation, Glide and intents throughout.
     */
    private FragmentActivity mActivity;
    private String shopDesignId;

    /**
     * Holds only the most recently built carousel, so onResume and onStop start and stop that one
     * banner.
     */
    private ConvenientBanner convenientBanner;

    /**
     * Countdown timers started by carnival components on the current page.
     */
    private final List<CountDownTimer> countDownTimers = new ArrayList<>();

    /**
     * Pixel size of the first carousel image, filled in by the Glide callback and passed on to
     * bannerHandler in the message.
     */
    private int firstBannerWidth;
    private int firstBannerHeight;

    /**
     * Device width in pixels, read in onCreateView; the banner, brand image and image grids are
     * sized from it.
     */
    private int screenWidth;
    /**
     * Full background URL, empty until the feature response arrives; pull-to-refresh reloads
     * effectIV from it.
     */
    private String homeBgImageUrl = "";

    /**
     * Stores the id under "shop_design_id", the key onCreateView reads; creating the fragment any
     * other way leaves no arguments for that read.
     */
    public static HomeFragment newInstance(String shopDesignId) {
        Bundle args = new Bundle();
        args.putString("shop_design_id", shopDesignId);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast makes a FragmentActivity host a requirement; any other Context fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    /**
     * Fragments switched with show/hide get this call instead of onResume, so the dark status bar
     * is applied again here when the page becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setDarkMode(mActivity);
        }
    }

    /**
     * Runs each time the page returns; for a visitor with no member id it puts the header back
     * into guest state and clears the stored invite code, then restarts the carousel.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatusBarUtil.setDarkMode(mActivity);
        // The header views are looked up from rootView and exist only once a "user" component has
        // been added, which is why each one is null-checked.
        if (TextUtils.isEmpty(SignInBean.getMemberId())) {
            CircleImageView avatarIV = rootView.findViewById(R.id.avatarIV);
            ImageView userLevelIV = rootView.findViewById(R.id.userLevelIV);
            TextView userNameTV = rootView.findViewById(R.id.userNameTV);
            ImageView newsIV = rootView.findViewById(R.id.newsIV);
            if (userNameTV != null) {
                userNameTV.setText("Hi,游客!");
            }
            if (null != avatarIV) {
                Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").into(avatarIV);
            }
            // A count of 0 is passed so no unread marker is shown for a guest.
            if (newsIV != null && mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).showDot(newsIV, 0);
            }
            PrefManager.setPrefString("inviteCode", "");
        }
        // interval is in seconds and startTurning takes milliseconds, so the default 3 becomes
        // 3000.
        if (null != convenientBanner) {
            convenientBanner.startTurning(interval * 1000);
        }


    }

    /**
     * Order matters: the ViewModels and requests are set up first, the screen is measured before
     * any component is sized, and views and listeners are bound last.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a later call the existing layout is reused; initView and initEvent bind it again, and
        // the request below uses the current offset rather than 0.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_home_new, container, false);
        }
        homeViewModel = ViewModelProviders.of(HomeFragment.this).get(HomeViewModel.class);
        // Registering the ViewModel as a lifecycle observer lets it receive this fragment's
        // lifecycle events.
        getLifecycle().addObserver(homeViewModel);
        mMainViewModel = ViewModelProviders.of(HomeFragment.this).get(MainViewModel.class);
        // Starts the request whose JSON string the feature observer in subscribeHomeInfo parses
        // for the background image and back-arrow style.
        mMainViewModel.requestMainBottomFeatures();

        // Throws if the fragment was not created through newInstance, because getArguments() then
        // returns null.
        shopDesignId = getArguments().getString("shop_design_id");
        // Fills DisplayMetrics for the default display; only widthPixels is kept, the other values
        // are just logged.
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //当前手机屏幕的宽度（像素）
        screenWidth = dm.widthPixels;
        Log.i(TAG, "当前手机屏幕宽度(像素)screenWidth:" + screenWidth);
        //像素密度的DPI:
        Log.i(TAG, "densityDpi:" + dm.densityDpi);
        Log.i(TAG, "density:" + dm.density);
        Log.i(TAG, "scaledDensity:" + dm.scaledDensity);
        Log.i(TAG, "xdpi:" + dm.xdpi);
        Log.i(TAG, "ydpi:" + dm.ydpi);
        // First page request; the result is delivered through the LiveData observed in
        // onActivityCreated, which hands over the latest value once that observer is active.
        homeViewModel.requestHomeInfo(shopDesignId, DEFAULT_ITEM_SIZE, offset);
        initView(rootView);
        initEvent();
        return rootView;
    }

    /**
     * Identifies the scanner's result in onActivityResult.
     */
    private static int REQUEST_CODE_SCAN = 17;

    /**
     * Fixed icon for every news marquee module, loaded in firstNewsInfoModule.
     */
    private static final String TOUTIAO = "https://cdn.shop.example/shop_applet/images/toutiao.png";


    /**
     * Receives a relative path, adds the CDN host and remembers the result so pull-to-refresh can
     * reload it; effectIV is null until initView has run.
     */
    private void setBackgroundImage(String backgroundImageUrl) {
        homeBgImageUrl = "https://cdn.shop.example/" + backgroundImageUrl;
        if (effectIV != null) {
            Glide.with(HomeFragment.this).load(homeBgImageUrl).into(effectIV);
        }
    }

    /**
     * Observers are registered here, after onCreateView has bound every view they touch.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status-bar offset view is adjusted only inside MainActivity.
        if (mActivity instanceof MainActivity) {
            StatusBarUtil.setStatusViewAttr(rootView.findViewById(R.id.view_need_offset), mActivity);
        }
        subscribeHomeInfo();
    }

    /**
     * Stops automatic paging while the page is not visible; onResume restarts it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != convenientBanner) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * Stops the registered countdowns so they no longer tick after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDownTimers();
    }

    /**
     * Cancels every timer in countDownTimers and then empties the list; it is also called before a
     * fresh page replaces the old views, so no timer outlives its view.
     */
    private void cancelCountDownTimers() {
        for (CountDownTimer timer : countDownTimers) {
            timer.cancel();
        }
        countDownTimers.clear();
    }

    /**
     * Binds the fixed views of the layout; every component view is added later under
     * rootLinearLayout.
     */
    private void initView(View rootView) {
        backIV = rootView.findViewById(R.id.backIV);
        effectIV = rootView.findViewById(R.id.effectIV);

        rootLinearLayout = rootView.findViewById(R.id.rootLinearLayout);
        swipeRefreshView = rootView.findViewById(R.id.swipeRefreshView);
        // The pull distance that triggers a refresh is set to 200 dp, converted to pixels by
        // Util.dipToPx.
        swipeRefreshView.setDistanceToTriggerSync(Util.dipToPx(mActivity, 200));
        bottomNestedScrollView = rootView.findViewById(R.id.bottomNestedScrollView);
        loadMoreTV = rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = rootView.findViewById(R.id.bottomHintTV);
    }

    private void initEvent() {
        // Back closes the host activity; inside MainActivity the feature observer hides this
        // arrow.
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a page is loading, so a refresh and a load-more never
                // run at the same time and clash over offset.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                // Going back to offset 0 with mLoading false makes the observer clear the
                // container and rebuild it from the first page.
                offset = 0;
                // Glide.with(mActivity) and the views are only used while the fragment is
                // attached.
                if (HomeFragment.this.isAdded()) {
                    if (effectIV != null) {
                        Glide.with(mActivity).load(homeBgImageUrl).into(effectIV);
                    }
                    // A fresh load may have more pages again, so the load-more row returns and the
                    // end hint is hidden until a short page arrives.
                    loadMoreTV.setVisibility(View.VISIBLE);
                    bottomHintTV.setVisibility(View.GONE);
                    homeViewModel.requestHomeInfo(shopDesignId, DEFAULT_ITEM_SIZE, offset);
                }
            }
        });

        // Paging trigger: fires when the nested scroll view reaches its bottom.
        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // A hidden load-more row means the last page has arrived, so no request is
                    // made.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.GONE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    // mLoading is set before the request, which keeps at most one next-page
                    // request in flight.
                    if (mLoading) {
                        return;
                    } else {
                        mLoading = true;
                    }
                    // Moves to the next page, e.g. offset 15 becomes 30 with a page size of 15.
                    offset = offset + DEFAULT_ITEM_SIZE;
                    homeViewModel.requestHomeInfo(shopDesignId, DEFAULT_ITEM_SIZE, offset);
                }
            }
        });
    }

    /**
     * Registers three observers, all owned by this fragment: component pages, member info and the
     * main features string.
     */
    private void subscribeHomeInfo() {
        homeViewModel.getComponentCallback().observe(this, new Observer<HomeBean>() {
            @Override
            public void onChanged(@Nullable HomeBean homeBean) {
                // Both indicators are turned off first, whatever the outcome.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                if (homeBean.isSuccessful()) {
                    HomeBean.HomeData data = homeBean.getData();
                    // Example: 9 components on a page (fewer than 15) hide the load-more row and
                    // show the end hint; a full page of exactly 15 keeps the row, and the
                    // following request, returning fewer, ends paging.
                    int componentSize = data.getComponentList().size();
                    if (componentSize >= 0 && componentSize < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }
                    // A load-more is appended below the existing views; a first load or refresh
                    // cancels the old timers and then removes the old views.
                    if (mLoading) {
                        mLoading = false;
                    } else {
                        cancelCountDownTimers();
                        rootLinearLayout.removeAllViews();
                    }
                    // An empty page adds nothing; after a refresh this leaves the container empty.
                    if (componentSize > 0) {
                        setupComponent(data);
                    }
                } else {
                    // A failed load-more gives its page back, so the next scroll asks for it again.
                    if (mLoading) {
                        mLoading = false;
                        offset -= DEFAULT_ITEM_SIZE;
                    }
                    // A failed first load or refresh changes neither offset nor the views already
                    // shown; only the message is displayed.
                    ToastUtils.show(mActivity.getApplicationContext(), homeBean.getMsg());
                }
            }
        });

        // Fills the header that a "user" component already placed in rootView; with no such
        // component the lookups return null and are skipped.
        homeViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                if (memberInfoBean.isSuccessful()) {
                    CircleImageView avatarIV = rootView.findViewById(R.id.avatarIV);
                    ImageView userLevelIV = rootView.findViewById(R.id.userLevelIV);
                    TextView userNameTV = rootView.findViewById(R.id.userNameTV);
                    ImageView newsIV = rootView.findViewById(R.id.newsIV);
                    MemberInfoBean.MemberData data = memberInfoBean.getData();
                    if (userNameTV != null) {
                        userNameTV.setText(data.getName());
                    }
                    if (null != avatarIV) {
                        // An avatar beginning with "http" is used as it is, a relative path gets
                        // the CDN host, and an empty one falls back to the default avatar.
                        if (!TextUtils.isEmpty(data.getAvatar())) {
                            if (data.getAvatar().startsWith("http")) {
                                Glide.with(mActivity).load(data.getAvatar()).into(avatarIV);
                            } else {
                                Glide.with(mActivity).load("https://cdn.shop.example/" + data.getAvatar()).into(avatarIV);
                            }
                        } else {
                            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").into(avatarIV);
                        }

                    }
                    // The unread message count from the member data drives the dot on the message
                    // icon.
                    if (newsIV != null && mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).showDot(newsIV, data.getMessage());
                    }
                    // Kept in preferences until onResume clears it for a guest.
                    PrefManager.setPrefString("inviteCode", memberInfoBean.getData().getInviteCode());
                } else {
                    ToastUtils.show(mActivity, memberInfoBean.getMsg());
                }
            }
        });
        // The features arrive as a raw JSON string and are parsed here with org.json.
        mMainViewModel.getFeatureCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String mainBottomFeaturesStr) {
                try {
                    JSONObject rootJSONObject = new JSONObject(mainBottomFeaturesStr);
                    // optInt returns 0 for a missing key, so a response without "errcode" is
                    // handled as a success.
                    int errcode = rootJSONObject.optInt("errcode");
                    String errmsg = rootJSONObject.optString("errmsg");
                    if (errcode == 0) {
                        JSONObject dataJB = rootJSONObject.optJSONObject("data");
                        String bgImgUrl = dataJB.optString("bg_img");
                        int backSet = dataJB.optInt("back_set");
                        // Inside MainActivity the back arrow is always hidden; elsewhere back_set
                        // 0 or 1 picks the arrow image and any other value keeps the layout's
                        // default.
                        if (mActivity instanceof MainActivity) {
                            backIV.setVisibility(View.GONE);
                        } else {
                            if (backSet == 0) {//0：白色箭头、1：黑色箭头
                                backIV.setImageResource(R.mipmap.ic_back_left);
                            } else if (backSet == 1) {//0：白色箭头、1：黑色箭头
                                backIV.setImageResource(R.mipmap.ic_back_black);
                            }
                        }
                        // bg_img is a relative path; setBackgroundImage adds the host and stores
                        // the URL for later refreshes.
                        setBackgroundImage(bgImgUrl);
                    } else {
                        ToastUtils.show(mActivity, errmsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Components are handled in list order, and that order becomes their top-to-bottom order on
     * the page.
     */
    private void setupComponent(@Nullable HomeBean.HomeData data) {
        final List<HomeBean.Component> componentList = data.getComponentList();
        for (int i = 0; i < componentList.size(); i++) {
            HomeBean.Component component = componentList.get(i);
            forComponent(component);
        }
    }

    /**
     * Chooses the builder by the component's type string; "white" and any unknown type add
     * nothing. Most branches add the view here, while images, firstnew and carnival add their own
     * views inside their helpers. Layouts are inflated without a parent, so their root layout_
     * attributes are ignored and addView applies the container's default params.
     */
    private synchronized void forComponent(@Nullable HomeBean.Component component) {
        String type = component.getType();
        final JsonObject contentJsonObject = component.getContent();
        if ("user".equals(type)) {
            View userinfoModuleLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_module_userinfo, null);
            userInfoModule(userinfoModuleLayout, contentJsonObject);
            rootLinearLayout.addView(userinfoModuleLayout);
        } else if ("carousel".equals(type)) {
            View advModuleLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_module_adv, null);
            carouselInfoModule(advModuleLayout, contentJsonObject);
            rootLinearLayout.addView(advModuleLayout);
        } else if ("images".equals(type)) {
            imagesInfoModule(contentJsonObject);
        } else if ("firstnew".equals(type)) {
            firstNewsInfoModule(contentJsonObject);
        } else if ("carnival".equals(type)) {
            // The "carnival" type is built by carnivalInfoModuleCopy, which registers its timer
            // for cancellation.
            carnivalInfoModuleCopy(contentJsonObject);
        } else if ("middleNav".equals(type)) {
            // Built in code rather than inflated; middleNavModule sets its columns, adapter and
            // padding.
            AutoHeightGridView middleNavModuleGridView = new AutoHeightGridView(mActivity);
            middleNavModule(middleNavModuleGridView, contentJsonObject);
            rootLinearLayout.addView(middleNavModuleGridView);
        } else if ("title".equals(type)) {
            LinearLayout titleModuleLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_module_title, null);
            titleModule(titleModuleLL, contentJsonObject);
            rootLinearLayout.addView(titleModuleLL);
        } else if ("customArticle".equals(type)) {//自定义文章类型(横滑)
            // Horizontal article strip on a white background with 12 dp side margins, set up by
            // customArticleTypeViewModuleCopy.
            RecyclerView customArticleRV = new RecyclerView(mActivity);
            customArticleRV.setBackgroundColor(getResources().getColor(R.color.white_c));
            LinearLayout.LayoutParams paramsCustomArticle = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsCustomArticle.leftMargin = Util.dipToPx(mActivity, 12);
            paramsCustomArticle.rightMargin = Util.dipToPx(mActivity, 12);
            customArticleRV.setLayoutParams(paramsCustomArticle);
            customArticleTypeViewModuleCopy(customArticleRV, contentJsonObject);
            rootLinearLayout.addView(customArticleRV);
        } else if ("white".equals(type)) {//空
        } else if ("brandGoods".equals(type)) {//品牌商品
            View brandModuleLayout = LayoutInflater.from(mActivity).inflate(R.layout.view_module_brand, null);
            brandGoodsModule(brandModuleLayout, contentJsonObject);
            rootLinearLayout.addView(brandModuleLayout);
        } else if ("sliderGoods".equals(type)) {//横滑商品
            // Horizontal goods strip using the same background and 12 dp margins as the article
            // strip.
            RecyclerView slidrGoodsRV = new RecyclerView(mActivity);
            slidrGoodsRV.setBackgroundColor(getResources().getColor(R.color.white_c));
            LinearLayout.LayoutParams paramsSliderGoods = new
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsSliderGoods.leftMargin = Util.dipToPx(mActivity, 12);
            paramsSliderGoods.rightMargin = Util.dipToPx(mActivity, 12);
            slidrGoodsRV.setLayoutParams(paramsSliderGoods);
            sliderGoodsModule(slidrGoodsRV, contentJsonObject);
            rootLinearLayout.addView(slidrGoodsRV);
        }
    }

    /**
     * 用户信息模块
     */
    private void userInfoModule(View moduleLayoutView, JsonObject contentJsonObject) {
        // Fills a header from the component: name, avatar, member level, unread count, and click
        // targets for gift, scan, search and messages. The "name", "avatar", "level" and "message"
        // keys are read without checks, so each must be present.
        View headerBgView = moduleLayoutView.findViewById(R.id.headerBgView);
        CircleImageView avatarIV = moduleLayoutView.findViewById(R.id.avatarIV);
        ImageView userLevelIV = moduleLayoutView.findViewById(R.id.userLevelIV);
        TextView userNameTV = moduleLayoutView.findViewById(R.id.userNameTV);
        TextView userEquityTV = moduleLayoutView.findViewById(R.id.userEquityTV);
        LinearLayout searchLayout = moduleLayoutView.findViewById(R.id.searchLayout);
        RelativeLayout messageRL = moduleLayoutView.findViewById(R.id.messageRL);
        ImageView newsIV = moduleLayoutView.findViewById(R.id.newsIV);
        ImageView giftIV = moduleLayoutView.findViewById(R.id.giftIV);
        ImageView input_Scan = moduleLayoutView.findViewById(R.id.qrIV);
        // Opens the gift screen with no login check, unlike the message icon below.
        giftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GiftActivity.class);
                startActivity(intent);
            }
        });
        // Started from the fragment with startActivityForResult, so the scan result returns to
        // this fragment's onActivityResult under REQUEST_CODE_SCAN.
        input_Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                ZxingConfig config = new ZxingConfig();

                config.setFullScreenScan(false);//不全屏扫描，只在扫描框中进行扫描
                intent.putExtra("zxingConfig", config);
                startActivityForResult(intent, REQUEST_CODE_SCAN);

            }
        });
        String name = contentJsonObject.get("name").getAsString();
        userNameTV.setText(name);
        String avatar = contentJsonObject.get("avatar").getAsString();
        // One options object supplies the same placeholder and error image to the avatar and level
        // icon loads.
        RequestOptions option = new RequestOptions();
        option.placeholder(R.mipmap.glide_square_default);
        option.error(R.mipmap.glide_square_default);
        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                Glide.with(mActivity).load(avatar).apply(option).into(avatarIV);
            } else {
                Glide.with(mActivity).load("https://cdn.shop.example/" + avatar).apply(option).into(avatarIV);
            }
        } else {
            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/undraw_female_avatar_l3ey@2x.png").apply(option).into(avatarIV);
        }
        // Level "1" to "3" show the upgrade text with their own icon and border, "4" shows the
        // benefits text; any other value leaves the layout's defaults.
        String level = contentJsonObject.get("level").getAsString();
        //1：普通会员;2 VIP会员;3:SVIP会员;4:商家
        if ("1".equals(level)) {//普通会员
            userEquityTV.setText("去升级>");
            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png").apply(option).into(userLevelIV);
            headerBgView.setBackgroundResource(R.drawable.bg_member_putong_border);
        } else if ("2".equals(level)) {//vip会员
            userEquityTV.setText("去升级>");
            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png").apply(option).into(userLevelIV);
            headerBgView.setBackgroundResource(R.drawable.bg_member_vip_border);
        } else if ("3".equals(level)) {//svip会员
            userEquityTV.setText("去升级>");
            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png").apply(option).into(userLevelIV);
            headerBgView.setBackgroundResource(R.drawable.bg_member_svip_border);
        } else if ("4".equals(level)) {//商家

            userEquityTV.setText("我的权益>");
            Glide.with(mActivity).load("https://cdn.shop.example/shop_applet/images/ic_sendu@2x.png").apply(option).into(userLevelIV);
            headerBgView.setBackgroundResource(R.drawable.bg_member_sd_border);
        }
        // Unlike the member observer's count, this one comes from the component content itself.
        int message = contentJsonObject.get("message").getAsInt();
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).showDot(newsIV, message);
        }
        avatarIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, SearchActivity.class);
                startActivity(intent);
            }
        });
        messageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A visitor without a member id is sent to login instead of the message list.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mActivity, MessageActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 轮播图模块
     */
    private int interval = 3;//轮播图片切换时间间隔,默认3

    /**
     * Reads height, margin and interval (seconds) and builds a map of img_url and img_link for
     * each slide. The pages are not set here: the first image is downloaded first, and
     * bannerHandler sets the pages once its size is known, so all slides share that image's aspect
     * ratio.
     */
    private void carouselInfoModule(View moduleLayoutView, JsonObject jsonObject) {
        // The field now points at this module's banner, so onResume and onStop control the latest
        // carousel.
        convenientBanner = moduleLayoutView.findViewById(R.id.convenientBanner);
        int height = jsonObject.get("height").getAsInt();//高度
        int margin = jsonObject.get("margin").getAsInt();//边距
        // Overwrites the shared interval, so the last carousel built sets the value onResume uses.
        interval = jsonObject.get("interval").getAsInt();//时间间隔
        JsonArray dataJsonArray = jsonObject.getAsJsonArray("data");
        int dataJsonArraySize = dataJsonArray.size();
        final List<Map<String, Object>> viewpagerSourceList = new ArrayList<>();
        List<Map<String, Object>> convenientBannerSourceList = new ArrayList<>();
        for (int j = 0; j < dataJsonArraySize; j++) {
            Map<String, Object> imgUrlMap1 = new HashMap<>();
            Map<String, Object> imgUrlMap2 = new HashMap<>();
            JsonObject childJsonObject = dataJsonArray.get(j).getAsJsonObject();
            String imgUrl = childJsonObject.get("img_url").getAsString();
            if (j == 0) {
                String firstUrl = "https://cdn.shop.example/" + imgUrl;
            }

            imgUrlMap1.put("img_url", imgUrl);
            imgUrlMap2.put("img_url", imgUrl);

            imgUrlMap1.put("img_link", childJsonObject.get("img_link").getAsJsonObject());
            imgUrlMap2.put("img_link", childJsonObject.get("img_link").getAsJsonObject());
            viewpagerSourceList.add(imgUrlMap1);
            convenientBannerSourceList.add(imgUrlMap2);
        }
        // A margin of 0 or less falls back to 10, e.g. 0 becomes 10.
        if (margin <= 0) {
            margin = 10;
        }
        int finalMargin = margin;
        // A final copy keeps the callback tied to this banner even if a later carousel replaces
        // the field.
        final ConvenientBanner banner = convenientBanner;
        String url = "https://cdn.shop.example/" + MapUtil.getString(viewpagerSourceList.get(0), "img_url");

        // Downloaded as a Bitmap only to read its pixel size; the message carries width in arg1,
        // height in arg2, the slide list and banner in obj, and the margin in what.
        Glide.with(mActivity)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        firstBannerWidth = resource.getWidth();
                        firstBannerHeight = resource.getHeight();
                        Log.e(TAG, "第一张图片width：" + firstBannerWidth);
                        Log.e(TAG, "第一张图片height：" + firstBannerHeight);
                        Message message = bannerHandler.obtainMessage();
                        message.arg1 = firstBannerWidth;
                        message.arg2 = firstBannerHeight;
                        message.obj = new Object[]{viewpagerSourceList, banner};
                        // what carries the margin here, not a message kind; bannerHandler reads it
                        // that way.
                        message.what = finalMargin;
                        bannerHandler.sendMessage(message);
                    }
                });

        // Margin, padding, hidden dots and turning are set at once, while the pages arrive later
        // through bannerHandler.
        convenientBanner.setMargin(mActivity, margin);
        convenientBanner.setPadding(mActivity, 10);
        convenientBanner.setPointViewVisible(false);
        convenientBanner.startTurning(interval * 1000);
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (convenientBanner != null) {
                    convenientBanner.setPageNumber(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 头条模块
     */
    private void firstNewsInfoModule(JsonObject contentJsonObject) {
        // Builds the news strip: optional background color, fixed icon, tag text and a marquee of
        // headlines that open their linked screen on click.
        LinearLayout firstNewModuleLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_module_firstnews, null);
        JsonElement bgcolorJsonElement = contentJsonObject.get("bgcolor");
        if (null != bgcolorJsonElement) {
            String bgcolor = bgcolorJsonElement.getAsString();
            // Only strings longer than 5 characters are applied, e.g. "#FF5500" (7 characters) is
            // used and "#FFF" (4) is skipped; Color.parseColor accepts #RRGGBB and #AARRGGBB.
            if (null != bgcolor && bgcolor.length() > 5) {
                LinearLayout bgFirstNewLL = firstNewModuleLL.findViewById(R.id.bgFirstNewLL);
                GradientDrawable backgroundDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_firstnew_power);
                backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
                backgroundDrawable.setColor(Color.parseColor(bgcolor));
                // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so the bottom corners get a 15 px radius and the top stays square.
                float[] radius = {0f, 0f, 0f, 0f, 15f, 15f, 15f, 15f};
                backgroundDrawable.setCornerRadii(radius);
                bgFirstNewLL.setBackground(backgroundDrawable);
            }
        }

        ImageView firstNewsIV = firstNewModuleLL.findViewById(R.id.firstNewsIV);
        RequestOptions option = new RequestOptions();
        option.placeholder(R.mipmap.glide_rectangle_default);
        option.error(R.mipmap.glide_rectangle_default);
        Glide.with(this).load(TOUTIAO).apply(option).into(firstNewsIV);

        String tag = contentJsonObject.get("tag").getAsString();
        TextView firstTagTV = firstNewModuleLL.findViewById(R.id.firstTagTV);
        firstTagTV.setText(tag);

        // dataList holds the marquee text and dataMapList the link data at the same index, so a
        // clicked position finds its link.
        JsonArray dataJsonArray = contentJsonObject.get("data").getAsJsonArray();
        List<String> dataList = new ArrayList<>();
        final List<Map<String, Object>> dataMapList = new ArrayList<>();
        if (null != dataJsonArray) {
            int dataJsonArrayLength = dataJsonArray.size();
            for (int i = 0; i < dataJsonArrayLength; i++) {
                Map<String, Object> map = new HashMap<>();
                JsonObject itemJsonObject = dataJsonArray.get(i).getAsJsonObject();
                String touTxt = itemJsonObject.get("tou_txt").getAsString();
                dataList.add(touTxt);
                map.put("tou_txt", touTxt);
                JsonObject touLinkJsonObject = itemJsonObject.getAsJsonObject("tou_link");
                map.put("type", touLinkJsonObject.get("type").getAsString());
                map.put("name", touLinkJsonObject.get("name").getAsString());
                // The id stays a JsonElement because skipActivity takes it in that form.
                map.put("id", touLinkJsonObject.get("id"));
                dataMapList.add(map);
            }
        }
        final MarqueeView marqueeView = firstNewModuleLL.findViewById(R.id.marqueeView);
        marqueeView.startWithList(dataList);
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                Map<String, Object> itemMap = dataMapList.get(position);
                String type = MapUtil.getString(itemMap, "type");
                String name = MapUtil.getString(itemMap, "name");
                JsonElement idJsonElement = (JsonElement) itemMap.get("id");
                if (!TextUtils.isEmpty(type)) {
                    // The link type string is parsed to an int before choosing the target screen;
                    // an empty type means no navigation.
                    CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                }
                Log.e(TAG, "type:" + type + ";name:" + name + ";idJsonElement:" + idJsonElement);
            }
        });
        rootLinearLayout.addView(firstNewModuleLL);
    }

    /**
     * Builds the carnival layout with a countdown on the left image and two right images, each
     * opening its own link. Links are read from the content when clicked, not when built.
     */
    private void carnivalInfoModule(JsonObject contentJsonObject) {
        LinearLayout carnivalModuleLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_module_carnival, null);

        FrameLayout leftFL = carnivalModuleLL.findViewById(R.id.leftFL);
        ImageView leftCarnivalIV = carnivalModuleLL.findViewById(R.id.leftCarnivalIV);
        leftCarnivalIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject linkJsonObject = contentJsonObject.get("left_link").getAsJsonObject();
                String name = linkJsonObject.get("name").getAsString();
                int status = Integer.parseInt(String.valueOf(v.getTag(R.id.tag_status)));
                // Only the left image requires a logged-in member; guests are sent to login.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                String type = linkJsonObject.get("type").getAsString();
                JsonElement idJsonElement = linkJsonObject.get("id");
                if (!TextUtils.isEmpty(type)) {
                    CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                }
                Log.e(TAG, "type:" + type + ";name:" + name + ";idJsonElement:" + idJsonElement);
            }
        });
        ImageView rightTopIV = carnivalModuleLL.findViewById(R.id.rightTopIV);
        rightTopIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject linkJsonObject1 = contentJsonObject.get("right_link_1").getAsJsonObject();
                String type = linkJsonObject1.get("type").getAsString();
                String name = linkJsonObject1.get("name").getAsString();
                JsonElement idJsonElement = linkJsonObject1.get("id");
                if (!TextUtils.isEmpty(type)) {
                    CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                }
                Log.e(TAG, "type:" + type + ";name:" + name + ";idJsonElement:" + idJsonElement);
            }
        });
        ImageView rightBottomIV = carnivalModuleLL.findViewById(R.id.rightBottomIV);
        rightBottomIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject linkJsonObject2 = contentJsonObject.get("right_link_2").getAsJsonObject();
                String type = linkJsonObject2.get("type").getAsString();
                String name = linkJsonObject2.get("name").getAsString();
                JsonElement idJsonElement = linkJsonObject2.get("id");
                if (!TextUtils.isEmpty(type)) {
                    CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                }
                Log.e(TAG, "type:" + type + ";name:" + name + ";idJsonElement:" + idJsonElement);
            }
        });
        if (null != contentJsonObject) {
            int status = 0;
            String dateSart = contentJsonObject.get("start_time").getAsString();
            String dateEnd = contentJsonObject.get("end_time").getAsString();
            // Status codes: 2 not started, 3 running, 1 ended. A time exactly equal to the start
            // or end matches no branch and leaves 0, which the branches below treat like running.
            long currentTime = DateUtil.getNow().getTime();   //当前时间
            if (currentTime < DateUtil.getTime(dateSart)) { //未开始
                status = 2;
            } else if (currentTime > DateUtil.getTime(dateSart) && currentTime < DateUtil.getTime(dateEnd)) {//进行中
                status = 3;
            } else if (currentTime > DateUtil.getTime(dateEnd)) {//已结束
                status = 1;
            }

            leftCarnivalIV.setTag(R.id.tag_status, status);
            if (status == 1) {//已结束
                leftFL.addView(LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time1, null));
            } else {
                View timeView;
                if (status == 2) {//未开始
                    timeView = LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time2, null);
                } else {//进行中
                    timeView = LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time3, null);
                }
                leftFL.addView(timeView);
                final TextView timeTV = timeView.findViewById(R.id.timeTV);
                final TextView tagTV = timeView.findViewById(R.id.tagTV);
                long countDownTime;
                // The countdown targets the start time before the event and the end time during
                // it.
                if (status == 2) {
                    countDownTime = DateUtil.getTime(dateSart) - currentTime;
                    tagTV.setText("距开始");
                } else {
                    countDownTime = DateUtil.getTime(dateEnd) - currentTime;
                    tagTV.setText("距结束");
                }
                // Ticks every 1000 ms. Example: 90,061,000 ms left is 1 day, 1 h, 1 min, 1 s; days
                // fold into hours, so the text reads "25:01:01".
                CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        long ms = l;
                        long ss = 1000;
                        long mi = ss * 60;
                        long hh = mi * 60;
                        long dd = hh * 24;
                        long day = ms / dd;
                        long hour = (ms - day * dd) / hh;
                        long minute = (ms - day * dd - hour * hh) / mi;
                        long second = (ms - day * dd - hour * hh - minute * mi) / ss;
                        long hourTotal = hour + day * 24;
                        String hourStr;
                        String minuteStr;
                        String secondStr;
                        if (hourTotal < 10) {
                            hourStr = "0" + hourTotal;
                        } else {
                            hourStr = "" + hourTotal;
                        }
                        if (minute < 10) {
                            minuteStr = "0" + minute;
                        } else {
                            minuteStr = "" + minute;
                        }
                        if (second < 10) {
                            secondStr = "0" + second;
                        } else {
                            secondStr = "" + second;
                        }
                        timeTV.setText(hourStr + ":" + minuteStr + ":" + secondStr);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
            }
            // Image paths are relative; the CDN host is added and square or rectangle placeholders
            // cover loading and errors.
            String imgUrl = "https://cdn.shop.example/" + contentJsonObject.get("left_img").getAsString();
            RequestOptions option = new RequestOptions();
            option.placeholder(R.mipmap.glide_square_default);
            option.error(R.mipmap.glide_square_default);
            Glide.with(mActivity).load(imgUrl).apply(option).into(leftCarnivalIV);
            RequestOptions option2 = new RequestOptions();
            option2.placeholder(R.mipmap.glide_rectangle_default);
            option2.error(R.mipmap.glide_rectangle_default);
            String rightTopUrl = "https://cdn.shop.example/" + contentJsonObject.get("right_img_1").getAsString();
            Glide.with(mActivity).load(rightTopUrl).apply(option2).into(rightTopIV);
            String rightBottomUrl = "https://cdn.shop.example/" + contentJsonObject.get("right_img_2").getAsString();
            Glide.with(mActivity).load(rightBottomUrl).apply(option2).into(rightBottomIV);
        }
        rootLinearLayout.addView(carnivalModuleLL);
    }

    /**
     * Carnival variant used by forComponent: optional logo icon, one image, and a countdown or
     * ended badge added to timeParentLL. Its timer is added to countDownTimers, so a refresh or
     * onDestroy cancels it.
     */
    private void carnivalInfoModuleCopy(JsonObject contentJsonObject) {
        LinearLayout carnivalModuleLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.view_module_carnival1, null);

        LinearLayout timeParentLL = carnivalModuleLL.findViewById(R.id.timeParentLL);
        ImageView refresh_IV = carnivalModuleLL.findViewById(R.id.carnivalLogoIV);
        // icon_img is optional, and an empty value loads nothing, leaving the layout's default.
        if (null != contentJsonObject.get("icon_img")) {
            String refreshimg = contentJsonObject.get("icon_img").getAsString();
            RequestOptions optionss = new RequestOptions();
            optionss.placeholder(R.mipmap.glide_square_default);
            optionss.error(R.mipmap.glide_square_default);
            if (!TextUtils.isEmpty(refreshimg)) {
                Glide.with(mActivity).load("https://cdn.shop.example/" + refreshimg).apply(optionss).into(refresh_IV);
            }

        }
        ImageView leftCarnivalIV = carnivalModuleLL.findViewById(R.id.carnivalIV);
        String imgUrl = "https://cdn.shop.example/" + contentJsonObject.get("left_img").getAsString();
        RequestOptions option = new RequestOptions();
        option.placeholder(R.mipmap.glide_rectangle_default);
        option.error(R.mipmap.glide_rectangle_default);
        Glide.with(mActivity).load(imgUrl).apply(option).into(leftCarnivalIV);

        // Same status rule as carnivalInfoModule: 2 before the start, 3 between start and end, 1
        // after the end, and 0 when the time exactly equals either bound.
        int status = 0;
        String dateSart = contentJsonObject.get("start_time").getAsString();
        String dateEnd = contentJsonObject.get("end_time").getAsString();

        long currentTime = DateUtil.getNow().getTime();   //当前时间
        if (currentTime < DateUtil.getTime(dateSart)) { //即将开始:未开始 ，当前时间<开始时间
            status = 2;
        } else if (currentTime > DateUtil.getTime(dateSart) && currentTime < DateUtil.getTime(dateEnd)) {//火热进行:进行中，当前时间>开始+<结束
            status = 3;
        } else if (currentTime > DateUtil.getTime(dateEnd)) {//售罄:已结束
            status = 1;
        }
        leftCarnivalIV.setTag(R.id.tag_status, status);
        Log.e(TAG, "status---->" + status);

        // An ended event shows only the static badge and starts no timer.
        if (status == 1) {//已结束
            timeParentLL.addView(LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time1, null));

        } else {
            View timeView2 = null;
            if (status == 2) {//未开始
                timeView2 = LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time2, null);

            } else {//火热进行
                timeView2 = LayoutInflater.from(mActivity).inflate(R.layout.layout_carvinal_time3, null);
            }
            timeParentLL.addView(timeView2);
            final TextView timeTV2 = timeView2.findViewById(R.id.timeTV);
            final TextView tagTV2 = timeView2.findViewById(R.id.tagTV);
            long time2 = 0l;
            if (status == 2) {

                time2 = DateUtil.getTime(dateSart) - currentTime;

                tagTV2.setText("距开始");
            } else {

                time2 = DateUtil.getTime(dateEnd) - currentTime;
                tagTV2.setText("距结束");
            }
            // Example: 3,723,500 ms gives 0 days, 1 hour, 2 minutes and 3 seconds, shown as
            // "01:02:03"; each part under 10 gets a leading zero.
            CountDownTimer countDownTimer2 = new CountDownTimer(time2, 1000) {
                @Override
                public void onTick(long l) {
                    long ms = l;
                    long ss = 1000;
                    long mi = ss * 60;
                    long hh = mi * 60;
                    long dd = hh * 24;
                    long day = ms / dd;
                    long hour = (ms - day * dd) / hh;
                    long minute = (ms - day * dd - hour * hh) / mi;
                    long second = (ms - day * dd - hour * hh - minute * mi) / ss;
                    long hourTotal = hour + day * 24;
                    String hourStr;
                    String minuteStr;
                    String secondStr;
                    if (hourTotal < 10) {
                        hourStr = "0" + hourTotal;
                    } else {
                        hourStr = "" + hourTotal;
                    }
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = "" + minute;
                    }
                    if (second < 10) {
                        secondStr = "0" + second;
                    } else {
                        secondStr = "" + second;
                    }
                    timeTV2.setText(hourStr + ":" + minuteStr + ":" + secondStr);
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer2.start();
            // Registered so cancelCountDownTimers can stop it.
            countDownTimers.add(countDownTimer2);
        }
        // Guests are sent to login; members go to the link's screen chosen by its numeric type.
        leftCarnivalIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject linkJsonObject = contentJsonObject.get("left_link").getAsJsonObject();
                String name = linkJsonObject.get("name").getAsString();

                int status = Integer.parseInt(String.valueOf(v.getTag(R.id.tag_status)));
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }


                String type = linkJsonObject.get("type").getAsString();
                JsonElement idJsonElement = linkJsonObject.get("id");
                if (!TextUtils.isEmpty(type)) {
                    CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                }
                Log.e(TAG, "type:" + type + ";name:" + name + ";idJsonElement:" + idJsonElement);

            }
        });
        rootLinearLayout.addView(carnivalModuleLL);

    }


    /**
     * One image is added as a full-width ImageView; two or more go in a one-row grid with a column
     * per image. The "padding" value is a string that becomes the horizontal spacing, and a
     * missing, null or empty value leaves it at 0.
     */
    private void imagesInfoModule(JsonObject contentJsonObject) {
        int style = contentJsonObject.get("style").getAsInt();//展示方式
        int height = contentJsonObject.get("height").getAsInt();//图片显示比例
        int margin = contentJsonObject.get("margin").getAsInt();//图片边距
        String paddingStr = "0";
        int padding = 0;
        JsonElement paddingJsonElement = contentJsonObject.get("padding");
        if (null != paddingJsonElement && !paddingJsonElement.isJsonNull()) {
            paddingStr = paddingJsonElement.getAsString();
            if (!TextUtils.isEmpty(paddingStr)) {
                padding = Integer.parseInt(paddingStr);
            }
        }
        JsonArray dataJsonArray = contentJsonObject.getAsJsonArray("data");
        int dataJsonArraySize = dataJsonArray.size();

        // With exactly one entry the loop below runs once.
        if (dataJsonArraySize == 1) {//一张图片，直接展示
            for (int i = 0; i < dataJsonArraySize; i++) {
                ImageView imageView = new ImageView(mActivity);
                ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The side padding is the margin in dp converted to pixels.
                imageView.setPadding(Util.dipToPx(mActivity, margin), 0, Util.dipToPx(mActivity, margin), 0);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the link object stored in the tag below, which is set before the
                        // view is added and so before any click.
                        JsonObject linkJsonObject = (JsonObject) v.getTag(R.id.object_tag);
                        String type = linkJsonObject.get("type").getAsString();
                        String name = linkJsonObject.get("name").getAsString();
                        JsonElement idJsonElement = linkJsonObject.get("id");
                        Log.e(TAG, "type-->" + type + ";name-->" + name + ";idJsonElement-->" + idJsonElement);
                        if (!TextUtils.isEmpty(type)) {
                            CommonTypeUtil.skipActivity(mActivity, Integer.parseInt(type), idJsonElement, name);
                        }
                    }
                });
                JsonObject childJsonObject1 = dataJsonArray.get(i).getAsJsonObject();
                String imgUrl1 = childJsonObject1.get("img_url").getAsString();

                RequestOptions option = new RequestOptions();
                option.placeholder(R.mipmap.glide_rectangle_default);
                option.error(R.mipmap.glide_rectangle_default);
                Glide.with(mActivity).load("https://cdn.shop.example/" + imgUrl1).apply(option).into(imageView);

                imageView.setLayoutParams(imageParams);
                // FIT_XY together with adjustViewBounds lets the height follow the image's
                // width-to-height ratio inside the full width.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setAdjustViewBounds(true);
                imageView.setTag(R.id.object_tag, childJsonObject1.get("img_link").getAsJsonObject());
                rootLinearLayout.addView(imageView);

            }
        } else {//多张图片时，用GridView
            // Each map carries the values ColumnGridViewAdapter reads for one cell, including the
            // image count and screen width for its sizing.
            final List<Map<String, Object>> dataList = new ArrayList<>();
            for (int i = 0; i < dataJsonArraySize; i++) {
                Map<String, Object> imgUrlMap1 = new HashMap<>();
                JsonObject childJsonObject1 = dataJsonArray.get(i).getAsJsonObject();
                imgUrlMap1.put("img_url", childJsonObject1.get("img_url").getAsString());
                imgUrlMap1.put("margin", margin);
                imgUrlMap1.put("imageWidth", 229);
                imgUrlMap1.put("imageHeight", 293);
                imgUrlMap1.put("padding", padding);//间隔
                imgUrlMap1.put("dataLength", dataJsonArraySize);
                imgUrlMap1.put("screenWidth", screenWidth);
                imgUrlMap1.put("img_link", childJsonObject1.get("img_link").getAsJsonObject());
                dataList.add(imgUrlMap1);
            }

            AutoHeightGridView columnGridView = new AutoHeightGridView(mActivity);
            columnGridView.setBackgroundColor(getResources().getColor(R.color.transparent));
            // Padding is converted from dp, but setVerticalSpacing and setHorizontalSpacing take
            // pixels, so margin and padding are passed to them unconverted.
            columnGridView.setPadding(Util.dipToPx(mActivity, margin), 0, Util.dipToPx(mActivity, margin), Util.dipToPx(mActivity, margin));
            columnGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Column count equals the image count, e.g. 3 images form 3 columns in a single row.
            columnGridView.setNumColumns(dataJsonArraySize);//主要这块设置列数
            columnGridView.setVerticalSpacing(margin);
            columnGridView.setHorizontalSpacing(padding);
            columnGridView.setAdapter(new ColumnGridViewAdapter(dataList, mActivity));

            rootLinearLayout.addView(columnGridView);

        }
    }

    /**
     * Built with no Looper, so it runs on the thread that created the fragment. It sets a
     * carousel's pages once its first image size is known: width is the screen minus twice the
     * margin, height is scaled by the image's ratio.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Object[] pageData = (Object[]) msg.obj;
            final List dataList = (List) pageData[0];
            final int widthPx = msg.arg1;
            final int heightPx = msg.arg2;
            final int margin = msg.what;
            // Example: screen 1080 px with a 10 dp margin that converts to 30 px gives 1080 - 60 =
            // 1020.
            final float bannerWidth = screenWidth - Util.dipToPx(mActivity, margin) * 2;
            // Float division keeps the ratio, e.g. a 750x300 image gives 1020 / 750 * 300 = 408.
            final float bannerHeight = (bannerWidth / widthPx) * heightPx;
            Log.e(TAG, "计算出来bannerWidth:" + bannerWidth);
            Log.e(TAG, "计算出来bannerHeight:" + bannerHeight);
            ((ConvenientBanner) pageData[1]).setPages(new CBViewHolderCreator<Holder<Map<String, String>>>() {
                                          // Each page holder inflates home_banner_item as an
                                          // ImageView and navigates using the link stored in its
                                          // tag; a link with a missing or empty type does nothing.
                                          @Override
                                          public Holder<Map<String, String>> createHolder() {
                                              return new Holder<Map<String, String>>() {

                                                  private ImageView imageView;

                                                  @Override
                                                  public View createView(Context context) {
                                                      imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                                                      imageView.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              JsonObject imgLinkJsonObject = (JsonObject) v.getTag(R.id.tag_id);
                                                              JsonElement typeJsonElement = imgLinkJsonObject.get("type");
                                                              if (null != typeJsonElement && !TextUtils.isEmpty(typeJsonElement.getAsString())) {
                                                                  int type = imgLinkJsonObject.get("type").getAsInt();
                                                                  String name = imgLinkJsonObject.get("name").getAsString();
                                                                  Log.e(TAG, "轮播图type--->" + type);
                                                                  JsonElement idJsonElement = imgLinkJsonObject.get("id");
                                                                  CommonTypeUtil.skipActivity(mActivity, type, idJsonElement, name);
                                                              }
                                                          }
                                                      });

                                                      return imageView;

                                                  }

                                                  @Override
                                                  public void UpdateUI(Context context, int position, Map<String, String> s) {
                                                      // Each bind loads the slide at the computed size
                                                      // with 8 px rounded corners, so all slides share the
                                                      // first image's proportions.
                                                      String url = "https://cdn.shop.example/" + MapUtil.getString(s, "img_url");
                                                      int radius = 8;
                                                      CornerTransform cornerTransform = new CornerTransform(mActivity, radius);
                                                      RequestOptions option = new RequestOptions();
                                                      option.placeholder(R.mipmap.glide_rectangle_default);
                                                      option.error(R.mipmap.glide_rectangle_default);
                                                      option.override((int) bannerWidth, (int) bannerHeight);
                                                      option.transforms(cornerTransform);
                                                      Glide.with(mActivity).load(url).apply(option).into(imageView);
                                                      // The tag is reset on every bind because holders are
                                                      // reused across positions, so the click handler
                                                      // always reads the current slide's link.
                                                      imageView.setTag(R.id.tag_id, s.get("img_link"));
                                                  }
                                              };
                                          }
                                      }, dataList
            )

                    .setPageIndicator(new int[]{R.mipmap.icon_page00, R.mipmap.icon_page01});

        }
    };

    /**
     * Builds an image grid with a measured image size: arg1 and arg2 replace each map's imageWidth
     * and imageHeight, what is the margin, and the first map's dataLength sets the columns. Unlike
     * imagesInfoModule, it uses the margin for both spacings.
     */
    private Handler imagesHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
            final int imageWidth = msg.arg1;
            final int imageHeight = msg.arg2;
            for (Map<String, Object> tempMap : list) {
                tempMap.put("imageWidth", imageWidth);
                tempMap.put("imageHeight", imageHeight);
            }
            int margin = msg.what;
            AutoHeightGridView columnGridView = new AutoHeightGridView(mActivity);
            columnGridView.setBackgroundColor(getResources().getColor(R.color.transparent));
            columnGridView.setPadding(Util.dipToPx(mActivity, margin), 0, Util.dipToPx(mActivity, margin), Util.dipToPx(mActivity, margin));
            columnGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            columnGridView.setNumColumns(MapUtil.getInt(list.get(0), "dataLength"));//主要这块设置列数
            columnGridView.setVerticalSpacing(margin);
            columnGridView.setHorizontalSpacing(margin);
            columnGridView.setAdapter(new ColumnGridViewAdapter(list, mActivity));

            rootLinearLayout.addView(columnGridView);
        }
    };

    /**
     * 导航模块
     */
    private void middleNavModule(AutoHeightGridView middleNavModuleGridView, JsonObject contentJsonObject) {
        // Sets the grid's columns from "num", e.g. 5 with 10 items makes two rows, and copies the
        // shared text color into every item map for MiddleGridViewAdapter.
        int styleType = contentJsonObject.get("style").getAsInt();
        String bgcolor = contentJsonObject.get("bgcolor").getAsString();
        // The background color is applied only when longer than 5 characters, the same rule as the
        // news strip.
        if (!TextUtils.isEmpty(bgcolor) && bgcolor.length() > 5) {
            middleNavModuleGridView.setBackgroundColor(Color.parseColor(bgcolor));
        }
        final String color = contentJsonObject.get("color").getAsString();
        int rowColumn = contentJsonObject.get("num").getAsInt();
        middleNavModuleGridView.setNumColumns(rowColumn);
        JsonArray dataJsonArray = contentJsonObject.getAsJsonArray("data");
        final List<Map<String, Object>> dataList = new ArrayList<>();
        int dataJsonArraySize = dataJsonArray.size();
        for (int i = 0; i < dataJsonArraySize; i++) {
            JsonObject innerJsonObject = dataJsonArray.get(i).getAsJsonObject();
            Map<String, Object> innerMap = new HashMap<>();
            innerMap.put("nav_name", innerJsonObject.get("nav_name").getAsString());
            innerMap.put("nav_icon", innerJsonObject.get("nav_icon").getAsString());
            innerMap.put("nav_link", innerJsonObject.get("nav_link").getAsJsonObject());
            innerMap.put("color", color);
            dataList.add(innerMap);
        }
        middleNavModuleGridView.setAdapter(new MiddleGridViewAdapter(dataList, mActivity));
        // 10 dp padding on every side of the grid.
        middleNavModuleGridView.setPadding(Util.dipToPx(mActivity, 10), Util.dipToPx(mActivity, 10), Util.dipToPx(mActivity, 10), Util.dipToPx(mActivity, 10));
    }

    /**
     * 标题模块
     */
    private void titleModule(LinearLayout titleModuleChildLL, JsonObject contentJsonObject) {
        // Title bar with an optional left icon, left and right titles and an optional shared text
        // color; only the right title is clickable and it opens the link in its tag.
        String bgColor = contentJsonObject.get("bgcolor").getAsString();
        if (!TextUtils.isEmpty(bgColor) && bgColor.length() > 5) {
            titleModuleChildLL.setBackgroundColor(Color.parseColor(bgColor));
        }
        LinearLayout titleCornerLL = titleModuleChildLL.findViewById(R.id.titleCornerLL);

        JsonElement titleTypeJE = contentJsonObject.get("title_type");
        if (null != titleTypeJE) {
            // title_type 1 gives a rounded-top background and 2 a transparent one; any other value
            // or a missing key keeps the layout's.
            int titleType = titleTypeJE.getAsInt();
            if (titleType == 1) {//标题样式类型 1:圆角
                titleCornerLL.setBackgroundResource(R.drawable.home_item_bg_round_up1);
            } else if (titleType == 2) {
                titleCornerLL.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }

        String leftTitle = contentJsonObject.get("left_title").getAsString();
        String leftIcon = contentJsonObject.get("left_icon").getAsString();
        String rightTitle = contentJsonObject.get("right_title").getAsString();
        JsonObject rightLinkJsonObject = contentJsonObject.get("right_link").getAsJsonObject();
        titleModuleChildLL.setTag(rightLinkJsonObject);
        ImageView titleIconIV = titleModuleChildLL.findViewById(R.id.titleIconIV);
        if (!TextUtils.isEmpty(leftIcon)) {
            titleIconIV.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load("https://cdn.shop.example/" + leftIcon).into(titleIconIV);
        } else {
            titleIconIV.setVisibility(View.GONE);
        }
        TextView titleLeftTV = titleModuleChildLL.findViewById(R.id.titleLeftTV);
        titleLeftTV.setText(leftTitle);
        TextView titleRightTV = titleModuleChildLL.findViewById(R.id.titleRightTV);
        // A right title containing the marker text gets a trailing arrow drawn with 5 px padding.
        if (rightTitle.contains("更多")) {
            titleRightTV.setCompoundDrawablePadding(5);
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.ibaby_pic_setarrow);
            titleRightTV.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }

        titleRightTV.setText(rightTitle);
        titleRightTV.setTag(rightLinkJsonObject);
        String color = contentJsonObject.get("color").getAsString();
        if (!TextUtils.isEmpty(color) && color.length() > 5) {
            titleLeftTV.setTextColor(Color.parseColor(color));
            titleRightTV.setTextColor(Color.parseColor(color));
        }
        titleRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject imgLinkJsonObject = (JsonObject) v.getTag();
                JsonElement typeJsonElement = imgLinkJsonObject.get("type");
                // No navigation happens when the link has no type or an empty one.
                if (null != typeJsonElement && !TextUtils.isEmpty(typeJsonElement.getAsString())) {
                    int type = imgLinkJsonObject.get("type").getAsInt();
                    String name = imgLinkJsonObject.get("name").getAsString();
                    JsonElement idJsonElement = imgLinkJsonObject.get("id");
                    Log.e(TAG, "标题模块name:" + name + ";type:" + type + ";idJsonElement:" + idJsonElement);
                    CommonTypeUtil.skipActivity(mActivity, type, idJsonElement, name);
                }
            }
        });
    }

    /**
     * 自定义文章类型
     */
    private void customArticleTypeViewModule(AutoHeightListView customModuleListView, JsonObject contentJsonObject) {
        // Copies each article's fields into a map for CustomArticleAdapter; every key listed must
        // be present, since each get is read without a check.
        int style = contentJsonObject.get("style").getAsInt();//文章模板样式
        JsonObject showELeJsonObject = contentJsonObject.getAsJsonObject("show_ele");
        boolean showContent = showELeJsonObject.get("content").getAsBoolean();//是否显示文章内容
        boolean showTime = showELeJsonObject.get("time").getAsBoolean();//是否显示发布时间
        boolean showRed = showELeJsonObject.get("red").getAsBoolean();//是否显示阅读数
        JsonArray acticleJsonArray = contentJsonObject.getAsJsonArray("article");
        int arrayLength = acticleJsonArray.size();
        final List<Map<String, Object>> articleList = new ArrayList<>();
        for (int i = 0; i < arrayLength; i++) {
            JsonObject articleJsonObject = acticleJsonArray.get(i).getAsJsonObject();
            Map<String, Object> articleMap = new HashMap<>();
            articleMap.put("id", articleJsonObject.get("id").getAsInt());
            articleMap.put("title", articleJsonObject.get("title").getAsString());
            articleMap.put("intro", articleJsonObject.get("intro").getAsString());
            articleMap.put("imgJson", articleJsonObject.get("img_json").getAsString());
            articleMap.put("articleContent", articleJsonObject.get("content").getAsString());
            articleMap.put("groupIds", articleJsonObject.get("group_ids").getAsString());
            articleMap.put("readNum", articleJsonObject.get("read_num").getAsString());
            articleMap.put("author", articleJsonObject.get("author").getAsString());
            articleMap.put("authorIntro", articleJsonObject.get("author_intro").getAsString());
            articleMap.put("authorImg", articleJsonObject.get("author_img").getAsString());
            articleMap.put("createdTime", articleJsonObject.get("created_time").getAsString());
            articleMap.put("updatedTime", articleJsonObject.get("updated_time").getAsString());
            articleList.add(articleMap);
        }

        CustomArticleAdapter customArticleAdapter = new CustomArticleAdapter(articleList, mActivity);
        customModuleListView.setAdapter(customArticleAdapter);
    }

    /**
     * 自定义文章类型RecyclerView改造
     */
    private void customArticleTypeViewModuleCopy(RecyclerView customModuleChildRV, JsonObject contentJsonObject) {
        // Horizontal article strip: 12 dp padding, the JsonArray passed straight to
        // CustomArticleRecycleAdapter, and a divider drawable between items.
        customModuleChildRV.setPadding(Util.dipToPx(mActivity, 12), Util.dipToPx(mActivity, 12), Util.dipToPx(mActivity, 12), Util.dipToPx(mActivity, 12));
        JsonArray acticleJsonArray = contentJsonObject.getAsJsonArray("article");
        CustomArticleRecycleAdapter customArticleRecycleAdapter = new CustomArticleRecycleAdapter(mActivity, acticleJsonArray);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        customModuleChildRV.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_half_transparent));
        customModuleChildRV.addItemDecoration(dividerItemDecoration);
        customModuleChildRV.setAdapter(customArticleRecycleAdapter);
        customArticleRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Brand card: the big image is as wide as the screen minus 24 dp and half as tall, e.g. 1080 -
     * 72 = 1008 px by 504 px when 12 dp is 36 px. Tapping anywhere on the card opens the "link"
     * object stored in its tag.
     */
    private void brandGoodsModule(View brandModuleLayout, JsonObject contentJsonObject) {
        TextView brandGoodsTV = brandModuleLayout.findViewById(R.id.brandGoodsTV);
        ImageView brandGoodsIV = brandModuleLayout.findViewById(R.id.brandGoodsIV);
        // The layout params are changed in place before the view is added, so the new size applies
        // at its first layout.
        ViewGroup.LayoutParams params = brandGoodsIV.getLayoutParams();
        params.width = screenWidth - Util.dipToPx(mActivity, 12) * 2;
        params.height = params.width / 2;
        ImageView logoIV = brandModuleLayout.findViewById(R.id.logoIV);
        String title = contentJsonObject.get("title").getAsString();
        brandGoodsTV.setText(title);
        String logoIVImgUrl = contentJsonObject.get("logo").getAsString();
        // The logo and big picture load only when their path is non-empty; both get 5 px rounded
        // corners and a square placeholder.
        if (!TextUtils.isEmpty(logoIVImgUrl)) {
            int radius = 5;
            CornerTransform cornerTransform = new CornerTransform(mActivity, radius);
            RequestOptions option = new RequestOptions();
            option.transforms(cornerTransform);
            option.placeholder(R.mipmap.glide_square_default);
            option.error(R.mipmap.glide_square_default);
            Glide.with(mActivity).load("https://cdn.shop.example/" + logoIVImgUrl).apply(option).into(logoIV);
        }
        String bigpicIVImgUrl = contentJsonObject.get("bigpic").getAsString();
        if (!TextUtils.isEmpty(bigpicIVImgUrl)) {
            int radius = 5;
            CornerTransform cornerTransform = new CornerTransform(mActivity, radius);
            RequestOptions option = new RequestOptions();
            option.transform(cornerTransform);
            option.placeholder(R.mipmap.glide_square_default);
            option.error(R.mipmap.glide_square_default);
            Glide.with(mActivity).load("https://cdn.shop.example/" + bigpicIVImgUrl).apply(option).into(brandGoodsIV);
        }
        JsonObject linkJsonObject = contentJsonObject.getAsJsonObject("link");
        brandModuleLayout.setTag(linkJsonObject);
        brandModuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject linkJsonObject = (JsonObject) v.getTag();
                // Unlike the title and banner clicks, the type is read as an int with no empty
                // check.
                int type = linkJsonObject.get("type").getAsInt();
                String name = linkJsonObject.get("name").getAsString();
                JsonElement idJsonElement = linkJsonObject.get("id");
                Log.e(TAG, "品牌商品name:" + name + ";type:" + type + ";idJsonElement:" + idJsonElement);
                CommonTypeUtil.skipActivity(mActivity, type, idJsonElement, name);
            }
        });

    }

    private void sliderGoodsModule(RecyclerView sliderGoodsRV, JsonObject contentJsonObject) {
        // The goods JsonArray goes straight to SliderGoodsRecycleAdapter in a horizontal
        // LinearLayoutManager.
        JsonArray goodsJsonArray = contentJsonObject.getAsJsonArray("goods");
        SliderGoodsRecycleAdapter sliderGoodsRecycleAdapter = new SliderGoodsRecycleAdapter(mActivity, goodsJsonArray);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sliderGoodsRV.setLayoutManager(linearLayoutManager);
        sliderGoodsRV.setAdapter(sliderGoodsRecycleAdapter);
        sliderGoodsRecycleAdapter.notifyDataSetChanged();

    }

    /**
     * Handles only a successful scan started from the header; the decoded text from "codedContent"
     * is logged and nothing else is done with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            if (data != null) {

                String content = data.getStringExtra("codedContent");
                Log.e(TAG, "扫描结果content：" + content);

            }
        }
    }
}
