/*
 * Shows an article's title and HTML body with a horizontal list of its goods, then runs a bottom
 * dialog for picking a spec and quantity before adding one of those goods to the cart. onCreate
 * asks BrandViewModel for the article, and its observer fills the WebView and the goods adapter. A
 * tap on an item's add-to-cart calls addCartClickListener, which requests that goods' SKU JSON.
 * The SKU observer parses that JSON into shared fields (skuInfoMap, the prop lists, goodsSpecMap,
 * itemSkuCount) and only then opens the dialog, which reads those fields. Choosing spec values
 * calls onItemCheckedChangeListener, and confirm sends goodsId, the count and specId to
 * CartViewModel.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.BrandBuyerDetailAdapter;
import com.sollario.shop.androidclient.adapter.SKUListAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.BaseBean;
import com.sollario.shop.androidclient.bean.BuyerDetailBean;
import com.sollario.shop.androidclient.bean.SignInBean;
import com.sollario.shop.androidclient.ui.main.MainActivity;
import com.sollario.shop.androidclient.ui.main.fragments.CartViewModel;
import com.sollario.shop.androidclient.ui.usercenter.login.LoginActivity;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for both adapters: BrandBuyerDetailAdapter reports add-to-cart taps
 * through addCartClickListener, and SKUListAdapter reports the chosen spec values through
 * onItemCheckedChangeListener.
 */
public class BrandBuyerDetailActivity extends BaseActivity implements SKUListAdapter.SkuOnItemCheckedFinishListener, BrandBuyerDetailAdapter.AddCartCallback {

    private static final String TAG = "BranBuyerDetailActivity";

    private BrandViewModel brandViewModel;

    private TextView titleTV;
    private WebView contentWV;

    private RecyclerView buyerDetailRV;
    private BrandBuyerDetailAdapter brandBuyerDetailAdapter;

    private ImageView goCartIV;

    private CartViewModel cartViewModel;

    /**
     * Per-goods property data, rebuilt on each successful SKU response. goodsPropsList holds one
     * single-entry map per goods_props key, and the two parallel lists hold those keys and values
     * in the same order; the values list feeds SKUListAdapter.
     */
    private List<Map<String, JSONObject>> goodsPropsList = new ArrayList<>();
    private List<String> skuGoodsPropsKeysList = new ArrayList<>();
    private List<JSONObject> skuGoodsPropsValuesList = new ArrayList<>();
    /**
     * goods_spec entries keyed by the chosen value ids joined with ";" (for example "3;7"). Each
     * entry's price has already been replaced by the discounted price.
     */
    private Map<String, JSONObject> goodsSpecMap = new HashMap<>();
    /**
     * Title, image path, price text, stock text and unit for the dialog header, stored under the
     * SKU_* keys declared at the end of the class.
     */
    private Map<String, Object> skuInfoMap = new HashMap<>();

