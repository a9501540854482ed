/*
 * Shows the cart tab. A signed-in member gets the cart list grouped by warehouse. Anyone else, or
 * a member whose cart has no goods, gets an empty-cart image above a grid of recommended goods.
 * Every request goes through CartViewModel, and every answer comes back through a LiveData
 * observer registered in subscribeCartInfo. Each cart-changing answer ends in showCartInfo, which
 * rebuilds validGoodsLists; the select-all toggle, the settlement count and checkout all read that
 * shared list. Adding a recommended good runs addCartClickListener, then the SKU detail observer,
 * showBottomSKUDialog and onItemCheckedChangeListener, then requestAddCart and a cart reload;
 * checkout runs the settlement button, the clearing observer, an optional warehouse dialog and the
 * order observer, which opens OrderConfirmActivity.
 */
package com.sollario.shop.androidclient.ui.main.fragments;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CartAdapter;
import com.sollario.shop.androidclient.adapter.CartRecommendAdapter;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.base.BaseFragment;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.CartBean;
import com.sollario.shop.androidclient.bean.CartOrderBean;
import com.sollario.shop.androidclient.bean.CartRecommendBean;
import com.sollario.shop.androidclient.bean.ClearingBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderConfirmActivity;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.StatusBarUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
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
 * Serves as the callback for three adapters: CartAdapter row actions (delete, quantity edit,
 * selection), SKUListAdapter reporting a finished spec choice, and CartRecommendAdapter
 * add-to-cart taps on the recommendation grid.
 */
public class HomeCartFragment extends BaseFragment implements CartAdapter.AddDeleteEditGoodsCallback, SKUListAdapter.SkuOnItemCheckedFinishListener, CartRecommendAdapter.AddCartCallback {

    private static final String TAG = "HomeCartFragment";

    /**
     * The title, image, price combination, stock combination and stock unit keys name entries of
     * skuInfoMap. The SKU detail observer writes them and the SKU dialog code reads them back.
     */
    public static final String SKU_TITLE = "title";
    public static final String SKU_IMG = "img";
    public static final String SKU_SPEC_ID = "id";
    public static final String SKU_PRICE_COMBINATION = "skuPriceCombination";
    public static final String SKU_STOCK_COMBINATION = "skuStockCombination";
    public static final String SKU_ITEM_NAME = "name";
    public static final String SKU_ITEM_GPS = "gps";
    public static final String SKU_STOCK_UNIT = "unit";

    /**
     * Set in onAttach and used as the Context for Glide, adapters, dialogs, toasts and intents
     * throughout the fragment.
     */
    private MainActivity mActivity;

    /**
     * Kept across onCreateView calls so the layout is inflated once per fragment instance, while
     * initView looks the child views up again each time.
     */
    private View rootView;
    private SwipeRefreshView swipeRefreshView;


    private static final String xiaShelfUrl = "https://cdn.shop.example/applet_weapp/images/good_bg3.png";
    /**
     * Image shown at the head of the empty-cart layout; initView loads it into cartNoIV.
     */
    private String cartNoUrl = "https://cdn.shop.example/shop_applet/images/cart_no.png";
    private ImageView cartNoIV;
    private AutoHeightGridView recommendGV;
    private NestedScrollView emptyView;


    private TextView allCheckTV, amountTV;
    private Button settlementButton;

    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment and survives
     * configuration changes; every server call and every result LiveData goes through it.
     */
    private CartViewModel cartViewModel;
    private LinearLayout cartLL;
    private AutoHeightListView cartAHLV;
    private CartAdapter cartAdapter;


    /**
     * Starts true and decides what a select-all tap does. setAllCheckTV can only clear it and
     * never sets it, so each path that reloads the cart sets it back to true first; otherwise one
     * unselected good would leave it false for good.
     */
    private boolean allChecked = true;
    /**
     * Warehouses from the last successful cart answer that hold at least one good. The same list
     * object is passed to CartAdapter, and showCartInfo clears and refills it in place instead of
     * assigning a new list.
     */
    private List<CartBean.Warehouse> validGoodsLists = new ArrayList<>();
    /**
     * Maps a list position to the ItemRecord, the height and top offset, of the row last seen
     * first on screen at that position; only the scroll listener writes to it.
     */
    private SparseArray recordSparseArray = new SparseArray<>(0);

