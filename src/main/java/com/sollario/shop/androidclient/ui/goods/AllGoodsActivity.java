/*
 * Shows a paged, sortable, searchable product list and lets the user put a chosen spec and
 * quantity of a product into the cart from a bottom dialog, passing a coupon id from the launching
 * intent with every list request. Every list request goes through AllGoodsViewModel using the
 * page, page size, coupon, sort and search values held in fields. One observer then replaces or
 * appends dataList, which both grid adapters read. Tapping a row's cart icon stores the goods id
 * and asks CartViewModel for detail; that observer fills skuInfoMap, the prop lists and
 * goodsSpecMap, then opens the dialog. Spec picks come back through onItemCheckedChangeListener,
 * and confirm sends goodsId, the count and specId.
 */
package com.sollario.shop.androidclient.ui.goods;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.AllGoodsBean;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.fragments.CartViewModel;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有商品
 */
public class AllGoodsActivity extends BaseActivity implements SKUListAdapter.SkuOnItemCheckedFinishListener {
    private static final String TAG = "AllGoodsActivity";
    private AllGoodsViewModel allGoodsViewModel;
    private CartViewModel cartViewModel;

    /**
     * Replaced in onCreate by the intent's "id" extra, which is null when the extra is absent; the
     * value then goes unchanged into every list request.
     */
    private String couponId = "";

    private ImageView searchIV;
    private EditText searchET;
    private TextView cancelTV;

    private LinearLayout defaultLL;
    private CheckBox defaultCB;
    private LinearLayout newGoodsLL;
    private CheckBox newGoodsCB;
    private ImageView newGoodsIV;
    private LinearLayout priceLL;
    private CheckBox priceCB;
    private ImageView priceIV;

    private ImageView structureIV;
    /**
     * Icon addresses loaded with Glide: the structure icon swaps between the two layout icons, and
     * each sort header swaps between the neutral, up and down sort icons as its direction changes.
     */
    private String manyIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon_typeb.png";
    private String singleIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon_typea.png";
    private String searchIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon-search.png";
    private String defaultUDIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon-sort.png";
    private String downUDIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon-sort-down.png";
    private String upUDIconUrl = "https://cdn.shop.example/applet_weapp/images/icon/icon-sort-up.png";
    private String noGoodsIconUrl = "https://cdn.shop.example/applet_weapp/images/no_goods.png";
    private String cartIconUrl = "https://cdn.shop.example/shop_applet/images/ic_shoppingcart_small@2x.png";

    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private AutoHeightGridView goodsGV;

    /**
     * Page size for every list request and also the last-page threshold: a response with fewer
     * items than this ends paging.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private SingleAdapter singleAdapter;
    private ManyAdapter manyAdapter;

    /**
     * 1-based page index; every reset sets it back to 1, and only the scroll-to-bottom listener
     * advances it.
     */
    private int skip = 1;
    /**
     * Direction toggles for the two sort headers; each tap flips the flag, and true after the tap
     * means descending. Neither flag is reset by the default header or by the other sort header,
     * so a header resumes alternating from its last state.
     */
    private boolean newGoodsBoolean = false;
    private boolean priceBoolean = false;

    /**
     * Single backing list for both adapters; the list observer clears it for page-1 responses and
     * appends to it for scroll pages.
     */
    private List<AllGoodsBean.AllGoodsData> dataList = new ArrayList<>();

    /**
     * true while the grid shows one column with SingleAdapter, false for two columns with
     * ManyAdapter.
     */
    private boolean structure = true;
    /**
     * Sort values sent with each request: "", "asc" or "desc". After any header tap at most one of
     * the two is non-empty, because each header clears the other's value.
     */
    private String shelveAt = "";
    private String price = "";
    /**
     * Stays null until the first keyboard search action, so requests before then pass null where
     * the first request in onCreate passes "".
     */
    private String search;

    /**
     * true only from a scroll-triggered page request until its response arrives; it tells the
     * observer to append and keeps pull-to-refresh and further paging from overlapping it.
     */
    private boolean mLoading;

