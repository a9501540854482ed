/*
 * Shows a pageable list of income records for the host activity, filtered by the status string set
 * through setStatus. onCreateView requests page 1 through EarnViewModel, then wires the
 * pull-to-refresh and load-more listeners, which request further pages the same way. A single
 * LiveData observer handles every response: it either replaces or appends to dataList, and the
 * inner adapter reads from that list. The listeners and the observer share skip, loadMore and
 * dataList. A page shorter than DEFAULT_ITEM_SIZE tells the list that no more pages follow. The
 * host activity shows progress before each request, and the observer dismisses it on each
 * response.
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

/**
 * 我的收益-全部收益
 */
public class AllIncomeFragment extends Fragment {
    private static final String TAG = "AllIncomeFragment";
    /**
     * Set in onAttach; used as context, for progress display and as the type of the inflater.
     */
    private IncomeDetailsActivity activity;
    private ImageView noOrderDataIMGIV;
    private TextView emptyView;
    private PullToRefreshRecyclerView allListLV;
    private View rootView;
    private AllListAdapter allListAdapter;
    private DemoLoadMoreView loadMoreView;
    private EarnViewModel earnViewModel;
    /**
     * True only while a load-more request is pending, so the observer knows to append rather than
     * replace.
     */
    private boolean loadMore = false;
    /**
     * 1-based page number sent as the first argument to getIncomeDetail; 1 means the first page.
     */
    private int skip = 1;
    private static final int DEFAULT_ITEM_SIZE = 20;
    /**
     * Backing store for the adapter; getItem and onBindViewHolder index into it directly.
     */
    private List<IncomeLogBean.IncomeData> dataList = new ArrayList<>();
    private int incomeCount;
    private String allStatus = "";
    private MyDecoration decoration;

    public AllIncomeFragment() {


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an IncomeDetailsActivity; any other host throws
        // ClassCastException here.
        activity = (IncomeDetailsActivity) context;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused if onCreateView runs again for the same instance,
        // but the setup below runs on every call.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_all_income, null);
        }
        // The ViewModel is scoped to this fragment, so its LiveData survives a recreated view of
        // the same fragment.
        earnViewModel = ViewModelProviders.of(this).get(EarnViewModel.class);
        activity.showProgress();

        skip = 1;
        // The first request asks for page 1 with allStatus, so setStatus must be called before the
        // view is created to filter it.
        earnViewModel.getIncomeDetail(skip, DEFAULT_ITEM_SIZE,"",allStatus);

