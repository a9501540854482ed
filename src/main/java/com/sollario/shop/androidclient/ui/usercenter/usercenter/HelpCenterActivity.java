/*
 * Shows a paged list of help topics with pull-to-refresh and load-more, plus shortcuts to the
 * complaint screen and to customer service. Pages are requested through
 * UserViewModel.requestHelpList with a page number starting at 1 and a size of 10. Every reply
 * comes back through getHelpCallback. There, subscribeHelpInfo uses the refresh state and the
 * loadMore flag to decide whether to replace or extend dataList, which the adapter reads. A page
 * shorter than 10 switches paging off. The customer-service shortcut first passes a runtime
 * permission check, and onRequestPermissionsResult continues to ServiceCustomerActivity once the
 * permissions are in place.
 */
package com.sollario.shop.androidclient.ui.usercenter.usercenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.HelpBean;
import com.sollario.shop.androidclient.constants.PermissionsManager;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HelpCenterActivity";
    private PullToRefreshRecyclerView helpListLV;
    private TextView emptyView;
    private HelpListAdapter helpListAdapter;

    private DemoLoadMoreView loadMoreView;
    private LinearLayout complaintLL;
    private ImageView complaintIV;
    private String complaintImageUrl = "https://cdn.shop.example/shop_applet/images/ic_complaint@2x.png";
    private LinearLayout customerLL;
    private ImageView customerIV;
    private String contactCustomer = "https://cdn.shop.example/shop_applet/images/ic_service_customer@2x.png";

    private UserViewModel userViewModel;
    /**
     * Page number sent with each request. It starts at 1, is reset to 1 on refresh, is raised
     * before a load-more and is lowered again if that load fails.
     */
    private int skip = 1;
    private final static int DEFAULT_ITEM_SIZE=10;
    /**
     * Backing list for the adapter. getItem and onBindViewHolder index into it, while the
     * adapter's count is set separately through setCount, so both must change together.
     */
    private List<HelpBean.HelpData> dataList = new ArrayList<>();
    /**
     * Set just before a load-more request so that the next successful reply is appended; every
     * reply that reaches the load-more handling clears it.
     */
    private boolean loadMore = false;
    private int helpCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        getLifecycle().addObserver(userViewModel);

        setTitle("帮助中心");
        initView();
        initEvent();

        // First page. Neither a refresh nor loadMore is active, so its reply takes the
        // initial-load branch of subscribeHelpInfo.
        userViewModel.requestHelpList(skip, DEFAULT_ITEM_SIZE);

        subscribeHelpInfo();
    }

    private void initView() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        helpListLV = (PullToRefreshRecyclerView) findViewById(R.id.helpListLV);
        helpListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(this, helpListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        helpListLV.setLayoutManager(new LinearLayoutManager(this));

        complaintLL = (LinearLayout) findViewById(R.id.complaintLL);
        complaintLL.setOnClickListener(this);
        complaintIV = (ImageView) findViewById(R.id.complaintIV);
        Glide.with(this).load(complaintImageUrl).into(complaintIV);

        customerLL = (LinearLayout) findViewById(R.id.customerLL);
        customerLL.setOnClickListener(this);
        customerIV = (ImageView) findViewById(R.id.customerIV);
        Glide.with(this).load(contactCustomer).into(customerIV);
    }

    private void initEvent() {
        helpListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                showProgress();
                // The page is advanced before the request, so after page 1 this asks for page 2.
                skip=skip+1;
                userViewModel.requestHelpList(skip, DEFAULT_ITEM_SIZE);
            }
        });

        helpListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // A refresh starts over at page 1. Its reply is recognised through isRefreshing
                // and replaces the whole list.
                skip = 1;
                showProgress();
                userViewModel.requestHelpList(skip, DEFAULT_ITEM_SIZE);
            }
        });

        MyDecoration myDecoration = new MyDecoration();
        myDecoration.setColor(Color.parseColor("#fff8f8f8")).setDividerHeight(Util.dipToPx(this,10));
        helpListLV.getRecyclerView().addItemDecoration(myDecoration);
        helpListLV.setLoadMoreFooter(loadMoreView);
        helpListAdapter = new HelpListAdapter(this);
        helpListLV.setAdapter(helpListAdapter);
        // The first argument is true when a full page came back and false when a page was short,
        // so it tracks whether more pages may follow. It starts as true.
        helpListLV.onFinishLoading(true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.complaintLL:
                startActivity(new Intent(this, ComplaintAdviseActivity.class));
                break;
            case R.id.customerLL:
                // checkPermissions returns true when it has just started a permission request. The
                // service screen then opens later from onRequestPermissionsResult instead of here.
                if(!checkPermissions()){
                    startServiceCustomer();
                }
                break;
        }
    }

    private void subscribeHelpInfo() {
        userViewModel.getHelpCallback().observe(this, new Observer<HelpBean>() {
            @Override
            public void onChanged(@Nullable HelpBean helpBean) {
                dismissProgress();
                if(helpBean.isSuccessful()){
                    helpCount = helpBean.getCount();

                    List<HelpBean.HelpData> _dataList = helpBean.getData();
                    // A missing page is handled as an empty one by the branches below.
                    if (_dataList == null) {
                        _dataList = new ArrayList<>();
                    }

                    int mCount = _dataList.size();
                    // The refresh branch is checked first, so a refresh reply replaces the list
                    // even if loadMore is still set.
                    if (helpListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        helpListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(_dataList);

                        helpListAdapter.setCount(mCount);
                        helpListAdapter.notifyDataSetChanged();

                        // A page of 7 items ends paging. A page of exactly 10 keeps paging on, so
                        // one more request follows and it returns fewer items.
                        if(mCount<DEFAULT_ITEM_SIZE) {
                            helpListLV.onFinishLoading(false, false);
                        }else{
                            helpListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    if (loadMore && _dataList != null) {
                        loadMore = false;
                        dataList.addAll(_dataList);
                        // Grows the adapter count by the new page: 10 shown plus 4 new gives 14,
                        // matching dataList after addAll.
                        helpListAdapter.setCount((helpListAdapter.getItemCount()+mCount));
                        helpListAdapter.notifyDataSetChanged();

                        if(mCount<DEFAULT_ITEM_SIZE) {
                            helpListLV.onFinishLoading(false, false);
                        }else{
                            helpListLV.onFinishLoading(true, false);
                        }
                        return;
                    }

                    // Initial load: an empty first page shows the empty view in place of the list.
                    if (mCount == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        helpListLV.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        helpListLV.setVisibility(View.VISIBLE);

                        // The list is emptied and the count set to 0 before refilling, so old rows
                        // are dropped even if this reply follows earlier data.
                        dataList.clear();
                        helpListAdapter.setCount(0);
                        helpListAdapter.notifyDataSetChanged();

                        dataList.addAll(_dataList);
                        helpListAdapter.setCount(mCount);
                        helpListAdapter.notifyDataSetChanged();

                        Log.e(TAG, "帮助列表获取完成");
                        if(mCount<DEFAULT_ITEM_SIZE) {
                            helpListLV.onFinishLoading(false, false);
                        }else{
                            helpListLV.onFinishLoading(true, false);
                        }
                    }
                }else {
                    // A failed reply ends a running refresh. A failed load-more gives its page
                    // back and re-enables paging, so the next scroll asks for it again.
                    if (helpListLV.isRefreshing()) {
                        helpListLV.setOnRefreshComplete();
                    }
                    if (loadMore) {
                        loadMore = false;
                        // Gives the failed page number back, so the next scroll asks for the same
                        // page again.
                        skip--;
                        helpListLV.onFinishLoading(true, false);
                    }
                    ToastUtils.show(getApplicationContext(),helpBean.getMsg());
                }
            }
        });
    }

    /**
     * Holds the views of one help row, which onBindViewHolder fills.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemViewRL;
        private CircleImageView headerIV;
        private TextView titleTV, contentTV;

        public ViewHolder(View itemView) {
            super(itemView);
            itemViewRL = (RelativeLayout) itemView.findViewById(R.id.itemViewRL);
            headerIV = (CircleImageView) itemView.findViewById(R.id.headerIV);
            titleTV = (TextView) itemView.findViewById(R.id.titleTV);
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
        }
    }

    private class HelpListAdapter extends PullBaseAdapter<ViewHolder> {

        public HelpListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = mInflater.inflate(R.layout.layout_helpcenter_item, null);
            ViewHolder holder = new ViewHolder(itemView);
            return holder;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            HelpBean.HelpData item = dataList.get(position);

            // The item's icon path is appended to a fixed host prefix to form the image URL.
            Glide.with(mContext).load("https://cdn.shop.example/" + item.getIcon()).into(holder.headerIV);
            holder.titleTV.setText(item.getTitle());
            holder.contentTV.setText(item.getContent());

            // The item id is stored on the row view, and the listener reads it back from the
            // clicked view. String.valueOf turns it into the "helpId" extra that
            // HelpInfoDetailActivity reads.
            holder.itemViewRL.setTag(R.id.object_tag, item.getId());
            holder.itemViewRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String helpId = String.valueOf(view.getTag(R.id.object_tag));
                    Intent intent = new Intent(HelpCenterActivity.this, HelpInfoDetailActivity.class);
                    intent.putExtra("helpId", helpId);
                    startActivity(intent);
                }
            });
        }


    }

    /**
     * 检查权限
     */
    private boolean checkPermissions() {
        // Below Android M, permissions are granted at install time, so false is returned and the
        // caller opens the service screen at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // The permissions checked and requested come from PermissionsManager. Request code 100
            // links the system's reply to the case in onRequestPermissionsResult.
            if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestCameraPermissions())) {//没有权限
                requestPermissions(PermissionsManager.getInstance().lackPermissions(PermissionsManager.getInstance().requestAudioPermission()), 100);

                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // Checks again through PermissionsManager instead of reading grantResults; the
                // service screen opens only when no audio permission is missing.
                if (PermissionsManager.getInstance().isLackPermissions(PermissionsManager.getInstance().requestAudioPermission())) {//没有权限
                    ToastUtils.show(getApplicationContext(), "缺少录音权限");
                } else {
                    startServiceCustomer();
                }
                break;
        }
    }

    private void startServiceCustomer(){
        startActivity(new Intent(this,ServiceCustomerActivity.class));
    }
}
