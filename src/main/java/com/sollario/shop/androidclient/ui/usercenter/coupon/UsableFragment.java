/*
 * Shows a paged list of coupons for one status. Data is fetched through CouponMonsonViewModel and
 * drawn by an inner adapter that reads the fragment's shared dataList. onCreateView wires the
 * refresh and load-more listeners, shows progress, requests page 1, then observes the view model's
 * result. Each result is routed by list state: a swipe refresh replaces the rows, a pending
 * load-more appends to them, and any other result is treated as an initial load. Tapping the label
 * of a usable coupon opens the goods screen for that coupon.
 */
package com.sollario.shop.androidclient.ui.usercenter.coupon;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CouponMonsonBean;
import com.sollario.shop.androidclient.ui.goods.AllGoodsActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class UsableFragment extends Fragment {

    private static final String TAG = "UsableFragment";
    private TextView emptyView;
    private CouponActivity activity;
    private ImageView noOrderDataIMGIV;
    /**
     * Set by the load-more listener so the observer appends the next result instead of replacing
     * the list; cleared when that result arrives.
     */
    private boolean loadMore = false;
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * One-based page number sent with every request; reset to 1 on creation and on refresh, and
     * advanced before each load-more.
     */
    private int skip = 1;
    private PullToRefreshRecyclerView couponListLV;
    private AllListAdapter allListAdapter;
    private CouponMonsonViewModel couponMonsonViewModel;
    /**
     * Read from the fragment arguments in onCreateView and passed unchanged in every list request.
     */
    private String status = "";
    private DemoLoadMoreView loadMoreView;
    private int couponCount = 0;
    /**
     * Rows shown by the adapter; the adapter's count is set separately through setCount, so both
     * must change together.
     */
    private List<CouponMonsonBean.CouponMonsonData> dataList = new ArrayList<>();
    private MyDecoration decoration;

    /**
     * Stores status under the "status" key that onCreateView reads back; arguments set here are
     * kept when the system recreates the fragment.
     */
    public static UsableFragment newInstance(String status) {
        Bundle args = new Bundle();
        UsableFragment fragment = new UsableFragment();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host is a CouponActivity; any other host makes this cast throw
        // ClassCastException.
        activity = (CouponActivity) context;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the layout is inflated only once, while
        // initView and initEvent still run every time.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_coupon_monson_list, null);
        }
        // Scoped to this fragment, so the same view model instance is returned each time the view
        // is recreated.
        couponMonsonViewModel = ViewModelProviders.of(this).get(CouponMonsonViewModel.class);
        status = getArguments().getString("status");
        initView();
        initEvent();
        activity.showProgress();
        // Restart at the first page whenever the view is created.
        skip = 1;
        couponMonsonViewModel.requestCouponMonsonList(skip, DEFAULT_ITEM_SIZE, status);
        subscribeCouponList();
        return rootView;
    }

    private void initView() {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = (ImageView) rootView.findViewById(R.id.noOrderDataIMGIV);
        // Image shown in the empty state.
        Glide.with(activity).load("https://cdn.example/applet_weapp/images/no_info.png").into(noOrderDataIMGIV);
        couponListLV = (PullToRefreshRecyclerView) rootView.findViewById(R.id.couponListLV);
        couponListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, couponListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        couponListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initEvent() {
        couponListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // Pre-increment moves skip to the next page before the request, e.g. 1 becomes 2;
                // the failure branch of the observer decrements it back.
                couponMonsonViewModel.requestCouponMonsonList(++skip, DEFAULT_ITEM_SIZE, status);
            }
        });

        couponListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Refresh starts again from the first page; the observer recognises this result
                // because the list is still refreshing.
                skip = 1;
                activity.showProgress();
                couponMonsonViewModel.requestCouponMonsonList(skip, DEFAULT_ITEM_SIZE, status);
            }
        });

        // The divider is added to the RecyclerView held by the reused root view, so the null check
        // stops a second transparent 1dp divider from being added when initEvent runs again.
        if (decoration == null) {
            decoration = new MyDecoration();
            decoration.setColor(Color.parseColor("#00000000")).setDividerHeight(Util.dipToPx(activity, 1));
            couponListLV.getRecyclerView().addItemDecoration(decoration);
        }
        couponListLV.setLoadMoreFooter(loadMoreView);
        allListAdapter = new AllListAdapter(activity);
        couponListLV.setAdapter(allListAdapter);
        // The observer passes true here when a page holds at least 10 items and false when it
        // holds fewer, so loading starts enabled.
        couponListLV.onFinishLoading(true, false);
    }

    private void subscribeCouponList() {
        // Removing earlier observers first stops a repeated onCreateView from registering a second
        // observer for the same owner.
        couponMonsonViewModel.getCouponMonsonCallback().removeObservers(this);
        couponMonsonViewModel.getCouponMonsonCallback().observe(this, new Observer<CouponMonsonBean>() {
            @Override
            public void onChanged(@Nullable CouponMonsonBean couponMonsonBean) {
                // Progress is dismissed for every result, successful or not.
                activity.dismissProgress();
                if (couponMonsonBean.isSuccessful()) {
                    couponCount = couponMonsonBean.getCount();
                    List<CouponMonsonBean.CouponMonsonData> monsonList = couponMonsonBean.getData();
                    if (monsonList != null) {
                        int monsonListSize = monsonList.size();
                        // Refresh is checked first, so a refresh result replaces the list even if
                        // a load-more is pending.
                        if (couponListLV.isRefreshing()) {
                            Log.e(TAG, "onSuccess isRefreshing");
                            couponListLV.setOnRefreshComplete();
                            dataList.clear();
                            dataList.addAll(monsonList);
                            allListAdapter.setCount(monsonListSize);
                            allListAdapter.notifyDataSetChanged();
                            // A page shorter than 10, the page size, is taken as the last one: 7
                            // items pass false and stop further loading, 10 items pass true.
                            if (monsonListSize < 10) {
                                couponListLV.onFinishLoading(false, false);
                            } else {
                                couponListLV.onFinishLoading(true, false);
                            }
                        } else if (loadMore && monsonList != null) {
                            loadMore = false;
                            dataList.addAll(monsonList);
                            // The new count adds the page to the rows already shown, e.g. 10 + 4 =
                            // 14, matching the size of dataList after the append.
                            allListAdapter.setCount(allListAdapter.getItemCount() + monsonListSize);
                            allListAdapter.notifyDataSetChanged();

                            if (monsonListSize < 10) {
                                couponListLV.onFinishLoading(false, false);
                            } else {
                                couponListLV.onFinishLoading(true, false);
                            }

                        } else {
                            // Initial load: an empty page hides the list and shows the empty view;
                            // a non-empty page makes the list visible again.
                            if (monsonListSize == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                couponListLV.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                couponListLV.setVisibility(View.VISIBLE);
                                // The list is emptied and the adapter notified with a count of 0
                                // before it is refilled and notified again with the new count.
                                dataList.clear();
                                allListAdapter.setCount(0);
                                allListAdapter.notifyDataSetChanged();
                                dataList.addAll(monsonList);
                                allListAdapter.setCount(monsonListSize);
                                allListAdapter.notifyDataSetChanged();
                                Log.e(TAG, "全部列表获取完成");

                                if (monsonListSize < 10) {
                                    couponListLV.onFinishLoading(false, false);
                                } else {
                                    couponListLV.onFinishLoading(true, false);
                                }
                            }
                        }
                    }
                } else {
                    // On failure the refresh spinner is stopped so the user can pull again.
                    if (couponListLV.isRefreshing()) {
                        couponListLV.setOnRefreshComplete();
                    }
                    if (loadMore) {
                        loadMore = false;
                        // Undoes the increment made by the load-more listener so the next attempt
                        // asks for the same page, e.g. 3 goes back to 2, and loading stays
                        // enabled.
                        skip--;
                        couponListLV.onFinishLoading(true, false);
                    }
                    // The server's message is shown for every failed result.
                    ToastUtils.show(activity.getApplicationContext(), couponMonsonBean.getMsg());
                }
            }
        });
    }

    /**
     * Caches the views of one coupon row so binding does not look them up again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView couponPriceTV;
        private TextView couponTypeTV;
        private TextView conditionTitleTV;
        private TextView couponTimeTV;
        private TextView isOvertimeTV;
        private LinearLayout backBGLL, beforeBGLL;

        public ViewHolder(View view) {
            super(view);
            backBGLL = (LinearLayout) view.findViewById(R.id.backBGLL);
            beforeBGLL = (LinearLayout) view.findViewById(R.id.beforeBGLL);

            couponPriceTV = (TextView) view.findViewById(R.id.couponPriceTV);
            couponTypeTV = (TextView) view.findViewById(R.id.couponTypeTV);
            conditionTitleTV = (TextView) view.findViewById(R.id.conditionTitleTV);

            couponTimeTV = (TextView) view.findViewById(R.id.couponTimeTV);
            isOvertimeTV = (TextView) view.findViewById(R.id.isOvertimeTV);
        }
    }

    /**
     * 全部优惠券列表Adapter
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        /**
         * Rows come from the fragment's dataList; the number shown is whatever count the fragment
         * last passed to setCount.
         */
        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.fragment_coupon_monson_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            // Returns the coupon at the position in the shared dataList.
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final CouponMonsonBean.CouponMonsonData couponMonsonData = dataList.get(position);
            // isCondition 0 shows a cash coupon with a ¥ amount and no threshold; 1 shows a
            // discount coupon with a 折 suffix and the conditionVal spending threshold.
            if (couponMonsonData.getIsCondition() == 0) {
                holder.couponPriceTV.setText("¥" + couponMonsonData.getCouponVal());
                holder.couponTypeTV.setText("现金券");
                holder.conditionTitleTV.setText("无门槛部分商品可用");
            } else if (couponMonsonData.getIsCondition() == 1) {
                holder.couponPriceTV.setText(couponMonsonData.getCouponVal() + "折");
                holder.couponTypeTV.setText("折扣券");
                holder.conditionTitleTV.setText("满" + couponMonsonData.getConditionVal() + "元 可用\n部分特殊商品除外");
            }
            holder.couponTimeTV.setText("有效期:" + couponMonsonData.getStartTime() + "-" + couponMonsonData.getEndTime());
            // Storing isOvertime as a tag lets the click handler read the coupon state from the
            // clicked view.
            holder.isOvertimeTV.setTag(R.id.object_tag, couponMonsonData.getIsOvertime());
            // isOvertime 0 is a usable coupon, drawn in red with the use-now label; 1 is an
            // expired coupon, drawn in grey with the expired label and background.
            if (couponMonsonData.getIsOvertime() == 0) {//可用
                holder.couponPriceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                holder.couponTypeTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_ffca2638));
                holder.isOvertimeTV.setText("立即使用");
                holder.backBGLL.setBackground(getResources().getDrawable(R.drawable.coupon_back_bg_valid));

            } else if (couponMonsonData.getIsOvertime() == 1) {//已失效
                holder.couponPriceTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_D8D8D8));
                holder.couponTypeTV.setTextColor(mContext.getResources().getColor(R.color.txt_color_D8D8D8));
                holder.isOvertimeTV.setText("已失效");
                holder.backBGLL.setBackground(getResources().getDrawable(R.drawable.coupon_back_bg_invalid));
            }
            holder.isOvertimeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The boxed tag is turned into text and parsed back to an int, e.g. tag 0
                    // becomes "0" and then 0; only usable coupons respond to the tap.
                    int isOverTime = Integer.parseInt(String.valueOf(view.getTag(R.id.object_tag)));
                    if (isOverTime == 0) {
                        Log.e(TAG, "coupon id:" + couponMonsonData.getCouponId());
                        Intent intent = new Intent(mContext, AllGoodsActivity.class);
                        // The coupon id is sent as a String by joining it with an empty string.
                        intent.putExtra("id", "" + couponMonsonData.getCouponId());
                        startActivity(intent);
                        // The coupon screen is closed after the goods screen starts, so back does
                        // not return here.
                        activity.finish();
                    }
                }
            });
        }
    }
}