    private String articleId;
    private Dialog skuDialog;
    /**
     * Quantity shown in the dialog. It starts at 1 when the dialog opens and stays between 1 and
     * itemSkuCount, except that it is 0 when the stock is 0.
     */
    private int skuCount = 0;
    private TextView skuCountTV;
    private Button skuConfirmButton;
    /**
     * Cap for the quantity: the goods' total stock after a SKU response, then the chosen spec's
     * stock once a spec combination matches.
     */
    private int itemSkuCount = 0;
    /**
     * Sent with the add-cart request. goodsId is set by addCartClickListener; specId is cleared
     * when a dialog opens and set when a spec combination matches.
     */
    private String goodsId = "";
    private String specId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_buyer_detail);

        brandViewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
        cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);

        // The article id comes from the launching intent. Without it no request is made, and only
        // the observers are set up.
        articleId = getIntent().getStringExtra("articleId");
        Log.e(TAG, "articleId:" + articleId);

        setTitle("美文详情");

        initView();
        initEvent();

        // The request goes out before the observer is attached. LiveData hands its latest value to
        // an observer once that observer is active, so the result is not lost.
        if (!TextUtils.isEmpty(articleId))
            brandViewModel.requestBrandBuyerDetail(articleId);
        subscribeBrandBuyerDetail();
    }

    @Override
    protected void onDestroy() {
        // Dismissing an open SKU dialog here keeps its window from outliving the activity.
        if (skuDialog != null && skuDialog.isShowing())
            skuDialog.dismiss();
        super.onDestroy();
    }

    private void initView() {

        titleTV = findViewById(R.id.titleTV);
        contentWV = findViewById(R.id.contentWV);
        // JavaScript is on for the article HTML. The wide viewport and single-column layout fit
        // the page to the screen width, and zoom is supported without on-screen zoom buttons.
        contentWV.getSettings().setJavaScriptEnabled(true);
        contentWV.getSettings().setDefaultTextEncodingName("utf-8");
        contentWV.getSettings().setUseWideViewPort(true);
        contentWV.getSettings().setSupportZoom(true);
        contentWV.getSettings().setBuiltInZoomControls(false);
        contentWV.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        buyerDetailRV = findViewById(R.id.buyerDetailRV);
        LinearLayoutManager goodsListLayoutManager = new LinearLayoutManager(this);
        // The article's goods scroll sideways.
        goodsListLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        buyerDetailRV.setLayoutManager(goodsListLayoutManager);

        goCartIV = findViewById(R.id.goCartIV);
    }

    private void initEvent() {
        // The cart icon starts MainActivity with the "cart" index extra. It is hidden when the
        // article has no goods.
        goCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrandBuyerDetailActivity.this, MainActivity.class);
                intent.putExtra("_index_", "cart");
                startActivity(intent);
            }
        });
    }

    private void subscribeBrandBuyerDetail() {

        brandViewModel.getBrandBuyerDetailCallback().observe(this, new Observer<BuyerDetailBean>() {
            @Override
            public void onChanged(@Nullable BuyerDetailBean buyerDetailBean) {

                // On failure only the server message is toasted, and the page keeps its current
                // content.
                if (buyerDetailBean.isSuccessful()) {
                    BuyerDetailBean.DetailData detailData = buyerDetailBean.getData();
                    if (detailData != null) {
                        titleTV.setText(detailData.getTitle());
                        // The body is wrapped in startHtml/endHtml, which add a device-width
                        // viewport, zero paragraph margins and full-width images, and it is loaded
                        // with no base URL.
                        String webContent = startHtml + detailData.getContent() + endHtml;
                        Log.e(TAG, "webContent:" + webContent);
                        contentWV.loadDataWithBaseURL(null, webContent, "text/html", "UTF-8", null);
                        if (detailData.getGoodsIds() != null && detailData.getGoodsIds().size() > 0) {

                            // The adapter is built once, from the first result that has goods,
                            // with this activity as its add-to-cart callback. Later results only
                            // call notifyDataSetChanged on it.
                            if (brandBuyerDetailAdapter == null) {
                                brandBuyerDetailAdapter = new BrandBuyerDetailAdapter(BrandBuyerDetailActivity.this, detailData.getGoodsIds(), BrandBuyerDetailActivity.this);
                                buyerDetailRV.setAdapter(brandBuyerDetailAdapter);
                            }

                            brandBuyerDetailAdapter.notifyDataSetChanged();
                        } else {
                            // With no goods nothing can be added, so the cart shortcut is hidden.
                            goCartIV.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), buyerDetailBean.getMsg());
                }
            }
        });

        cartViewModel.getGoodsSKUCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String skuResult) {

                Log.e(TAG, "sku Detail result:" + skuResult);

                // Ends the progress shown by addCartClickListener, whatever the result.
                dismissProgress();

                if (!TextUtils.isEmpty(skuResult)) {
                    try {
                        JSONObject skuResultJson = new JSONObject(skuResult);
                        String errcode = skuResultJson.optString("errcode");
                        String errmsg = skuResultJson.optString("errmsg");
                        // Only errcode "0" counts as success. Any other value, including a missing
                        // one that optString reads as an empty string, toasts errmsg instead.
                        if ("0".equals(errcode)) {
                            // All shared SKU state is cleared first, so nothing from a previously
                            // opened goods leaks into this dialog.
                            skuInfoMap.clear();
                            skuGoodsPropsKeysList.clear();
                            skuGoodsPropsValuesList.clear();
                            goodsPropsList.clear();
                            goodsSpecMap.clear();
                            JSONObject skuDataJson = skuResultJson.optJSONObject("data");
                            String title = skuDataJson.optString("title");
                            Log.e(TAG, "skuTitle:" + title);
                            skuInfoMap.put(SKU_TITLE, title);
                            String skuImg = skuDataJson.optString("img");
                            Log.e(TAG, "skuImg:" + skuImg);
                            skuInfoMap.put(SKU_IMG, skuImg);
                            String isSKU = skuDataJson.optString("is_sku");
                            String skuPrice = "";
                            // For multi-spec goods the header shows the price range undiscounted,
                            // for example "¥10-20". Otherwise the price is discounted as a
                            // percentage: price "100" with discount 85 gives 100 × 85 × 0.01 = 85,
                            // stored as text without the currency sign.
                            if ("1".equals(isSKU)) {
                                skuPrice = "\u00A5" + skuDataJson.optString("price") + "-" + skuDataJson.optString("max_price");
                            } else {
                                float goodsPrice = Float.parseFloat(skuDataJson.optString("price"));
                                double disCount = skuDataJson.optDouble("discount");
                                Log.e(TAG, "discount:" + disCount);
                                skuPrice = "" + (goodsPrice * disCount * 0.01);
                            }
                            Log.e(TAG, "skuPriceTip:" + skuPrice);
                            skuInfoMap.put(SKU_PRICE_COMBINATION, skuPrice);
                            // The goods' total stock caps the quantity until a spec is picked. The
                            // unit is kept separately so that spec stock text can reuse it.
                            itemSkuCount = skuDataJson.optInt("stock");
                            String unit = skuDataJson.optString("unit");
                            String skuStockTip = "\u5E93\u5B58:" + itemSkuCount + unit;
                            Log.e(TAG, skuStockTip);
                            skuInfoMap.put(SKU_STOCK_COMBINATION, skuStockTip);
                            skuInfoMap.put(SKU_STOCK_UNIT, unit);

                            JSONObject skuGoodsProps = skuDataJson.optJSONObject("goods_props");
                            Log.e(TAG, "skuGoodsProps:" + skuGoodsProps);
                            int skuGoodsPropsSize = 0;
                            if (skuGoodsProps != null) {
                                skuGoodsPropsSize = skuGoodsProps.length();
                                Log.e(TAG, "skuGoodsPropsSize:" + skuGoodsPropsSize);

                                if (skuGoodsPropsSize > 0) {
                                    skuGoodsPropsKeysList.clear();
                                    skuGoodsPropsValuesList.clear();
                                    goodsPropsList.clear();
                                }

                                Iterator<String> goodsPropsIter = skuGoodsProps.keys();
                                while (goodsPropsIter.hasNext()) {
                                    String skuGoodsPropsKey = goodsPropsIter.next();
                                    Log.e(TAG, "goods_props skuGoodsPropsKey:" + skuGoodsPropsKey);
                                    skuGoodsPropsKeysList.add(skuGoodsPropsKey);
                                    // getJSONObject throws JSONException when a property value is
                                    // not an object, which ends the whole parse in the catch
                                    // below.
                                    JSONObject skuGoodsPropsValue = skuGoodsProps.getJSONObject(skuGoodsPropsKey);
                                    skuGoodsPropsValuesList.add(skuGoodsPropsValue);
                                    Log.e(TAG, "goods_props skuGoodsPropsValue:" + skuGoodsPropsValue);
                                    Map<String, JSONObject> skuGoodsPropsMap = new HashMap<>();
                                    skuGoodsPropsMap.put(skuGoodsPropsKey, skuGoodsPropsValue);
                                    goodsPropsList.add(skuGoodsPropsMap);
                                }
                            }

                            // goods_spec maps each combination key to an object with price, img,
                            // stock and id. Those keys are later matched against the dialog's
                            // chosen ids joined with ";".
                            JSONObject skuGoodsSpec = skuDataJson.optJSONObject("goods_spec");
                            Log.e(TAG, "skuGoodsSpec:" + skuGoodsSpec);
                            int skuGoodsSpecSize = 0;
                            if (skuGoodsSpec != null) {
                                skuGoodsSpecSize = skuGoodsSpec.length();
                                Log.e(TAG, "skuGoodsSpecSize:" + skuGoodsSpecSize);

                                if (skuGoodsSpecSize > 0)
                                    goodsSpecMap.clear();

                                Iterator<String> goodsSpecIter = skuGoodsSpec.keys();
                                while (goodsSpecIter.hasNext()) {
                                    String skuGoodsSpecKey = goodsSpecIter.next();
                                    JSONObject skuGoodsSpecValue = skuGoodsSpec.getJSONObject(skuGoodsSpecKey);

                                    // Each spec price is discounted the same way and written back
                                    // into its JSON object. For example, "50" with discount 80
                                    // gives 50 × 80 × 0.01 = 40, formatted by
                                    // NumberStringUtils.parse2, so the stored price is already the
                                    // discounted one.
                                    double priceFat = skuDataJson.optDouble("discount");
                                    double price = Float.parseFloat(skuGoodsSpecValue.optString("price")) * priceFat * 0.01;
                                    String priceTip = NumberStringUtils.parse2("" + price);
                                    skuGoodsSpecValue.put("price", priceTip);
                                    Log.e(TAG, "goods_spec key:" + skuGoodsSpecKey + ";price:" + skuGoodsSpecValue.optString("price") +
                                            ";img:" + skuGoodsSpecValue.optString("img"));
                                    goodsSpecMap.put(skuGoodsSpecKey, skuGoodsSpecValue);
                                }
                            }

                            // The dialog opens only after every shared field above is filled,
                            // because it reads them while it is built.
                            showBottomSKUDialog("加入购物车");
                        } else {
                            ToastUtils.show(getApplicationContext(), errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        cartViewModel.getAddCartCallback().observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // The add-cart outcome, success or failure, is reported by toasting the server
                // message.
                ToastUtils.show(getApplicationContext(), baseBean.getMsg());
            }
        });
    }

    @Override
    public void addCartClickListener(String goodsId) {
        if (!TextUtils.isEmpty(goodsId)) {
            this.goodsId = goodsId;
            showProgress();
            cartViewModel.requestGoodsSKUDetail(goodsId);
        }
    }

    @Override
    public void onItemCheckedChangeListener(List<String> comIdList) {

        Log.e(TAG, "comIdList size:" + comIdList.size());
        String comKeyIds = "";
        for (int i = 0, size = comIdList.size(); i < size; i++) {
            String idValue = comIdList.get(i);
            Log.e(TAG, "comIdList idValue:" + idValue);
            if (i == 0) {
                comKeyIds = idValue;
            } else
                comKeyIds += ";" + idValue;
        }
        Log.e(TAG, "comIdList comKeyIds:" + comKeyIds);

        // Nothing happens before a dialog exists, for goods without specs, or when no value is
        // chosen.
        if (skuDialog != null && goodsSpecMap.size() > 0 && !TextUtils.isEmpty(comKeyIds)) {

            // A combination that is not a goods_spec key leaves the dialog unchanged.
            JSONObject comSpecValueJson = goodsSpecMap.get(comKeyIds);
            if (comSpecValueJson == null) return;

            if (skuConfirmButton != null) skuConfirmButton.setEnabled(true);

            // Choosing a spec resets the quantity to 1 and re-enables confirm; the count is then
            // capped by the spec's stock below.
            skuCount = 1;
            skuCountTV.setText("" + skuCount);

            // The matched spec's id replaces the empty specId, so confirm adds this exact spec.
            specId = comSpecValueJson.optString("id");

            ImageView skuIV = skuDialog.findViewById(R.id.skuIV);
            // The header image, price and stock switch to the matched spec's values. The price was
            // already discounted when goods_spec was parsed.
            Glide.with(this).load("https://cdn.shop.example/" + comSpecValueJson.optString("img")).into(skuIV);

            TextView skuPriceTV = skuDialog.findViewById(R.id.skuPriceTV);
            skuPriceTV.setText("原价\u00A5" + comSpecValueJson.optString("price"));

            TextView skuStockTV = skuDialog.findViewById(R.id.skuStockTV);
            // The spec's stock becomes the new cap. For example, stock 0 turns the count from 1 to
            // 0, which disables confirm through the count watcher.
            itemSkuCount = comSpecValueJson.optInt("stock");
            skuStockTV.setText("库存:" + itemSkuCount + skuInfoMap.get(SKU_STOCK_UNIT));
            if (skuCount > itemSkuCount) {
                skuCount = itemSkuCount;
                skuCountTV.setText("" + skuCount);
            }
            String skuId = comSpecValueJson.optString("");
        }
    }

    /**
     * Builds a fresh bottom dialog from the shared SKU fields and replaces any open one. It
     * rebinds skuCountTV and skuConfirmButton to the new views, so those fields always point at
     * the latest dialog.
     */
    private void showBottomSKUDialog(String btnTitle) {

        if (skuDialog != null && skuDialog.isShowing())
            skuDialog.dismiss();
        // The ShareDialog theme, bottom gravity, full width and wrap-content height make the
        // dialog a bottom sheet.
        skuDialog = new Dialog(BrandBuyerDetailActivity.this, R.style.ShareDialog);
        LinearLayout skuRootView = (LinearLayout) LayoutInflater.from(BrandBuyerDetailActivity.this).inflate(R.layout.detail_dialog_sku, null);
        skuRootView.setClipChildren(false);
        skuDialog.setContentView(skuRootView);
        Window window = skuDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部显示
        window.setWindowAnimations(R.style.PopupWindowStyle);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        skuDialog.show();

        ImageView skuIV = skuRootView.findViewById(R.id.skuIV);
        // Image paths from the response are relative and are appended to the fixed CDN base.
        Glide.with(this).load("https://cdn.shop.example/" + skuInfoMap.get(SKU_IMG)).into(skuIV);

        TextView skuTitleTV = skuRootView.findViewById(R.id.skuTitleTV);
        skuTitleTV.setText("" + skuInfoMap.get(SKU_TITLE));

        TextView skuPriceTV = skuRootView.findViewById(R.id.skuPriceTV);
        String skuPriceText = "" + skuInfoMap.get(SKU_PRICE_COMBINATION);
        // A price range already carries the currency sign and is shown as is. A single price is
        // formatted by NumberStringUtils.parse2 and given the sign.
        skuPriceTV.setText(skuPriceText.startsWith("\u00A5") ? skuPriceText : "\u00A5" + NumberStringUtils.parse2(skuPriceText));

        TextView skuStockTV = skuRootView.findViewById(R.id.skuStockTV);
        skuStockTV.setText("" + skuInfoMap.get(SKU_STOCK_COMBINATION));

        AutoHeightListView skuAutoLV = skuRootView.findViewById(R.id.skuAutoLV);
        // The spec chooser is filled only when the goods has properties. Otherwise the list stays
        // empty and no spec can ever match.
        if (skuGoodsPropsValuesList.size() > 0) {
            SKUListAdapter skuListAdapter = new SKUListAdapter(this, skuGoodsPropsValuesList);
            skuAutoLV.setAdapter(skuListAdapter);
            skuListAdapter.setOnItemCheckedChangeListener(this);
        }

        skuCountTV = skuRootView.findViewById(R.id.skuCountTV);
        // Count and spec are reset here. The count is raised to its start value only after the
        // text watcher below is attached.
        skuCount = 0;
        specId = "";
        skuCountTV.setText("" + skuCount);

        ImageView deceaseBtn = skuRootView.findViewById(R.id.decreaseBtn);
        deceaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrease never goes below 1, unless the stock is lower.
                skuCount--;
                if (skuCount < 1)
                    skuCount = 1;
                // The cap is applied after the floor, so with stock 0 the count stays 0.
                if (skuCount > itemSkuCount)
                    skuCount = itemSkuCount;
                skuCountTV.setText("" + skuCount);
            }
        });

        ImageView creaseBtn = skuRootView.findViewById(R.id.creaseBtn);
        creaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skuCount++;
                // Going past the cap snaps back to the stock and shows a warning, so 5 of 5 stays
                // 5.
                if (skuCount > itemSkuCount) {
                    skuCount = itemSkuCount;
                    ToastUtils.show(getApplicationContext(), "库存不足");
                }
                skuCountTV.setText("" + skuCount);
            }
        });

        skuConfirmButton = skuRootView.findViewById(R.id.skuConfirmButton);
        skuConfirmButton.setText(btnTitle);
        skuConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in member id the login screen opens and the dialog stays up.
                // Otherwise the dialog closes and the add-cart request goes out.
                if (TextUtils.isEmpty(SignInBean.getMemberId())) {
                    startActivity(new Intent(BrandBuyerDetailActivity.this, LoginActivity.class));
                } else {
                    skuDialog.dismiss();
                    // The count is sent as a string. specId is empty when no spec was picked in
                    // this dialog.
                    cartViewModel.requestAddCart(goodsId, skuCount + "", specId);
                }
            }
        });

        // Each change to the count text enables confirm only for a count above 0. The watcher is
        // registered before the first setText below, so the initial state is set too.
        skuCountTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int count = Integer.parseInt(editable.toString());
                skuConfirmButton.setEnabled(count > 0);
            }
        });

        // Start value is 0 + 1 = 1, capped by stock. Stock 5 opens at 1, while stock 0 opens at 0
        // with the shortage toast and a disabled confirm button.
        skuCount += 1;
        if (skuCount > itemSkuCount) {
            skuCount = itemSkuCount;
            ToastUtils.show(getApplicationContext(), "库存不足");
        }
        skuCountTV.setText("" + skuCount);
    }

    /**
     * Public keys for SKU data. The second group names the skuInfoMap entries this class writes
     * and the dialog reads.
     */
    public static final String SKU_ITEM_NAME = "name", SKU_SPEC_ID = "id", SKU_ITEM_GPS = "gps";
    public static final String SKU_TITLE = "title", SKU_IMG = "img", SKU_PRICE_COMBINATION = "skuPriceCombination"
            , SKU_STOCK_COMBINATION = "skuStockCombination", SKU_STOCK_UNIT = "unit";

    private String startHtml = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0, user-scalable=no;\" /><style> p{ margin:0px;padding:0px;}</style><style>img{width: 100%}</style></head><body>";
    private String endHtml = "</body></html>";

}
