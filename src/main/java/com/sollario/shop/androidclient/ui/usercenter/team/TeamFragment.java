/*
 * Shows one page of a member's team list, filtered by a level code, with pull-to-refresh and
 * paging in steps of 10. onCreateView reads the level from the arguments set by newInstance, wires
 * the list, asks TeamViewModel for page 1 and observes its LiveData. The swipe and load-more
 * listeners send later requests through the same view model. A single observer decides what each
 * reply means from the list's state: a swipe refresh replaces the rows, a pending load-more
 * appends them, and anything else counts as a first load. dataList backs the adapter, and setCount
 * is kept in step with it.
 */
package com.sollario.shop.androidclient.ui.usercenter.team;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.sollario.shop.androidclient.bean.TeamBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.CircleImageView;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends Fragment {

    /**
     * Page size sent with every request. A page with fewer rows than this is taken as the last one
     * and stops paging.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private static final String TAG = "UsableFragment";
    private TeamActivity activity;
    private View rootView;
    private TextView emptyView;
    private ImageView noOrderDataIMGIV;
    private PullToRefreshRecyclerView teamListLV;
    private TeamListAdapter teamListAdapter;
    /**
     * Set when a load-more request is sent and cleared when its reply is handled, so the observer
     * can tell an appended page from other replies.
     */
    private boolean loadMore = false;
    /**
     * 1-based page number of the latest request. Load-more raises it before sending, and a failed
     * load-more lowers it again.
     */
    private int skip = 1;
    /**
     * Level code from the arguments, sent with every request. The all-members tab passes "0".
     */
    private String level="";
    private int couponCount=0;
    private List<TeamBean.TeamData> dataList = new ArrayList<>();
    private DemoLoadMoreView loadMoreView;
    private MyDecoration decoration;

    private TeamViewModel teamViewModel;

    // 功能：将 level 参数传入 Bundle ，然后把 Bundle 传给Fragment 。
    // 方便传值。
    public static TeamFragment newInstance(String level) {

        Bundle args = new Bundle();

        TeamFragment fragment = new TeamFragment();
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The cast ties this fragment to TeamActivity, whose showProgress and dismissProgress are
        // used below. Attaching the fragment to any other activity throws ClassCastException.
        this.activity = (TeamActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept while the fragment instance lives, so recreating the view
        // reuses the same layout and widgets.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_team_list, null);
        }
        // Scoped to this fragment, so each tab has its own view model and LiveData, and pages for
        // different levels never mix.
        teamViewModel = ViewModelProviders.of(this).get(TeamViewModel.class);
        // getArguments is only set when the fragment is made through newInstance. Otherwise this
        // line throws.
        level = getArguments().getString("level");
        initView();
        initEvent();
        activity.showProgress();
        // Each new view starts again from page 1.
        skip = 1;
        teamViewModel.requestTeamList(skip,DEFAULT_ITEM_SIZE,level);
        subscribeCouponList();
        return rootView;
    }

    private void initView() {
        emptyView = rootView.findViewById(R.id.emptyView);
        noOrderDataIMGIV = rootView.findViewById(R.id.noOrderDataIMGIV);

        Glide.with(activity)
                .load("https://cdn.shop.example/applet_weapp/images/no_order.png")
                .into(noOrderDataIMGIV);

        teamListLV = (PullToRefreshRecyclerView) rootView.findViewById(R.id.teamListLV);
        teamListLV.setSwipeEnable(true);
        loadMoreView = new DemoLoadMoreView(activity, teamListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        teamListLV.setLayoutManager(new LinearLayoutManager(activity));
    }

    private void initEvent() {
        teamListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                activity.showProgress();
                // The pre-increment moves to the next page before sending: after page 1, the first
                // load-more asks for page 2.
                teamViewModel.requestTeamList(++skip, DEFAULT_ITEM_SIZE,level);
            }
        });
        teamListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Refresh restarts at page 1. The observer recognises the reply through
                // isRefreshing and replaces the rows.
                skip = 1;
                activity.showProgress();
                teamViewModel.requestTeamList(skip, DEFAULT_ITEM_SIZE,level);
            }
        });

        // Guarded because initEvent runs on every onCreateView while the list widget is reused.
        // Adding the decoration again would stack dividers.
        if (decoration == null) {
            decoration = new MyDecoration();
            decoration.setDividerHeight(1);
            teamListLV.getRecyclerView().addItemDecoration(decoration);
        }

        teamListLV.setLoadMoreFooter(loadMoreView);

        teamListAdapter = new TeamListAdapter(activity);
        teamListLV.setAdapter(teamListAdapter);

        // Called with true whenever a full page arrives and with false once a short page ends the
        // list. True is the starting state.
        teamListLV.onFinishLoading(true, false);
    }

    private void subscribeCouponList() {
        // Clearing this owner's earlier observers first keeps a single observer when onCreateView
        // runs again for the same fragment.
        teamViewModel.getTeamCallback().removeObservers(this);
        teamViewModel.getTeamCallback().observe(this, new Observer<TeamBean>() {
            @Override
            public void onChanged(@Nullable TeamBean teamBean) {
                // Progress is dismissed before any branch, so it closes on success, on failure and
                // on the no-data return alike.
                activity.dismissProgress();
                if (teamBean.isSuccessful()) {
                    couponCount = teamBean.getCount();
                    List<TeamBean.TeamData> list = teamBean.getData();
                    // A successful reply with no data leaves the list untouched.
                    if (list == null) {
                        return;
                    }
                    int newCount = list.size();
                    // Swipe-refresh reply: this page replaces all rows.
                    if (teamListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        teamListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(list);
                        teamListAdapter.setCount(newCount);
                        teamListAdapter.notifyDataSetChanged();
                        if (newCount < DEFAULT_ITEM_SIZE) {
                            teamListLV.onFinishLoading(false, false);
                        } else {
                            teamListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore) {
                        if (list != null) {
                            loadMore = false;
                            dataList.addAll(list);
                            teamListAdapter.setCount(teamListAdapter.getItemCount() + newCount);
                            teamListAdapter.notifyDataSetChanged();
                            if (newCount < DEFAULT_ITEM_SIZE) {
                                teamListLV.onFinishLoading(false, false);
                            } else {
                                teamListLV.onFinishLoading(true, false);
                            }
                        }
                    } else {
                        // First load, or a reply after the view was rebuilt. An empty page swaps
                        // the list for the empty view; otherwise the rows are cleared, notified
                        // and then refilled.
                        if(newCount==0){
                            emptyView.setVisibility(View.VISIBLE);
                            teamListLV.setVisibility(View.GONE);
                        }else{
                            emptyView.setVisibility(View.GONE);
                            teamListLV.setVisibility(View.VISIBLE);
                            dataList.clear();
                            // The count drops to 0 and is notified before the refill, so the
                            // adapter lets go of the old rows first.
                            teamListAdapter.setCount(0);
                            teamListAdapter.notifyDataSetChanged();
                            dataList.addAll(list);
                            teamListAdapter.setCount(newCount);
                            teamListAdapter.notifyDataSetChanged();
                            Log.e(TAG, "全部列表获取完成");
                            if (newCount < DEFAULT_ITEM_SIZE) {
                                teamListLV.onFinishLoading(false, false);
                            } else {
                                teamListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    // The reply's message is shown as a toast.
                    ToastUtils.show(activity.getApplicationContext(), teamBean.getMsg());
                    if (loadMore) {
                        loadMore = false;
                        // Undoes the increment made when load-more was sent, so the next load-more
                        // asks for the same page again. For example, a failure on page 3 sets skip
                        // back to 2.
                        skip--;
                        teamListLV.onFinishLoading(true, false);
                    }
                    if (teamListLV.isRefreshing()) {
                        teamListLV.setOnRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Holds the views of one team row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headerIV;
        private ImageView levelMarkIV;
        private TextView userNameTV,accountTV,createTimeTV;
        public ViewHolder(View itemView) {
            super(itemView);
            headerIV=itemView.findViewById(R.id.headerIV);
            levelMarkIV=itemView.findViewById(R.id.levelMarkIV);
            userNameTV = itemView.findViewById(R.id.userNameTV);
            accountTV=itemView.findViewById(R.id.accountTV);
            createTimeTV = itemView.findViewById(R.id.createTimeTV);
        }
    }

    private class TeamListAdapter extends PullBaseAdapter<ViewHolder> {
        public TeamListAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.fragment_team_list_item, null);
            return new ViewHolder(view);
        }

        @Override
        public Object getItem(int position) {
            // Rows come from dataList, so positions must stay below its size.
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TeamBean.TeamData data = dataList.get(position);

            // An empty avatar loads nothing. A value starting with http is used as it is; any
            // other value is treated as a path under the fixed image host.
            if (!TextUtils.isEmpty(data.getAvatar())) {
                if (data.getAvatar().startsWith("http")) {
                    Glide.with(activity).load(data.getAvatar())
                            .into(holder.headerIV);
                } else {
                    Glide.with(activity).load("https://cdn.shop.example/" + data.getAvatar())
                            .into(holder.headerIV);
                }
            }
            // These placeholder and error images apply only to the level badge, not to the avatar.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.glide_square_default);
            options.error(R.mipmap.glide_square_default);
            // Level codes "1" to "4" each pick their own badge image. Any other value loads
            // nothing into the badge view.
            if ("1".equals(data.getLevel())) {
                Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_putong@2x.png")
                        .apply(options)
                        .into(holder.levelMarkIV);
            } else if ("2".equals(data.getLevel())) {
                Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_vip@2x.png")
                        .apply(options)
                        .into(holder.levelMarkIV);
            } else if ("3".equals(data.getLevel())) {
                Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_svip@2x.png")
                        .apply(options)
                        .into(holder.levelMarkIV);
            } else if ("4".equals(data.getLevel())) {
                Glide.with(activity).load("https://cdn.shop.example/shop_applet/images/ic_top@2x.png")
                        .apply(options)
                        .into(holder.levelMarkIV);
            }

            holder.userNameTV.setText(data.getName());
            // The account follows a fixed label. The upgrade time sits two lines below its label.
            holder.accountTV.setText("会员ID "+data.getAccount());
            holder.createTimeTV.setText("升级时间\n\n"+data.getUpgradeTime());
        }
    }
}
