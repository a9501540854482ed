/*
 * Shows a paged list of income log entries, filtered by a status string and fetched through
 * EarnViewModel. onCreateView requests page 1, builds the views, wires the pull-to-refresh and
 * load-more listeners and subscribes to the view model's income LiveData. The single observer
 * decides how to apply each response by checking, in order, whether the list is refreshing,
 * whether a next page was asked for (loadMore), or whether this is the first load. dataList is
 * shared by the observer and the adapter, whose item count is set by hand after every change.
 * setStatus must be called before onCreateView for the first request to use the filter.
 */
package com.sollario.shop.androidclient.ui.usercenter.earning;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.IncomeLogBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SubsidyIncomeFragment extends Fragment {

    private static final String TAG = "AllIncomeFragment";

    private IncomeDetailsActivity activity;

    private PullToRefreshRecyclerView allListLV;

    /**
     * Set to true when a next page is requested and cleared when that response arrives, whether it
     * succeeded or failed, so the observer can tell an appended page from a first load.
     */
    private boolean loadMore = false;
    /**
     * 1-based page number sent to the view model. It is raised before each load-more request,
     * reset to 1 on refresh and on view creation, and lowered again when a load-more fails.
     */
    private int skip = 1;
    /**
     * Page size. A response shorter than this means there are no further pages; for example, 13
     * items hides the load-more footer.
     */
    private static final int DEFAULT_ITEM_SIZE = 20;

    private int incomeCount;

    private DemoLoadMoreView loadMoreView;
    private EarnViewModel earnViewModel;
    /**
     * Backs the adapter, which reads rows from it by position, so its size must stay equal to the
     * count passed to setCount.
     */
    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();
    private AllListAdapter allListAdapter;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;


    private View rootView;
    /**
     * Filter sent with every request; it is empty until setStatus is called.
     */
    private String subsidyStatus="";

    /**
     * Kept so initEvent can remove the divider it added on an earlier onCreateView before adding a
     * new one; otherwise the reused RecyclerView would stack dividers.
     */
    private MyDecoration decoration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IncomeDetailsActivity or this cast throws. The progress indicator is
        // shown and dismissed through it.
        this.activity = (IncomeDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again on later onCreateView calls, but the view
        // lookups, listeners, adapter and observer are set up again each time.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Paging is reset and page 1 is requested before the observer is attached. LiveData hands
        // its latest value to an observer when it subscribes, so a response set in between still
        // reaches it.
        skip = 1;
        earnViewModel.getIncomeDetail(skip, DEFAULT_ITEM_SIZE, "7",subsidyStatus);
        initView();
        initEvent();
        subscribeIncomeDetail();
        return rootView;
    }

    private void initView() {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = (ImageView) rootView.findViewById(R.id.noOrderDataIMGIV);
        Glide.with(this).load("https://cdn.shop.example/applet_weapp/images/no_order.png").into(noOrderDataIMGIV);
        allListLV = (PullToRefreshRecyclerView) rootView.findViewById(R.id.allListLV);

        allListLV.setSwipeEnable(true);


        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));

        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Only requests made after this call use the new status.
     */
    public void setStatus(String status){
        this.subsidyStatus=status;
    }

    private void initEvent() {
        //上拉加载更多
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {

            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // The pre-increment moves to the next page before the request; after the first
                // page, skip goes from 1 to 2.
                earnViewModel.getIncomeDetail(++skip, DEFAULT_ITEM_SIZE, "7",subsidyStatus);
            }
        });

        //下拉刷新数据
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A refresh always restarts at page 1. The observer sees isRefreshing() and
                // replaces the list instead of appending to it.
                skip = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(skip, DEFAULT_ITEM_SIZE, "7",subsidyStatus);
            }
        });


        //设置item的分割线
        if (decoration != null) {
            allListLV.getRecyclerView().removeItemDecoration(decoration);
        }
        decoration = new MyDecoration();
        decoration.setColor(Color.parseColor("#fff8f8f8"))
                .setDividerHeight(Util.dipToPx(activity, 1.0F));
        allListLV.getRecyclerView().addItemDecoration(decoration);

        //设置加载更多样式
        allListLV.setLoadMoreFooter(loadMoreView);
        //设置适配器
        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        //默认显示加载更多
        allListLV.onFinishLoading(true, false);
    }


    private void subscribeIncomeDetail() {
        // Clears earlier observers first, because onCreateView can run again for the same fragment
        // and each extra observer would handle every response once more.
        earnViewModel.getIncomeCallback().removeObservers(this);
        earnViewModel.getIncomeCallback().observe(this, new Observer<IncomeLogBean>() {
            @Override
            public void onChanged(@Nullable IncomeLogBean incomeLogBean) {
                // The progress indicator is dismissed for every response, successful or not.
                activity.dismissProgress();
                if (incomeLogBean.isSuccessful()) {
                    incomeCount = incomeLogBean.getCount();
                    List<IncomeLogBean.IncomeData> data = incomeLogBean.getData();
                    // A successful response without data leaves the list, the footer and the
                    // paging state as they are.
                    if (data == null) {
                        return;
                    }
                    int size = data.size();

                    // A refresh response takes precedence over a pending load-more and replaces
                    // the whole list.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(data);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            //显示加载更多
                            allListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && data != null) {
                        loadMore = false;
                        dataList.addAll(data);
                        // The new count is the previous adapter count plus this page, for example
                        // 20 + 13 = 33, which matches the size of dataList after addAll.
                        allListAdapter.setCount(allListAdapter.getItemCount() + size);
                        allListAdapter.notifyDataSetChanged();

                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // First-load path: an empty page swaps the list for the empty view, and a
                        // non-empty page brings the list back.
                        if (size == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            allListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            allListLV.setVisibility(View.VISIBLE);
                            // The list is emptied and reported to the adapter before the new page
                            // is added and reported again.
                            dataList.clear();
                            allListAdapter.setCount(0);
                            allListAdapter.notifyDataSetChanged();

                            dataList.addAll(data);
                            allListAdapter.setCount(size);
                            allListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "培育津贴列表获取完成");
                            if (size < DEFAULT_ITEM_SIZE) {
                                allListLV.onFinishLoading(false, false);
                            } else {
                                //显示加载更多
                                allListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    // On failure the server message is shown and any refresh spinner is stopped. A
                    // failed load-more lowers skip so the next attempt asks for the same page; for
                    // example, a failed request for page 3 sets skip back to 2, and the next
                    // ++skip asks for 3 again.
                    ToastUtils.show(activity.getApplicationContext(), incomeLogBean.getMsg());
                    if (allListLV.isRefreshing()) {
                        allListLV.setOnRefreshComplete();
                    }
                    if (loadMore) {
                        loadMore = false;
                        skip--;
                        allListLV.onFinishLoading(true, false);
                    }
                }

            }
        });
    }


    /**
     * Its item count comes from setCount rather than from dataList. getItem and onBindViewHolder
     * read dataList by position.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.layout_income_all_item, null);
            return new ViewHolder(itemView);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            IncomeLogBean.IncomeData incomeData = dataList.get(position);
            holder.contentTV.setText(incomeData.getRemark());
            // The amount is shown with a yuan sign in front of it.
            holder.priceTV.setText("¥" + incomeData.getAmount());
            holder.statusStrTV.setText(incomeData.getStatusStr());
            holder.timeTV.setText(incomeData.getCreatedTime());
        }
    }

    /**
     * Looks up the four row text views once for each inflated row view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * 内容
         */
        private TextView contentTV;
        /**
         * 金额
         */
        private TextView priceTV;
        /**
         * 状态
         */
        private TextView statusStrTV;
        /**
         * 显示时间
         */
        private TextView timeTV;

        public ViewHolder(View view) {
            super(view);
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
            priceTV = (TextView) itemView.findViewById(R.id.priceTV);
            statusStrTV = (TextView) itemView.findViewById(R.id.statusStrTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
        }
    }
}
