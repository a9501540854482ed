/*
 * Paged list of income records. Each page is fetched through EarnViewModel.getIncomeDetail with
 * type "4", the status set through setStatus, and 20 items per page starting at page 1.
 * Pull-to-refresh resets the page to 1 and reaching the list end advances it. The single income
 * callback tells refresh, load-more and first load apart by checking isRefreshing and the loadMore
 * flag, then replaces or appends to dataList. A page shorter than 20 tells the list that no more
 * pages follow. The inner adapter reads dataList directly, but its item count is set separately
 * with setCount.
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

public class RetailIncomeFragment extends Fragment {

    /**
     * Page size sent with every request. It is also the threshold for assuming another page
     * exists.
     */
    private static final int DEFAULT_ITEM_SIZE = 20;
    private static final String TAG = "AllIncomeFragment";
    private IncomeDetailsActivity activity;

    private View rootView;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;
    private PullToRefreshRecyclerView allListLV;
    private DemoLoadMoreView loadMoreView;
    private AllListAdapter allListAdapter;
    /**
     * True only between a load-more request and its reply; it decides whether the reply is
     * appended rather than replacing the list.
     */
    private boolean loadMore = false;
    /**
     * Page number sent as the first request argument. It starts at 1 and grows by one per
     * load-more, so it counts pages, not items.
     */
    private int skip = 1;

    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();
    private int incomeCount;
    private EarnViewModel earnViewModel;
    private MyDecoration myDecoration;

    /**
     * Must be set through setStatus before onCreateView for the first request to use it; empty
     * until then.
     */
    private String retailStatus = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (IncomeDetailsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        // Reset so a recreated view starts again from the first page.
        skip = 1;
        // Sent before the observer is attached. LiveData delivers the latest value once the
        // fragment is started, so this reply is still handled.
        earnViewModel.getIncomeDetail(skip,DEFAULT_ITEM_SIZE,"4", retailStatus);

        initView();
        initEvent();
        subscribeIncomeDetail();
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);
        Glide.with(this)
                .load("https://cdn.shop.example/applet_weapp/images/no_order.png")
                .into(noOrderDataIMGIV);

        allListLV = rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));

        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Only affects requests made after the call; the list already shown is not reloaded.
     */
    public void setStatus(String status) {
        this.retailStatus = status;
    }

    private void initEvent() {
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG,"onLoadMoreItems");
                // The flag is set before the request so the callback appends the reply instead of
                // replacing the list.
                loadMore = true;
                activity.showProgress();
                // For example, after the first page skip goes from 1 to 2. onRequestFailed takes
                // it back if the request fails.
                skip = skip+1;
                earnViewModel.getIncomeDetail(skip,DEFAULT_ITEM_SIZE,"4", retailStatus);
            }
        });
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG,"onRefresh");
                // A refresh always goes back to page 1. The callback sees isRefreshing and
                // replaces the whole list.
                skip = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(skip,DEFAULT_ITEM_SIZE,"4", retailStatus);
            }
        });
        // The fragment and this field outlive the view, so the null check keeps a reused
        // RecyclerView from gaining a second divider.
        if (myDecoration == null) {
            myDecoration = new MyDecoration();
            myDecoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1f));
            allListLV.getRecyclerView().addItemDecoration(myDecoration);
        }
        allListLV.setLoadMoreFooter(loadMoreView);
        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);

        // Starts with paging on. Later calls pass false as the first argument when a page comes
        // back shorter than DEFAULT_ITEM_SIZE.
        allListLV.onFinishLoading(true, false);

    }

    private void subscribeIncomeDetail() {
        // Each onCreateView creates a new anonymous observer. Removing the old ones first keeps
        // one reply from being handled twice.
        earnViewModel.getIncomeCallback().removeObservers(this);
        earnViewModel.getIncomeCallback().observe(this, new Observer<IncomeLogBean>() {
            @Override
            public void onChanged(@Nullable IncomeLogBean bean) {
                // The progress indicator is dismissed for every reply, success or failure.
                activity.dismissProgress();
                if (bean.isSuccessful()) {
                    incomeCount =  bean.getCount();

                    List<IncomeLogBean.IncomeData> data = bean.getData();
                    // A successful reply without a list is handled like a failed request.
                    if (data == null) {
                        onRequestFailed();
                        return;
                    }

                    int size = data.size();

                    // Refresh branch: the list is replaced. For example, 20 items keep paging on,
                    // while 7 items turn it off.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG,"onSuccess isRefreshing");
                        allListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(data);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    if (loadMore && data != null) {
                        loadMore = false;
                        dataList.addAll(data);
                        // The count grows by the new page size. For example, 20 shown plus 5 new
                        // gives 25, and since 5 is less than 20 paging stops.
                        allListAdapter.setCount(size + allListAdapter.getItemCount());
                        allListAdapter.notifyDataSetChanged();

                        // 判断是否还有下一页的标识
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    // First-load branch, reached when neither refresh nor load-more is pending. An
                    // empty page shows the empty view and hides the list.
                    if (size == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        allListLV.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        allListLV.setVisibility(View.VISIBLE);
                        // The adapter is notified with a count of 0 before the new data is added,
                        // so it never reports more items than dataList holds during the swap.
                        dataList.clear();
                        allListAdapter.setCount(0);
                        allListAdapter.notifyDataSetChanged();
                        dataList.addAll(data);
                        allListAdapter.setCount(size);
                        allListAdapter.notifyDataSetChanged();
                        Log.e(TAG,"零售收益列表获取完成");
                        if (size < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    }
                } else {
                    // A failed reply rolls back the pending refresh or load-more and then toasts
                    // the server message.
                    onRequestFailed();
                    ToastUtils.show(activity.getApplicationContext(), bean.getMsg());
                }
            }
        });
    }

    /**
     * A failed refresh only stops the spinner. A failed load-more undoes the page increment, for
     * example 3 back to 2, and turns paging back on so the next scroll retries that page. A failed
     * first load changes nothing.
     */
    private void onRequestFailed() {
        if (allListLV.isRefreshing()) {
            allListLV.setOnRefreshComplete();
        } else if (loadMore) {
            loadMore = false;
            skip = skip - 1;
            allListLV.onFinishLoading(true, false);
        }
    }

    /**
     * Items come from dataList, but the count comes from setCount, so every change to dataList
     * must be followed by a matching setCount.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {
        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.layout_income_all_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            IncomeLogBean.IncomeData data = dataList.get(position);
            holder.contentTV.setText(data.getRemark());
            // The amount is shown after a yuan sign exactly as the server sends it, with no number
            // formatting.
            holder.priceTV.setText("¥"+data.getAmount());
            holder.statusStrTV.setText(data.getStatusStr());
            holder.timeTV.setText(data.getCreatedTime());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView contentTV;
        private TextView priceTV;
        private TextView statusStrTV;
        private TextView timeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.contentTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            statusStrTV = itemView.findViewById(R.id.statusStrTV);
            timeTV = itemView.findViewById(R.id.timeTV);
        }
    }
}
