/*
 * Shows one brand's buyer articles as a paged list inside BrandInfoActivity. The brand id comes in
 * the fragment arguments. onCreateView asks BrandViewModel for page 1, and the pull-to-refresh and
 * scroll-to-end listeners ask for page 1 again or for the next page. Every response comes back
 * through one LiveData observer. That observer uses the refresh state and the loadMore flag to
 * choose between replacing the rows, appending them, or treating them as the first page, and it
 * keeps dataList and the adapter count in step. Tapping a row opens a detail screen for the id
 * stored in that row's tag.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseFragment;
import com.sollario.shop.androidclient.bean.BuyerBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BuyerFragment extends BaseFragment {

    private static final String TAG = "BuyerFragment";

    /**
     * Set in onAttach by casting the host, so this fragment fails with ClassCastException in any
     * other activity. It is the context used for inflation, image loading, toasts and starting the
     * detail screen.
     */
    private BrandInfoActivity brandInfoActivity;
    private View rootView;
    private TextView emptyView;
    private PullToRefreshRecyclerView buyerListLV;
    private BuyerListAdapter buyerListAdapter;

    private DemoLoadMoreView loadMoreView;
    /**
     * Raised just before a next-page request. The observer clears it when that page is appended or
     * when a failure gives the page back.
     */
    private boolean loadMore = false;//标识是否是加载更多的动作
    /**
     * Also the last-page test: a response with fewer rows than this turns paging off. For example,
     * 7 rows leads to onFinishLoading(false, false), while 10 rows keeps it on.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;//默认显示10条
    /**
     * This 1-based page number is pre-incremented by load-more, reset to 1 by refresh, and
     * decremented when a load-more fails. After the first page, scrolling to the end asks for page
     * 2.
     */
    private int skip = 1;//初始要请求的页码

    private BrandViewModel brandViewModel;
    /**
     * Starts empty, so when no id arrives the initial request is skipped and the list stays empty.
     */
    private String brandId = "";
    /**
     * Rows backing the adapter. The adapter's count is set separately through setCount, so any
     * change here must be followed by a matching setCount and notify.
     */
    private List<BuyerBean.BuyerData> dataList = new ArrayList<>();


    /**
     * The brand id is stored under the "id" key, which onCreateView reads back; the two keys must
     * match.
     */
    public static BuyerFragment newInstance(String brandId) {
        Bundle bundle = new Bundle();
        bundle.putString("id", brandId);
        BuyerFragment buyerFragment = new BuyerFragment();
        buyerFragment.setArguments(bundle);
        return buyerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        brandInfoActivity = (BrandInfoActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(brandInfoActivity).inflate(R.layout.fragment_brand_info_buyer, null);
        // The view model is scoped to this fragment, not shared with the host activity.
        brandViewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
        // initView must run before initEvent, because initEvent uses the list view and the
        // load-more footer that initView creates.
        initView();
        initEvent();

        brandId = getArguments().getString("id");
        Log.e(TAG, "brandId:" + brandId);

        // Without an id, no request is sent and no progress is shown. The observer is attached
        // after the request; LiveData still delivers the latest value once the observer becomes
        // active.
        if (!TextUtils.isEmpty(brandId)){
            showProgress();
            brandViewModel.requestBrandBuyerList(skip, DEFAULT_ITEM_SIZE, brandId);
        }
        subscribeBuyerInfo();
        return rootView;
    }

    /**
     * Left empty because loading already starts in onCreateView.
     */
    @Override
    public void onLazyLoad() {

    }

    private void initView(){
        emptyView = rootView.findViewById(R.id.emptyView);
        buyerListLV = rootView.findViewById(R.id.buyerListLV);
        buyerListLV.setSwipeEnable(true);
        // The footer is bound to the inner RecyclerView and shown while a next page is being
        // fetched.
        loadMoreView = new DemoLoadMoreView(brandInfoActivity, buyerListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        buyerListLV.setLayoutManager(new LinearLayoutManager(brandInfoActivity));
    }

    private void initEvent() {
        buyerListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                showProgress();
                // The page number advances before the request is sent; the observer's failure
                // branch undoes this.
                brandViewModel.requestBrandBuyerList(++skip, DEFAULT_ITEM_SIZE, brandId);
            }
        });

        buyerListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Resetting to 1 means the next load-more asks for page 2. The observer replaces
                // the rows rather than appending them because isRefreshing() is still true when
                // the response arrives.
                skip = 1;
                showProgress();
                brandViewModel.requestBrandBuyerList(skip, DEFAULT_ITEM_SIZE, brandId);
            }
        });

        MyDecoration decoration = new MyDecoration();
        // A fully transparent 1dp divider works as a 1dp gap between rows.
        decoration.setColor(Color.parseColor("#00000000"))
                .setDividerHeight(Util.dipToPx(brandInfoActivity, 1));
        buyerListLV.getRecyclerView().addItemDecoration(decoration);

        buyerListLV.setLoadMoreFooter(loadMoreView);
        buyerListAdapter = new BuyerListAdapter(brandInfoActivity);
        buyerListLV.setAdapter(buyerListAdapter);
        // As the observer uses it, a first argument of true means more pages may exist, so paging
        // starts enabled.
        buyerListLV.onFinishLoading(true, false);
    }

    /**
     * Rows come from the fragment's dataList, while the row count is whatever setCount last
     * received.
     */
    private class BuyerListAdapter extends PullBaseAdapter<BuyerFragment.ViewHolder> {

        public BuyerListAdapter(Context context) {
            super(context);
        }

        @Override
        public BuyerFragment.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = mInflater.inflate(R.layout.layout_brand_buyer_item, null);
            BuyerFragment.ViewHolder viewHolder = new BuyerFragment.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(BuyerFragment.ViewHolder holder, int position) {
            BuyerBean.BuyerData buyerData = dataList.get(position);
            // Rounded corners for the cover image; the placeholder and error images are the same
            // default square.
            CornerTransform transformation = new CornerTransform(brandInfoActivity, 7);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(transformation);
            requestOptions.placeholder(R.mipmap.glide_square_default);
            requestOptions.error(R.mipmap.glide_square_default);
            //显示系统加载图片
            Glide.with(mContext).load("https://cdn.shop.example/" + buyerData.getImgJson().get(0).getUrl()).apply(requestOptions).into(holder.caIV);
            holder.caTitleTV.setText(buyerData.getTitle());

            RequestOptions requestOptions2 = new RequestOptions();
            requestOptions2.placeholder(R.mipmap.glide_square_default);
            requestOptions2.error(R.mipmap.glide_square_default);
            // The author avatar is cropped to a circle, unlike the rounded cover.
            requestOptions2.circleCrop();
            Glide.with(mContext).load("https://cdn.shop.example/" + buyerData.getAuthorImg()).apply(requestOptions2).into(holder.authorIV);
            holder.authorNameTV.setText(buyerData.getAuthor());
            holder.authorIntroTV.setText(buyerData.getAuthorIntro());

            // Holders are reused across positions, so the current row's id is stored in the tag
            // for the click listener to read at tap time.
            holder.itemView.setTag(R.id.object_tag, Integer.valueOf(buyerData.getId()));
        }
    }


    /**
     * Declared as an inner class so its click listener can reach brandInfoActivity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView caIV;
        private TextView caTitleTV;
        private ImageView authorIV;
        private TextView authorNameTV;
        private TextView authorIntroTV;

        public ViewHolder(View itemView) {
            super(itemView);
            caIV = itemView.findViewById(R.id.caIV);
            caTitleTV = itemView.findViewById(R.id.caTitleTV);
            authorIV = itemView.findViewById(R.id.authorIV);
            authorNameTV = itemView.findViewById(R.id.authorNameTV);
            authorIntroTV = itemView.findViewById(R.id.authorIntroTV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开文章详情
                    Intent intent = new Intent(brandInfoActivity, BrandBuyerDetailActivity.class);
                    // The detail screen receives the id as a String under the "articleId" key.
                    intent.putExtra("articleId", String.valueOf(v.getTag(R.id.object_tag)));
                    brandInfoActivity.startActivity(intent);
                }
            });
        }
    }


    private void subscribeBuyerInfo() {
        // Removing earlier observers first means a repeated subscription leaves only one observer,
        // so each response is handled once.
        brandViewModel.getBrandBuyerCallback().removeObservers(this);
        brandViewModel.getBrandBuyerCallback().observe(this, new Observer<BuyerBean>() {
            @Override
            public void onChanged(@Nullable BuyerBean buyerBean) {
                // Called for every response, to balance the showProgress call made before every
                // request.
                dismissProgress();
                // The response is read by state: a running pull-to-refresh replaces the list, a
                // pending load-more appends to it, and anything else is treated as the first page.
                // A null list leaves the rows unchanged, and so does a failed response, which
                // shows its message. Both end a running refresh, and a failed load-more gives its
                // page back and re-enables paging.
                if (buyerBean.isSuccessful()){
                    List<BuyerBean.BuyerData> buyerList = buyerBean.getData();
                    if (buyerList == null){
                        if (buyerListLV.isRefreshing()) {
                            buyerListLV.setOnRefreshComplete();
                        }
                        return;
                    }

                    int count = buyerList.size();
                    if (buyerListLV.isRefreshing()) {//下拉刷新
                        Log.e(TAG, "onSuccess isRefreshing");
                        buyerListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(buyerList);
                        buyerListAdapter.setCount(count);
                        buyerListAdapter.notifyDataSetChanged();
                        // Fewer rows than a full page means this refreshed page is the last one.
                        if (count < DEFAULT_ITEM_SIZE) {
                            buyerListLV.onFinishLoading(false, false);
                        } else {
                            buyerListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && buyerList != null) {//加载更多
                        loadMore = false;
                        dataList.addAll(buyerList);
                        // The new count is the old count plus this page's rows. For example, 10
                        // old rows plus 4 new ones gives 14, and paging then stops because 4 is
                        // less than 10.
                        buyerListAdapter.setCount(buyerListAdapter.getItemCount() + count);
                        buyerListAdapter.notifyDataSetChanged();
                        if (count < DEFAULT_ITEM_SIZE) {
                            buyerListLV.onFinishLoading(false, false);
                        } else {
                            buyerListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // The first-page branch: an empty result hides the list and shows the
                        // empty view.
                        if (count == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            buyerListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            buyerListLV.setVisibility(View.VISIBLE);

                            // The rows are cleared and notified at count 0 before refilling, so
                            // rows from an earlier first-page response do not stay on screen.
                            dataList.clear();
                            buyerListAdapter.setCount(0);
                            buyerListAdapter.notifyDataSetChanged();

                            dataList.addAll(buyerList);
                            buyerListAdapter.setCount(count);
                            buyerListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "全部列表获取完成");
                            if (count < DEFAULT_ITEM_SIZE) {
                                buyerListLV.onFinishLoading(false, false);
                            } else {
                                buyerListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                }else {
                    if (buyerListLV.isRefreshing()) {
                        buyerListLV.setOnRefreshComplete();
                    }
                    if (loadMore) {
                        // The page did not arrive: give its number back and let the next scroll to
                        // the end ask for it again.
                        loadMore = false;
                        skip--;
                        buyerListLV.onFinishLoading(true, false);
                    }
                    // Shows the server's message, using the application context.
                    ToastUtils.show(brandInfoActivity.getApplicationContext(), buyerBean.getMsg());
                }
            }
        });
    }
}