        initView();
        initEvent();
        subscribeIncomeDetail();
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);
        Glide.with(this).load("https://cdn.shop.example/applet_weapp/images/no_order.png").into(noOrderDataIMGIV);
        allListLV = rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void setStatus(String status){
        this.allStatus = status;
    }
    private void initEvent() {

        // Scrolling to the end advances skip before the request, so from page 2 the next call asks
        // for page 3; the observer undoes the step on failure.
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                skip++;
                earnViewModel.getIncomeDetail(skip, DEFAULT_ITEM_SIZE,"",allStatus);
            }
        });
        // A refresh restarts at page 1; the observer sees isRefreshing() and replaces the list
        // instead of appending.
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                skip = 1;
                activity.showProgress();
                earnViewModel.getIncomeDetail(skip, DEFAULT_ITEM_SIZE,"",allStatus);
            }
        });
        // Guards against adding a second divider when the reused rootView goes through initEvent
        // again.
        if (decoration == null) {
            decoration = new MyDecoration();
            decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1.0F));
            allListLV.getRecyclerView().addItemDecoration(decoration);
        }
        allListLV.setLoadMoreFooter(loadMoreView);
        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        // Starts the list in its "more may follow" state until the first response decides
        // otherwise.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeIncomeDetail() {
        // Removes earlier observers first, so repeated view creation does not register duplicate
        // handlers that would each process the same response.
        earnViewModel.getIncomeCallback().removeObservers(this);
        earnViewModel.getIncomeCallback().observe(this, new Observer<IncomeLogBean>() {
            @Override
            public void onChanged(@Nullable IncomeLogBean incomeLogBean) {
                activity.dismissProgress();

                // On failure, the message is shown and any running refresh is ended; a failed
                // load-more rolls skip back, e.g. from 3 to 2, so the next scroll retries page 3.
                if (!incomeLogBean.isSuccessful()) {
                    ToastUtils.show(activity.getApplicationContext(), incomeLogBean.getMsg());
                    if (allListLV.isRefreshing()) {
                        allListLV.setOnRefreshComplete();
                    }
                    if (loadMore) {
                        loadMore = false;
                        skip--;
                        allListLV.onFinishLoading(true, false);
                    }
                    return;
                }

                incomeCount  = incomeLogBean.getCount();
                List<IncomeLogBean.IncomeData> data = incomeLogBean.getData();

                // A successful response without data leaves the list and any refresh indicator
                // untouched.
                if (data == null){
                    return;
                }

                int size = data.size();

                // Refresh result: the current rows are replaced. If the page comes back empty, the
                // list is simply cleared and emptyView is not shown.
                if (allListLV.isRefreshing()) {
                    Log.e(TAG, "onSuccess isRefreshing");
                    allListLV.setOnRefreshComplete();
                    dataList.clear();
                    dataList.addAll(data);
                    allListAdapter.setCount(size);
                    allListAdapter.notifyDataSetChanged();
                    // Twenty rows (a full page) keeps load-more enabled, while seven rows marks
                    // the end of the data.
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
                    // Adds the page size to the adapter's current item count so that the new rows
                    // become visible.
                    allListAdapter.setCount(allListAdapter.getItemCount() + size);
                    allListAdapter.notifyDataSetChanged();
                    if (size < DEFAULT_ITEM_SIZE) {
                        allListLV.onFinishLoading(false, false);
                    } else {
                        allListLV.onFinishLoading(true, false);
                    }
                    return;
                }
                // Reached only for a first load, i.e. neither a refresh nor a load-more; zero rows
                // swaps the list for the empty view.
                if (size == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    allListLV.setVisibility(View.GONE);
                    return;
                } else {
                    emptyView.setVisibility(View.GONE);
                    allListLV.setVisibility(View.VISIBLE);
                    // Clears the list and notifies before adding the new rows, so the adapter
                    // never sees a count larger than dataList.
                    dataList.clear();
                    allListAdapter.setCount(0);
                    allListAdapter.notifyDataSetChanged();
                    dataList.addAll(data);
                    allListAdapter.setCount(size);
                    allListAdapter.notifyDataSetChanged();
                    Log.e(TAG, "全部列表获取完成");
                }
                if (size < DEFAULT_ITEM_SIZE) {
                    allListLV.onFinishLoading(false, false);
                } else {
                    allListLV.onFinishLoading(true, false);
                }
            }
        });
    }


    /**
     * Holds the four text fields of one income row, looked up once per inflated item view.
     */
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

    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {

        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so no parent layout params are applied to it.
            View itemView = mInflater.inflate(R.layout.layout_income_all_item, null);
            ViewHolder viewHolder = new ViewHolder(itemView);
            return viewHolder;
        }


        @Override
        public Object getItem(int position) {
            // Returns the record at the given position, read from the fragment's dataList.
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position must be within dataList; the count passed to setCount is kept equal to
            // its size, so every bound row exists.
            IncomeLogBean.IncomeData incomeData = dataList.get(position);
            holder.contentTV.setText(incomeData.getRemark());
            // The amount is shown as received, with only the yuan sign added in front.
            holder.priceTV.setText("¥" + incomeData.getAmount());
            holder.statusStrTV.setText(incomeData.getStatusStr());
            holder.timeTV.setText(incomeData.getCreatedTime());
        }
    }
}
