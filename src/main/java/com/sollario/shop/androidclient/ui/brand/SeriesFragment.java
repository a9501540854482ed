/*
 * Shows a brand's series items in a paged grid and lets the user add one to the cart from a bottom
 * dialog. onCreateView asks BrandViewModel for page 1. The series observer replaces or appends
 * dataList depending on mLoading, which the bottom-scroll listener sets before it advances skip;
 * pull-to-refresh resets skip to 1. An add-cart tap from BrandSeriesAdapter stores goodsId and
 * asks for SKU detail, and the SKU observer parses that JSON into skuInfoMap, the property lists
 * and goodsSpecMap before it opens the dialog. Property choices from SKUListAdapter are joined
 * into a goods_spec key that sets specId, stock and price, and the confirm button sends goodsId,
 * quantity and specId to CartViewModel.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.BrandSeriesAdapter;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.base.BaseFragment;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.BrandSeriesBean;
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
 * 品牌详情系列
 */
public class SeriesFragment extends BaseFragment implements SKUListAdapter.SkuOnItemCheckedFinishListener , BrandSeriesAdapter.AddCartCallback{

    private static String TAG = "SeriesFragment";
    /**
     * Set by the cast in onAttach and used as the context for inflation, adapters, Glide and
     * toasts, so attaching this fragment to any other activity type throws ClassCastException.
     */
    private BrandInfoActivity brandInfoActivity;
    private View rootView;

    private AutoHeightGridView recommendGV;
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    /**
     * True only between a scroll-triggered next-page request and its response; the series observer
     * reads it to choose append over replace, and the refresh and scroll listeners use it to drop
     * duplicate requests.
     */
    private boolean mLoading;
    /**
     * Page size sent with every request; a response with fewer items than this marks the last
     * page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10 ;

    private BrandViewModel brandViewModel ;
    private CartViewModel cartViewModel;

    //底部SKUDialog
    private Dialog skuDialog;
    private TextView skuCountTV;
    private Button skuConfirmButton;
    /**
     * These three lists are filled together from goods_props in iteration order, so index i in
     * each refers to the same property; only the values list is handed to SKUListAdapter.
     */
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    //商品规格（商品搭配比例详情）
    private Map<String, JSONObject>  goodsSpecMap = new HashMap<>();
    /**
     * Holds the dialog header values under the SKU_* keys; it is cleared and refilled on each
     * successful SKU response.
     */
    private Map<String, Object> skuInfoMap = new HashMap<>();
    /**
     * skuCount is the quantity shown in the dialog and sent to the cart; itemSkuCount is its upper
     * bound, first the product's stock, then the stock of the chosen combination.
     */
    private int skuCount = 0;
    private int itemSkuCount = 0;
    /**
     * These constants serve as skuInfoMap keys, and SKU_IMG and SKU_SPEC_ID also serve as field
     * names read from goods_spec entries.
     */
    public static final String SKU_TITLE = "title";
    public static final String SKU_IMG = "img";
    public static final String SKU_PRICE_COMBINATION = "skuPriceCombination";
    public static final String SKU_STOCK_COMBINATION = "skuStockCombination";
    public static final String SKU_STOCK_UNIT = "unit";
    public static final String SKU_ITEM_NAME = "name";
    public static final String SKU_ITEM_GPS = "gps";
    public static final String SKU_SPEC_ID = "id";

    //底部库存不足Dialog
    private Dialog warehouseDialog;

    /**
     * goodsId is set by addCartClickListener. specId is reset to empty on each SKU response and
     * set only when a known combination is chosen, so a product without specs is added with an
     * empty specId.
     */
    private String goodsId = "";
    private String specId = "";

    private boolean clearingAfter = false;

    /**
     * One-based page number sent with each series request.
     */
    private int skip = 1;
    private List<BrandSeriesBean.SeriesData> dataList = new ArrayList<>();
    private BrandSeriesAdapter brandSeriesAdapter;
    private String brandId ;

