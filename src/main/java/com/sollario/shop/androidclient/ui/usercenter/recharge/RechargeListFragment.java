/*
 * Shows a paged list of Bmikece records of one type, with pull-to-refresh and automatic load-more,
 * and passes the balance from each successful response to the host activity. onCreateView requests
 * page 1, builds the list, and subscribes to RechargeViewModel's single LiveData. Every response
 * reaches one observer, which checks the refresh state and then the loadMore flag to decide
 * whether to replace the list, append to it, or load it for the first time. dataList is shared
 * between that observer and the inner adapter. Because the adapter's count is set by hand, each
 * change to dataList is followed by setCount and notifyDataSetChanged.
 */
package com.sollario.shop.androidclient.ui.usercenter.recharge;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sollario.shop.androidclient.bean.BmikeceBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RechargeListFragment extends Fragment {
    private final static String TAG = "RechargeListFragment";
    private View rootView;
    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to a
     * RechargeActivity; any other host throws ClassCastException.
     */
    private RechargeActivity activity;
    private RechargeViewModel rechargeViewModel;

    private PullToRefreshRecyclerView allListLV;
    private DemoLoadMoreView loadMoreView;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;

    /**
     * Set true just before a load-more request and cleared by the observer when that page arrives
     * or fails; while true, a non-refresh response is appended instead of replacing the list.
     */
    private boolean loadMore = false;
    private final static int DEFAULT_ITEM_SIZE = 10;
    /**
     * 1-based page number sent as "page". It is reset to 1 on create and refresh, pre-incremented
     * for load-more, and decremented if a load-more fails. Example: page 1 is shown and a scroll
     * to the bottom requests page 2; on failure skip drops back to 1, so the next scroll asks for
     * page 2 again.
     */
    private int skip = 1;
    /**
     * Backing list the adapter reads by position; the adapter's count is kept separately and must
     * never exceed this list's size.
     */
    private List<BmikeceBean.BmikeceData> dataList = new ArrayList<BmikeceBean.BmikeceData>();
    private AllListAdapter allListAdapter;
    private String allType = "";
    private int bmikeceCount;
    private MyDecoration decoration;

    /**
     * Stores the type under "type" in the arguments, which onCreateView reads back; fragment
     * arguments survive re-creation by the framework.
     */
    public static RechargeListFragment newInstance(String type) {
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        RechargeListFragment fragment = new RechargeListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host so it can show and dismiss progress and receive the balance.
        activity = (RechargeActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so if onCreateView runs again the same view tree
        // is reused and initView only looks its children up again.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_recharge_list, null);
        }

        // Scoped to this fragment, so each instance (one per type) has its own LiveData and its
        // own requests.
        rechargeViewModel = ViewModelProviders.of(this).get(RechargeViewModel.class);
        allType = getArguments().getString("type");
        activity.showProgress();
        skip = 1;
        // The request goes out before the observer is added; LiveData hands its latest value to an
        // observer when it becomes active, so an early response is not lost.
        rechargeViewModel.requestBmikeceInfo(skip, DEFAULT_ITEM_SIZE, allType);

        initView();
        initEvent();
        subscribeBmikeceInfo();
        return rootView;
    }

    private void initView() {
        emptyView = (TextView) rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = (ImageView) rootView.findViewById(R.id.noOrderDataIMGIV);
        Glide.with(activity)
                .load("https://cdn.shop.example/applet_weapp/images/no_order.png")
                .into(noOrderDataIMGIV);

        allListLV = (PullToRefreshRecyclerView) rootView.findViewById(R.id.allListLV);
        allListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, allListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        allListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Must run after initView, since it uses allListLV and loadMoreView.
     */
    private void initEvent() {
        //监听滚动事件，当滚动到底部时自动加载更多
        allListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // Pre-increment moves to the next page before sending: after page 1, this requests
                // page 2.
                rechargeViewModel.requestBmikeceInfo(++skip, DEFAULT_ITEM_SIZE, allType);
            }
        });
        //设置下拉刷新出发事件
        allListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A refresh restarts at page 1; while the list is refreshing, the observer
                // replaces its contents instead of appending.
                skip = 1;
                activity.showProgress();
                rechargeViewModel.requestBmikeceInfo(skip, DEFAULT_ITEM_SIZE, allType);
            }
        });
        //添加分割线
        if (decoration == null) {
            // The guard keeps a reused view tree from receiving a second divider on the same
            // RecyclerView; the divider height is 1 dp converted to pixels.
            decoration = new MyDecoration();
            decoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(activity, 1));
            allListLV.getRecyclerView().addItemDecoration(decoration);
        }
        //添加底部View
        allListLV.setLoadMoreFooter(loadMoreView);

        allListAdapter = new AllListAdapter(activity);
        allListLV.setAdapter(allListAdapter);
        // This is the same call the observer makes after a full page, so paging starts out
        // enabled.
        allListLV.onFinishLoading(true, false);
    }

    private void subscribeBmikeceInfo() {
        // Removing earlier observers first stops repeated onCreateView calls from stacking several
        // observers that would each handle the same response.
        rechargeViewModel.getBmikeceCallback().removeObservers(this);
        rechargeViewModel.getBmikeceCallback().observe(this, new Observer<BmikeceBean>() {
            @Override
            public void onChanged(@Nullable BmikeceBean bmikeceBean) {
                // Progress is dismissed for every response, successful or not.
                activity.dismissProgress();
                if (bmikeceBean.isSuccessful()) {

                    bmikeceCount = bmikeceBean.getCount();
                    //获取余额
                    activity.setBmikecePrice(bmikeceBean.getBmikece());

                    List<BmikeceBean.BmikeceData> dataList2 = bmikeceBean.getData();
                    if (dataList2 == null) {
                        // With null data the method returns before touching the list, the refresh
                        // state or loadMore.
                        return;
                    }
                    //数量
                    int count = dataList2.size();

                    // Cases are tested in order: refresh first, then load-more, and last the plain
                    // first load from onCreateView.
                    if (allListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        //停止刷新
                        allListLV.setOnRefreshComplete();
                        //清空数据
                        dataList.clear();
                        //添加数据
                        dataList.addAll(dataList2);
                        //设置数量
                        allListAdapter.setCount(count);
                        allListAdapter.notifyDataSetChanged();

                        //不足一页时关闭加载更多
                        if (count < DEFAULT_ITEM_SIZE) {
                            // Below page size means no further page: 7 items (less than 10)
                            // disables load-more. Exactly 10 leaves it enabled, and a later
                            // shorter page disables it then.
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    if (loadMore && dataList2 != null) {
                        loadMore = false;
                        dataList.addAll(dataList2);
                        // The count grows by the new page size: 10 shown plus 4 received gives 14,
                        // and paging stops because 4 is less than 10.
                        allListAdapter.setCount(allListAdapter.getItemCount() + count);
                        allListAdapter.notifyDataSetChanged();

                        if (count < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    // Only this first-load path switches to the empty view; a refresh that returns
                    // zero items clears the list but keeps it visible.
                    if (count == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        allListLV.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        allListLV.setVisibility(View.VISIBLE);
                        //清空数据
                        dataList.clear();
                        // The list is emptied and the adapter notified at count 0 before the new
                        // items are added, so the net result replaces the contents.
                        allListAdapter.setCount(0);
                        allListAdapter.notifyDataSetChanged();

                        dataList.addAll(dataList2);
                        allListAdapter.setCount(count);
                        allListAdapter.notifyDataSetChanged();
                        Log.e(TAG, "全部列表获取完成");

                        //不足一页时关闭加载更多
                        if (count < DEFAULT_ITEM_SIZE) {
                            allListLV.onFinishLoading(false, false);
                        } else {
                            allListLV.onFinishLoading(true, false);
                        }
                    }
                } else {
                    // A failed load-more rolls skip back and re-enables paging, so the same page
                    // can be requested again.
                    if (loadMore) {
                        loadMore = false;
                        skip--;
                        allListLV.onFinishLoading(true, false);
                    }
                    if (allListLV.isRefreshing()) {
                        // A failed refresh stops the spinner and keeps the items already shown.
                        allListLV.setOnRefreshComplete();
                    }
                    ToastUtils.show(activity.getApplicationContext(), bmikeceBean.getMsg());
                }
            }
        });
    }

    /**
     * Binds rows straight from the fragment's dataList; its item count comes only from setCount,
     * which the observer keeps in step with dataList.
     */
    private class AllListAdapter extends PullBaseAdapter<ViewHolder> {
        public AllListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row layout is not attached by the inflater; the
            // RecyclerView adds it.
            View view = mInflater.inflate(R.layout.fragment_recharge_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BmikeceBean.BmikeceData item = dataList.get(position);
            holder.contentTV.setText(item.getRemark());
            // The amount is prefixed with the yuan sign and shown exactly as the bean returns it.
            holder.priceTV.setText("¥" + item.getBmikece());
            holder.timeTV.setText(item.getCreatedTime());
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }
    }

    /**
     * Holds the row's three text views so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView contentTV;
        private TextView priceTV;
        private TextView timeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            contentTV = itemView.findViewById(R.id.contentTV);
            priceTV = itemView.findViewById(R.id.priceTV);
            timeTV = itemView.findViewById(R.id.timeTV);
        }
    }


}
