/*
 * Builds a shop page at runtime from a typed component list supplied by CustomViewModel, creating
 * one view per component and appending them in order to a single vertical container. onCreate
 * fires the home-info and feature requests, then binds views and listeners before subscribing
 * observers that rebuild the container, choose the back icon and refresh user-header views. The
 * carousel is finished asynchronously: once Glide loads the first banner bitmap, its size, the
 * margin and the item list travel in a Message to bannerHandler, which sizes and fills the banner.
 * Clickable views keep their link JSON in view tags and hand its type, id and name to
 * CommonTypeUtil.skipActivity.
 */
package com.sollario.shop.androidclient.ui.custom;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CustomArticleAdapter;
import com.sollario.shop.androidclient.adapter.CustomArticleRecycleAdapter;
import com.sollario.shop.androidclient.adapter.MiddleGridViewAdapter;
import com.sollario.shop.androidclient.adapter.SliderGoodsRecycleAdapter;
import com.sollario.shop.androidclient.bean.HomeBean;
import com.sollario.shop.androidclient.bean.MemberInfoBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.usercenter.UserRightsInterestsActivity;
import com.sollario.shop.androidclient.utils.BitmapUtil;
import com.sollario.shop.androidclient.utils.CommonTypeUtil;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.BadgeDrawable;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.convenientbanner.ConvenientBanner;
import com.sollario.shop.androidclient.views.convenientbanner.holder.CBViewHolderCreator;
import com.sollario.shop.androidclient.views.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the LifecycleOwner for every observer and the view model, and it drives the
 * banner's auto-turning: turning is started again in onResume and stopped in onStop.
 */
public class CustomActivity extends FragmentActivity {

    private static final String TAG = "CustomActivity";

    private CustomViewModel customViewModel;
    /**
     * Page index sent with the first home-info request; nothing in this class changes it, so that
     * request always asks for page 0.
     */
    private int mCurrentPage = 0;
    /**
     * Paging value sent by pull-to-refresh; it keeps its initial 0 in the shown code.
     */
    private int offset = 0;
    /**
     * Page size sent with every request, and also the end-of-list threshold: a returned count
     * below it hides the load-more text and shows the bottom hint.
     */
    private int DEFAULT_ITEM_SIZE = 50;
    private boolean mLoading;

    /**
     * Read once from the launching intent's extras and passed unchanged to each home-info request;
     * it is null when the extra is absent.
     */
    private String shopDesignId;

    /**
     * Every component view is appended here in list order, and the whole container is cleared
     * before each rebuild.
     */
    private LinearLayout rootLinearLayout;
    private ImageView effectIV, backIV;
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private TextView loadMoreTV, bottomHintTV;
    //Blur图片效果
    private int screenWidth;
    /**
     * Filled by blurHandler at index msg.what; its length marks the last slot, whose arrival
     * starts the banner turning.
     */
    private Bitmap[] resBlur;
    /**
     * Each message carries a bitmap in obj, a slot index in what and a turn interval in seconds in
     * arg1. Slot 0 is blurred with BitmapUtil.rsBlur and becomes the background of effectIV; the
     * last slot starts the banner. For example, with three slots, what = 2 and arg1 = 4, the
     * banner starts turning every 4000 ms.
     */
    private Handler blurHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;

            resBlur[msg.what] = bitmap;

