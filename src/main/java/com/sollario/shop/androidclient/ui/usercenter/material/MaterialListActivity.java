/*
 * Shows a paged grid of promotional materials for one group, with pull to refresh and more loading
 * when the scroll reaches the bottom. onCreate reads groupId, requests page 1 of 10 items through
 * MaterialViewModel, and observes the propaganda LiveData. skip holds the current page number, and
 * mLoading marks a pending load-more request. The observer uses mLoading to decide whether a page
 * is appended to dataList or replaces it. A page shorter than 10 hides the load-more text, which
 * stops further page requests. Tapping an item opens MaterialDetailActivity with its id as
 * activeId.
 */
package com.sollario.shop.androidclient.ui.usercenter.material;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.PropagandaBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材列表
 */
public class MaterialListActivity extends BaseActivity {
    private static final String TAG = "MaterialListActivity";

    /**
     * Page size sent with every request; also the size below which a page counts as the last one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * Page number starting at 1. Refresh resets it to 1, and each load-more adds 1 before
     * requesting.
     */
    private int skip = 1;

    private String groupId = "";
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private TextView loadMoreTV, bottomHintTV;
    private AutoHeightGridView propagandaGV;
    private PropagandaAdapter propagandaAdapter;
    private List<PropagandaBean.PropagandaData> dataList = new ArrayList<PropagandaBean.PropagandaData>();
    /**
     * True from a load-more request until its result arrives. While true, it blocks a refresh and
     * a second load-more, and it tells the observer to append rather than replace.
     */
    private boolean mLoading;
    private MaterialViewModel materialViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        materialViewModel = ViewModelProviders.of(this).get(MaterialViewModel.class);
        setTitle("宣传素材");
        initView();
        initEvent();
        groupId = getIntent().getStringExtra("groupId");
        Log.e(TAG, "groupId:" + groupId);
        // A missing or empty group id sends no request, so the grid stays empty.
        if (!TextUtils.isEmpty(groupId)) {
            materialViewModel.requestDistribMaterial(groupId, skip, DEFAULT_ITEM_SIZE);
        }
        subscribeMaterialList();
    }

    private void initView() {
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
        propagandaGV = findViewById(R.id.propagandaGV);
        propagandaAdapter = new PropagandaAdapter();
        propagandaGV.setAdapter(propagandaAdapter);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //判断是否正在加载中，如果是，则不允许继续刷新.
                if (swipeRefreshView.isLoading() || mLoading) {
                    return;
                }
                // Refresh goes back to page 1 and shows the load-more text again, so paging can
                // resume after an earlier last page.
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                materialViewModel.requestDistribMaterial(groupId, skip, DEFAULT_ITEM_SIZE);
            }
        });

        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (isBottom) {
                    // After a short page the load-more text is hidden, so reaching the bottom only
                    // shows the end hint.
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        bottomHintTV.setVisibility(View.VISIBLE);
                        return;
                    }
                    if (swipeRefreshView.isRefreshing()) {
                        return;
                    }
                    if (mLoading) {
                        return;
                    }
                    // Set before the request so a second bottom event cannot request the same page
                    // twice. For example, after page 1 arrives, two quick bottom events request
                    // page 2 only once.
                    mLoading = true;
                    skip++;
                    materialViewModel.requestDistribMaterial(groupId, skip, DEFAULT_ITEM_SIZE);
                }
            }
        });

        propagandaGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataList, the same list the adapter draws from.
                PropagandaBean.PropagandaData propagandaData = dataList.get(position);
                Log.e(TAG, "propagandaData.getId():" + propagandaData.getId());
                Intent intent = new Intent(MaterialListActivity.this, MaterialDetailActivity.class);
                // Appending "" turns the id into a string, matching the string extra that
                // MaterialDetailActivity reads.
                intent.putExtra("activeId", propagandaData.getId() + "");
                startActivity(intent);
            }
        });
    }

    /**
     * 监听
     */
    private void subscribeMaterialList() {
        materialViewModel.getPropagandaCallback().observe(this, new Observer<PropagandaBean>() {
            @Override
            public void onChanged(@Nullable PropagandaBean propagandaBean) {
                // Both the refresh and the loading indicators stop on any result, success or
                // failure.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                if (propagandaBean.isSuccessful()) {
                    List<PropagandaBean.PropagandaData> temp = propagandaBean.getData();
                    if (temp != null) {
                        int size = temp.size();
                        // A page of 0 to 9 items is the last one. A full page of 10 keeps load
                        // more visible.
                        if (size < DEFAULT_ITEM_SIZE) {
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }

                        // A load-more page is appended to the rows already shown; any other
                        // result, from the first load or from a refresh, replaces them. For
                        // example, pages of 10 and then 4 give 14 rows, and a later refresh
                        // returning 10 leaves 10.
                        if (mLoading) {
                            mLoading = false;
                        } else {
                            dataList.clear();
                        }
                        dataList.addAll(temp);
                        if (propagandaAdapter != null) {
                            propagandaAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    ToastUtils.show(getApplicationContext(), propagandaBean.getMsg());
                }
                // Cleared on every result, including failures and null data, so a failed load-more
                // does not block later ones.
                mLoading = false;
            }
        });
    }

    /**
     * Adapter over dataList; each item id is its position.
     */
    private class PropagandaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder viewHolder = null;
            PropagandaBean.PropagandaData propagandaData = dataList.get(i);
            // Cells are recycled. A new cell inflates the layout and stores a ViewHolder as its
            // tag; a recycled cell reads the holder back.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MaterialListActivity.this).inflate(R.layout.layout_material_propaganda_item, null);
                viewHolder.imageView = view.findViewById(R.id.imageView);
                viewHolder.textView = view.findViewById(R.id.textView);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Corner radius 5. Unlike the center screen, Glide's default caching applies to these
            // loads.
            CornerTransform transformation = new CornerTransform(MaterialListActivity.this, 5);
            RequestOptions options = new RequestOptions();
            options.transform(transformation);
            Glide.with(MaterialListActivity.this)
                    .load("https://cdn.example/" + propagandaData.getImage())
                    .apply(options)
                    .into(viewHolder.imageView);

            viewHolder.textView.setText(propagandaData.getTitle());

            return view;
        }
    }

    /**
     * Holds one grid cell's image and title views; PropagandaAdapter stores it as the cell view's
     * tag.
     */
    public class ViewHolder {
        private ImageView imageView;
        private TextView textView;
    }
}