    //SKU属性
    private Button skuConfirmButton;
    /**
     * Replaced with a new dialog each time the detail observer fires; onItemCheckedChangeListener
     * updates the most recent one.
     */
    private Dialog skuDialog;
    private Dialog warehouseDialog;
    private TextView skuCountTV;

    /**
     * Rebuilt from goods_props on each detail response as parallel key and value lists plus one
     * single-entry map per prop; the value list is what SKUListAdapter shows.
     */
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    /**
     * Spec objects from goods_spec under their response keys, each price already replaced by its
     * discounted value; looked up by the joined ids of a selection.
     */
    private Map<String, JSONObject> goodsSpecMap = new HashMap<>();

    /**
     * Goods-level display values from the latest detail response under the SKU_* keys; cleared
     * before each fill.
     */
    private Map<String, Object> skuInfoMap = new HashMap<>();
    public static final String SKU_TITLE = "title";
    public static final String SKU_IMG = "img";
    public static final String SKU_ITEM_NAME = "name";
    public static final String SKU_PRICE_COMBINATION = "skuPriceCombination";
    public static final String SKU_STOCK_COMBINATION = "skuStockCombination";
    public static final String SKU_SPEC_ID = "id";
    public static final String SKU_ITEM_GPS = "gps";
    public static final String SKU_STOCK_UNIT = "unit";
    /**
     * skuCount is the quantity shown in the dialog; itemSkuCount is its upper bound, set first
     * from the goods stock and then from the stock of the picked spec.
     */
    private int skuCount = 0;
    private int itemSkuCount = 0;
    /**
     * goodsId is set by the tapped cart icon before the detail request and sent again on confirm;
     * specId is reset to "" with each new dialog.
     */
    private String goodsId = "";
    private String specId = "";//规格Id

