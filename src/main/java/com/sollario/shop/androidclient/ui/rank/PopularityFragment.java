/*
 * Shows the popularity ranking as a paged grid of goods inside RankActivity. It refreshes when the
 * user pulls at the top and loads more when the scroll view reaches the bottom. Both gestures call
 * RankViewModel.requestPopularityList with the page counter skip. Every response returns through
 * one LiveData observer, which replaces or appends to dataList depending on mLoading. The adapter
 * reads dataList directly, and tapping a row opens GoodsDetailActivity with that goods id. The
 * visibility of loadMoreTV serves as the "more pages remain" flag: a short page hides it and a
 * refresh shows it again.
 */
package com.sollario.shop.androidclient.ui.rank;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseFragment;
import com.sollario.shop.androidclient.bean.PopularityGoodsBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 人气榜
 */
public class PopularityFragment extends BaseFragment {
    private final static String TAG = "PopularityFragment";
    private final static String SORT = "desc";
    /**
     * Page size for every request; a response shorter than this marks the last page.
     */
    private final static int DEFAULT_ITEM_SIZE = 10;


    private RankActivity activity;
    private View rootView;

    private ImageView popularityTopIV;//顶部图片
    private SwipeRefreshView swipeRefreshView;

    /************************* 列表、下拉刷新、加载更多（2） **************************/
    private PullToRefreshRecyclerView popularityListLV;//人气榜商品列表
    private PopularityListAdapter popularityListAdapter;
    private DemoLoadMoreView loadMoreView;
    private TextView emptyView;
    /*************************与ViewModel关联（1）**************************/
    private RankViewModel rankViewModel;
    /*********************************上拉加载更多（1）*****************************/
    private boolean mLoading;

    /**
     * Glide image addresses: the top banner, the badges for ranks 1 to 3, and the icons beside the
     * viewed and want-to-buy counts.
     */
    private String popularityTopImageUrl = "https://cdn.storefront.example/shop_applet/images/image_top1@2x.jpg";
    private String firstUrl = "https://cdn.storefront.example/shop_applet/images/ic_label_1@2x.png";
    private String secondUrl = "https://cdn.storefront.example/shop_applet/images/ic_label_2@2x.png";
    private String thirdUrl = "https://cdn.storefront.example/shop_applet/images/ic_label_3@2x.png";
    private String haveSeenUrl = "https://cdn.storefront.example/shop_applet/images/ic_look@2x.png";
    private String wantBuyUrl = "https://cdn.storefront.example/shop_applet/images/ic_like@2x.png";


    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightGridView goodsGV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;

    /**
     * 每次加载的商品信息默认为10条
     * 1、上拉加载更多的时候需要在这里增加1
     * 2、下拉刷新的时候需要在这里重置为1
     */
    private int skip = 1;
    private boolean loadMore = false;
    /**
     * Backing list shared with PopularityListAdapter, which reads it on each getCount and getView;
     * change it on the main thread and follow each change with notifyDataSetChanged.
     */
    private List<PopularityGoodsBean.PopularityGoodsData> dataList = new ArrayList<>();
    /**
     * Cleared by the first successful response, which scrolls the page to the top once; later
     * responses leave the scroll position alone.
     */
    private boolean isFirstScrollTop = true;

    public static PopularityFragment newInstance() {
        PopularityFragment fragment = new PopularityFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes RankActivity a precondition: attaching this fragment to any other
        // activity throws ClassCastException.
        activity = (RankActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_popularity, null);
        // Scoped to this fragment, so it gets its own RankViewModel instance.
        rankViewModel = ViewModelProviders.of(this).get(RankViewModel.class);
        initView();
        initEvent();
        showProgress();
        // The first page is requested before the observer is attached; LiveData keeps its latest
        // value and hands it over once the observer is active, so an early response is not lost.
        rankViewModel.requestPopularityList(skip, DEFAULT_ITEM_SIZE, SORT);
        subscribePopularityInfo();
        return rootView;
    }


