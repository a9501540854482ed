/*
 * Shows a paged grid of new products under a banner image, with pull-to-refresh and paging on
 * scroll to the bottom. Every request goes through RankViewModel.requestNewProductList with page
 * number skip, page size 10 and sort "desc", and a single observer on getNewProductRankCallback
 * handles every reply. The mLoading flag tells that observer whether a reply is a further page to
 * append or a first page that replaces dataList. cancelLoadMore rolls back a failed page request.
 * loadMoreTV's visibility records whether more pages may exist: it is hidden once a page returns
 * fewer than 10 items and shown again on refresh.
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
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewProductsFragment extends BaseFragment {

    private static final String TAG = "PopularityFragment";
    /**
     * Page size; a reply shorter than this is taken as the last page.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private static final String SORT = "desc";
    private View rootView;
    private ImageView newProductTopIV;
    private BottomNestedScrollView bottomNestedScrollView;

    private String newProductTopImageUrl = "https://cdn.shop.example/shop_applet/images/image_top2@2x.jpg?v=1";
    private SwipeRefreshView swipeRefreshView;
    private AutoHeightGridView goodsGV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private PopularityListAdapter popularityListAdapter;
    private TextView emptyView;
    private PullToRefreshRecyclerView popularityListLV;
    /**
     * True while a next-page request is outstanding; set by the scroll listener and cleared by the
     * observer or cancelLoadMore. While it is set, both refresh and further paging are ignored.
     */
    private boolean mLoading;
    private String firstUrl = "https://cdn.shop.example/shop_applet/images/ic_label_1@2x.png";
    private String secondUrl = "https://cdn.shop.example/shop_applet/images/ic_label_2@2x.png";
    private String thirdUrl = "https://cdn.shop.example/shop_applet/images/ic_label_3@2x.png";
    private String hotUrl = "https://cdn.shop.example/shop_applet/images/ic_hot@2x.png";
    /**
     * Page number sent as the first argument of requestNewProductList; starts at 1, is reset to 1
     * on refresh, is incremented for each next-page request and is decremented again when that
     * request fails.
     */
    private int skip = 1;
    private DemoLoadMoreView loadMoreView;
    private boolean loadMore = false;
    private List<PopularityGoodsBean.PopularityGoodsData> dataList = new ArrayList<>();
    private RankViewModel rankViewModel;
    private RankActivity activity;
    /**
     * Lets the observer scroll to the top only after the first successful reply.
     */
    private boolean isFirstScrollTop = true;

    public static NewProductsFragment newInstance() {
        return new NewProductsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a RankActivity; this reference serves as
        // the Context for inflating and image loading and starts the detail screen.
        activity = (RankActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_new_product, null);
        // Scoped to this fragment, so the ViewModel and its LiveData live as long as the fragment
        // and are not shared with the activity or other fragments.
        rankViewModel = ViewModelProviders.of(NewProductsFragment.this).get(RankViewModel.class);

        initView();
        initEvent();

        showProgress();
        // The request is sent before the observer is attached; the reply is still handled because
        // LiveData hands its latest value to an observer when it starts observing.
        rankViewModel.requestNewProductList(skip, DEFAULT_ITEM_SIZE, SORT);
        subscribePopularityInfo();
        return rootView;
    }

    private void initView() {
        newProductTopIV = rootView.findViewById(R.id.newProductTopIV);
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.glide_rectangle_default);
        options.placeholder(R.mipmap.glide_rectangle_default);
        Glide.with(this).
                load(newProductTopImageUrl).apply(options).into(newProductTopIV);

        swipeRefreshView = (SwipeRefreshView) rootView.findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = (BottomNestedScrollView) rootView.findViewById(R.id.bottomNestedScrollView);
        goodsGV = (AutoHeightGridView) rootView.findViewById(R.id.goodsGV);
        loadMoreTV = (TextView) rootView.findViewById(R.id.loadMoreTV);
        bottomHintTV = (TextView) rootView.findViewById(R.id.bottomHintTV);

        popularityListAdapter = new PopularityListAdapter();
        goodsGV.setAdapter(popularityListAdapter);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores the pull while a load or a next-page request is running, so two replies
                // cannot mix; the spinner is then stopped by the pending reply's observer.
                if (swipeRefreshView.isLoading() || mLoading) return;
                skip = 1;
                // Shows loadMoreTV again so paging can resume after a previous last page; mLoading
                // is false here, so the observer will clear dataList before adding the reply.
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                showProgress();
                rankViewModel.requestNewProductList(skip, DEFAULT_ITEM_SIZE, SORT);
            }
        });


        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // A hidden loadMoreTV means the last page was already reached, so only the end
                    // hint is shown and no request is made.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) return;
                    if (mLoading) return;
                    // Set before the request so repeated bottom events are ignored and the
                    // observer appends rather than replaces. Example: with skip at 1, reaching the
                    // bottom requests page 2; if that fails, cancelLoadMore sets skip back to 1.
                    mLoading = true;
                    skip++;
                    showProgress();
                    rankViewModel.requestNewProductList(skip, DEFAULT_ITEM_SIZE, SORT);
                }
            }
        });

    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Lets the host bring the screen back to the top; needs onCreateView to have run, since both
     * views are assigned in initView.
     */
    public void scrollTopNow(){
        newProductTopIV.requestFocus();
        bottomNestedScrollView.scrollTo(0, 0);
    }

    //配置适配器
    private class PopularityListAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The ViewHolder is stored as the row's default tag on first inflate, so a recycled
            // row reads it back instead of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_newproduct_item, null);
                viewHolder.goodsIV = (ImageView) convertView.findViewById(R.id.goodsIV);
                viewHolder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
                viewHolder.hotIV = (ImageView) convertView.findViewById(R.id.hotIV);
                viewHolder.hotContentTV = (TextView) convertView.findViewById(R.id.hotContentTV);
                viewHolder.rankIV = (ImageView) convertView.findViewById(R.id.rankIV);
                viewHolder.rankTV = (TextView) convertView.findViewById(R.id.rankTV);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PopularityGoodsBean.PopularityGoodsData rowsBean = dataList.get(position);

            CornerTransform transform = new CornerTransform(activity, 7);
            RequestOptions options = new RequestOptions();
            options.transform(transform);
            options.error(R.mipmap.glide_square_default);
            options.placeholder(R.mipmap.glide_square_default);
            Glide.with(activity).
                    load("https://cdn.shop.example/" + rowsBean.getImg()).apply(options).into(viewHolder.goodsIV);

            viewHolder.goodsNameTV.setText(rowsBean.getTitle());

            Glide.with(activity).load(hotUrl).into(viewHolder.hotIV);
            // The guard avoids dividing by zero; without a positive expectedBuy the fixed base of
            // 90 is shown. Example: pageview 30 and expectedBuy 10 give 3 + 90 = 93.0, and the
            // string "93.0" is passed to formatBigNumber1.
            if (rowsBean.getExpectedBuy() > 0) {
                String hotPoint = (rowsBean.getPageview() / rowsBean.getExpectedBuy() + 90f) + "";
                viewHolder.hotContentTV.setText(NumberStringUtils.formatBigNumber1(hotPoint, 2) + "%");
            } else {
                viewHolder.hotContentTV.setText(NumberStringUtils.formatBigNumber1("90", 2) + "%");
            }

            // The product id goes under R.id.object_tag, apart from the ViewHolder's default tag,
            // so a click reads the id of the item the row shows now, even after the view is
            // recycled for another position.
            convertView.setTag(R.id.object_tag, rowsBean.getId());

            // Only the first three positions get a rank badge; other rows hide both views, because
            // a recycled view may still show a badge from a top-three row.
            if (position == 0) {
                viewHolder.rankTV.setVisibility(View.VISIBLE);
                viewHolder.rankIV.setVisibility(View.VISIBLE);
                viewHolder.rankTV.setText("NO." + 1);
                Glide.with(activity).load(firstUrl).into(viewHolder.rankIV);
            } else if (position == 1) {
                viewHolder.rankTV.setVisibility(View.VISIBLE);
                viewHolder.rankIV.setVisibility(View.VISIBLE);
                viewHolder.rankTV.setText("NO." + 2);
                Glide.with(activity).load(secondUrl).into(viewHolder.rankIV);
            } else if (position == 2) {
                viewHolder.rankTV.setVisibility(View.VISIBLE);
                viewHolder.rankIV.setVisibility(View.VISIBLE);
                viewHolder.rankTV.setText("NO." + 3);
                Glide.with(activity).load(thirdUrl).into(viewHolder.rankIV);
            }else{
                viewHolder.rankTV.setVisibility(View.GONE);
                viewHolder.rankIV.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String productId = String.valueOf(v.getTag(R.id.object_tag));
                    Log.e(TAG, "goodsId:" + productId);
                    Intent detailIntent = new Intent(activity, GoodsDetailActivity.class);
                    // The id is passed to GoodsDetailActivity as a String extra under the key
                    // "id".
                    detailIntent.putExtra("id", productId);
                    activity.startActivity(detailIntent);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView goodsIV;
            private TextView goodsNameTV;
            private ImageView hotIV;
            private TextView hotContentTV;
            private ImageView rankIV;
            private TextView rankTV;
        }
    }

    private void subscribePopularityInfo() {
        rankViewModel.getNewProductRankCallback().observe(this, new Observer<PopularityGoodsBean>() {
            @Override
            public void onChanged(@Nullable PopularityGoodsBean popularityGoodsBean) {
                // Both spinners and the progress indicator are cleared on every reply, successful
                // or not, before the result is examined.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();
                if (popularityGoodsBean.isSuccessful()) {
                    List<PopularityGoodsBean.PopularityGoodsData> data = popularityGoodsBean.getData();
                    // A null data list is treated like a failure for paging: a pending next-page
                    // request is undone, and the shown list stays as it was.
                    if (data == null) {
                        cancelLoadMore();
                        return;
                    }
                    int size = data.size();
                    // Fewer than 10 items marks the last page, and hiding loadMoreTV makes later
                    // bottom scrolls show only the hint. Example: page 3 with 4 items hides it,
                    // while a full 10 leaves it visible, so one more page is requested, which may
                    // return 0 items.
                    if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                        loadMoreTV.setVisibility(View.GONE);
                        bottomHintTV.setVisibility(View.VISIBLE);
                    }
                    // A reply to a next-page request is appended; any other reply, whether the
                    // first load or a refresh, replaces the list.
                    if (mLoading) {
                        mLoading = false;
                    } else {
                        dataList.clear();
                    }
                    dataList.addAll(data);
                    if (popularityListAdapter != null) {
                        popularityListAdapter.notifyDataSetChanged();
                    }
                    // Scrolls to the top once, after the first data fills the grid.
                    if(isFirstScrollTop){
                        isFirstScrollTop = false;
                        bottomNestedScrollView.scrollTo(0, 0);
                    }
                } else {
                    // On a failed reply, the paging state is rolled back and the server's message
                    // is shown as a toast.
                    cancelLoadMore();
                    ToastUtils.show(activity.getApplicationContext(), popularityGoodsBean.getMsg());
                }
            }
        });
    }

    /**
     * Undoes a next-page request by clearing mLoading and moving skip back, so the next bottom
     * scroll asks for the same page again. It does nothing after a first load or refresh, since
     * skip was not incremented for those.
     */
    private void cancelLoadMore() {
        if (mLoading) {
            mLoading = false;
            skip--;
        }
    }

}