    /**
     * Returns a fragment with an empty argument bundle.
     */
    public static HomeCartFragment newInstance() {
        Bundle args = new Bundle();
        HomeCartFragment frag = new HomeCartFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * The cast requires the host to be MainActivity; attaching to any other activity throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second onCreateView the earlier view tree is reused rather than inflated again.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_home_cart, container, false);

        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);

        initView();

        initEvent();

        // Picks the first load from the sign-in state. With a member id the cart list is
        // requested, and showCartInfo later chooses between the cart and empty layouts; without
        // one, the empty layout is shown at once and only recommendations are loaded.
        if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
            showProgress();
            cartViewModel.requestCartList();
        } else {
            showProgress();
            cartViewModel.requestCartRecommendList();

            emptyView.setVisibility(View.VISIBLE);
            cartLL.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Runs after onCreateView, so the views used by the observers already exist when they are
     * registered.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatusBarUtil.setStatusViewAttr(rootView.findViewById(R.id.view_need_offset), mActivity);

        // Observers are registered after onCreateView has already sent the first request. LiveData
        // hands an active observer the latest value, so an answer that arrives first is still
        // shown.
        subscribeCartInfo();
    }

    /**
     * Left empty: loading happens in onCreateView, on pull-to-refresh and in onHiddenChanged
     * instead.
     */
    @Override
    public void onLazyLoad() {
    }

    /**
     * Looks up every view field. It must run before initEvent, which attaches listeners to these
     * fields, and before any observer touches them.
     */
    private void initView() {
        swipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.swipeRefreshView);
        cartLL = (LinearLayout) rootView.findViewById(R.id.cartLL);

        cartAHLV = (AutoHeightListView) rootView.findViewById(R.id.cartLV);
        //当购物车列表没有数据时,展示该空布局,头部是购物车没数据图片,底部是猜你喜欢数据列表
        emptyView = (NestedScrollView) rootView.findViewById(R.id.emptyView);
        //购物车没数据图片
        cartNoIV = (ImageView) rootView.findViewById(R.id.cartNoIV);
        // The empty-cart image is requested each time initView runs, which is on every
        // onCreateView.
        Glide.with(mActivity).load(cartNoUrl).into(cartNoIV);
        //猜你喜欢数据列表
        recommendGV = (AutoHeightGridView) rootView.findViewById(R.id.recommendGV);

        //全选(不选)
        allCheckTV = (TextView) rootView.findViewById(R.id.allCheckTV);
        amountTV = (TextView) rootView.findViewById(R.id.amountTV);

        settlementButton = (Button) rootView.findViewById(R.id.settlementButton);
    }

    private void initEvent() {
        // Pull-to-refresh reloads whichever content fits the current sign-in state.
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture is ignored while the view is already loading more.
                if (swipeRefreshView.isLoading())
                    return;
                // A signed-in member gets the cart reloaded with allChecked reset. In every other
                // case the recommendations are reloaded instead.
                if (isAdded() && cartViewModel != null && !TextUtils.isEmpty(SignInBean.getMemberId())) {
                    allChecked = true;
                    showProgress();
                    cartViewModel.requestCartList();
                } else {
                    showProgress();
                    cartViewModel.requestCartRecommendList();
                }
            }
        });

        cartAHLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the height and top offset of the first visible child under its adapter
                // position. For example, if position 4 is at the top with its top at -30, key 4
                // holds top -30. An existing record for that position is updated rather than
                // replaced.
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemRecord itemRecord = (ItemRecord) recordSparseArray.get(firstVisibleItem);
                    if (itemRecord == null) {
                        itemRecord = new ItemRecord();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    recordSparseArray.append(firstVisibleItem, itemRecord);
                }
            }
        });

        allCheckTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When everything is selected, a tap clears the selection on the client only: each
                // good gets selected 0, the list is redrawn, and the total, the count and the
                // button are reset, with no request sent. When not everything is selected, a tap
                // asks the server to select all.
                if (allChecked) {
                    Log.i(TAG, "全选--->全不选");
                    allChecked = false;

                    for (CartBean.Warehouse warehouse : validGoodsLists) {
                        List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
                        for (CartBean.WarehouseGoodsList goods : goodsLists) {
                            goods.setSelected(0);
                        }
                    }
                    // The adapter may not exist yet if no cart answer has filled it, so it is
                    // created on demand; otherwise it is handed the refilled list to redraw.
                    if (cartAdapter == null) {
                        cartAdapter = new CartAdapter(mActivity, validGoodsLists, HomeCartFragment.this);
                        cartAHLV.setAdapter(cartAdapter);
                    } else {
                        cartAdapter.setWarehouseList(validGoodsLists);
                    }

                    Drawable drawable = getResources().getDrawable(R.mipmap.select_no);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    allCheckTV.setCompoundDrawables(drawable, null, null, null);
                    allCheckTV.setCompoundDrawablePadding(Util.dipToPx(mActivity, 5));

                    // The zero total and zero count match the all-cleared selection without
                    // waiting for the server.
                    amountTV.setText("总计: ¥0.00");
                    settlementButton.setText("结算(0)");
                    settlementButton.setEnabled(false);
                } else {
                    Log.i(TAG, "全不选--->全选");
                    // The icon, total and count are left alone here; the all-goods callback
                    // delivers the new cart to showCartInfo, which redraws them.
                    allChecked = true;

                    showProgress();
                    cartViewModel.requestALLSelectedGoods();
                }
            }
        });

        settlementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps do not send a second clearing request. The
                // clearing and order observers re-enable it through setSettlementButton or when a
                // warehouse must be chosen.
                settlementButton.setEnabled(false);

                // Collects the cart id of every selected good across all valid warehouses. For
                // example, warehouse A with a (selected) and b, plus warehouse B with c
                // (selected), gives ["a","c"]; with nothing selected no request is sent.
                JsonArray cartIdsJsonArray = new JsonArray();
                for (CartBean.Warehouse warehouse : validGoodsLists) {
                    List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
                    for (CartBean.WarehouseGoodsList goods : goodsLists) {
                        if (goods.getSelected() == 1)
                            cartIdsJsonArray.add(goods.getCartId());
                    }
                }
                if (cartIdsJsonArray.size() > 0)
                    cartViewModel.requestClearingCart(cartIdsJsonArray);
            }
        });
    }

    /**
     * Each observer uses the fragment as its lifecycle owner, so it is removed when the fragment
     * is destroyed and gets values only while the fragment is started.
     */
    private void subscribeCartInfo() {
        //获取购物车列表
        cartViewModel.getCartListCallback().observe(this, new Observer<CartBean>() {
            @Override
            public void onChanged(@Nullable CartBean cartBean) {
                showCartInfo(cartBean);
            }
        });
        //猜你喜欢推荐列表
        cartViewModel.getCartRecommendCallback().observe(this, new Observer<CartRecommendBean>() {
            @Override
            public void onChanged(@Nullable CartRecommendBean cartRecommendBean) {
                // The recommendation answer stops the refresh spinner, the load-more state and the
                // progress indicator, the same as showCartInfo does for cart answers.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();

                // The grid adapter is replaced only when the answer has goods; an empty list
                // leaves the previous grid in place.
                if (cartRecommendBean.isSuccessful()) {
                    List<CartRecommendBean.RecommendData> cartRecommendList = cartRecommendBean.getData();

                    if (cartRecommendList != null && cartRecommendList.size() > 0) {
                        CartRecommendAdapter cartRecommendAdapter = new CartRecommendAdapter(mActivity, cartRecommendList, HomeCartFragment.this);
                        recommendGV.setAdapter(cartRecommendAdapter);
                    }
                } else {
                    ToastUtils.show(mActivity.getApplicationContext(), cartRecommendBean.getMsg());
                }
                // Lays the empty view out again and returns it to the top, so the empty-cart image
                // is visible after the grid's height changes.
                emptyView.requestLayout();
                emptyView.scrollTo(0, 0);
            }
        });
        //从购物车列表界面上删除购物车数据项
        cartViewModel.getCartDestroyCallback().observe(this, new Observer<CartBean>() {
            @Override
            public void onChanged(@Nullable CartBean cartBean) {
                showCartInfo(cartBean);
            }
        });
        //购物车增减修改商品数量后返回结果
        cartViewModel.getCartAddOrDecreaseCallback().observe(this, new Observer<CartBean>() {
            @Override
            public void onChanged(@Nullable CartBean cartBean) {
                showCartInfo(cartBean);
            }
        });
        //点全选购物车按钮后更新列表
        cartViewModel.getCartAllGoodsCallback().observe(this, new Observer<CartBean>() {
            @Override
            public void onChanged(@Nullable CartBean cartBean) {
                showCartInfo(cartBean);
            }
        });
        //点选或不选选中购物车
        cartViewModel.getCartSelectedOrUnselectedGoodsCallback().observe(this, new Observer<CartBean>() {
            @Override
            public void onChanged(@Nullable CartBean cartBean) {
                showCartInfo(cartBean);
            }
        });

        // Handles the answer to requestGoodsSKUDetail, delivered as raw JSON text. When errcode is
        // "0", it fills skuInfoMap, the prop lists and goodsSpecMap, then opens the SKU dialog.
        // Any other code shows errmsg. A JSONException is only printed, and empty text is ignored
        // after the progress indicator is dismissed.
        cartViewModel.getGoodsSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String jsonString) {
                dismissProgress();

                if (!TextUtils.isEmpty(jsonString)) {
                    JSONObject tempJsonObject = null;
                    try {
                        tempJsonObject = new JSONObject(jsonString);
                        String errcode = tempJsonObject.optString("errcode");
                        String errmsg = tempJsonObject.optString("errmsg");

                        if ("0".equals(errcode)) {
                            // Cleared so a title, image or price from the previously opened
                            // product cannot appear in this dialog.
                            skuInfoMap.clear();

                            final JSONObject data = tempJsonObject.optJSONObject("data");
                            String title = data.optString("title");
                            skuInfoMap.put(SKU_TITLE, title);
                            String img = data.optString("img");
                            skuInfoMap.put(SKU_IMG, img);
                            //是否含有sku规格参数
                            String isSKU = data.optString("is_sku");
                            String priceCombination = null;
                            // For a product with specs the price is a range. For example, price
                            // "10" and max_price "25" give "¥10-25"; the dash later makes
                            // showBottomSKUDialog show this text unchanged.
                            if ("1".equals(isSKU)) {
                                priceCombination = "¥" + data.optString("price") + "-" + data.optString("max_price");
                            } else {
                                String temp = data.optString("price");

                                // A single price is multiplied by discount/100 when discount is
                                // above zero. For example, "200" with discount 90 gives about 180
                                // as a double string. A missing discount makes optDouble return
                                // NaN, which fails the test, so the raw text is kept.
                                float f = Float.parseFloat(temp);
                                double discount = data.optDouble("discount");
                                if (discount > 0) {
                                    priceCombination = "" + f * discount * 0.01;
                                } else {
                                    priceCombination = temp;
                                }
                            }
                            skuInfoMap.put(SKU_PRICE_COMBINATION, priceCombination);

                            // Product-level stock, used as the quantity cap until a spec is
                            // chosen; onItemCheckedChangeListener overwrites it with that spec's
                            // stock.
                            itemSkuCount = data.optInt("stock");
                            String unit = data.optString("unit");
                            String stockCombination = "库存:" + itemSkuCount + unit;
                            skuInfoMap.put(SKU_STOCK_COMBINATION, stockCombination);
                            skuInfoMap.put(SKU_STOCK_UNIT, unit);
                            // 规格属性, 以属性名为键
                            final JSONObject goods_props = data.optJSONObject("goods_props");
                            // 规格组合, 以规格编号组合为键
                            final JSONObject goods_spec = data.optJSONObject("goods_spec");

                            // Each prop key and its object go, in iteration order, into three
                            // parallel structures, and the values list later feeds SKUListAdapter.
                            // Earlier entries are cleared when the new object has entries or when
                            // it is absent.
                            if (goods_props != null) {
                                if (goods_props.length() > 0) {
                                    skuGoodsPropsKeysList.clear();
                                    skuGoodsPropsValuesList.clear();
                                    goodsPropsList.clear();
                                }
                                Iterator<String> iterator = goods_props.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    skuGoodsPropsKeysList.add(key);
                                    JSONObject tempJSONObject = goods_props.getJSONObject(key);
                                    skuGoodsPropsValuesList.add(tempJSONObject);

                                    Map<String, JSONObject> propsMap = new HashMap<>();
                                    propsMap.put(key, tempJSONObject);
                                    goodsPropsList.add(propsMap);
                                }
                            } else {
                                skuGoodsPropsKeysList.clear();
                                skuGoodsPropsValuesList.clear();
                                goodsPropsList.clear();
                            }

                            // goodsSpecMap is keyed by the spec-combination key that
                            // onItemCheckedChangeListener later looks up.
                            if (goods_spec != null) {
                                if (goods_spec.length() > 0)
                                    goodsSpecMap.clear();

                                Iterator<String> iterator = goods_spec.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONObject tempJSONObject = goods_spec.getJSONObject(key);

                                    String str = tempJSONObject.optString("price");
                                    // Each spec price gets the same discount. For example, "50"
                                    // with discount 80 gives 40, passed through
                                    // NumberStringUtils.parse2 and written back into the spec
                                    // object, so choosing that spec shows the discounted price.
                                    Float temp = Float.parseFloat(str);

                                    double discount = data.optDouble("discount");
                                    if (discount > 0) {
                                        tempJSONObject.put("price", NumberStringUtils.parse2("" + temp * discount * 0.01));
                                    }

                                    goodsSpecMap.put(key, tempJSONObject);
                                }
                            } else
                                goodsSpecMap.clear();

                            // Opens the dialog only after all the maps and lists above are filled,
                            // because it reads them while building its views.
                            showBottomSKUDialog("加入购物车", data);
                        } else {
                            ToastUtils.show(mActivity.getApplicationContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Whatever the outcome, the server message is shown and the cart reloaded, so a newly
        // added good appears in the list.
        cartViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                ToastUtils.show(mActivity.getApplicationContext(), baseBean.getMsg());

                showProgress();
                cartViewModel.requestCartList();
            }
        });
        //去结算
        cartViewModel.getClearingCartCallback().observe(this, new Observer<ClearingBean>() {
            @Override
            public void onChanged(@Nullable ClearingBean clearingBean) {
                ToastUtils.show(mActivity.getApplicationContext(), clearingBean.getMsg());

                // Each clearing entry carries a title, a goods amount and count, and a list of
                // cart ids. More than one entry means the user must choose which entry to order.
                List<ClearingBean.ClearingData> clearingDataList = clearingBean.getData();
                if (clearingDataList != null && clearingDataList.size() > 0) {
                    // Several entries: the settlement button is re-enabled, since the user may
                    // cancel the dialog, and the warehouse choice dialog opens.
                    if (clearingDataList.size() > 1) {
                        settlementButton.setEnabled(true);
                        showBottomWarehouseDialog(clearingBean.getData());
                    } else {
                        // Exactly one entry: its cart ids go straight to order confirmation
                        // without a dialog.
                        JsonArray cartIdsJsonArray = new JsonArray();
                        for (ClearingBean.ClearingData clearingData : clearingBean.getData()) {
                            List<String> cartList = clearingData.getCart();
                            for (String cartId : cartList) {
                                cartIdsJsonArray.add(cartId);
                            }
                        }
                        cartViewModel.requestCartOrderConfirm(cartIdsJsonArray);
                    }
                } else {
                    // No entries but a successful answer: the currently selected goods are
                    // confirmed. A failed answer recounts the selection to restore the button's
                    // label and enabled state.
                    if (clearingBean.isSuccessful()) {
                        JsonArray cartIdsJsonArray = new JsonArray();
                        for (CartBean.Warehouse warehouse : validGoodsLists) {
                            List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
                            for (CartBean.WarehouseGoodsList goods : goodsLists) {
                                if (goods.getSelected() == 1)
                                    cartIdsJsonArray.add(goods.getCartId());
                            }
                        }
                        cartViewModel.requestCartOrderConfirm(cartIdsJsonArray);
                    } else {
                        setSettlementButton();
                    }
                }
            }
        });

        cartViewModel.getCartOrderCallback().observe(this, new Observer<CartOrderBean>() {
            @Override
            public void onChanged(@Nullable CartOrderBean cartOrderBean) {
                // On success the warehouse dialog, if open, is closed, the cart is reloaded and
                // the order confirmation screen opens with the order id and serial number. On
                // failure the message is shown and the settlement button restored.
                if (cartOrderBean.isSuccessful()) {
                    if (warehouseDialog != null && warehouseDialog.isShowing())
                        warehouseDialog.dismiss();
                    cartViewModel.requestCartList();

                    Intent orderConfirmIntent = new Intent(mActivity, OrderConfirmActivity.class);
                    orderConfirmIntent.putExtra("orderId", cartOrderBean.getData().getOrderId());
                    orderConfirmIntent.putExtra("orderSN", cartOrderBean.getData().getOrderSn());
                    startActivity(orderConfirmIntent);
                } else {
                    ToastUtils.show(mActivity.getApplicationContext(), cartOrderBean.getMsg());
                    setSettlementButton();
                }
            }
        });
    }

    private boolean clearingAfter = false;

    /**
     * Shared renderer for every cart-changing answer. It stops all spinners, then on success with
     * warehouses it shows the cart layout, the total and the select-all icon, and rebuilds
     * validGoodsLists. If no warehouse has goods, or there is no data, it switches to the empty
     * layout and requests recommendations. A failed answer only shows its message and keeps the
     * current layout.
     */
    private void showCartInfo(@Nullable CartBean cartBean) {
        swipeRefreshView.setRefreshing(false);
        swipeRefreshView.setLoading(false);
        dismissProgress();

        if (cartBean.isSuccessful()) {
            CartBean.WarehouseData warehouseData = cartBean.getData();
            if (warehouseData != null && warehouseData.getData() != null && warehouseData.getData().size() > 0) {
                cartLL.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                amountTV.setText("总计: ¥" + warehouseData.getAmount());

                List<CartBean.Warehouse> warehouseList = warehouseData.getData();

                // Gets the unfiltered warehouse list and relies on allChecked having been reset to
                // true by whichever call started this reload.
                setAllCheckTV(warehouseList);

                // Warehouses whose goods list is null or empty are dropped, so the list, the count
                // and checkout only see warehouses with goods.
                validGoodsLists.clear();
                for (CartBean.Warehouse warehouse : warehouseList) {
                    if (warehouse.getGoodsList() != null && warehouse.getGoodsList().size() > 0) {
                        validGoodsLists.add(warehouse);
                    }
                }
                if (validGoodsLists.size() > 0) {
                    setSettlementButton();
                    // The adapter is built once around validGoodsLists and set on the list view
                    // again each time; because the list is refilled in place, the same adapter
                    // shows the new contents.
                    if (cartAdapter == null) {
                        cartAdapter = new CartAdapter(mActivity, validGoodsLists, HomeCartFragment.this);
                    }
                    cartAHLV.setAdapter(cartAdapter);
                } else {
                    // Warehouses came back but none held goods, which is treated like an empty
                    // cart.
                    showProgress();
                    cartViewModel.requestCartRecommendList();

                    emptyView.setVisibility(View.VISIBLE);
                    cartLL.setVisibility(View.GONE);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                cartLL.setVisibility(View.GONE);
                if (cartViewModel != null) {
                    showProgress();
                    cartViewModel.requestCartRecommendList();
                }
            }
            // Posted so the scroll runs after the pending layout pass has measured the new
            // content.
            emptyView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.fullScroll(View.FOCUS_UP);
                }
            });
        } else {
            ToastUtils.show(mActivity.getApplicationContext(), cartBean.getMsg());
        }
        if (clearingAfter)
            clearingAfter = false;
    }

    /**
     * Walks the goods in order, and the labelled break leaves both loops at the first good whose
     * selected is not 1. For example, flags 1,1,0,1 stop at the third and clear allChecked, while
     * all 1 leave it as the caller set it. The select-yes or select-no icon then follows the flag.
     */
    private void setAllCheckTV(List<CartBean.Warehouse> warehouseList) {
        out:
        for (CartBean.Warehouse warehouse : warehouseList) {
            List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
            for (CartBean.WarehouseGoodsList goods : goodsLists) {
                int tempSelected = goods.getSelected();
                if (tempSelected != 1) {
                    allChecked = false;
                    break out;
                }
            }
        }
        if (allChecked) {
            Drawable drawable = getResources().getDrawable(R.mipmap.select_yes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allCheckTV.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.select_no);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            allCheckTV.setCompoundDrawables(drawable, null, null, null);
        }
        // The 5dp padding is set on both branches because setCompoundDrawables replaces the
        // drawable each time.
        allCheckTV.setCompoundDrawablePadding(Util.dipToPx(mActivity, 5));
    }

    /**
     * Counts selected goods across validGoodsLists for the button label and state. For example,
     * three goods with two selected show a count of 2 and enable the button; none selected shows 0
     * and disables it.
     */
    private void setSettlementButton() {
        int count = 0;
        for (CartBean.Warehouse warehouse : validGoodsLists) {
            List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
            for (CartBean.WarehouseGoodsList goods : goodsLists) {
                if (goods.getSelected() == 1)
                    count++;
            }
        }
        settlementButton.setText("结算(" + count + ")");

        if (count > 0)
            settlementButton.setEnabled(true);
        else
            settlementButton.setEnabled(false);
    }

    /**
     * Called by CartAdapter with the cart ids to remove; a null or empty array sends nothing. The
     * answer returns through the destroy callback into showCartInfo.
     */
    @Override
    public void deleteCartGoods(JsonArray cartIdsJsonArray) {
        Log.i(TAG, "cartIdsJsonArray:" + cartIdsJsonArray);
        if (cartIdsJsonArray != null && cartIdsJsonArray.size() > 0) {
            if (cartViewModel != null) {
                allChecked = true;
                showProgress();
                cartViewModel.requestCartDestroy(cartIdsJsonArray);
            }
        }
    }

    /**
     * Called by CartAdapter for a quantity change on a row; the answer returns through the
     * add-or-decrease callback into showCartInfo.
     */
    @Override
    public void addOrEditGoods(String cartId, String specId, int quantity, boolean selected) {
        Log.i(TAG, "cartId:" + cartId + ";specId:" + specId + ";quantity:" + quantity + ";selected:" + selected);
        if (cartViewModel != null) {
            allChecked = true;
            showProgress();
            cartViewModel.requestAddOrDecreaseGoods(cartId, specId, quantity, selected);
        }
    }

    /**
     * Called by CartAdapter to toggle one row's selection; isRequest is passed on to the view
     * model unchanged, and an empty cartId is ignored.
     */
    @Override
    public void selectedOrUnselected(String cartId, int isRequest) {
        Log.i(TAG, "cartId:" + cartId);
        if (!TextUtils.isEmpty(cartId)) {
            if (cartViewModel != null) {
                allChecked = true;
                showProgress();
                cartViewModel.requestSelectedOrUnselectedGoods(cartId, isRequest);
            }
        }
    }

    //<editor-fold desc="globalSetting">
    private Dialog skuDialog;
    /**
     * Both refer to views inside the current skuDialog and are reassigned each time
     * showBottomSKUDialog builds a new dialog.
     */
    private TextView skuCountTV;
    private Button skuConfirmButton;
    // 商品SKU属性、id、价格、库存
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    /**
     * Keys and values are parallel: index i of each list belongs to the same prop, in goods_props
     * iteration order.
     */
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    // 商品SKU
    private Map<String, JSONObject> goodsSpecMap = new HashMap<>();
    // 商品规格详情参数
    private Map<String, Object> skuInfoMap = new HashMap<>();

    /**
     * skuCount is the quantity shown in the dialog; itemSkuCount is the stock that caps it, taken
     * from the product and then from the chosen spec.
     */
    private int skuCount = 0;
    private int itemSkuCount = 0;

    /**
     * goodsId is set by addCartClickListener. specId is reset there and set only when a full spec
     * combination is chosen, so a product without specs is added with an empty spec id.
     */
    private String goodsId = "";
    private String specId = "";

    /**
     * Builds a fresh bottom dialog from data already parsed into skuInfoMap, the prop lists and
     * goodsSpecMap, plus discount, member level and tax fields read straight from data. The dialog
     * is shown first and its views are filled afterwards.
     */
    private void showBottomSKUDialog(String confirmTitle, final JSONObject data) {
        skuDialog = new Dialog(mActivity, R.style.ShareDialog);
        LinearLayout dialogLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.detail_dialog_sku, null);
        dialogLL.setClipChildren(false);
        skuDialog.setContentView(dialogLL);

        Window window = skuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skuDialog.show();

        ImageView iconIv = dialogLL.findViewById(R.id.skuIV);
        CornerTransform transform = new CornerTransform(mActivity, 5);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.transforms(transform);

        // The image path from skuInfoMap is appended to a fixed base address, with corners rounded
        // by CornerTransform.
        Glide.with(mActivity).load("https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG)).apply(requestOptions).into(iconIv);
        ImageView revenueIV = dialogLL.findViewById(R.id.skuRevenueIMGIV);

        //折扣信息
        double discount = data.optDouble("discount");
        //会员等级
        int member_level = data.optInt("member_level");
        // A discount strictly between 0 and 100 shows a member badge. Level 3 has its own image,
        // and other levels load an image named after the level number; without a discount the
        // badge is left empty.
        if (discount > 0 && discount < 100) {
            if (member_level == 3) {
                String url = "https://cdn.shop.example//shop_applet/images/vip333.png";
                Glide.with(this).load(url).into(revenueIV);
            } else {
                String url = "https://cdn.shop.example//shop_applet/images/vip" + member_level + ".png";
                Glide.with(this).load(url).into(revenueIV);
            }
        }

        TextView titleTv = dialogLL.findViewById(R.id.skuTitleTV);
        titleTv.setText("" + skuInfoMap.get(SKU_TITLE));

        TextView priceTv = dialogLL.findViewById(R.id.skuPriceTV);
        String combinationPrice = "" + skuInfoMap.get(SKU_PRICE_COMBINATION);
        Log.e(TAG, "combinationPrice:" + combinationPrice);
        // A single price has no dash and is formatted with NumberStringUtils.parse2 behind a
        // currency sign; a range already has its sign and is shown as built.
        if (!combinationPrice.contains("-")) {
            priceTv.setText("¥" + NumberStringUtils.parse2(combinationPrice));
        } else {
            priceTv.setText(combinationPrice);
        }
        //综合税
        TextView taxationTV = dialogLL.findViewById(R.id.skuTaxationTV);
        // The same discount test chooses the member tax amount over the normal one. is_cross 1
        // selects the tax wording and any other value the fee wording.
        int isCross = data.optInt("is_cross");
        if (discount > 0 && discount < 100) {
            taxationTV.setText("(含综合" + (isCross == 1 ? "税: ¥ " : "费: ¥ ") + data.optString("vip_taxation_amount") + ")");
        } else {
            taxationTV.setText("(含综合" + (isCross == 1 ? "税: ¥ " : "费: ¥ ") + data.optString("taxation_amount") + ")");
        }

        TextView stockTv = dialogLL.findViewById(R.id.skuStockTV);
        stockTv.setText("" + skuInfoMap.get(SKU_STOCK_COMBINATION));

        // With no props, no adapter is set, no spec can be chosen and specId stays empty.
        AutoHeightListView autoHeightLV = dialogLL.findViewById(R.id.skuAutoLV);
        if (skuGoodsPropsValuesList.size() > 0) {
            SKUListAdapter adapter = new SKUListAdapter(mActivity, skuGoodsPropsValuesList);
            autoHeightLV.setAdapter(adapter);
            adapter.setOnItemCheckedChangeListener(this);
        }

        // Shows 0 while the buttons and watcher are wired up; the starting quantity is set at the
        // end of this method.
        skuCountTV = dialogLL.findViewById(R.id.skuCountTV);
        skuCount = 0;
        skuCountTV.setText("" + skuCount);

        ImageView decreaseIV = dialogLL.findViewById(R.id.decreaseBtn);
        decreaseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 1 through this button, or below 0 without stock.
                skuCount--;
                if (skuCount < 1) {
                    skuCount = Math.min(1, itemSkuCount);
                }
                skuCountTV.setText("" + skuCount);
            }
        });

        // Raises the quantity but caps it at the stock. For example, with stock 3 a tap at 3 goes
        // to 4, falls back to 3 and shows a low-stock toast.
        ImageView increaseIV = dialogLL.findViewById(R.id.creaseBtn);
        increaseIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuCount++;
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(mActivity.getApplicationContext(), "库存不足");
                }
                skuCountTV.setText("" + skuCount);
            }
        });

        skuConfirmButton = dialogLL.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(confirmTitle);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is sent to the login screen and the dialog stays open; a member closes
                // the dialog and adds goodsId with the quantity as text and the current specId.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                } else {
                    skuDialog.dismiss();
                    cartViewModel.requestAddCart(goodsId, "" + skuCount, specId);
                }
            }
        });

        // Ties the confirm button to the shown quantity: it is enabled only while the count is
        // above 0. The label is parsed as an integer, so it must always hold plain digits.
        skuCountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable str) {
                boolean canClick = Integer.parseInt(str.toString()) > 0;
                skuConfirmButton.setEnabled(canClick);
            }
        });

        // The watcher is already attached, so this final text update also sets the confirm
        // button's state. The count goes from 0 to 1 and is capped by stock: stock 5 gives 1 and
        // an enabled button, while stock 0 gives 0, a low-stock toast and a disabled button.
        ++skuCount;
        if (skuCount > itemSkuCount) {
            skuCount = itemSkuCount;
            ToastUtils.show(mActivity, "库存不足");
        }
        skuCountTV.setText("" + skuCount);
    }

    /**
     * Kept in a field so the order observer can dismiss it once the order is confirmed.
     */
    private Dialog warehouseDialog;

    /**
     * Lets the user choose one clearing entry to order; nowOrderTV's tag always holds the cart ids
     * of the checked entry.
     */
    private void showBottomWarehouseDialog(List<ClearingBean.ClearingData> clearingDataList) {
        warehouseDialog = new Dialog(mActivity, R.style.ShareDialog);
        LinearLayout dialogLL = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.cart_dialog_warehouse, null);

        RadioGroup radioGroup = dialogLL.findViewById(R.id.warehouseListRG);
        TextView priceTV = dialogLL.findViewById(R.id.warehousePriceTV);
        TextView nowOrderTV = dialogLL.findViewById(R.id.nowOrderTV);
        // One radio button per entry, with its index as the view id and the price label and cart
        // id list stored as tags. For example, two entries give ids 0 and 1.
        for (int i = 0; i < clearingDataList.size(); i++) {
            ClearingBean.ClearingData clearingData = clearingDataList.get(i);
            RadioButton radioButton = (RadioButton) LayoutInflater.from(mActivity).inflate(R.layout.warehouse_item, null);
            radioButton.setTag(R.id.tag_price, "¥" + clearingData.getGoodsAmount());
            radioButton.setTag(R.id.tag_cart, clearingData.getCart());
            radioButton.setId(i);
            radioButton.setText(clearingData.getTitle() + "仓发货(含" + clearingData.getGoodsNum() + "件商品)");
            radioGroup.addView(radioButton);
        }
        warehouseDialog.setContentView(dialogLL);
        // The first entry is checked and its price and cart ids are copied by hand. The change
        // listener is attached only afterwards, so check(0) does not fire it, and ordering without
        // touching the group still works.
        if (radioGroup.getChildCount() > 0) {
            radioGroup.check(0);
            priceTV.setText(String.valueOf(radioGroup.getChildAt(0).getTag(R.id.tag_price)));
            nowOrderTV.setTag(R.id.tag_cart, radioGroup.getChildAt(0).getTag(R.id.tag_cart));
        }
        // Each new choice copies that button's price label to the summary and its cart ids to the
        // order tag.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                String price = String.valueOf(radioButton.getTag(R.id.tag_price));
                priceTV.setText(price);

                nowOrderTV.setTag(R.id.tag_cart, radioButton.getTag(R.id.tag_cart));
            }
        });

        Window window = warehouseDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        warehouseDialog.show();

        nowOrderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "--下单--");
                // Reads the cart ids of the checked entry from the tag; a null or empty list sends
                // no request.
                List<String> cartList = (List<String>) view.getTag(R.id.tag_cart);
                if (cartList != null && cartList.size() > 0) {
                    JsonArray cartIdsJsonArray = new JsonArray();
                    for (String cartId : cartList) {
                        cartIdsJsonArray.add(cartId);
                    }
                    cartViewModel.requestCartOrderConfirm(cartIdsJsonArray);
                }
            }
        });
    }

    /**
     * Called by SKUListAdapter with the chosen ids, which are joined with ";". For example,
     * ["12","34"] becomes "12;34", and that key is looked up in goodsSpecMap.
     */
    @Override
    public void onItemCheckedChangeListener(@Nullable List<String> comIdList) {
        Log.i(TAG, "comIdList size:" + comIdList.size());
        String logComKeys = "";
        for (int i = 0, j = comIdList.size(); i < j; i++) {
            String comId = comIdList.get(i);
            Log.i(TAG, "comIdList idValue:" + comId);
            if (i == 0)
                logComKeys = comId;
            else
                logComKeys = logComKeys + ";" + comId;
        }
        Log.i(TAG, "comIdList comKeyIds:" + logComKeys);
        // Only a complete key that exists in goodsSpecMap yields a spec. The quantity restarts at
        // 1 (0 when that spec has no stock), and the price, image, stock and specId switch to that
        // combination.
        if (skuDialog != null && goodsSpecMap.size() > 0 && !TextUtils.isEmpty(logComKeys)) {
            // A key with no matching spec returns early and leaves the dialog unchanged.
            JSONObject jsonObject = goodsSpecMap.get(logComKeys);
            if (jsonObject == null)
                return;
            // The quantity restarts at 1, or 0 when the spec has no stock, and the confirm button
            // follows it directly.
            skuCount = Math.min(1, jsonObject.optInt("stock"));
            if (skuConfirmButton != null)
                skuConfirmButton.setEnabled(skuCount > 0);
            skuCountTV.setText("" + skuCount);
            specId = jsonObject.optString("id");

            ImageView iconIv = skuDialog.findViewById(R.id.skuIV);
            Glide.with(mActivity).load("https://cdn.shop.example/" + jsonObject.optString("img")).into(iconIv);
            TextView priceTv = skuDialog.findViewById(R.id.skuPriceTV);
            priceTv.setText("¥" + jsonObject.optString("price"));

            TextView stockTv = skuDialog.findViewById(R.id.skuStockTV);
            // The chosen spec's stock becomes the new cap for the plus and minus buttons, and the
            // stock label uses the unit saved in skuInfoMap.
            itemSkuCount = jsonObject.optInt("stock");
            stockTv.setText("库存:" + itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT));

            jsonObject.optString("");
        }
    }

    /**
     * Called by CartRecommendAdapter. It stores goodsId and clears specId before requesting the
     * SKU detail, whose answer opens the dialog; an empty goodsId is ignored.
     */
    @Override
    public void addCartClickListener(String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            this.goodsId = goodsId;
            specId = "";
            showProgress();
            cartViewModel.requestGoodsSKUDetail(goodsId);
        }
    }
    //</editor-fold>

    @Override
    public void onResume() {
        // Restores the light status bar style each time the fragment resumes.
        super.onResume();
        StatusBarUtil.setLightMode(mActivity);
    }

    /**
     * When tabs are switched with show and hide, onCreateView does not run again, so the cart or
     * the recommendations are reloaded here each time the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setLightMode(mActivity);

            if (!TextUtils.isEmpty(SignInBean.getMemberId())) {
                allChecked = true;
                showProgress();
                cartViewModel.requestCartList();
            } else {
                showProgress();
                cartViewModel.requestCartRecommendList();

                emptyView.setVisibility(View.VISIBLE);
                cartLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Height and top offset of a list row, as captured by the cart list's scroll listener.
     */
    class ItemRecord {
        int height = 0;
        int top = 0;
    }
}
