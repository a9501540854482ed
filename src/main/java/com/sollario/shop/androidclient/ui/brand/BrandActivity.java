/*
 * Shows a paged list of brand banners that the user can pull to refresh and scroll to load more.
 * onCreate asks the view model for page 1 of group "0"; refresh resets the page to 1 and load-more
 * advances it, and every request asks for DEFAULT_ITEM_SIZE items. One observer receives each
 * result. It either replaces or appends to dataList, keeps the adapter count equal to the list
 * size, and tells the list whether another page may exist. Tapping a banner opens
 * BrandInfoActivity with the id and title stored on the image view when it was bound.
 */
package com.sollario.shop.androidclient.ui.brand;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.BrandBean;
import com.sollario.shop.androidclient.bean.BrandGroupBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseActivity {

    private static final String TAG = "BrandActivity";
    /**
     * Page size for every request, and also the test for the last page: a page with fewer items
     * than this turns paging off.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;

    private BrandAdapter brandAdapter;

    private PullToRefreshRecyclerView brandListLV;
    private TextView emptyView;
    private ListView brandListLV1;
    private DemoLoadMoreView loadMoreView;
    private BrandViewModel brandViewModel;

    private List<BrandBean.BrandData> dataList = new ArrayList<>();
    /**
     * Set only by the load-more listener. It is cleared after a successful non-null page is
     * appended, or when a load-more fails, which also gives its page back.
     */
    private boolean loadMore = false;
    /**
     * One-based page number sent to the view model. Load-more raises it before requesting, refresh
     * sets it back to 1, and a failed load-more lowers it again.
     */
    private int skip = 1;

    /**
     * Group id sent with every brand list request; nothing in this class changes it.
     */
    private String groupId = "0";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_list);
        setTitle("品牌馆");

        brandViewModel = ViewModelProviders.of(this).get(BrandViewModel.class);
        brandViewModel.requestBrandList(skip, DEFAULT_ITEM_SIZE, groupId);
        // Matched by dismissProgress at the top of the brand list observer, which runs for
        // successes and failures alike.
        showProgress();
        initView();
        initEvent();
        subscribeBrandList();
    }

    private void initView() {
        brandListLV = (PullToRefreshRecyclerView) findViewById(R.id.brandListLV);
        emptyView = (TextView) findViewById(R.id.emptyView);
        brandListLV.setSwipeEnable(true);
        // The footer is bound to the inner RecyclerView here and attached to the list in
        // initEvent.
        loadMoreView = new DemoLoadMoreView(this, brandListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));
        brandListLV.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initEvent() {
        brandListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                // Must be set before the request so the response goes to the append branch rather
                // than the replace branch.
                loadMore = true;
                showProgress();
                // Pre-increment, so after page 1 has loaded this asks for page 2 and skip holds 2.
                brandViewModel.requestBrandList(++skip, DEFAULT_ITEM_SIZE, groupId);
            }
        });
        brandListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Only the page is reset. A refreshing list is checked first in the observer, so
                // the reply replaces the list even if loadMore is still set.
                skip = 1;
                showProgress();
                brandViewModel.requestBrandList(skip, DEFAULT_ITEM_SIZE, groupId);
            }
        });

        brandListLV.setLoadMoreFooter(loadMoreView);
        brandAdapter = new BrandAdapter(this);
        brandListLV.setAdapter(brandAdapter);
        // Turns paging on before any data arrives. In this class the first argument is false only
        // after a page shorter than DEFAULT_ITEM_SIZE.
        brandListLV.onFinishLoading(true, false);
    }


    private void subscribeBrandList() {
        brandViewModel.getBrandGroupCallback().observe(this, new Observer<BrandGroupBean>() {
            @Override
            public void onChanged(@Nullable BrandGroupBean brandGroupBean) {
                // Only failures are acted on; the group data from a successful reply is not used
                // here.
                if (!brandGroupBean.isSuccessful()) {
                    ToastUtils.show(getApplicationContext(), brandGroupBean.getMsg());
                }
            }
        });
        brandViewModel.getBrandListCallback().observe(this, new Observer<BrandBean>() {
            @Override
            public void onChanged(@Nullable BrandBean brandBean) {
                dismissProgress();
                // Ends the refresh spinner for the failure and null-data cases. The successful
                // non-null case ends it inside the refresh branch below.
                if (brandListLV.isRefreshing()
                        && (!brandBean.isSuccessful() || brandBean.getData() == null)) {
                    brandListLV.setOnRefreshComplete();
                }
                if (brandBean.isSuccessful()) {
                    List<BrandBean.BrandData> data = brandBean.getData();
                    // A successful reply with null data changes neither the list nor the paging
                    // state.
                    if (data != null) {
                        int size = data.size();
                        // A refresh takes precedence over a pending load-more, so a refresh reply
                        // always replaces the list.
                        if (brandListLV.isRefreshing()) {
                            Log.e(TAG, "onSuccess isRefreshing");
                            brandListLV.setOnRefreshComplete();

                            dataList.clear();
                            dataList.addAll(data);

                            // The adapter's count is kept apart from dataList, so it must be set
                            // to match after every change, or binding will index past the list.
                            brandAdapter.setCount(size);
                            brandAdapter.notifyDataSetChanged();

                            // Example: 7 items stops paging. Exactly 10 keeps it on, even if the
                            // next page comes back empty.
                            if (size < DEFAULT_ITEM_SIZE) {
                                brandListLV.onFinishLoading(false, false);
                            } else {
                                brandListLV.onFinishLoading(true, false);
                            }
                        } else {
                            if (loadMore) {
                                if (data != null) {
                                    loadMore = false;
                                    dataList.addAll(data);
                                    // Adds this page to the current count. For example, 10 shown
                                    // plus 4 new gives 14, which matches dataList.
                                    brandAdapter.setCount(brandAdapter.getItemCount() + size);
                                    brandAdapter.notifyDataSetChanged();
                                    if (size < DEFAULT_ITEM_SIZE) {
                                        brandListLV.onFinishLoading(false, false);
                                    } else {
                                        brandListLV.onFinishLoading(true, false);
                                    }
                                }
                            } else {
                                // Only a first load with no items lands here. The list is hidden
                                // and the method returns before onFinishLoading runs.
                                if (size == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    brandListLV.setVisibility(View.GONE);
                                    return;
                                }

                                emptyView.setVisibility(View.GONE);
                                brandListLV.setVisibility(View.VISIBLE);

                                // The adapter is cleared and notified before the new data is
                                // added, so views bound to the old list are dropped first.
                                dataList.clear();
                                brandAdapter.setCount(0);
                                brandAdapter.notifyDataSetChanged();

                                dataList.addAll(data);
                                brandAdapter.setCount(size);
                                brandAdapter.notifyDataSetChanged();

                                Log.e(TAG, "全部列表获取完成");
                                if (size < DEFAULT_ITEM_SIZE) {
                                    brandListLV.onFinishLoading(false, false);
                                } else {
                                    brandListLV.onFinishLoading(true, false);
                                }
                            }
                        }
                    }
                } else {
                    // A failed load-more gives its page back. For example, if page 3 fails, skip
                    // goes back to 2 and the next load-more asks for page 3 again. Paging stays on
                    // so the user can retry.
                    if (loadMore) {
                        loadMore = false;
                        skip--;
                        brandListLV.onFinishLoading(true, false);
                    }
                    ToastUtils.show(getApplicationContext(), brandBean.getMsg());
                }
            }
        });
    }


    /**
     * The click handler gets the brand from tags on the image rather than from the adapter
     * position, so it always uses the most recent bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView brandItemIV;

        public ViewHolder(View itemView) {
            super(itemView);
            brandItemIV = (ImageView) itemView.findViewById(R.id.brandItemIV);

            brandItemIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.valueOf turns a missing tag into the text "null" rather than
                    // throwing.
                    String id = String.valueOf(v.getTag(R.id.object_tag));
                    String title = String.valueOf(v.getTag(R.id.tag_title));

                    Intent intent = new Intent(BrandActivity.this, BrandInfoActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * RecyclerView adapter over the activity's dataList. It reports the count last passed to
     * setCount, not dataList.size().
     */
    private class BrandAdapter extends PullBaseAdapter<ViewHolder> {

        public BrandAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = mInflater.inflate(R.layout.layout_brand_item, null);
            return new ViewHolder(convertView);
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            BrandBean.BrandData data = dataList.get(position);
            Log.e(TAG, "brandData.getBanner():" + data.getBanner());

            // The same image is used as placeholder and as error image, so a failed download looks
            // the same as one still loading.
            CornerTransform transformation = new CornerTransform(BrandActivity.this, 7);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            options.placeholder(R.mipmap.glide_rectangle_default);
            options.error(R.mipmap.glide_rectangle_default);
            // The banner path from the data is appended to a fixed base address to form the image
            // URL.
            Glide.with(BrandActivity.this)
                    .load("https://cdn.shop.example/" + data.getBanner())
                    .apply(options)
                    .into(holder.brandItemIV);

            // Tags are rewritten on every bind because holders are recycled, and the click
            // listener set in ViewHolder reads them.
            holder.brandItemIV.setTag(R.id.object_tag, data.getId());
            holder.brandItemIV.setTag(R.id.tag_title, data.getTitle());
        }
    }

    /**
     * ListView adapter over the same dataList. It takes its count straight from the list size and
     * keeps a holder in each row's tag.
     */
    private class BrandListAdapter extends BaseAdapter {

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
            // A row's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BrandViewHolder viewHolder = null;
            BrandBean.BrandData data = dataList.get(position);
            // A new row is inflated only when no recycled view is given. Otherwise the cached
            // holder is taken back from the view's tag.
            if (convertView == null) {
                viewHolder = new BrandViewHolder();

                convertView = LayoutInflater.from(BrandActivity.this).inflate(R.layout.layout_brand_item, null);
                viewHolder.brandItemIV = (ImageView) convertView.findViewById(R.id.brandItemIV);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BrandViewHolder) convertView.getTag();
            }

            CornerTransform transformation = new CornerTransform(BrandActivity.this, 7);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            options.placeholder(R.mipmap.glide_rectangle_default);
            options.error(R.mipmap.glide_rectangle_default);
            Glide.with(BrandActivity.this)
                    .load("https://cdn.shop.example/" + data.getBanner())
                    .apply(options)
                    .into(viewHolder.brandItemIV);

            return convertView;
        }

        class BrandViewHolder {
            private ImageView brandItemIV;
        }
    }
}
