/*
 * Runs the goods search screen: a keyword box, a panel with saved search history and
 * server-supplied hot keywords, and a paged result list. The search button, history chips,
 * pull-to-refresh and scroll-to-bottom paths read the keyword, append it to the history stored
 * under KEYWORD through PrefManager when it is new, and call
 * SearchViewModel.requestSearchResultList with the page counter skip and a page size of 10. Hot
 * keyword chips also search but do not add to history. Results arrive through a LiveData observer
 * that either replaces or extends dataList, depending on mLoading, and then refreshes the inner
 * adapter. The visibility of loadMoreTV also works as the flag for whether more pages may exist,
 * and the scroll listener checks it before paging.
 */
package com.sollario.shop.androidclient.ui.search;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.SearchGoodsBean;
import com.sollario.shop.androidclient.bean.SearchKeyBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.utils.pref.PrefManager;
import com.sollario.shop.androidclient.views.AutoHeightListView;
import com.sollario.shop.androidclient.views.ScreenRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";
    /**
     * Obtained in onCreate through ViewModelProviders; it issues both the hot-keyword request and
     * the paged search request, and exposes the two LiveData streams observed in
     * subscribeSearchInfo.
     */
    private SearchViewModel searchViewModel;
    private EditText keyET;
    private ImageView clearIV;
    private TextView searchTV;
    private RelativeLayout goodsRL;
    private LinearLayout noDataLL;
    private ImageView noOrderDataIMGIV;
    private String noDataUrl = "https://cdn.shop.example/applet_weapp/images/no_order.png";
    //历史记录
    private LinearLayout searchKeyLL;
    //历史搜索区域
    private LinearLayout historyLL;
    private ImageView clearHistoryIV;
    private ScreenRadioGroup historyRG;
    /**
     * In-memory copy of the persisted history, oldest keyword first. setHistoryList replaces this
     * reference with whatever PrefManager returns, so any click handler reads the latest list
     * through the field. Each addition is written back at once with PrefManager.putObject.
     */
    private List<String> keywordList = new ArrayList<>();
    //热门区域
    private LinearLayout hotLL;
    private ScreenRadioGroup hotRG;

    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView goodsLV;
    private SearchGoodsListAdapter searchGoodsListAdapter;

    /**
     * Preference key under which the history list is saved and loaded.
     */
    private static final String KEYWORD = "keyword";
    /**
     * Page size sent with every search request, and the threshold the result observer uses to
     * decide that a page was the last one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    //默认从第一页也开始
    private int skip = 1;
    //加载更多页面区域
    private TextView loadMoreTV;
    //底部提示区域
    private TextView bottomHintTV;
    //是否加载更多中，默认为false
    private boolean mLoading;
    /**
     * Rows shown by SearchGoodsListAdapter. A first-page response clears it, and a load-more
     * response appends to it.
     */
    private List<SearchGoodsBean.SearchGoodsData> dataList = new ArrayList<>();
    /**
     * Member level from the latest search response. The adapter reads it for every row, so a new
     * response changes the savings labels on all visible rows once notifyDataSetChanged runs.
     */
    private int memberLevel = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE lets the layout shrink above the soft keyboard so the list stays
        // reachable. STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_search);
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        setTitle("云杉优品");
        // Views must be bound before setHistoryList and initEvent, which use historyLL, historyRG
        // and the listener targets.
        initView();
        setHistoryList();
        initEvent();
        // The observer is registered after the request is sent. It still receives the result,
        // because LiveData hands its latest value to an observer once the observer becomes active.
        searchViewModel.requestSearchKeyList();
        subscribeSearchInfo();
    }

    private void initView() {
        keyET = findViewById(R.id.keyET);
        // The watcher switches back to the keyword panel whenever the trimmed input becomes empty,
        // including when the text is cleared in code.
        keyET.addTextChangedListener(textWatcher);
        clearIV = findViewById(R.id.clearIV);
        searchTV = findViewById(R.id.searchTV);
        goodsRL = findViewById(R.id.goodsRL);
        noDataLL = findViewById(R.id.noDataLL);
        noOrderDataIMGIV = findViewById(R.id.noOrderDataIMGIV);
        Glide.with(this).load(noDataUrl).into(noOrderDataIMGIV);
        searchKeyLL = findViewById(R.id.searchKeyLL);
        historyLL = findViewById(R.id.historyLL);
        clearHistoryIV = findViewById(R.id.clearHistoryIV);
        historyRG = findViewById(R.id.historyRG);
        hotLL = findViewById(R.id.hotLL);
        hotRG = findViewById(R.id.hotRG);
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        goodsLV = findViewById(R.id.goodsLV);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
        searchGoodsListAdapter = new SearchGoodsListAdapter();
        goodsLV.setAdapter(searchGoodsListAdapter);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty. It hides the results and the clear icon and
            // rebuilds the history chips, so chips reflect any history added since they were last
            // drawn.
            if (TextUtils.isEmpty(keyET.getText().toString().trim())) {
                clearIV.setVisibility(View.GONE);
                goodsRL.setVisibility(View.GONE);
                searchKeyLL.setVisibility(View.VISIBLE);
                setHistoryList();
            } else {
                clearIV.setVisibility(View.VISIBLE);
            }
        }
    };

    private void initEvent() {
        //清空查询历史的按钮
        clearHistoryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the in-memory list and persists the empty list. The rebuild then finds
                // size 0 and hides the whole history area.
                keywordList.clear();
                PrefManager.putObject(KEYWORD, keywordList);
                setHistoryList();
            }
        });

        clearIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击清空按钮,输入内容改变会主动调用TextWatcher回调
                Log.e(TAG, "清空按钮");
                keyET.setText("");
                goodsRL.setVisibility(View.GONE);
                searchKeyLL.setVisibility(View.VISIBLE);
                setHistoryList();
            }
        });

        //输入好搜索内容之后，点击查询按钮
        searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "搜索按钮");
                // A trimmed empty keyword returns early without changing paging state or history.
                String keyword = keyET.getText().toString().trim();
                Log.e(TAG, "keyword:" + keyword);
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }
                //重置为第一页
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                boolean isContain = false;
                // Linear equality scan, so each keyword is stored once. Repeating a search leaves
                // its original position in the history unchanged.
                for (String allkeyWord : keywordList) {
                    if (keyword.equals(allkeyWord)) {
                        isContain = true;
                        break;
                    }
                }
                Log.e(TAG, "isContain:" + isContain);
                if (!isContain) {
                    //集合里面没有改内容的时候，加入历史记录中
                    keywordList.add(keyword);
                    PrefManager.putObject(KEYWORD, keywordList);
                }
                //请求查询参数
                searchViewModel.requestSearchResultList(skip, DEFAULT_ITEM_SIZE, keyword);
            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a refresh while a load-more request is pending, so two pages cannot be
                // applied out of order.
                if (mLoading) {
                    return;
                }
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                // Refresh reuses whatever text is currently in the box. List.contains gives the
                // same duplicate check as the manual loops elsewhere.
                showProgress();
                String keyword = keyET.getText().toString().trim();
                if (!keywordList.contains(keyword)) {
                    //集合里面没有改内容的时候，加入历史记录中
                    keywordList.add(keyword);
                    PrefManager.putObject(KEYWORD, keywordList);
                }
                //请求查询参数
                searchViewModel.requestSearchResultList(skip, DEFAULT_ITEM_SIZE, keyword);
            }
        });
        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // The three guards run in order. A hidden loadMoreTV means the last page already
                // arrived, so only the end-of-list hint is shown. An active refresh or a pending
                // load-more also stops a new request.
                if (isBottom) {//滚动到底部
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    if (mLoading) {
                        return;
                    }
                    // Set before the request so the observer appends the response instead of
                    // replacing the list. Every branch of the observer clears it again, including
                    // the failure toast path.
                    mLoading = true;
                    // Advances to the next page. After page 1 is shown, the first scroll to the
                    // bottom requests page 2 with 10 items, and the next requests page 3.
                    skip = skip + 1;
                    showProgress();
                    String keyword = keyET.getText().toString().trim();
                    boolean isContain = false;
                    for (String allkeyWord : keywordList) {
                        if (keyword.equals(allkeyWord)) {
                            isContain = true;
                            break;
                        }
                    }
                    Log.e(TAG, "isContain:" + isContain);
                    if (!isContain) {
                        //集合里面没有改内容的时候，加入历史记录中
                        keywordList.add(keyword);
                        PrefManager.putObject(KEYWORD, keywordList);
                    }
                    //请求查询参数
                    searchViewModel.requestSearchResultList(skip, DEFAULT_ITEM_SIZE, keyword);
                }
            }
        });
    }


    private void setHistoryList() {
        // The stored list is read back as a raw List. A null result, such as before anything has
        // been saved, is replaced with an empty list so later add and contains calls have a list
        // to work on.
        keywordList = PrefManager.getObject(KEYWORD, List.class);
        if (keywordList == null) {
            keywordList = new ArrayList<>();
        }
        if (keywordList != null && keywordList.size() > 0) {
            historyLL.setVisibility(View.VISIBLE);
            int size = keywordList.size();
            // Old chips are removed first so each rebuild draws the list once, without stacking
            // copies.
            historyRG.removeAllViews();
            for (int i = 0; i < size; i++) {
                String keyword = keywordList.get(i);
                RadioButton radioButton = new RadioButton(this);
                // Chip ids are the list positions 0 to size minus 1.
                radioButton.setId(i);
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Util.dipToPx(this, 23));
                lp.setMargins(Util.dipToPx(this, 8), 0, 0, Util.dipToPx(this, 8));
                radioButton.setPadding(40, 0, 40, 0);
                radioButton.setText(keywordList.get(i));
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimensionPixelSize(R.dimen.text_six)));
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setBackground(getResources().getDrawable(R.drawable.bg_radiobutton_search_history));
                radioButton.setButtonDrawable(null);
                radioButton.setTextColor(getResources().getColor(R.color.txt_color_656565));
                radioButton.setLayoutParams(lp);
                // The keyword is kept in the view tag under R.id.object_tag and read back on
                // click, rather than captured from the loop variable.
                radioButton.setTag(R.id.object_tag, keyword);
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String keyword = String.valueOf(view.getTag(R.id.object_tag));
                        Log.e(TAG, "keyword:" + keyword);
                        // Filling the box puts the cursor at the end and also fires the text
                        // watcher, which keeps the clear icon visible for non-empty text.
                        keyET.setText(keyword);
                        keyET.setSelection(keyword.length());
                        boolean isContain = false;
                        for (String allkeyWord : keywordList) {
                            if (keyword.equals(allkeyWord)) {
                                isContain = true;
                                break;
                            }
                        }
                        Log.e(TAG, "isContain:" + isContain);
                        if (!isContain) {
                            //集合里面没有改内容的时候，加入历史记录中
                            keywordList.add(keyword);
                            PrefManager.putObject(KEYWORD, keywordList);
                        }
                        //请求查询
                        skip = 1;
                        loadMoreTV.setVisibility(View.VISIBLE);
                        bottomHintTV.setVisibility(View.GONE);
                        searchViewModel.requestSearchResultList(skip, DEFAULT_ITEM_SIZE, keyword);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(keyET.getWindowToken(), 0);
                    }
                });
                historyRG.addView(radioButton);
            }
        } else {
            historyLL.setVisibility(View.GONE);
        }
    }

    private void subscribeSearchInfo() {
        searchViewModel.getSearchKeyListCallback().observe(this, new Observer<SearchKeyBean>() {
            @Override
            public void onChanged(@Nullable SearchKeyBean searchKeyBean) {
                // On failure the server message is shown as a toast and the hot area keeps its
                // current chips.
                if (searchKeyBean.isSuccessful()) {
                    List<SearchKeyBean.KeyData> keyDataList = searchKeyBean.getData();
                    if (keyDataList != null) {
                        int size = keyDataList.size();
                        // Clears earlier chips so a repeated delivery of the LiveData value
                        // rebuilds the row rather than duplicating it.
                        hotRG.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            SearchKeyBean.KeyData keyData = keyDataList.get(i);
                            RadioButton radioButton = new RadioButton(SearchActivity.this);
                            radioButton.setId(i);
                            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    Util.dipToPx(SearchActivity.this, 23));
                            lp.setMargins(Util.dipToPx(SearchActivity.this, 8), 0, 0, Util.dipToPx(SearchActivity.this, 8));
                            radioButton.setPadding(40, 0, 40, 0);
                            radioButton.setText(keyData.getSearchKeys());
                            int keySize = getResources().getDimensionPixelSize(R.dimen.text_six);
                            // The hot chips take their size from this call, in the default
                            // scaled-pixel unit, while history chips use the text_six dimension in
                            // pixels.
                            radioButton.setTextSize(11);
                            radioButton.setGravity(Gravity.CENTER);
                            radioButton.setBackground(getResources().getDrawable(R.drawable.bg_radiobutton_search));
                            radioButton.setButtonDrawable(null);
                            radioButton.setTextColor(getResources().getColor(R.color.txt_color_1f4b46));
                            radioButton.setLayoutParams(lp);
                            // The whole KeyData object is tagged, so the click handler gets its
                            // getSearchKeys text straight from the tapped view.
                            radioButton.setTag(R.id.object_tag, keyData);
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    SearchKeyBean.KeyData keyData = ((SearchKeyBean.KeyData) view.getTag(R.id.object_tag));
                                    Log.e(TAG, "getSearchKeys:" + keyData.getSearchKeys());
                                    keyET.setText(keyData.getSearchKeys());
                                    keyET.setSelection(keyData.getSearchKeys().length());
                                    // Writes the current history list back without adding the hot
                                    // keyword, so hot searches do not show up among the history
                                    // chips.
                                    PrefManager.putObject(KEYWORD, keywordList);
                                    //请求查询
                                    skip = 1;
                                    loadMoreTV.setVisibility(View.VISIBLE);
                                    bottomHintTV.setVisibility(View.GONE);
                                    searchViewModel.requestSearchResultList(skip, DEFAULT_ITEM_SIZE, keyData.getSearchKeys());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(keyET.getWindowToken(), 0);
                                }
                            });
                            hotRG.addView(radioButton);
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), searchKeyBean.getMsg());
                }
            }
        });

        searchViewModel.getSearchResultCallback().observe(this, new Observer<SearchGoodsBean>() {
            @Override
            public void onChanged(@Nullable SearchGoodsBean searchGoodsBean) {
                // Both refresh and load-more indicators and the progress dialog are stopped first,
                // so they end whether the response succeeds, fails or has no data.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();
                if (searchGoodsBean.isSuccessful()) {
                    List<SearchGoodsBean.SearchGoodsData> searchGoodsBeanData = searchGoodsBean.getData();
                    // A null data list is treated like an empty result: the results container
                    // appears with only the no-data view, and paging state is reset.
                    if (searchGoodsBeanData == null) {
                        goodsRL.setVisibility(View.VISIBLE);
                        noDataLL.setVisibility(View.VISIBLE);
                        swipeRefreshView.setVisibility(View.GONE);
                        searchKeyLL.setVisibility(View.GONE);
                        mLoading = false;
                    } else {
                        searchKeyLL.setVisibility(View.GONE);
                        goodsRL.setVisibility(View.VISIBLE);
                        // For example, a load-more that returns 4 rows appends them and hides
                        // loadMoreTV. The next scroll to the bottom then only shows the
                        // end-of-list hint.
                        int size = searchGoodsBeanData.size();
                        // A page shorter than DEFAULT_ITEM_SIZE, empty included, is the last one.
                        // For example, 7 rows against a page size of 10 hides loadMoreTV, which
                        // stops further paging. Exactly 10 rows leaves paging on, and an empty
                        // next page then ends it. An empty first page still gets the no-data view
                        // below.
                        if (size < DEFAULT_ITEM_SIZE) {
                            swipeRefreshView.setVisibility(View.VISIBLE);
                            noDataLL.setVisibility(View.GONE);
                            //不够一页
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }
                        if (mLoading) {
                            // mLoading set means this response is a load-more page, so it is
                            // appended to dataList. Otherwise it is a new search or a refresh, so
                            // the old rows are cleared first. An empty first page swaps the list
                            // for the no-data view, and any other first page shows the list.
                            mLoading = false;
                        } else {
                            dataList.clear();
                            if (size == 0) {
                                swipeRefreshView.setVisibility(View.GONE);
                                noDataLL.setVisibility(View.VISIBLE);
                            } else {
                                swipeRefreshView.setVisibility(View.VISIBLE);
                                noDataLL.setVisibility(View.GONE);
                            }
                        }
                        // Updated before the rows are added, so the adapter redraw below uses this
                        // response's level for every row.
                        memberLevel = searchGoodsBean.getMemberLevel();
                        dataList.addAll(searchGoodsBeanData);
                        // notifyDataSetChanged makes the height-adjusting list re-measure and
                        // redraw from dataList.
                        if (searchGoodsListAdapter != null) {
                            searchGoodsListAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed response still clears mLoading so scrolling can retry. skip keeps
                    // its increased value, so the retry asks for the page after that one.
                    mLoading = false;
                    ToastUtils.show(getApplicationContext(), searchGoodsBean.getMsg());
                }
            }
        });
    }

    /**
     * Binds dataList to goodsLV. Each row shows the goods image with rounded corners, the title,
     * the price and an optional member-savings label, and opens GoodsDetailActivity on tap.
     * Positions double as item ids.
     */
    private class SearchGoodsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the default view tag, so findViewById runs
            // only when a row is first inflated.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_search_goods_item, null);
                viewHolder.goodsIV = view.findViewById(R.id.goodsIV);
                viewHolder.goodsNameTV = view.findViewById(R.id.goodsNameTV);
                viewHolder.priceTV = view.findViewById(R.id.priceTV);
                viewHolder.searchTipTV = view.findViewById(R.id.searchTipTV);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            //设置数据内容
            SearchGoodsBean.SearchGoodsData searchGoodsData = dataList.get(i);
            // Each bind builds a new corner transform with radius 7 and loads the image path from
            // the row, appended to the shop CDN base address.
            CornerTransform transformation = new CornerTransform(SearchActivity.this, 7);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            Glide.with(SearchActivity.this).load("https://cdn.shop.example/" + searchGoodsData.getImg()).apply(options).into(viewHolder.goodsIV);
            viewHolder.goodsNameTV.setText(searchGoodsData.getTitle());
//            设置了标签之后,标签显示按照数据计算一下
            if (searchGoodsData.getDiscount() > 0 && memberLevel > 0 && searchGoodsData.getDiscount() < 100) {
                viewHolder.searchTipTV.setVisibility(View.VISIBLE);
                // The price comes from the server as a string. Float.parseFloat throws
                // NumberFormatException if it is not a number.
                float f = Float.parseFloat(searchGoodsData.getPrice());
                double discoubtPrice = f - f * searchGoodsData.getDiscount() / (double) 100;
                // Levels 3, 2 and 4 each pick their own label prefix before the formatted saving.
                // Other positive levels make the label visible but set no text in this branch.
                if (memberLevel == 3) {
                    viewHolder.searchTipTV.setText("SVIP会员立省" + NumberStringUtils.parse2("" + discoubtPrice) + "元");
                } else if (memberLevel == 2) {
                    viewHolder.searchTipTV.setText("VIP会员立省" + NumberStringUtils.parse2("" + discoubtPrice) + "元");
                } else if (memberLevel == 4) {
                    viewHolder.searchTipTV.setText("云杉会员立省" + NumberStringUtils.parse2("" + discoubtPrice) + "元");
                }
            } else {
                viewHolder.searchTipTV.setVisibility(View.GONE);
            }
            //原价
            viewHolder.priceTV.setText("¥" + searchGoodsData.getPrice());
            // The goods id is re-tagged on every bind, so a recycled row always opens the goods it
            // currently shows.
            view.setTag(R.id.object_tag, searchGoodsData.getId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodsId = String.valueOf(v.getTag(R.id.object_tag));
                    Log.e(TAG, "goodsId:" + goodsId);
                    Intent goodsDetailIntent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
                    // The detail screen receives the id as a String extra under "id", whatever its
                    // original type, through String.valueOf.
                    goodsDetailIntent.putExtra("id", goodsId);
                    startActivity(goodsDetailIntent);
                }
            });
            return view;
        }
    }

    /**
     * Holds the four row views found at inflation so later binds can reuse them without another
     * lookup.
     */
    private class ViewHolder {
        private ImageView goodsIV;
        private TextView goodsNameTV;
        private TextView priceTV;
        private TextView searchTipTV;
    }
}