    private void initView() {
        popularityTopIV = rootView.findViewById(R.id.popularityTopIV);
        RequestOptions topOptions = new RequestOptions();
        topOptions.error(R.mipmap.glide_rectangle_default);
        topOptions.placeholder(R.mipmap.glide_rectangle_default);
        Glide.with(this).load(popularityTopImageUrl).apply(topOptions).into(popularityTopIV);
        swipeRefreshView = rootView.findViewById(R.id.swipeRefreshView);

        bottomNestedScrollView = rootView.findViewById(R.id.bottomNestedScrollView);
        goodsGV = rootView.findViewById(R.id.goodsGV);
        loadMoreTV = rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = rootView.findViewById(R.id.bottomHintTV);

        popularityListAdapter = new PopularityListAdapter();
        goodsGV.setAdapter(popularityListAdapter);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a load-more is in progress.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                // Refresh restarts at page 1, and showing loadMoreTV re-enables load-more. Since
                // mLoading is false here, the response replaces dataList instead of appending.
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                showProgress();
                rankViewModel.requestPopularityList(skip, DEFAULT_ITEM_SIZE, SORT);
            }
        });


        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                //滚动到底部了
                if (isBottom) {
                    // loadMoreTV being GONE means the last page has arrived, so reaching the
                    // bottom only reveals the end hint and sends no request.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        //没有更多
                        bottomHintTV.setVisibility(View.VISIBLE);
                    } else {
                        // Load-more is skipped during a refresh or while another load-more is
                        // pending, so only one request at a time advances skip.
                        if (swipeRefreshView.isRefreshing()) {
                            return;
                        }
                        if (mLoading) {
                            return;
                        }
                        // mLoading is raised before the request so the observer appends rather
                        // than replaces; skip moves to the next page, e.g. from 1 to 2 after the
                        // first page.
                        mLoading = true;
                        skip++;
                        showProgress();
                        rankViewModel.requestPopularityList(skip, DEFAULT_ITEM_SIZE, SORT);
                    }
                }
            }
        });
    }

    /**
     * 公共方法，外部调用该方法，将滚动到顶部
     */
    public void scrollTopNow() {
        // Called by RankActivity when this tab is selected; the views are assigned in
        // onCreateView, which must have run first.
        popularityTopIV.requestFocus();
        bottomNestedScrollView.scrollTo(0, 0);
    }

    /*********************************
     * 后台请求返回（3）
     **************************************/
    private void subscribePopularityInfo() {
        rankViewModel.getPopularityRankCallback().observe(this, new Observer<PopularityGoodsBean>() {
            @Override
            public void onChanged(@Nullable PopularityGoodsBean popularityGoodsBean) {
                // All indicators stop first, whatever the outcome, so a failed or empty response
                // leaves no spinner running.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();
                if (popularityGoodsBean.isSuccessful()) {
                    List<PopularityGoodsBean.PopularityGoodsData> datas = popularityGoodsBean.getData();
                    // A null page during load-more rolls skip back and clears mLoading, so the
                    // next bottom scroll asks for the same page again; on a first load or refresh
                    // the current list stays unchanged.
                    if (datas == null) {
                        if (mLoading) {
                            mLoading = false;
                            skip--;
                        }
                        return;
                    }

                    // 没有更多可加载
                    int size = datas.size();
                    // Example: if page 1 returns 10 items and page 2 returns 7, page 2 is short,
                    // so loadMoreTV is hidden and later bottom scrolls only show the hint. A full
                    // page of 10 keeps load-more on, and a following empty page then ends it.
                    if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }

                    // 判断是否上拉加载更多
                    if (mLoading) {
                        mLoading = false;
                    } else {
                        dataList.clear();
                    }

                    dataList.addAll(datas);
                    if (popularityListAdapter != null) {
                        popularityListAdapter.notifyDataSetChanged();
                    }

                    if(isFirstScrollTop){
                        isFirstScrollTop = false;
                        bottomNestedScrollView.scrollTo(0,0);
                    }
                } else {
                    // A failed load-more is undone like a null page, e.g. skip 3 back to 2, and
                    // the bean's message is shown as a toast.
                    if (mLoading) {
                        mLoading = false;
                        skip--;
                    }
                    ToastUtils.show(activity.getApplicationContext(), popularityGoodsBean.getMsg());
                }
            }
        });
    }

    /**
     * 人气榜商品列表的Adapter
     */
    private class PopularityListAdapter extends BaseAdapter {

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
            ViewHolder holder;
            // Rows are recycled: a new view stores a fresh ViewHolder as its tag, and a reused
            // view gets its holder back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.fragment_popularity_item, null);
                holder.goodsIV = view.findViewById(R.id.goodsIV);
                holder.goodsNameTV = view.findViewById(R.id.goodsNameTV);
                holder.buyIV = view.findViewById(R.id.buyIV);
                holder.buyContentTV = view.findViewById(R.id.buyContentTV);
                holder.seenIV = view.findViewById(R.id.seenIV);
                holder.seenContentTV = view.findViewById(R.id.seenContentTV);
                holder.rankIV = view.findViewById(R.id.rankIV);
                holder.rankTV = view.findViewById(R.id.rankTV);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            PopularityGoodsBean.PopularityGoodsData data = dataList.get(i);
            CornerTransform cornerTransform = new CornerTransform(activity, 7);
            RequestOptions options = new RequestOptions();
            options.transform(cornerTransform);
            options.error(R.mipmap.glide_square_default);
            options.placeholder(R.mipmap.glide_square_default);
            // The goods image path from the data is appended to a fixed base address.
            Glide.with(activity).load("https://cdn.storefront.example/" + data.getImg()).apply(options).into(holder.goodsIV);
            holder.goodsNameTV.setText(data.getTitle());

            Glide.with(activity).load(haveSeenUrl).into(holder.seenIV);
            Glide.with(activity).load(wantBuyUrl).into(holder.buyIV);
            // Each raw count is followed by Chinese text meaning roughly "ten thousand people
            // viewed" and "in the last 30 days ... ten thousand people want to buy".
            holder.seenContentTV.setText(data.getPageview() + "万人看过");
            holder.buyContentTV.setText("近30天" + data.getExpectedBuy() + "万人想买");
            // The id goes under the keyed tag object_tag, apart from the holder tag, so neither
            // overwrites the other; it is rewritten on each bind, so a recycled row carries its
            // current item's id.
            view.setTag(R.id.object_tag,data.getId());
            // Positions 0 to 2 get the NO.1 to NO.3 badge; other rows hide both badge views
            // explicitly, since a recycled view may still show a badge from its earlier position.
            if (i == 0) {
                holder.rankTV.setVisibility(View.VISIBLE);
                holder.rankIV.setVisibility(View.VISIBLE);
                holder.rankTV.setText("NO.1");
                Glide.with(activity).load(firstUrl).into(holder.rankIV);
            } else if (i == 1) {
                holder.rankTV.setVisibility(View.VISIBLE);
                holder.rankIV.setVisibility(View.VISIBLE);
                holder.rankTV.setText("NO.2");
                Glide.with(activity).load(secondUrl).into(holder.rankIV);
            } else if (i == 2) {
                holder.rankTV.setVisibility(View.VISIBLE);
                holder.rankIV.setVisibility(View.VISIBLE);
                holder.rankTV.setText("NO.3");
                Glide.with(activity).load(thirdUrl).into(holder.rankIV);
            } else {
                holder.rankTV.setVisibility(View.GONE);
                holder.rankIV.setVisibility(View.GONE);
            }

            // The id is read from the clicked view's tag at click time and passed as the string
            // extra "id".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodsId = String.valueOf(v.getTag(R.id.object_tag));
                    Log.e(TAG,"goodsId:"+goodsId);
                    Intent intent = new Intent(activity,GoodsDetailActivity.class);
                    intent.putExtra("id",goodsId);
                    activity.startActivity(intent);
                }
            });
            return view;
        }


    }

    private class ViewHolder {
        private ImageView goodsIV;
        private TextView goodsNameTV;
        private ImageView seenIV;
        private TextView seenContentTV;
        private ImageView buyIV;
        private TextView buyContentTV;
        private ImageView rankIV;
        private TextView rankTV;
    }


    /**
     * Left empty; the first page is already requested in onCreateView.
     */
    @Override
    public void onLazyLoad() {

    }

}