    private boolean clearingAfter = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the keyboard hidden and lets the window resize instead of being covered when
        // the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_all_goods);
        // Both view models are scoped to this activity, so they and their LiveData survive
        // configuration changes.
        allGoodsViewModel = ViewModelProviders.of(this).get(AllGoodsViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        setTitle("所有商品");
        couponId = getIntent().getStringExtra("id");
        Log.e(TAG, "couponId:" + couponId);
        initView();
        initEvent();
        // First page with no sort and no search; views and listeners exist before the request is
        // sent.
        allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, "", "", "");
        // Observers attach after the first request; LiveData hands an observer its latest value
        // once the activity is active, so the first response is still received.
        subscribeAllGoodsInfo();
    }

    /**
     * Binds views, loads the remote icons and starts the grid in single-column mode; manyAdapter
     * is built here but only attached on the first structure toggle.
     */
    private void initView() {
        searchIV = findViewById(R.id.searchIV);
        Glide.with(this).load(searchIconUrl).into(searchIV);
        searchET = findViewById(R.id.searchET);
        cancelTV = findViewById(R.id.cancelTV);

        defaultLL = findViewById(R.id.defaultLL);
        // Takes initial focus off the search field so the cancel text starts hidden and the
        // keyboard stays down.
        defaultLL.requestFocus();
        defaultCB = findViewById(R.id.defaultCB);
        newGoodsLL = findViewById(R.id.newGoodsLL);
        newGoodsCB = findViewById(R.id.newGoodsCB);
        newGoodsIV = findViewById(R.id.newGoodsIV);
        Glide.with(this).load(defaultUDIconUrl).into(newGoodsIV);
        priceLL = findViewById(R.id.priceLL);
        priceCB = findViewById(R.id.priceCB);
        priceIV = findViewById(R.id.priceIV);
        Glide.with(this).load(defaultUDIconUrl).into(priceIV);
        structureIV = findViewById(R.id.structureIV);
        Glide.with(this).load(singleIconUrl).into(structureIV);

        goodsGV = findViewById(R.id.goodsGV);
        singleAdapter = new SingleAdapter();
        goodsGV.setAdapter(singleAdapter);
        manyAdapter = new ManyAdapter();

        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
    }

    /**
     * Wires every list trigger: keyboard search, the three headers, pull-to-refresh and scroll to
     * bottom. Every request sent from these except the scroll one sets skip to 1, shows the
     * load-more text and hides the end hint first, so its response replaces the list.
     */
    private void initEvent() {
        // The cancel text is shown only while the search field has focus; moving focus elsewhere
        // hides it.
        searchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e(TAG, "hasFocus:" + hasFocus);
                if (hasFocus) {
                    cancelTV.setVisibility(View.VISIBLE);
                } else {
                    cancelTV.setVisibility(View.GONE);
                }
            }
        });

        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query, keeping the current sort;
                // returning true consumes it, while other actions return false so default handling
                // applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search = searchET.getText().toString().trim();
                    Log.e(TAG, "search--->" + search);
                    skip = 1;
                    loadMoreTV.setVisibility(View.VISIBLE);
                    bottomHintTV.setVisibility(View.GONE);
                    allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
                    return true;
                }
                return false;
            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips the keyboard state; moving focus to the default header
                // then takes focus from the field, which hides the cancel text through the focus
                // listener. The typed text and the current search filter are kept.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                defaultLL.requestFocus();
            }
        });

        //默认
        defaultLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "-----默认-----");
                // Requests only when default was not already selected, so repeated taps do not
                // refetch; it clears both sort values and icons but keeps the search term, and the
                // box ends checked either way.
                if (!defaultCB.isChecked()) {
                    shelveAt = "";
                    newGoodsCB.setChecked(false);
                    Glide.with(AllGoodsActivity.this).load(defaultUDIconUrl).into(newGoodsIV);
                    price = "";
                    priceCB.setChecked(false);
                    Glide.with(AllGoodsActivity.this).load(defaultUDIconUrl).into(priceIV);
                    skip = 1;
                    loadMoreTV.setVisibility(View.VISIBLE);
                    bottomHintTV.setVisibility(View.GONE);
                    allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
                }
                defaultCB.setChecked(true);
            }
        });

        //新品
        newGoodsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "-----新品-----");
                // Selecting new-goods clears the default and price state so only one sort value is
                // sent.
                defaultCB.setChecked(false);

                priceCB.setChecked(false);
                Glide.with(AllGoodsActivity.this).load(defaultUDIconUrl).into(priceIV);
                price = "";

                // Example: the first tap finds the flag false, sets it true and sorts "desc" with
                // the down icon; the next tap sorts "asc" with the up icon.
                if (newGoodsBoolean) {
                    newGoodsBoolean = false;
                    shelveAt = "asc";
                    Glide.with(AllGoodsActivity.this).load(upUDIconUrl).into(newGoodsIV);
                } else {
                    newGoodsBoolean = true;
                    shelveAt = "desc";
                    Glide.with(AllGoodsActivity.this).load(downUDIconUrl).into(newGoodsIV);
                }
                newGoodsCB.setChecked(true);
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
            }
        });

        //价格
        priceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "-----价格-----");
                defaultCB.setChecked(false);

                // Mirror of the new-goods header: clears the new-goods sort and icon, then
                // alternates price between "desc" and "asc", starting with "desc".
                newGoodsCB.setChecked(false);
                Glide.with(AllGoodsActivity.this).load(defaultUDIconUrl).into(newGoodsIV);
                shelveAt = "";

                if (priceBoolean) {
                    priceBoolean = false;
                    price = "asc";
                    Glide.with(AllGoodsActivity.this).load(upUDIconUrl).into(priceIV);
                } else {
                    priceBoolean = true;
                    price = "desc";
                    Glide.with(AllGoodsActivity.this).load(downUDIconUrl).into(priceIV);
                }
                priceCB.setChecked(true);
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
            }
        });

        //单列多列
        structureIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both layouts share one grid and dataList; switching only changes the column
                // count and the adapter, sends no request, and keeps every loaded page.
                if (structure) {
                    structure = false;
                    goodsGV.setNumColumns(2);
                    goodsGV.setAdapter(manyAdapter);
                    manyAdapter.notifyDataSetChanged();
                    Glide.with(AllGoodsActivity.this).load(manyIconUrl).into(structureIV);
                } else {
                    structure = true;
                    goodsGV.setNumColumns(1);
                    goodsGV.setAdapter(singleAdapter);
                    singleAdapter.notifyDataSetChanged();
                    Glide.with(AllGoodsActivity.this).load(singleIconUrl).into(structureIV);
                }
            }
        });

        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skips the refresh while the refresh view reports loading or a scroll page is in
                // flight, so two responses do not mix; otherwise it reloads page 1 with the
                // current sort and search.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
            }
        });

        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean scrollEnd) {
                if (scrollEnd) {
                    // Once the last page has come in, a scroll to the bottom only shows the end
                    // hint.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    // No paging while a pull-to-refresh is running, since its response will
                    // replace the list.
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    // This blocks a second page request while one is in flight. The flag is
                    // cleared in the response observer for every response.
                    if (mLoading) {
                        return;
                    }
                    // Example: after page 1 is shown, skip becomes 2 and the observer appends that
                    // page to dataList.
                    mLoading = true;
                    skip++;
                    allGoodsViewModel.requestAllGoodsList(skip, DEFAULT_ITEM_SIZE, "", couponId, shelveAt, price, search);
                }
            }
        });

    }

    /**
     * Registers the three observers that turn responses into screen state: the goods list, the SKU
     * detail that opens the dialog, and the add-cart result shown as a toast.
     */
    private void subscribeAllGoodsInfo() {
        allGoodsViewModel.getAllGoodsCallback().observe(this, new Observer<AllGoodsBean>() {
            @Override
            public void onChanged(@Nullable AllGoodsBean allGoodsBean) {
                // Both indicators stop on any response, success or not.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                // Captured before mLoading is cleared, so it still tells whether this response
                // answers a scroll page; every other response replaces dataList.
                boolean appending = mLoading;
                mLoading = false;
                if (appending && (!allGoodsBean.isSuccessful() || allGoodsBean.getData() == null)) {
                    // The page did not arrive, so the next scroll to the bottom asks for it again.
                    skip--;
                }
                // On failure the list stays as it is and only the server message is shown.
                if (allGoodsBean.isSuccessful()) {
                    List<AllGoodsBean.AllGoodsData> listData = allGoodsBean.getData();
                    if (listData != null) {
                        int size = listData.size();
                        // A short page (0 to 9 items) marks the last page by hiding the load-more
                        // text. A page of exactly 10 keeps paging open. An empty page adds no
                        // items.
                        if (size < DEFAULT_ITEM_SIZE) {
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }
                        // Example: a sort change while 30 items are shown clears them and shows
                        // page 1; a scroll page of 10 grows the list to 40.
                        if (appending) {
                            mLoading = false;
                        } else {
                            dataList.clear();
                        }
                        dataList.addAll(listData);
                        // Both adapters are told, so the attached one redraws and the other is
                        // current when the structure toggle swaps it in.
                        if (singleAdapter != null) {
                            singleAdapter.notifyDataSetChanged();
                        }
                        if (manyAdapter != null) {
                            manyAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), allGoodsBean.getMsg());
                }
            }
        });
        // SKU detail arrives as raw JSON text; an empty result only dismisses the progress and
        // opens no dialog.
        cartViewModel.getGoodsSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                Log.e(TAG, "sku Detail result:" + result);
                dismissProgress();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.optString("errcode");
                        String errmsg = jsonObject.optString("errmsg");
                        // errcode must be the string "0"; anything else, including a missing code
                        // (optString gives ""), shows errmsg and opens no dialog.
                        if (!"0".equals(errcode)) {//失败
                            ToastUtils.show(getApplicationContext(), errmsg);
                            return;
                        }
                        skuInfoMap.clear();
                        JSONObject skuInfoJSONObject = jsonObject.optJSONObject("data");
                        String skuTitle = skuInfoJSONObject.optString("title");
                        Log.e(TAG, "skuTitle:" + skuTitle);
                        skuInfoMap.put(SKU_TITLE, skuTitle);
                        String skuImg = skuInfoJSONObject.optString("img");
                        Log.e(TAG, "skuImg:" + skuImg);
                        skuInfoMap.put(SKU_IMG, skuImg);
                        String skuPriceTip;
                        // is_sku "1" marks a goods with specs, and the tip then shows a range,
                        // e.g. price 10 and max_price 25 give "¥10-25"; otherwise the plain price
                        // is shown without the currency sign.
                        if ("1".equals(skuInfoJSONObject.optString("is_sku"))) {
                            skuPriceTip = "¥" + skuInfoJSONObject.optString("price") + "-" + skuInfoJSONObject.optString("max_price");
                        } else {
                            skuPriceTip = skuInfoJSONObject.optString("price");
                        }
                        Log.e(TAG, "skuPriceTip:" + skuPriceTip);
                        skuInfoMap.put(SKU_PRICE_COMBINATION, skuPriceTip);
                        // The goods-level stock caps the quantity until a spec is picked; optInt
                        // gives 0 when stock is missing, which caps the quantity at 0.
                        itemSkuCount = skuInfoJSONObject.optInt("stock");
                        String skuUnit = skuInfoJSONObject.optString("unit");
                        String skuCountTip = "库存:" + itemSkuCount + skuUnit;
                        Log.e(TAG, skuCountTip);
                        skuInfoMap.put(SKU_STOCK_COMBINATION, skuCountTip);
                        // The unit is stored on its own so the spec stock tip can reuse it.
                        skuInfoMap.put(SKU_STOCK_UNIT, skuUnit);
                        JSONObject skuGoodsProps = skuInfoJSONObject.optJSONObject("goods_props");
                        Log.e(TAG, "skuGoodsProps:" + skuGoodsProps);
                        // Cleared even when goods_props is absent, so a goods without props shows
                        // no prop list.
                        skuGoodsPropsKeysList.clear();
                        skuGoodsPropsValuesList.clear();
                        goodsPropsList.clear();
                        if (skuGoodsProps != null) {
                            int skuGoodsPropsSize = skuGoodsProps.length();
                            Log.e(TAG, "skuGoodsPropsSize:" + skuGoodsPropsSize);
                            if (skuGoodsPropsSize > 0) {
                                skuGoodsPropsKeysList.clear();
                                skuGoodsPropsValuesList.clear();
                                goodsPropsList.clear();
                            }
                            // Each prop key adds one entry to all three lists in the same order,
                            // so index i means the same prop in each; getJSONObject throws
                            // JSONException if a value is not an object, and then no dialog opens.
                            Iterator<String> skuGoodsPropsIterator = skuGoodsProps.keys();
                            while (skuGoodsPropsIterator.hasNext()) {
                                String skuGoodsPropsKey = skuGoodsPropsIterator.next();
                                Log.e(TAG, "goods_props skuGoodsPropsKey:" + skuGoodsPropsKey);
                                skuGoodsPropsKeysList.add(skuGoodsPropsKey);
                                JSONObject skuGoodsPropsValue = skuGoodsProps.getJSONObject(skuGoodsPropsKey);
                                skuGoodsPropsValuesList.add(skuGoodsPropsValue);
                                Log.e(TAG, "goods_props skuGoodsPropsValue:" + skuGoodsPropsValue);
                                Map<String, JSONObject> propMap = new HashMap<>();
                                propMap.put(skuGoodsPropsKey, skuGoodsPropsValue);
                                goodsPropsList.add(propMap);
                            }
                        }
                        JSONObject skuGoodsSpec = skuInfoJSONObject.optJSONObject("goods_spec");
                        Log.e(TAG, "skuGoodsSpec:" + skuGoodsSpec);
                        // A goods without goods_spec keeps none of the last goods' specs.
                        goodsSpecMap.clear();
                        if (skuGoodsSpec != null) {
                            int skuGoodsSpecSize = skuGoodsSpec.length();
                            Log.e(TAG, "skuGoodsSpecSize:" + skuGoodsSpecSize);
                            if (skuGoodsSpecSize > 0) {
                                goodsSpecMap.clear();
                            }
                            Iterator<String> skuGoodsSpecIterator = skuGoodsSpec.keys();
                            while (skuGoodsSpecIterator.hasNext()) {
                                String skuGoodsSpecKey = skuGoodsSpecIterator.next();
                                JSONObject skuGoodsSpecValue = skuGoodsSpec.getJSONObject(skuGoodsSpecKey);
                                //按折扣(百分比)计算规格价格
                                float price = Float.parseFloat(skuGoodsSpecValue.optString("price"));
                                double skuDiscount = skuInfoJSONObject.optDouble("discount");
                                // Example: a spec price "200" with discount 80 gives 200 × 80 ×
                                // 0.01 = 160.0, which is passed through NumberStringUtils.parse2
                                // and written back over the spec's price for the dialog to show.
                                String disPriceStr = NumberStringUtils.parse2(price * skuDiscount * 0.01 + "");
                                skuGoodsSpecValue.put("price", disPriceStr);
                                Log.e(TAG, "goods_spec key:" + skuGoodsSpecKey + ";price:" + skuGoodsSpecValue.optString("price") + ";img:" + skuGoodsSpecValue.optString("img"));
                                goodsSpecMap.put(skuGoodsSpecKey, skuGoodsSpecValue);
                            }
                        }
                        // The dialog opens only after both maps are rebuilt for this goods; a
                        // JSONException anywhere before this opens none.
                        showBottomSKUDialog("加入购物车");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // The add-cart result's message is shown whether the add succeeded or not.
        cartViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean result) {
                ToastUtils.show(getApplicationContext(), result.getMsg());
            }
        });
    }

    //多列adapter
    private class ManyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids shift when the list is replaced.
            return position;
        }

        /**
         * Reuses a recycled row and its ViewHolder when given one, inflating the two-column row
         * layout only for new rows; every bind resets the image, title, price and cart tag so
         * nothing from the previous item remains.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllGoodsBean.AllGoodsData itemData = dataList.get(position);
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(AllGoodsActivity.this).inflate(R.layout.layout_many_allgoods_item, null);
                holder.goodsIMGIV = itemView.findViewById(R.id.goodsIMGIV);
                holder.goodsNameTV = itemView.findViewById(R.id.goodsNameTV);
                holder.goodsPriceTV = itemView.findViewById(R.id.goodsPriceTV);
                holder.cartIV = itemView.findViewById(R.id.cartIV);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            // Item images are relative paths joined to the shop's image host.
            Glide.with(AllGoodsActivity.this).load("https://cdn.shop.example/"+itemData.getImg()).into(holder.goodsIMGIV);
            holder.goodsNameTV.setText(itemData.getTitle());
            holder.goodsPriceTV.setText("¥ " + itemData.getPrice());
            Glide.with(AllGoodsActivity.this).load(cartIconUrl).into(holder.cartIV);
            // The goods id travels on the icon's tag, so the listener reads the id of the item the
            // row shows now, not one captured when the row was first built.
            holder.cartIV.setTag(R.id.goods_spec_id, Integer.valueOf(itemData.getId()));
            holder.cartIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped id becomes the shared goodsId before detail is requested; the
                    // detail observer then opens the dialog for it.
                    goodsId = String.valueOf(v.getTag(R.id.goods_spec_id));
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            });

            return itemView;
        }
    }

    //单列adapter
    private class SingleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same binding as ManyAdapter but with the single-column row layout; both read dataList,
         * so a change to the binding belongs in both.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AllGoodsBean.AllGoodsData itemData = dataList.get(position);
            ViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new ViewHolder();
                itemView = LayoutInflater.from(AllGoodsActivity.this).inflate(R.layout.layout_single_allgoods_item, null);
                holder.goodsIMGIV = itemView.findViewById(R.id.goodsIMGIV);
                holder.goodsNameTV = itemView.findViewById(R.id.goodsNameTV);
                holder.goodsPriceTV = itemView.findViewById(R.id.goodsPriceTV);
                holder.cartIV = itemView.findViewById(R.id.cartIV);
                itemView.setTag(holder);
            } else {
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }

            Glide.with(AllGoodsActivity.this).load("https://cdn.shop.example/"+itemData.getImg()).into(holder.goodsIMGIV);
            holder.goodsNameTV.setText(itemData.getTitle());
            holder.goodsPriceTV.setText("¥ " + itemData.getPrice());
            Glide.with(AllGoodsActivity.this).load(cartIconUrl).into(holder.cartIV);
            holder.cartIV.setTag(R.id.goods_spec_id, Integer.valueOf(itemData.getId()));
            holder.cartIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsId = String.valueOf(v.getTag(R.id.goods_spec_id));
                    cartViewModel.requestGoodsSKUDetail(goodsId);
                }
            });

            return itemView;
        }
    }

    /**
     * Holds the four views of one row so recycled rows skip findViewById; both row layouts must
     * define these four ids.
     */
    private class ViewHolder {
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsPriceTV;
        private ImageView cartIV;
    }

    /**
     * SKU Dialog 底部信息展示
     */
    private void showBottomSKUDialog(String btnText) {
        // Builds a new bottom dialog from skuInfoMap and the prop values, then resets the quantity
        // and spec choice, so no pick carries over from the last goods.
        skuDialog = new Dialog(this, R.style.ShareDialog);
        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_dialog_sku, null);
        dialogView.setClipChildren(false);
        skuDialog.setContentView(dialogView);
        Window window = skuDialog.getWindow();
        // Anchored at the bottom, full width and as tall as its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        skuDialog.show();
        ImageView skuIV = dialogView.findViewById(R.id.skuIV);
        // Shows the goods-level image, title, price tip and stock until a spec pick overrides them
        // in onItemCheckedChangeListener.
        Glide.with(this).load("https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG)).into(skuIV);
        TextView skuTitleTV = dialogView.findViewById(R.id.skuTitleTV);
        skuTitleTV.setText("" + skuInfoMap.get(SKU_TITLE));
        TextView skuPriceTV = dialogView.findViewById(R.id.skuPriceTV);
        skuPriceTV.setText("" + skuInfoMap.get(SKU_PRICE_COMBINATION));
        TextView skuStockTV = dialogView.findViewById(R.id.skuStockTV);
        skuStockTV.setText("" + skuInfoMap.get(SKU_STOCK_COMBINATION));
        AutoHeightListView skuAutoLV = dialogView.findViewById(R.id.skuAutoLV);
        // The prop list and its selection callback are set only for goods that have props; without
        // them no spec can be picked and specId stays "".
        if (skuGoodsPropsValuesList.size() > 0) {//SKU基本属性(规格)
            SKUListAdapter skuListAdapter = new SKUListAdapter(this, skuGoodsPropsValuesList);
            skuAutoLV.setAdapter(skuListAdapter);
            skuListAdapter.setOnItemCheckedChangeListener(this);
        }
        skuCountTV = dialogView.findViewById(R.id.skuCountTV);
        // The text is set to 0 before the watcher below is attached, so this first value does not
        // go through it.
        skuCount = 0;
        specId = "";
        skuCountTV.setText("" + skuCount);
        ImageView decreaseBtn = dialogView.findViewById(R.id.decreaseBtn);
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skuCount = skuCount - 1;
                // The decrease button never goes below 1, or 0 when there is no stock. From the
                // initial 0 it jumps to 1 when stock allows.
                if (skuCount < 1) {
                    skuCount = itemSkuCount > 0 ? 1 : 0;
                }
                skuCountTV.setText("" + skuCount);
            }
        });
        ImageView creaseBtn = dialogView.findViewById(R.id.creaseBtn);
        creaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with stock 3, taps go 1, 2, 3, and a fourth tap stays at 3 and shows
                // the out-of-stock toast; with stock 0 a tap leaves 0.
                skuCount = skuCount + 1;
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(getApplicationContext(), "库存不足");
                }
                skuCountTV.setText("" + skuCount);
            }
        });
        skuConfirmButton = dialogView.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(btnText);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a member id the user is sent to login and the dialog stays open with its
                // choices.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    Intent intent = new Intent(AllGoodsActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    skuDialog.dismiss();
                    // specId holds the last combination picked in this dialog, or "" if none has
                    // been picked yet.
                    cartViewModel.requestAddCart(goodsId, "" + skuCount, specId);
                }
            }
        });
        skuCountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only while the shown count is above 0; every later count
                // change goes through setText, so this runs for each.
                skuConfirmButton.setEnabled(Integer.parseInt(s.toString()) > 0);
            }
        });
    }

    /**
     * SKU选择
     */
    @Override
    public void onItemCheckedChangeListener(List<String> comIdList) {
        // Receives the ids picked in the prop list and joins them with ";" in list order; example
        // ["12", "35"] gives "12;35", the key looked up in goodsSpecMap.
        Log.e(TAG, "comIdList size:" + comIdList.size());
        String comKeyIds = "";
        int size = comIdList.size();
        for (int i = 0; i < size; i++) {
            String idValue = comIdList.get(i);
            Log.e(TAG, "comIdList idValue:" + idValue);
            if (i == 0) {
                comKeyIds = idValue;
            } else {
                comKeyIds = comKeyIds + ";" + idValue;
            }
        }
        Log.e(TAG, "comIdList comKeyIds:" + comKeyIds);
        // Nothing changes unless a dialog exists, this goods has specs and at least one id was
        // picked.
        if (skuDialog != null && goodsSpecMap.size() > 0 && !TextUtils.isEmpty(comKeyIds)) {
            // comKeyIds is expected to be a key of goodsSpecMap; on a miss the dialog is left as
            // it is. The spec object found there supplies the id, image, price and stock for the
            // dialog.
            JSONObject skuSpecJsonObject = goodsSpecMap.get(comKeyIds);
            if (skuSpecJsonObject == null) {
                return;
            }
            if (skuConfirmButton != null) {
                skuConfirmButton.setEnabled(true);
            }
            // A completed selection re-enables confirm and resets the quantity to 1 for the new
            // spec, capped below by the spec's stock.
            skuCount = 1;
            skuCountTV.setText("" + skuCount);
            specId = skuSpecJsonObject.optString(SKU_SPEC_ID);
            String skuImg = skuSpecJsonObject.optString("img");
            ImageView skuIV = skuDialog.findViewById(R.id.skuIV);
            Glide.with(this).load("https://cdn.shop.example/" + skuImg).into(skuIV);

            // The price shown is the discounted value written into the spec earlier; the stock
            // unit below comes from the goods-level detail.
            String skuPriceTip = "¥" + skuSpecJsonObject.optString("price");
            TextView skuPriceTV = skuDialog.findViewById(R.id.skuPriceTV);
            skuPriceTV.setText(skuPriceTip);

            String skuStockTip;
            TextView skuStockTV = skuDialog.findViewById(R.id.skuStockTV);
            // The spec's stock now bounds the quantity buttons; with stock 0 the count drops from
            // 1 to 0, which disables confirm through the watcher.
            itemSkuCount = skuSpecJsonObject.optInt("stock");
            skuStockTip = "库存:" + itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT);
            skuStockTV.setText(skuStockTip);
            if (skuCount > itemSkuCount) {
                skuCount = itemSkuCount;
                skuCountTV.setText("" + skuCount);
            }
            String itemGPS = skuSpecJsonObject.optString("");
        }
    }
}
