/*
 * Shows a paged, pull-to-refresh list of articles for one group id and opens an article's detail
 * screen on tap. onCreate reads the group id and asks ArticleViewModel for page one; a pull-down
 * restarts at page one, and reaching the bottom of the scroll view asks for the next page. Each
 * answer arrives as a raw JSON string through the view model's LiveData. It is parsed into maps
 * that either replace or extend dataList, which the inner adapter renders row by row. The page
 * counter skip and the mLoading flag are shared by both listeners and the observer, and they keep
 * a load-more request from overlapping another one or a refresh.
 */
package com.sollario.shop.androidclient.ui.article;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.brand.BrandBuyerDetailActivity;
import com.sollario.shop.androidclient.ui.main.views.BottomNestedScrollView;
import com.sollario.shop.androidclient.ui.main.views.SwipeRefreshView;
import com.sollario.shop.androidclient.utils.MapUtil;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity {

    private static final String TAG = "ArticleActivity";

    private ArticleViewModel articleViewModel;
    /**
     * Group id sent with every request; it is set once in onCreate from the intent extra.
     */
    private int groupIds = 0;
    private SwipeRefreshView swipeRefreshView;
    private BottomNestedScrollView bottomNestedScrollView;
    private AutoHeightListView articleLV;
    private TextView loadMoreTV;
    private TextView bottomHintTV;
    private ArticleAdapter articleAdapter;
    /**
     * Backing list for the adapter. Each entry is one article, keyed by the names the observer
     * assigns.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();

    /**
     * One-based number of the page last requested. Load-more raises it before sending, and the
     * observer settles it when the answer comes back.
     */
    private int skip = 1;
    /**
     * Page size sent to the server, and also the end-of-list test: a page shorter than this means
     * there is nothing more to load.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    /**
     * True only from a load-more request until its response is observed; meanwhile it blocks both
     * a second load-more and a pull-to-refresh.
     */
    private boolean mLoading;

    /**
     * Intent extra key. The value is read as a String and parsed to an int, so callers must put a
     * decimal number string rather than an int.
     */
    public static final String KEY_GROUP_IDS = "group_ids";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        articleViewModel = ViewModelProviders.of(this).get(ArticleViewModel.class);

        setTitle("发现好物");
        // A negative group id skips the first request and leaves the list empty until the user
        // pulls to refresh, which then requests with that same id.
        groupIds = Integer.parseInt(getIntent().getStringExtra(KEY_GROUP_IDS));
        Log.e(TAG, "groupIds" + ":" + groupIds);
        if (groupIds >= 0) {
            showProgress();
            articleViewModel.requestArticleList(skip, DEFAULT_ITEM_SIZE, groupIds);
        }
        initView();
        initEvent();
        subscribeArticleList();
    }

    private void initView() {
        swipeRefreshView = findViewById(R.id.swipeRefreshView);
        bottomNestedScrollView = findViewById(R.id.bottomNestedScrollView);
        articleLV = findViewById(R.id.articleLV);
        articleAdapter = new ArticleAdapter();
        articleLV.setAdapter(articleAdapter);

        loadMoreTV = findViewById(R.id.loadMoreTV);
        bottomHintTV = findViewById(R.id.bottomHintTV);
    }

    private void initEvent() {
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeRefreshView.isLoading() || mLoading) {
                    //正在加载更多，无法刷新
                    return;
                }
                // Refresh restarts from page one and re-enables load-more, because an earlier
                // short page may have hidden loadMoreTV.
                skip = 1;
                loadMoreTV.setVisibility(View.VISIBLE);
                bottomHintTV.setVisibility(View.GONE);
                articleViewModel.requestArticleList(skip, DEFAULT_ITEM_SIZE, groupIds);
            }
        });

        bottomNestedScrollView.setOnScrollToBottomLintener(new BottomNestedScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                // loadMoreTV being GONE is the end-of-list marker the observer sets when a page
                // comes back short, so reaching the bottom then only reveals the hint.
                if (isBottom) {
                    //已经到了最底部
                    if (loadMoreTV.getVisibility() == View.GONE) {
                        //没有更多产品
                        bottomHintTV.setVisibility(View.VISIBLE);
                    } else {
                        //刷新中，无法加载更多
                        if (swipeRefreshView.isRefreshing()) {
                            return;
                        }
                        //已经在加载了，无法加载更多
                        if (mLoading) {
                            return;
                        }
                        //加载更多的接口
                        mLoading = true;
                        // Example: with page 1 shown, skip becomes 2 and page 2 is requested. The
                        // observer first undoes this increment and re-applies it only when the
                        // page parses, so an answer without data leaves skip at 1 and the next
                        // scroll asks for page 2 again.
                        skip++;
                        articleViewModel.requestArticleList(skip, DEFAULT_ITEM_SIZE, groupIds);
                    }
                }
            }
        });
    }

    private void subscribeArticleList() {
        articleViewModel.getArticleListCallback().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String response) {
                // Every observed response, good or bad, clears the refresh and load-more
                // indicators and the progress dialog, so they are reset before any early return
                // below.
                swipeRefreshView.setRefreshing(false);
                swipeRefreshView.setLoading(false);
                dismissProgress();
                // Records whether this response answers a load-more before the flag is cleared.
                // The page increment is rolled back here and restored further down only for a
                // usable page.
                boolean loadingMore = mLoading;
                mLoading = false;
                if (loadingMore) {
                    skip--;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing errcode reads as 0 and counts as success. Any non-zero code shows
                    // errmsg as a toast and leaves the list unchanged.
                    int errCode = object.optInt("errcode");
                    String errMsg = object.optString("errmsg");
                    if (errCode == 0) {
                        JSONObject dataObj = object.optJSONObject("data");
                        // With no data object or no list array the method returns with the list
                        // untouched and, for a load-more, with skip left rolled back.
                        if (dataObj == null) {
                            return;
                        }
                        int count = dataObj.optInt("count");
                        JSONArray listArray = dataObj.optJSONArray("list");
                        if (listArray == null) {
                            return;
                        }
                        int length = listArray.length();
                        List<Map<String, Object>> tempDataList = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            JSONObject articleObj = listArray.optJSONObject(i);
                            Map<String, Object> item = new HashMap<>();
                            // The server's snake_case fields are copied under the camelCase keys
                            // the adapter reads. optString turns missing strings into empty ones,
                            // and a missing id becomes 0.
                            item.put("id", articleObj.optInt("id"));
                            item.put("title", articleObj.optString("title"));
                            item.put("intro", articleObj.optString("intro"));
                            item.put("imgJson", articleObj.optString("img_json"));
                            item.put("articleContent", articleObj.optString("content"));
                            item.put("groupIds", articleObj.optString("group_ids"));
                            item.put("readNum", articleObj.optString("read_num"));
                            item.put("author", articleObj.optString("author"));
                            item.put("authorIntro", articleObj.optString("author_intro"));
                            item.put("authorImg", articleObj.optString("author_img"));
                            item.put("createdTime", articleObj.optString("created_time"));
                            item.put("updatedTime", articleObj.optString("updated_time"));
                            tempDataList.add(item);
                        }
                        int size = tempDataList.size();
                        // Example: a 7-item page hides loadMoreTV and shows the end hint, so
                        // further bottom scrolls stop requesting until a refresh. A full 10-item
                        // page leaves load-more enabled.
                        if (size >= 0 && size < DEFAULT_ITEM_SIZE) {
                            //数据不够，不再允许加载更多
                            loadMoreTV.setVisibility(View.GONE);
                            bottomHintTV.setVisibility(View.VISIBLE);
                        }
                        // A load-more response is appended and keeps its page; an initial load or
                        // refresh replaces the whole list.
                        if (loadingMore) {
                            skip++;
                        } else {
                            dataList.clear();
                        }
                        dataList.addAll(tempDataList);
                        if (articleAdapter != null) {
                            articleAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.show(getApplicationContext(), errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over dataList. Row views are recycled through ArticleHolder, so getView overwrites
     * or clears every field of a reused row.
     */
    private class ArticleAdapter extends BaseAdapter {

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
            Map<String, Object> itemData = dataList.get(position);
            ArticleHolder holder;
            View mView;
            // A row is inflated only when no recycled view is offered. Its child views are looked
            // up once and cached in the holder kept as the view's plain tag.
            if (convertView == null) {
                holder = new ArticleHolder();
                mView = LayoutInflater.from(ArticleActivity.this).inflate(R.layout.view_module_custom_article, null);
                holder.caIV = mView.findViewById(R.id.caIV);
                holder.caTitleTV = mView.findViewById(R.id.caTitleTV);
                holder.authorIV = mView.findViewById(R.id.authorIV);
                holder.authorNameTV = mView.findViewById(R.id.authorNameTV);
                holder.authorIntroTV = mView.findViewById(R.id.authorIntroTV);
                mView.setTag(holder);
            } else {
                mView = convertView;
                holder = (ArticleHolder) mView.getTag();
            }

            // imgJson is expected to be a JSON array of objects with a "url" field; only the first
            // image is shown. On an empty array or a parse failure the ImageView is left empty.
            String imgJson = String.valueOf(itemData.get("imgJson"));
            // Clearing first cancels any load still pending on the recycled ImageView and empties
            // it, so a row whose new data has no image does not keep the previous row's picture.
            Glide.with(ArticleActivity.this).clear(holder.caIV);
            try {
                JSONArray jsonArray = new JSONArray(imgJson);
                if (jsonArray != null && jsonArray.length() > 0) {
                    RequestOptions options = new RequestOptions();
                    // Both images load from one fixed base URL joined with the path the server
                    // sent. The cover goes through CornerTransform, and the author picture below
                    // gets a circle crop.
                    options.transforms(new CornerTransform(ArticleActivity.this, 5));
                    Glide.with(ArticleActivity.this)
                            .load("https://cdn.shop.example/" + jsonArray.optJSONObject(0).optString("url"))
                            .apply(options)
                            .into(holder.caIV);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String title = MapUtil.getString(itemData, "title");
            holder.caTitleTV.setText(title);

            String authorImg = MapUtil.getString(itemData, "authorImg");
            // With no author image the ImageView is left empty.
            Glide.with(ArticleActivity.this).clear(holder.authorIV);
            if (!TextUtils.isEmpty(authorImg)) {
                RequestOptions options = new RequestOptions();
                options.circleCrop();
                Glide.with(ArticleActivity.this)
                        .load("https://cdn.shop.example/" + authorImg)
                        .apply(options)
                        .into(holder.authorIV);
            }

            String author = MapUtil.getString(itemData, "author");
            holder.authorNameTV.setText(author);

            String authorIntro = MapUtil.getString(itemData, "authorIntro");
            holder.authorIntroTV.setText(authorIntro);

            int id = MapUtil.getInt(itemData, "id");
            // The id is stored under a keyed tag, so it sits beside the holder in the plain tag.
            // The click handler reads it back from the clicked view and passes it as a String
            // extra named articleId.
            mView.setTag(R.id.object_tag, id);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent goArticleDetailIT = new Intent(ArticleActivity.this, BrandBuyerDetailActivity.class);
                    goArticleDetailIT.putExtra("articleId", String.valueOf(v.getTag(R.id.object_tag)));
                    startActivity(goArticleDetailIT);
                }
            });
            return mView;
        }
    }

    /**
     * Cached child views of one row, created once per inflated view and reused for as long as that
     * view is recycled.
     */
    private class ArticleHolder {
        private ImageView caIV;
        private TextView caTitleTV;
        private ImageView authorIV;
        private TextView authorNameTV;
        private TextView authorIntroTV;
    }
}