    /**
     * The brand id is stored under "id" and read back in onCreateView, which calls getArguments()
     * directly, so the fragment needs these arguments.
     */
    public static SeriesFragment newInstance(String id){
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        SeriesFragment fragment = new SeriesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        brandInfoActivity = (BrandInfoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(brandInfoActivity).inflate(R.layout.fragment_brand_info_series, null);
        // Both ViewModels are scoped to this fragment, and the observers below use the fragment as
        // their lifecycle owner.
        brandViewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        initView();
        initEvent();
        brandId = getArguments().getString("id");
        Log.e(TAG, "brandId:"+brandId);

        // Without a brand id no first page is requested, and the grid stays empty until a refresh.
        if(!TextUtils.isEmpty(brandId)){
            brandViewModel.requestBrandSeriesList(skip, DEFAULT_ITEM_SIZE, brandId);
        }

        // The first request is sent before observing; LiveData hands its latest value to a newly
        // active observer, so an early result is still delivered.
        subscribeSeriesList();
        return rootView;
    }

    private void initView() {
        recommendGV = (AutoHeightGridView)rootView.findViewById(R.id.recommendGV);
        swipeRefreshView = (SwipeRefreshView)rootView.findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = (BottomNestedScrollView)rootView.findViewById(R.id.bottomNestedScrollView);
        loadMoreTV = (TextView)rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = (TextView)rootView.findViewById(R.id.bottomHintTV);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh is ignored while the view reports it is loading or a next
                // page is in flight.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                // Going back to page 1 shows loadMoreTV again and hides the end hint, so paging
                // can resume after an earlier last page. mLoading is false here, so the response
                // replaces the list.
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                brandViewModel.requestBrandSeriesList(skip, DEFAULT_ITEM_SIZE, brandId);
            }
        });
        //监听底部滚动
        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // A hidden loadMoreTV means the last page was already received, so reaching
                    // the bottom only shows the end hint and sends no request.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                    } else {

                        if (swipeRefreshView.isRefreshing()) {
                            return;
                        }
                        if (mLoading) {
                            return;
                        }
                        // The flag is set before the page number advances, so repeated bottom
                        // events while a page is loading do not request the same or skipped pages.
                        // It is cleared when the response arrives.
                        mLoading = true;
                        skip += 1;
                        brandViewModel.requestBrandSeriesList(skip, DEFAULT_ITEM_SIZE, brandId);
                    }
                }
            }
        });

    }

    private void subscribeSeriesList() {
        brandViewModel.getBrandSeriesCallback().observe(this, new Observer<BrandSeriesBean>() {
            @Override
            public void onChanged(@Nullable BrandSeriesBean bean) {
                // Both spinners stop on every response. append is read before mLoading is cleared,
                // because it records whether this response answers a next-page request.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                boolean append = mLoading;
                mLoading = false;
                if (append && (!bean.isSuccessful() || bean.getData() == null)) {
                    // The page did not arrive, so the next scroll to the bottom asks for it again.
                    skip -= 1;
                }
                // A failed response is only toasted; dataList and the grid keep their current
                // items.
                if(bean.isSuccessful()){
                    List<BrandSeriesBean.SeriesData> data = bean.getData();
                    if(data !=null){
                        int count = data.size();
                        Log.e(TAG, "count:"+count);
                        // A short page, for example 7 items against DEFAULT_ITEM_SIZE 10, hides
                        // loadMoreTV so the scroll listener stops paging. A full page of 10 keeps
                        // it visible.
                        if(count>=0 && count<DEFAULT_ITEM_SIZE){
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }
                        // append is true only for a scroll-triggered next page, and then the
                        // page is appended. Otherwise (first load or pull-to-refresh with skip
                        // reset to 1) the old items are replaced.
                        if(append){
                            mLoading = false;
                        }else{
                            dataList.clear();
                        }
                        dataList.addAll(data);

                        // The first result builds the adapter over dataList itself. Later results
                        // hand setSeriesData a fresh copy of the accumulated list.
                        if(brandSeriesAdapter == null){
                            brandSeriesAdapter = new BrandSeriesAdapter(brandInfoActivity, dataList, SeriesFragment.this);
                            recommendGV.setAdapter(brandSeriesAdapter);
                            brandSeriesAdapter.notifyDataSetChanged();
                        }else{
                            Log.e(TAG, "dataList:"+dataList.size());
                            ArrayList<BrandSeriesBean.SeriesData> tempList = new ArrayList<>();
                            tempList.addAll(dataList);
                            brandSeriesAdapter.setSeriesData(tempList);
                        }

                    }


                }else{
                    ToastUtils.show(brandInfoActivity.getApplicationContext(), bean.getMsg());
                }
            }
        });

        cartViewModel.getGoodsSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String result) {
                Log.e(TAG, "sku Detail result:" + result);
                // The progress shown by addCartClickListener is dismissed for every result,
                // including an empty one.
                dismissProgress();
                if(!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String errcode = jsonObject.optString("errcode");
                        String errmsg = jsonObject.optString("errmsg");
                        // errcode "0" means success. All SKU state and specId are cleared first so
                        // nothing from a previously opened product carries over.
                        if("0".equals(errcode)){
                            skuInfoMap.clear();
                            skuGoodsPropsKeysList.clear();
                            skuGoodsPropsValuesList.clear();
                            goodsPropsList.clear();
                            goodsSpecMap.clear();
                            specId = "";
                            JSONObject skuDataObject = jsonObject.optJSONObject("data");
                            String skuTitle = skuDataObject.optString("title");
                            Log.e(TAG, "skuTitle:"+skuTitle);
                            skuInfoMap.put(SKU_TITLE, skuTitle);
                            String skuImg = skuDataObject.optString("img");
                            Log.e(TAG, "skuImg:"+skuImg);
                            skuInfoMap.put(SKU_IMG, skuImg);
                            String isSku = skuDataObject.optString("is_sku");
                            String skuPriceTip = "";
                            // For a multi-spec product the header shows the raw range, for example
                            // "10-20", with no discount. Otherwise price times discount percent is
                            // used: price "50" and discount 80 give 50*80*0.01 = 40.0, stored as
                            // "40.0".
                            if("1".equals(isSku)){
                                skuPriceTip = skuDataObject.optString("price") + "-" + skuDataObject.optString("max_price");
                            }else{//不是多规格商品，取单价
                                double skuPrice = Float.parseFloat(skuDataObject.optString("price"));
                                double skuDiscount = skuDataObject.optDouble("discount");
                                Log.e(TAG, "discount:"+skuDiscount);
                                skuPriceTip =  skuPrice*skuDiscount*0.01 + "";
                            }
                            Log.e(TAG, "skuPriceTip:"+skuPriceTip);
                            skuInfoMap.put(SKU_PRICE_COMBINATION, skuPriceTip);

                            // The product-level stock caps the quantity until a combination with
                            // its own stock is chosen.
                            itemSkuCount = skuDataObject.optInt("stock");
                            String skuStockUnit = skuDataObject.optString("unit");
                            // The stock text is the label, the number and the unit; the unit is
                            // also kept separately so that the spec callback can rebuild this
                            // text.
                            String skuStock = "库存:"+itemSkuCount + skuStockUnit;
                            Log.e(TAG, skuStock);
                            skuInfoMap.put(SKU_STOCK_COMBINATION, skuStock);
                            skuInfoMap.put(SKU_STOCK_UNIT, skuStockUnit);

                            //商品参数
                            JSONObject skuGoodsProps = skuDataObject.optJSONObject("goods_props");
                            Log.e(TAG, "skuGoodsProps:"+skuGoodsProps);
                            if(skuGoodsProps!=null){
                                int skuGoodsPropsSize = skuGoodsProps.length();
                                Log.e(TAG, "skuGoodsPropsSize:"+skuGoodsPropsSize);
                                if(skuGoodsPropsSize>0){
                                    skuGoodsPropsKeysList.clear();
                                    skuGoodsPropsValuesList.clear();
                                    goodsPropsList.clear();
                                }
                                // Every value under goods_props must be a JSON object;
                                // getJSONObject throws JSONException otherwise, which the catch
                                // below logs, and then no dialog opens.
                                Iterator<String> skuGoodsPropsKeys = skuGoodsProps.keys();
                                while (skuGoodsPropsKeys.hasNext()) {
                                    String skuGoodsPropsKey = skuGoodsPropsKeys.next();
                                    Log.e(TAG, "goods_props skuGoodsPropsKey:"+skuGoodsPropsKey);
                                    skuGoodsPropsKeysList.add(skuGoodsPropsKey);
                                    JSONObject skuGoodsPropsValue = skuGoodsProps.getJSONObject(skuGoodsPropsKey);
                                    skuGoodsPropsValuesList.add(skuGoodsPropsValue);
                                    Log.e(TAG, "goods_props skuGoodsPropsValue:"+skuGoodsPropsValue);

                                    Map map = new HashMap<>();
                                    map.put(skuGoodsPropsKey, skuGoodsPropsValue);
                                    goodsPropsList.add(map);
                                }
                            }


                            //商品规格(商品搭配比例详情)，价格按折扣换算
                            JSONObject skuGoodsSpec = skuDataObject.optJSONObject("goods_spec");
                            Log.e(TAG, "skuGoodsSpec:"+skuGoodsSpec);
                            if(skuGoodsSpec!=null){
                                int skuGoodsSpecSize= skuGoodsSpec.length();
                                Log.e(TAG, "skuGoodsSpecSize:"+skuGoodsSpecSize);
                                if(skuGoodsSpecSize>0){
                                    goodsSpecMap.clear();
                                }
                                Iterator<String> skuGoodsSpecKeys = skuGoodsSpec.keys();
                                while (skuGoodsSpecKeys.hasNext()) {
                                    String specKey = skuGoodsSpecKeys.next();
                                    JSONObject specValue = skuGoodsSpec.getJSONObject(specKey);

                                    // Each spec price is rewritten in place to its discounted
                                    // value and formatted by NumberStringUtils.parse2. For
                                    // example, price "30" with discount 90 gives 27.0 before
                                    // formatting. The dialog later shows this stored value as is.
                                    specValue.put("price", NumberStringUtils.parse2(Float.parseFloat(specValue.optString("price")) *skuDataObject.optDouble("discount")*0.01+""));
                                    Log.e(TAG, "goods_spec key:"+specKey+";price:"+specValue.optString("price")+";img:"+specValue.optString("img"));

                                    // Keys are the spec id combinations that
                                    // onItemCheckedChangeListener rebuilds from the user's
                                    // choices.
                                    goodsSpecMap.put(specKey, specValue);
                                }
                            }
                            // The dialog opens only after every map and list above is filled,
                            // because it reads them while building its views.
                            showBottomSKUDialog("加入购物车");

                        }else{
                            ToastUtils.show(brandInfoActivity.getApplicationContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        cartViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean bean) {
                // The add-cart result message is toasted whether the request succeeded or failed.
                ToastUtils.show(brandInfoActivity.getApplicationContext(), bean.getMsg());
            }
        });
    }

    private void showBottomSKUDialog(String skuConfirmText){
        // A new dialog is built on every call, and skuDialog points at the latest one, which the
        // confirm button and the spec callback use.
        skuDialog = new Dialog(brandInfoActivity, R.style.ShareDialog);

        LayoutInflater windowsInflater = LayoutInflater.from(brandInfoActivity) ;
        LinearLayout windowsLayout = (LinearLayout) windowsInflater.inflate(R.layout.detail_dialog_sku, null);
        windowsLayout.setClipChildren(false);
        skuDialog.setContentView(windowsLayout);
        Window window = skuDialog.getWindow();
        // The dialog is pinned to the bottom at full width, and its height follows its content.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupWindowStyle);  //添加动画
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        skuDialog.show();

        ImageView skuIV = (ImageView)windowsLayout.findViewById(R.id.skuIV);
        Glide.with(brandInfoActivity).load("https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG)).into(skuIV);

        TextView skuTitleTV = (TextView)windowsLayout.findViewById(R.id.skuTitleTV);
        skuTitleTV.setText(skuInfoMap.get(SKU_TITLE)+"");

        TextView skuPriceTV = (TextView)windowsLayout.findViewById(R.id.skuPriceTV);
        String priceCombinationString = skuInfoMap.get(SKU_PRICE_COMBINATION)+"";
        // A range string containing "-" is shown unchanged; a single price goes through
        // NumberStringUtils.parse2 first.
        String resultPrice = priceCombinationString.contains("-") ? priceCombinationString : NumberStringUtils.parse2(priceCombinationString);
        skuPriceTV.setText("¥" + resultPrice);

        TextView skuStockTV = (TextView)windowsLayout.findViewById(R.id.skuStockTV);
        skuStockTV.setText(skuInfoMap.get(SKU_STOCK_COMBINATION)+"");

        AutoHeightListView skuAutoLV = (AutoHeightListView)windowsLayout.findViewById(R.id.skuAutoLV);
        // The property list is set up only when goods_props had entries. Its adapter reports each
        // selection back through onItemCheckedChangeListener.
        if(skuGoodsPropsValuesList.size()>0){
            SKUListAdapter skuListAdapter = new SKUListAdapter(brandInfoActivity, skuGoodsPropsValuesList);
            skuAutoLV.setAdapter(skuListAdapter);

            skuListAdapter.setOnItemCheckedChangeListener(this);
        }

        skuCountTV = (TextView)windowsLayout.findViewById(R.id.skuCountTV);

        // Starting from 0 lets the increment at the end of this method set the first quantity with
        // the same stock check as the + button.
        skuCount = 0;
        skuCountTV.setText(skuCount + "");

        ImageView decreaseBtn = (ImageView)windowsLayout.findViewById(R.id.decreaseBtn);
        decreaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuCount--;
                // The - button never takes the quantity below 1, or below 0 when there is no stock.
                if (skuCount < 1) {
                    skuCount = Math.min(1, itemSkuCount);
                }
                skuCountTV.setText("" + skuCount);
            }
        });

        ImageView creaseBtn = (ImageView)windowsLayout.findViewById(R.id.creaseBtn);
        creaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuCount++;
                // The + button clamps to stock and toasts a stock warning. For example, with stock
                // 3 a count of 3 goes to 4 and back to 3.
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(brandInfoActivity.getApplicationContext(), "库存不足");
                }
                skuCountTV.setText("" + skuCount);
            }
        });

        skuConfirmButton = (Button)windowsLayout.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(skuConfirmText);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user without a member id is sent to LoginActivity and the dialog stays open.
                // Otherwise the dialog closes and the chosen quantity and spec are posted.
                if(TextUtils.isEmpty(SignInBean.getMemberId())){
                    //用户未登录，直接跳转到登录界面
                    startActivity(new Intent(brandInfoActivity, LoginActivity.class));
                }else{
                    skuDialog.dismiss();
                    cartViewModel.requestAddCart(goodsId, skuCount+"", specId);
                }
            }
        });

        // The watcher keeps the confirm button enabled only while the quantity text is above 0. It
        // is added before the setText at the end of this method so that the first quantity also
        // sets the button state.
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

        // Usually 0 becomes 1. With stock 0 the count clamps back to 0, a stock toast shows, and
        // the watcher disables confirm.
        skuCount++;
        if (skuCount > itemSkuCount) {
            skuCount = itemSkuCount;
            ToastUtils.show(brandInfoActivity, "库存不足");
        }
        skuCountTV.setText("" + skuCount);
    }

    @Override
    public void addCartClickListener(String goodsId) {
        // An empty id is ignored. Otherwise the id is kept for the cart request, and the detail
        // arrives in the SKU observer, which opens the dialog.
        if(!TextUtils.isEmpty(goodsId)){
            this.goodsId = goodsId;
            showProgress();
            cartViewModel.requestGoodsSKUDetail(goodsId);
        }
    }

    //商品规格
    @Override
    public void onItemCheckedChangeListener(List<String> comIdList) {
        // The selected ids are joined with ";" in list order, for example ["12","34"] gives
        // "12;34", and that string must match a goods_spec key exactly.
        Log.e(TAG, "comIdList size:"+comIdList.size());
        String comKeyIds = "";

        int comIdListSize = comIdList.size();
        for (int idIndex = 0; idIndex < comIdListSize; idIndex++) {
            String comIdValue = comIdList.get(idIndex);
            Log.e(TAG, "comIdList idValue:"+comIdValue);
            if(idIndex == 0){
                comKeyIds = comIdValue;
            }else{
                comKeyIds += ";" + comIdValue;
            }
        }
        Log.e(TAG, "comIdList comKeyIds:"+comKeyIds);

        //选择了商品规格，且商品搭配不为空
        if(skuDialog!=null && goodsSpecMap.size()>0 && !TextUtils.isEmpty(comKeyIds)){

            JSONObject goodsSpecDetailObject = goodsSpecMap.get(comKeyIds);
            // A combination that is not a goods_spec key leaves the dialog unchanged.
            if(goodsSpecDetailObject == null){
                return;
            }
            // The matched combination supplies the specId sent by the confirm button, along with
            // the stock that now caps the quantity.
            specId = goodsSpecDetailObject.optString(SKU_SPEC_ID);
            itemSkuCount = goodsSpecDetailObject.optInt("stock");

            if(skuConfirmButton!=null){
                // Confirm is enabled only when the combination has stock; the quantity watcher
                // keeps adjusting it after this.
                skuConfirmButton.setEnabled(itemSkuCount > 0);
            }

            // Each new combination restarts the quantity at 1, or at 0 when it has no stock.
            skuCount = Math.min(1, itemSkuCount);
            skuCountTV.setText(skuCount + "");
            //更新SKU弹框组合详情
            ImageView skuIV = (ImageView)skuDialog.findViewById(R.id.skuIV);
            // Image, price and stock in the open dialog are replaced with the combination's
            // values; this price is the discounted one stored while parsing goods_spec.
            Glide.with(brandInfoActivity).load("https://cdn.shop.example/" + goodsSpecDetailObject.optString(SKU_IMG)).into(skuIV);

            TextView skuPriceTV = (TextView)skuDialog.findViewById(R.id.skuPriceTV);
            skuPriceTV.setText("¥" + goodsSpecDetailObject.optString("price"));

            TextView skuStockTV = (TextView)skuDialog.findViewById(R.id.skuStockTV);
            itemSkuCount = goodsSpecDetailObject.optInt("stock");
            // The stock text is rebuilt with the unit saved from the product response.
            skuStockTV.setText("库存:"+itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT));

            goodsSpecDetailObject.optString("");
        }
    }

    /**
     * Loading starts in onCreateView, so this lazy-load hook does nothing.
     */
    @Override
    public void onLazyLoad() {

    }
}