            //设置背景
            if(0 == msg.what){
                effectIV.setImageBitmap(BitmapUtil.rsBlur(CustomActivity.this, bitmap));
            }
            //都准备好了，开始转动
            if(msg.what == resBlur.length -1){
                if(convenientBanner != null){
                    convenientBanner.startTurning(msg.arg1 * 1000);
                }
            }
        }
    };

    //banner
    private int firstBannerWidth,firstBannerHeight;
    /**
     * Stays null until a carousel component is built, which is why the lifecycle callbacks check
     * it; with several carousels only the last one built is kept here.
     */
    private ConvenientBanner convenientBanner;//顶部广告栏控件

    //banner动态设置间隔问题
    private int interval = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // ViewModelProviders scopes the view model to this activity, and registering it as a
        // lifecycle observer lets it react to the activity's lifecycle events.
        customViewModel = ViewModelProviders.of(this).get(CustomViewModel.class);
        getLifecycle().addObserver(customViewModel);

        shopDesignId = getIntent().getStringExtra("shop_design_id");
        Log.e(TAG,"shopDesignId:" + shopDesignId);

        // Both requests go out before the views exist; their results are handled only by the
        // observers registered later in subscribeHomeInfo.
        customViewModel.requestHomeInfo(shopDesignId, DEFAULT_ITEM_SIZE, mCurrentPage);

        customViewModel.requestFeatures();

        // This order is required: initEvent and the observers dereference the view fields that
        // initView assigns, so swapping the calls would give NullPointerExceptions.
        initView();
        initEvent();
        subscribeHomeInfo();
    }

    @Override
    protected void onResume() {
        // Resumes auto-turning using the last carousel's interval in seconds; before any carousel
        // sets it, the default of 3 gives 3000 ms.
        super.onResume();
        if (convenientBanner != null) {
            convenientBanner.startTurning(interval * 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG,"onStop convenientBanner" + convenientBanner);
        // Turning is stopped while the activity is hidden, so the banner does not keep paging in
        // the background.
        if (convenientBanner != null) {
            convenientBanner.stopTurning();
        }
    }

    /**
     * Only looks up the fixed views from activity_custom; the component views are created later by
     * forComponent.
     */
    private void initView() {
        effectIV = findViewById(R.id.effectIV);
        backIV = findViewById(R.id.backIV);
        rootLinearLayout = findViewById(R.id.rootLinearLayout);
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
    }

    private void initEvent() {
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A refresh is ignored while the view reports a load in progress. Otherwise the footer is
        // reset to its load-more state and the page is requested again; the component observer
        // clears the refreshing and loading flags when the result arrives.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeRefreshView.isLoading()) {
                    return;
                }

                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);

                customViewModel.requestHomeInfo(shopDesignId,DEFAULT_ITEM_SIZE,offset);
            }
        });


        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {

            }
        });

    }

    /**
     * Components are handled in list order, so the vertical order of the page follows the server's
     * component list.
     */
    private void setupComponent(@Nullable HomeBean.HomeData data) {
        for (HomeBean.Component component : data.getComponentList()) {
            forComponent(component);
        }
    }

    /**
     * Dispatches on the component's type string; a type not matched here adds nothing. Inflated
     * layouts pass no parent, so they are added with the container's default layout params rather
     * than their XML root params.
     */
    private void forComponent(@Nullable HomeBean.Component component) {
        String type = component.getType();
        JsonObject content = component.getContent();

        if ("user".equals(type)) {
            View userView = LayoutInflater.from(this).inflate(R.layout.view_module_userinfo, null);
            userInfoModule(userView, content);
            rootLinearLayout.addView(userView);
        } else if ("carousel".equals(type)) {
            View carouselView = LayoutInflater.from(this).inflate(R.layout.view_module_adv, null);
            carouselInfoModule(carouselView, content);
            rootLinearLayout.addView(carouselView);
        } else if ("images".equals(type)) {
            // The images module adds its views to the container itself, one ImageView per image,
            // with no wrapper view.
            imagesInfoModule(content);
        } else if ("middleNav".equals(type)) {
            // The grid starts with a white background and 10 dp vertical padding; middleNavModule
            // may replace the background with the component's bgcolor.
            AutoHeightGridView gridView = new AutoHeightGridView(this);
            gridView.setBackgroundColor(getResources().getColor(R.color.white_c));
            gridView.setPadding(0,Util.dipToPx(this,10),0,Util.dipToPx(this,10));

            middleNavModule(gridView, content);
            rootLinearLayout.addView(gridView);
        } else if ("title".equals(type)) {
            LinearLayout titleLinearLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.view_module_title, null);
            titleModule(titleLinearLayout, content);
            rootLinearLayout.addView(titleLinearLayout);
        } else if ("customArticle".equals(type)) {
            // Article cards scroll horizontally inside a rounded background, with 12 dp left,
            // right and bottom margins converted to pixels.
            RecyclerView articleRecyclerView = new RecyclerView(this);
            articleRecyclerView.setBackground(getResources().getDrawable(R.drawable.bg_round));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = Util.dipToPx(this, 12);
            layoutParams.rightMargin = Util.dipToPx(this, 12);
            layoutParams.bottomMargin = Util.dipToPx(this, 12);
            articleRecyclerView.setLayoutParams(layoutParams);

            customArticleTypeViewModuleCopy(articleRecyclerView, content);
            rootLinearLayout.addView(articleRecyclerView);
        } else if ("white".equals(type)) {
            View view = new View(this);
            // A plain spacer: height is given in dp, and content must contain height, bgcolor and
            // opacity, since each is read without a null check.
            int height = content.get("height").getAsInt();
            String bgcolor = content.get("bgcolor").getAsString();
            int opacity = content.get("opacity").getAsInt();

            //默认是灰色
            int defaultColor = Color.parseColor("#f2f2f2");
            // The colour is used only when it is longer than five characters: "#ff0000" (7 chars)
            // is parsed, while "#fff" (4 chars) or an empty string falls back to the grey default.
            if (!TextUtils.isEmpty(bgcolor) && bgcolor.length() > 5) {
                defaultColor = Color.parseColor(bgcolor);
            }
            view.setBackgroundColor(defaultColor);
            // Alpha is applied to the ColorDrawable just set as the background, so opacity is
            // treated as a Drawable alpha value in the 0–255 range.
            view.getBackground().setAlpha(opacity);
            // No layout params are set on the spacer, so its minimum height is what gives it its
            // height.
            view.setMinimumHeight(Util.dipToPx(this, height));
            rootLinearLayout.addView(view);
        } else if ("brandGoods".equals(type)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_module_brand, null);
            brandGoodsModule(view, content);
            rootLinearLayout.addView(view);
        } else if ("sliderGoods".equals(type)) {
            // Goods slide horizontally, with the same 12 dp side and bottom margins that the
            // article module uses.
            RecyclerView recyclerView = new RecyclerView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.leftMargin = Util.dipToPx(this, 12);
            layoutParams.rightMargin = Util.dipToPx(this, 12);
            layoutParams.bottomMargin = Util.dipToPx(this, 12);
            recyclerView.setLayoutParams(layoutParams);
            sliderGoodsModule(recyclerView, content);
            rootLinearLayout.addView(recyclerView);
        }
    }

    /**
     * Fills the user header from component content. The avatar URL is used as-is when it starts
     * with "http" (which also covers https), is prefixed with the image host when relative, and is
     * replaced by the default icon when empty. Levels 1 and 2 share one label and a grey border;
     * level 3 gets its own label and a resource colour; any other level leaves the layout's
     * defaults.
     */
    private void userInfoModule(View view, JsonObject contentJSONObject) {
        CircleImageView avatarIV = view.findViewById(R.id.avatarIV);
        ImageView levelIV = view.findViewById(R.id.userLevelIV);
        TextView nameTV = view.findViewById(R.id.userNameTV);
        TextView equityTV = view.findViewById(R.id.userEquityTV);
        nameTV.setText(contentJSONObject.get("name").getAsString());  //用户名
        //头像

        String avatar = contentJSONObject.get("avatar").getAsString();

        if (!TextUtils.isEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                Glide.with(this).load(avatar).into(avatarIV);
            } else {
                Glide.with(this).load("https://cdn.shop.example/" + avatar).into(avatarIV);
            }
        } else {
            avatarIV.setImageResource(R.mipmap.ic_default_user);
        }
        //用户等级图标
        String levelText = contentJSONObject.get("level").getAsString();
        String iconUrl = "https://cdn.shop.example/shop_applet/images/lable_0" + levelText + "@2x.png";
        Glide.with(this).load(iconUrl).into(levelIV);

        if ("1".equals(levelText)) {
            equityTV.setText("去升级>");
            avatarIV.setBorderColor(Color.parseColor("#D8D8D8"));
        } else if ("2".equals(levelText)) {
            equityTV.setText("去升级>");
            avatarIV.setBorderColor(Color.parseColor("#D8D8D8"));
        } else if ("3".equals(levelText)) {
            equityTV.setText("我的权益>");
            avatarIV.setBorderColor(getResources().getColor(R.color.txt_color_edd59f));
        }

        String messageText = contentJSONObject.get("message").getAsString(); //消息

        //设置权益点击跳转，如果没有登录，就去登陆
        equityTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,"用户权益点击事件");
                // Login is checked when the label is tapped, not when the view is built, so a
                // login made after the page loaded sends the user to the rights screen.
                String memberId = SignInBean.getMemberId();
                if (TextUtils.isEmpty(memberId)) {
                    Intent intent = new Intent(CustomActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CustomActivity.this, UserRightsInterestsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Keeps the banner in a field and sets interval in seconds, which onResume also uses. The data
     * array needs at least one item, because the first item is read unconditionally to size the
     * banner. Each item becomes a map holding the raw img_url string and the img_link JsonObject.
     */
    private void carouselInfoModule(View view, JsonObject contentJSONObject) {
        convenientBanner = view.findViewById(R.id.convenientBanner);
        int height = contentJSONObject.get("height").getAsInt();//图片整体高度
        int margin = contentJSONObject.get("margin").getAsInt();//图片左右间距
        interval = contentJSONObject.get("interval").getAsInt();//轮播间隔
        JsonArray carousel_datum = contentJSONObject.getAsJsonArray("data");
        int length = carousel_datum.size();
        List<Map> dataMapList = new ArrayList<>();
        List<Map> temp = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Map dataMap = new HashMap<>();
            Map dataMapTemp = new HashMap<>();
            JsonObject data = carousel_datum.get(i).getAsJsonObject();
            String img_url = data.get("img_url").getAsString();
            String url = "";
            if (i == 0) {
                url = "https://cdn.shop.example/" + img_url;
            }
            dataMap.put("img_url", img_url);
            dataMapTemp.put("img_url", img_url);
            dataMap.put("img_link", data.get("img_link").getAsJsonObject());
            dataMapTemp.put("img_link", data.get("img_link").getAsJsonObject());
            dataMapList.add(dataMap);
            temp.add(dataMapTemp);
        }

        Log.e(TAG, "margin:" + margin);

        // A margin of zero or less becomes 10; it is treated as dp when bannerHandler converts it
        // to pixels.
        if (margin <= 0) {
            margin = 10;
        }
        // Copied into a final local so the anonymous Glide target can capture it.
        final int finalMargin = margin;
        // Pages are set only after the first image finishes loading as a bitmap. The Message
        // fields are reused to carry data: arg1 holds the width, arg2 the height, what the margin
        // in dp and obj the item list, all read back by bannerHandler.
        Glide.with(this)
                .asBitmap().load("https://cdn.shop.example/" + MapUtil.getString(dataMapList.get(0), "img_url"))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        firstBannerWidth = resource.getWidth();
                        firstBannerHeight = resource.getHeight();
                        Log.e(TAG,"第一张图片width：" + firstBannerWidth);
                        Log.e(TAG,"第一张图片height：" + firstBannerHeight);
                        Message message = bannerHandler.obtainMessage();

                        message.arg1 = firstBannerWidth;
                        message.arg2 = firstBannerHeight;
                        message.obj = dataMapList;
                        message.what = finalMargin;
                        bannerHandler.sendMessage(message);
                    }
                });

        // Margin, padding and the hidden indicator are applied at once, before any pages exist;
        // turning also starts here with the content's interval.
        convenientBanner.setMargin(this, margin);
        convenientBanner.setPadding(this, 10);

        convenientBanner.setPointViewVisible(false);
        //设置自动切换（同时设置了切换时间间隔）

        convenientBanner.startTurning(interval * 1000);

        //监听banner的滑动，更新当前页码
        convenientBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // ViewPager positions start at 0, while the banner's page number starts at 1:
                // position 0 shows page 1.
                if (convenientBanner == null) return;
                convenientBanner.setPageNumber(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Adds one full-width ImageView per image straight to the container. The margin value (dp)
     * pads all four sides, and FIT_XY with adjustViewBounds stretches each image to fill its view.
     * The content must contain style, height, margin and padding, since each is read with
     * getAsInt.
     */
    private void imagesInfoModule(JsonObject contentJSONObject) {
        int style = contentJSONObject.get("style").getAsInt();
        int height = contentJSONObject.get("height").getAsInt();
        int margin = contentJSONObject.get("margin").getAsInt();
        int padding = contentJSONObject.get("padding").getAsInt();
        JsonArray imageDatum = contentJSONObject.getAsJsonArray("data");

        int size = imageDatum.size();

        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundColor(getResources().getColor(R.color.white_c));

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView.setPadding(Util.dipToPx(this, margin), Util.dipToPx(this, margin),
                    Util.dipToPx(this, margin), Util.dipToPx(this, margin));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link object is read from the tag at tap time, so the tag being set after
                    // the listener does not matter.
                    JsonObject data = (JsonObject) v.getTag(R.id.object_tag);
                    String type = data.get("type").getAsString();
                    String name = data.get("name").getAsString();
                    String id = data.get("id").getAsString();
                    Log.e(TAG,"单张图片/广告name--->" + name);
                    Log.e(TAG, "type-->" + type);

                    if (!TextUtils.isEmpty(type)) {
                        // The type arrives as a string and is parsed to an int before navigation;
                        // an empty type means the tap does nothing.
                        CommonTypeUtil.skipActivity(CustomActivity.this, Integer.parseInt(type), id, name);
                    }
                }
            });

            JsonObject imageData = imageDatum.get(i).getAsJsonObject();
            String img_url = imageData.get("img_url").getAsString();
            Glide.with(this).load("https://cdn.shop.example/" + img_url).into(imageView);
            imageView.setLayoutParams(layoutParams);
            //拉伸图片到完全填充此ImageView
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setTag(R.id.object_tag, imageData.get("img_link").getAsJsonObject());
            rootLinearLayout.addView(imageView);
        }
    }
    /**
     * Configures the navigation grid: a bgcolor longer than five characters replaces the white
     * background, and num sets the number of columns, so num = 4 with 8 entries gives two rows of
     * four. Each entry becomes a map with nav_name, nav_icon, nav_link and the module-wide text
     * colour, which is handed to MiddleGridViewAdapter.
     */
    private void middleNavModule(AutoHeightGridView gridView, JsonObject contentJSONObject) {
        int style = contentJSONObject.get("style").getAsInt();
        String bgcolor = contentJSONObject.get("bgcolor").getAsString();
        if (!TextUtils.isEmpty(bgcolor) && bgcolor.length() > 5) {
            gridView.setBackgroundColor(Color.parseColor(bgcolor));//按钮背景色
        }

        String color = contentJSONObject.get("color").getAsString();
        int num = contentJSONObject.get("num").getAsInt();//单行显示数目
        gridView.setNumColumns(num);

        JsonArray navDatum = contentJSONObject.getAsJsonArray("data");//导航数据

        List<Map<String, Object>> dataList = new ArrayList<>();
        int size = navDatum.size();

        for (int i = 0; i < size; i++) {
            JsonObject object = navDatum.get(i).getAsJsonObject();
            Map<String, Object> map = new HashMap<>();
            map.put("nav_name", object.get("nav_name").getAsString());
            map.put("nav_icon", object.get("nav_icon").getAsString());
            map.put("nav_link", object.get("nav_link").getAsJsonObject());
            map.put("color", color);
            dataList.add(map);
        }
        MiddleGridViewAdapter adapter = new MiddleGridViewAdapter(dataList, this);
        gridView.setAdapter(adapter);
    }

    private void titleModule(LinearLayout titleLinearLayout, JsonObject contentJSONObject) {
        final String bgcolor = contentJSONObject.get("bgcolor").getAsString();
        if (!TextUtils.isEmpty(bgcolor) && bgcolor.length() > 5) {
            titleLinearLayout.setBackgroundColor(Color.parseColor(bgcolor));//背景色
        }

        String left_title = contentJSONObject.get("left_title").getAsString();//左侧标题文字
        String left_icon = contentJSONObject.get("left_icon").getAsString();//左侧图标
        String right_title = contentJSONObject.get("right_title").getAsString();//右侧标题文字
        // The right_link object rides on the layout's tag for the click listener; a tap follows it.
        titleLinearLayout.setTag(contentJSONObject.get("right_link").getAsJsonObject());
        ImageView titleIconIV = titleLinearLayout.findViewById(R.id.titleIconIV);
        // Unlike most images on this page, the left icon URL is loaded as given, without the
        // image-host prefix; an empty value hides the icon view.
        if (!TextUtils.isEmpty(left_icon)) {
            titleIconIV.setVisibility(View.VISIBLE);
            Glide.with(this).load(left_icon).into(titleIconIV);
        } else {
            titleIconIV.setVisibility(View.GONE);
        }

        TextView titleLeftTV = titleLinearLayout.findViewById(R.id.titleLeftTV);
        titleLeftTV.setText(left_title);
        TextView titleRightTV = titleLinearLayout.findViewById(R.id.titleRightTV);
        // Only when the right title equals this fixed label does it get the arrow drawable on its
        // right side.
        if ("更多".equals(right_title)) {
            titleRightTV.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    getResources().getDrawable(R.mipmap.ibaby_pic_setarrow),
                    null);
        }
        titleRightTV.setText(right_title);

        String color = contentJSONObject.get("color").getAsString();//字体颜色
        // One colour longer than five characters recolours both titles; otherwise both keep their
        // layout colours.
        if (!TextUtils.isEmpty(color) && color.length() > 5) {
            titleLeftTV.setTextColor(Color.parseColor(color));
            titleRightTV.setTextColor(Color.parseColor(color));
        }
        titleLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the right_link object from the layout's tag; a non-empty type string
                // is parsed to an int and passed on with the link's id and name.
                JsonObject data = (JsonObject) v.getTag();

                String type = data.get("type").getAsString();
                String name = data.get("name").getAsString();
                String id = data.get("id").getAsString();
                Log.e(TAG, "标题模块name:" + name + ";type:" + type);
                if (!TextUtils.isEmpty(type)) {
                    CommonTypeUtil.skipActivity(CustomActivity.this, Integer.parseInt(type), id, name);
                }
            }
        });
    }

    /**
     * Flattens each article into a map whose keys are renamed in camelCase (img_json becomes
     * imgJson, read_num becomes readNum, and so on) for CustomArticleAdapter. Every listed field
     * must be present in each article, since each is read without a null check; the show_ele flags
     * must also exist, as they are read with getAsBoolean.
     */
    private void customArticleTypeViewModule(AutoHeightListView articleListView, JsonObject contentJSONObject) {
        int style = contentJSONObject.get("style").getAsInt();//列表样式
        JsonObject showEle = contentJSONObject.getAsJsonObject("show_ele");//是否是展示的各元素
        boolean content = showEle.get("content").getAsBoolean();
        boolean time = showEle.get("time").getAsBoolean();
        boolean red = showEle.get("red").getAsBoolean();

        JsonArray articleDatum = contentJSONObject.getAsJsonArray("article");//文章集合

        int size = articleDatum.size();

        List<Map<String, Object>> dataList = new ArrayList<>();
        for (int j = 0; j < size; j++) {
            JsonObject object = articleDatum.get(j).getAsJsonObject();
            Map<String, Object> map = new HashMap<>();
            map.put("id", object.get("id").getAsInt());
            map.put("title", object.get("title").getAsString());
            map.put("intro", object.get("intro").getAsString());
            map.put("imgJson", object.get("img_json").getAsString());
            map.put("articleContent", object.get("content").getAsString());
            map.put("groupIds", object.get("group_ids").getAsString());
            map.put("readNum", object.get("read_num").getAsString());
            map.put("author", object.get("author").getAsString());
            map.put("authorIntro", object.get("author_intro").getAsString());
            map.put("authorImg", object.get("author_img").getAsString());
            map.put("createdTime", object.get("created_time").getAsString());
            map.put("updatedTime", object.get("updated_time").getAsString());

            dataList.add(map);
        }

        CustomArticleAdapter adapter = new CustomArticleAdapter(dataList, this);
        articleListView.setAdapter(adapter);
    }

    /**
     * Hands the raw article JsonArray to CustomArticleRecycleAdapter and lays the items out
     * horizontally, with a half-transparent drawable as the divider between neighbouring items.
     */
    private void customArticleTypeViewModuleCopy(RecyclerView articleRecyclerView, JsonObject contentJSONObject) {
        JsonArray articleDatum = contentJSONObject.getAsJsonArray("article");//文章集合

        CustomArticleRecycleAdapter customArticleRecycleAdapter = new CustomArticleRecycleAdapter(this, articleDatum);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        articleRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bg_half_transparent));
        articleRecyclerView.addItemDecoration(dividerItemDecoration);
        articleRecyclerView.setAdapter(customArticleRecycleAdapter);

        customArticleRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the brand block: the logo and the big picture are both prefixed with the image host.
     * The big picture gets 10 dp rounded corners and bypasses both Glide's disk and memory caches,
     * so it is fetched again on each build.
     */
    private void brandGoodsModule(View brandGoodsModuleView, JsonObject contentJSONObject) {
        TextView topTV = brandGoodsModuleView.findViewById(R.id.brandGoodsTV);
        ImageView mainIV = brandGoodsModuleView.findViewById(R.id.brandGoodsIV);
        ImageView logoIV = brandGoodsModuleView.findViewById(R.id.logoIV);
        topTV.setText(contentJSONObject.get("title").getAsString());//顶部标题文字
        String logoUrl = contentJSONObject.get("logo").getAsString();//logo链接
        if (!TextUtils.isEmpty(logoUrl)) {
            Glide.with(this).load("https://cdn.shop.example/" + logoUrl).into(logoIV);
        }
        String bigpicUrl = contentJSONObject.get("bigpic").getAsString();//主图链接
        if (!TextUtils.isEmpty(bigpicUrl)) {
            CornerTransform transformation = new CornerTransform(this, Util.dipToPx(this, 10));
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.skipMemoryCache(true);

            Glide.with(this).load("https://cdn.shop.example/" + bigpicUrl).apply(options).into(mainIV);
        }

        brandGoodsModuleView.setTag(contentJSONObject.getAsJsonObject("link"));//链接
        brandGoodsModuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the image and title modules, this reads type with Gson's getAsInt, which
                // accepts a number or a numeric string, and navigates without an empty-type check.
                JsonObject data = (JsonObject) v.getTag();

                int type = data.get("type").getAsInt();
                String name = data.get("name").getAsString();
                String id = data.get("id").getAsString();
                Log.e(TAG, "品牌商品name:" + name + ";type:" + type);
                CommonTypeUtil.skipActivity(CustomActivity.this, type, id, name);
            }
        });
    }

    /**
     * Hands the goods JsonArray directly to SliderGoodsRecycleAdapter and lays the items out
     * horizontally.
     */
    private void sliderGoodsModule(RecyclerView recyclerView, JsonObject contentJSONObject) {
        JsonArray articleDatum = contentJSONObject.getAsJsonArray("goods");//商品集合

        SliderGoodsRecycleAdapter sliderGoodsRecycleAdapter = new SliderGoodsRecycleAdapter(this, articleDatum);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(sliderGoodsRecycleAdapter);

        sliderGoodsRecycleAdapter.notifyDataSetChanged();
    }

    private void subscribeHomeInfo() {

        // All three observers are bound to this activity's lifecycle through the observe(this,
        // ...) calls.
        customViewModel.getFeatureCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonStr) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // optInt returns 0 for a missing errcode, so a response without that field is
                    // treated as success.
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        JSONObject featureJSON = jsonObject.optJSONObject("data");

                        if (featureJSON != null){
                            // back_set 0 selects one back icon and any other value the other; in
                            // both cases the back button becomes visible. A missing back_set also
                            // reads as 0.
                            int backSet = featureJSON.optInt("back_set");
                            Log.e(TAG,"backSet--->" + backSet);
                            if(backSet == 0){
                                Log.e(TAG,"backSet==============0");
                                backIV.setImageResource(R.mipmap.ic_back_left);
                                backIV.setVisibility(View.VISIBLE);
                            }else{
                                Log.e(TAG,"backSet==============1");
                                backIV.setImageResource(R.mipmap.ic_back_black);
                                backIV.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errmsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        customViewModel.getComponentCallback().observe(this, new Observer<HomeBean>() {
            @Override
            public void onChanged(@Nullable HomeBean bean) {
                // The refresh spinner and the loading flag are cleared first, for both success and
                // failure, so a failed response does not leave the spinner running.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                if (bean.isSuccessful()) {
                    HomeBean.HomeData data = bean.getData();

                    int count = data.getCount();

                    // The page is rebuilt only when count is above 0, so an empty result keeps the
                    // views already shown. For example, count 12 is below 50, so load-more is
                    // hidden and the end hint shown, while count 50 leaves the footer as it was.
                    if(count > 0){
                        if (count < DEFAULT_ITEM_SIZE) {
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }

                        // The container is cleared before setupComponent so that a refresh
                        // replaces the modules instead of appending a second copy.
                        rootLinearLayout.removeAllViews();

                        setupComponent(data);
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), bean.getMsg());
                }

            }
        });

        customViewModel.getMemberInfoCallback().observe(this, new Observer<MemberInfoBean>() {
            @Override
            public void onChanged(@Nullable MemberInfoBean memberInfoBean) {
                // 头像 & 等级
                if (memberInfoBean.isSuccessful()) {
                    // The lookups search the whole activity and return the first view with each
                    // id, so only the first user header built is updated; the null checks cover
                    // pages that contain no user module.
                    CircleImageView avatarIV = findViewById(R.id.avatarIV);
                    ImageView levelIV = findViewById(R.id.userLevelIV);
                    TextView nameTV = findViewById(R.id.userNameTV);
                    ImageView newsIV = findViewById(R.id.newsIV);

                    MemberInfoBean.MemberData data = memberInfoBean.getData();

                    if (nameTV != null) nameTV.setText(data.getName());

                    if (avatarIV != null) {
                        if (!TextUtils.isEmpty(data.getAvatar())) {
                            if (data.getAvatar().startsWith("http")) {
                                Glide.with(CustomActivity.this).load(data.getAvatar()).into(avatarIV);
                            } else {
                                Glide.with(CustomActivity.this).load("https://cdn.shop.example/" + data.getAvatar()).into(avatarIV);
                            }
                        } else {
                            avatarIV.setImageResource(R.mipmap.ic_default_user);
                        }
                    }

                    if (levelIV != null) {
                        int level = data.getLevel();
                        // Here the level icons come from local mipmaps chosen by number, whereas
                        // userInfoModule loads them from a URL; a level other than 1, 2 or 3
                        // leaves the icon unchanged.
                        if (level == 1) {
                            levelIV.setImageResource(R.mipmap.main_level_lable1);
                        } else if (level == 2) {
                            levelIV.setImageResource(R.mipmap.main_level_lable2);
                        } else if (level == 3) {
                            levelIV.setImageResource(R.mipmap.main_level_lable3);
                        }
                    }


                    if (newsIV != null) showDot(newsIV, data.getMessage());

                    // The invite code is written to preferences on every successful member-info
                    // result.
                    PrefManager.setPrefString("inviteCode", memberInfoBean.getData().getInviteCode());
                } else {
                    ToastUtils.show(CustomActivity.this, memberInfoBean.getMsg());
                }
            }
        });
    }

    /**
     * 新消息
     *
     * @param newsIV
     * @param newsSignCount
     */
    public static void showDot(ImageView newsIV, int newsSignCount) {
        // A count above 0 shows a red badge holding that number; 0 or a negative count sets the
        // view to GONE, so it takes no layout space.
        if (newsIV == null) return;
        if (newsSignCount > 0) {
            newsIV.setVisibility(View.VISIBLE);
            newsIV.setImageDrawable(new BadgeDrawable.Builder().type(1)
                    .badgeColor(0xffff3b30)
                    .number(newsSignCount)
                    .textSize(26)
                    .build());
        } else {
            newsIV.setVisibility(View.GONE);
        }
    }

    /**
     * Created during activity construction on the main thread, so its messages run on the UI
     * thread and may touch the banner. The message fields are decoded as carouselInfoModule packed
     * them; this handler must therefore not be reused for other messages.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            Log.e(TAG,"msg.obj:" + msg.obj);
            Log.e(TAG,"msg.arg1:" + msg.arg1);
            Log.e(TAG,"msg.arg2:" + msg.arg2);
            Log.e(TAG,"msg.what:" + msg.what);

            final List<Map<String,String>> banner_datum = (List<Map<String,String>>) msg.obj;

            // Banner width is the screen width minus the margin on both sides. For example, a 1080
            // px screen with a 10 dp margin at density 3 gives 1080 − 2 × 30 = 1020 px.
            float bannerWidth = screenWidth - Util.dipToPx(CustomActivity.this, msg.what) * 2;

            //根据第一张图片的宽高比计算banner高度
            final float bannerHeight = bannerWidth / msg.arg1 * msg.arg2;
            //初始化banner
            Log.e(TAG,"bannerWidth:" + bannerWidth);
            Log.e(TAG,"bannerHeight:" + bannerHeight);
            // Every page reuses the one computed size, so images with a different aspect ratio
            // from the first are forced into that box by the override.
            convenientBanner.setPages(
                    new CBViewHolderCreator<Holder<Map<String,String>>>(){
                        @Override
                        public Holder<Map<String,String>> createHolder() {
                            return new Holder<Map<String,String>>() {

                                private ImageView imageView;

                                @Override
                                public View createView(Context context) {
                                    imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.home_banner_item, null);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            JsonObject content = (JsonObject) v.getTag(R.id.tag_id);

                                            // The type key may be missing or empty; in either case
                                            // the tap is ignored instead of navigating.
                                            JsonElement type = content.get("type");

                                            if(type != null && !TextUtils.isEmpty(type.getAsString())){
                                                int typeInt = content.get("type").getAsInt();
                                                String name = content.get("name").getAsString();
                                                String id = content.get("id").getAsString();

                                                Log.e(TAG, "轮播图type--->" + typeInt);
                                                CommonTypeUtil.skipActivity(CustomActivity.this, typeInt, id, name);
                                            }
                                        }
                                    });
                                    return imageView;
                                }

                                @Override
                                public void UpdateUI(Context context, int position, Map<String,String> data) {
                                    // Runs on each bind: it prefixes the image host, forces the
                                    // computed banner size and applies a corner transform with
                                    // radius argument 8.
                                    String url = "https://cdn.shop.example/" + MapUtil.getString(data, "img_url");
                                    CornerTransform transformation = new CornerTransform(CustomActivity.this, 8);
                                    RequestOptions options = new RequestOptions();
                                    options.override((int)bannerWidth,(int)bannerHeight);
                                    options.transforms(transformation);

                                    Glide.with(CustomActivity.this)
                                            .load(url)
                                            .apply(options)
                                            .into(imageView);

                                    // The img_link entry is the JsonObject stored by
                                    // carouselInfoModule. Re-tagging on every bind keeps a reused
                                    // holder pointing at the current item's link.
                                    imageView.setTag(R.id.tag_id, data.get("img_link"));
                                }
                            };
                        }
                    },banner_datum)

                    //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的指示器,不需要圆点指示器可用不设
                    .setPageIndicator(new int[]{R.mipmap.icon_page00, R.mipmap.icon_page01});
        }
    };
}
