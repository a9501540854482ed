/*
 * Shows the paged list of comments for one goods item, whose id arrives as the COMMENT_ID extra.
 * Pages are requested from CommentViewModel with the page number held in skip and a fixed page
 * size of 10. Each answer arrives in subscribeCommentList, which uses the refresh state and the
 * loadMore flag to decide whether to replace dataList, append to it or fill it for the first time.
 * CommentListAdapter reads rows straight from that shared list, but its item count is set
 * separately through setCount, so both are updated together each time. Each row shows avatar,
 * nickname, a read-only star rating, text, an optional seller reply, the time and a photo grid
 * that opens a full-screen viewer.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.adapter.CommentImageAdapter;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.AllCommentBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.usercenter.PhotoScanActivity;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.SimpleRatingBar;
import com.sollario.shop.androidclient.views.pullmoreview.DemoLoadMoreView;
import com.sollario.shop.androidclient.views.pullmoreview.MyDecoration;
import com.sollario.shop.androidclient.views.pullmoreview.PullBaseAdapter;
import com.sollario.shop.androidclient.views.pullmoreview.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentAllActivity extends BaseActivity {
    private static final String TAG = "CommentAllActivity";
    /**
     * Page size; a page that comes back with fewer rows than this is treated as the last one.
     */
    private static final int DEFAULT_ITEM_SIZE = 10;
    private TextView emptyView;
    private PullToRefreshRecyclerView commentListLV;
    private CommentListAdapter commentListAdapter;
    private DemoLoadMoreView loadMoreView;
    private CommentViewModel commentViewModel;
    /**
     * Set just before a load-more request so the response handler knows to append, and cleared
     * once that response is handled, whether it succeeds or fails.
     */
    private boolean loadMore = false;
    /**
     * Page number sent to the server, starting at 1. It is incremented for load-more, reset to 1
     * on refresh and stepped back after a failed load-more.
     */
    private int skip = 1;
    private String commentId = "";
    /**
     * Backing list shared with CommentListAdapter, which reads its rows from it by position.
     */
    private List<AllCommentBean.CommentData> dataList = new ArrayList<>();
    public static final String COMMENT_ID = "commentId";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_all_list);
        setTitle("商品评价");
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        commentId = getIntent().getStringExtra(COMMENT_ID);
        // With no id, no first request is made and the list stays empty until the user refreshes.
        if (!TextUtils.isEmpty(commentId)) {
            commentViewModel.requestCommentListForGoods(skip, DEFAULT_ITEM_SIZE, commentId);
        }
        // initView runs first because initEvent uses the commentListLV and loadMoreView it
        // creates.
        initView();
        initEvent();
        subscribeCommentList();
    }

    private void initView() {
        emptyView = (TextView) findViewById(R.id.emptyView);
        commentListLV = (PullToRefreshRecyclerView)
                findViewById(R.id.commentListLV);
        commentListLV.setSwipeEnable(true);
        // Footer shown while the next page loads; it is attached to the list in initEvent.
        loadMoreView = new DemoLoadMoreView(this, commentListLV.getRecyclerView());
        loadMoreView.setLoadmoreString(getString(R.string.loading));

        commentListLV.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initEvent() {
        commentListLV.setPagingableListener(new PullToRefreshRecyclerView.PagingableListener() {
            @Override
            public void onLoadMoreItems() {
                Log.e(TAG, "onLoadMoreItems");
                loadMore = true;
                showProgress();
                // Pre-increment asks for the next page; after pages 1 and 2 have loaded, skip
                // becomes 3.
                commentViewModel.requestCommentListForGoods(++skip, DEFAULT_ITEM_SIZE, commentId);
            }
        });
        commentListLV.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.e(TAG, "onRefresh");
                // Restarts from the first page; the refreshing branch of the response handler then
                // replaces every row.
                skip = 1;
                showProgress();
                commentViewModel.requestCommentListForGoods(skip, DEFAULT_ITEM_SIZE, commentId);
            }
        });
        MyDecoration decoration = new MyDecoration();
        decoration.setColor(Color.parseColor("#88E7E6E6"))
                .setDividerHeight(Util.dipToPx(this, 10));
        commentListLV.getRecyclerView().addItemDecoration(decoration);
        commentListLV.setLoadMoreFooter(loadMoreView);
        commentListAdapter = new CommentListAdapter(this);
        commentListLV.setAdapter(commentListAdapter);
        // Starts with true as the first argument, as the response handler does after a full page.
        commentListLV.onFinishLoading(true, false);
    }

    private void subscribeCommentList() {
        commentViewModel.getAllCommentCallback().observe(this, new Observer<AllCommentBean>() {
            @Override
            public void onChanged(@Nullable AllCommentBean allCommentBean) {
                // Progress is dismissed before the null check, so a null data list returns with
                // the rows unchanged.
                if (allCommentBean.isSuccessful()) {
                    dismissProgress();

                    List<AllCommentBean.CommentData> data = allCommentBean.getData();
                    if (null == data) {
                        return;
                    }
                    int itemSize = data.size();
                    // Refresh replaces all rows with this page. For example, 10 rows set the count
                    // to 10 and pass true to onFinishLoading, while 6 rows pass false.
                    if (commentListLV.isRefreshing()) {
                        Log.e(TAG, "onSuccess isRefreshing");
                        commentListLV.setOnRefreshComplete();
                        dataList.clear();
                        dataList.addAll(data);
                        commentListAdapter.setCount(itemSize);
                        commentListAdapter.notifyDataSetChanged();
                        if (itemSize < DEFAULT_ITEM_SIZE) {
                            commentListLV.onFinishLoading(false, false);
                        } else {
                            commentListLV.onFinishLoading(true, false);
                        }
                    } else if (loadMore && data != null) {
                        loadMore = false;
                        dataList.addAll(data);
                        commentListAdapter.setCount(commentListAdapter.getItemCount() + itemSize);
                        commentListAdapter.notifyDataSetChanged();
                        if (itemSize < DEFAULT_ITEM_SIZE) {
                            commentListLV.onFinishLoading(false, false);
                        } else {
                            commentListLV.onFinishLoading(true, false);
                        }
                    } else {
                        // First load, when the list is neither refreshing nor loading more: an
                        // empty answer hides the list and shows emptyView in its place.
                        if (itemSize == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            commentListLV.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            commentListLV.setVisibility(View.VISIBLE);
                            // Clears the old rows and sets the count to zero before filling in the
                            // new page, so dataList and the count change together.
                            dataList.clear();
                            commentListAdapter.setCount(0);
                            commentListAdapter.notifyDataSetChanged();

                            dataList.addAll(data);
                            commentListAdapter.setCount(itemSize);
                            commentListAdapter.notifyDataSetChanged();

                            Log.e(TAG, "全部列表获取完成");
                            if (itemSize < DEFAULT_ITEM_SIZE) {
                                commentListLV.onFinishLoading(false, false);
                            } else {
                                commentListLV.onFinishLoading(true, false);
                            }
                        }
                    }
                } else {
                    dismissProgress();
                    if (commentListLV.isRefreshing()) {
                        commentListLV.setOnRefreshComplete();
                    }
                    // A failed load-more rolls skip back. If page 3 fails, skip returns to 2, so
                    // the next attempt asks for page 3 again.
                    if (loadMore) {
                        loadMore = false;
                        skip--;
                        commentListLV.onFinishLoading(true, false);
                    }
                    ToastUtils.show(getApplicationContext(), allCommentBean.getMsg());
                }
            }
        });
    }


    // 继承PullBaseAdapter，重写相关方法
    private class CommentListAdapter extends PullBaseAdapter<CommentAllActivity.ViewHolder> {


        public CommentListAdapter(Context context) {
            super(context);
        }


        @Override
        public CommentAllActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.all_comment_item, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * Reads from the activity's dataList, so positions are valid only below the count last
         * passed to setCount.
         */
        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }


        @Override
        public void onBindViewHolder(final CommentAllActivity.ViewHolder holder, int position) {
            // The grid's click listener is set anew on each bind and captures this row's data, so
            // a reused holder opens the current row's photos.
            final AllCommentBean.CommentData commentData = dataList.get(position);
            holder.commentImageGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {// 点击GridView中的item触发的事件
                /*系统通过arg2 参数（事件源item对应的position）来判断用户单机的是哪个图标、
                 我们可以根据arg2来定制用户单机图片时的反应*/
                    Intent intent = new Intent(mContext,
                            PhotoScanActivity.class);
                    intent.putExtra("urls", commentData.getImgList());
                    // Position of the tapped thumbnail; the viewer gets it together with the row's
                    // full image list.
                    intent.putExtra("index", arg2);
                    mContext.startActivity(intent);
                }
            });
            String memberAvatar = commentData.getMemberAvatar();
            if (!TextUtils.isEmpty(memberAvatar)) {
                // Avatars get rounded corners with radius 7, plus a default square image while
                // loading or on error.
                CornerTransform transformation = new CornerTransform(CommentAllActivity.this, 7);
                RequestOptions options = new RequestOptions();
                options.transform(transformation);
                options.error(R.mipmap.glide_square_default);
                options.placeholder(R.mipmap.glide_square_default);
                // Values starting with "http" are loaded as given; any other value is treated as a
                // path relative to the image host.
                if (memberAvatar.startsWith("http")) {
                    Glide.with(mContext).load(commentData.getMemberAvatar()).apply(options).into(holder.commentHeadIV);
                } else {
                    Glide.with(mContext).load("https://cdn.shop.example/" + commentData.getMemberAvatar()).apply(options).into(holder.commentHeadIV);
                }
            } else {
                // With no avatar, a fixed default icon is loaded, without the rounded-corner
                // options.
                Glide.with(mContext).load("https://cdn.shop.example/applet_weapp/images/icon/icon_177.png").into(holder.commentHeadIV);
            }

            holder.nicknameTV.setText(commentData.getNickname());
            holder.barRB.setRating(commentData.getScore());
            // Rating is display-only: swallow touches
            holder.barRB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            holder.contentTV.setText(commentData.getContent());
            String reply = commentData.getReply();
            // The reply line is hidden when empty, so a reused row does not show an earlier row's
            // reply; the time below is handled the same way.
            if (!TextUtils.isEmpty(reply)) {
                holder.sellerTV.setText("掌柜回复：" + reply);
                holder.sellerTV.setVisibility(View.VISIBLE);
            } else {
                holder.sellerTV.setVisibility(View.GONE);
            }
            String createdTime = commentData.getCreatedTime();
            if (!TextUtils.isEmpty(createdTime)) {
                holder.timeTV.setText(createdTime);
                holder.timeTV.setVisibility(View.VISIBLE);
            } else {
                holder.timeTV.setVisibility(View.GONE);
            }

            // Photos are shown only when hasImg is the string "1"; the null adapter clears images
            // left over from a recycled row.
            if ("1".equals(commentData.getHasImg())) {
                CommentImageAdapter commentImageAdapter = new CommentImageAdapter(mContext, commentData.getImgList());
                holder.commentImageGV.setAdapter(commentImageAdapter);
            } else {
                holder.commentImageGV.setAdapter(null);
            }
        }
    }

    /**
     * Its private fields are reachable from CommentListAdapter because both classes are nested in
     * CommentAllActivity.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView commentHeadIV;
        private TextView nicknameTV;
        private SimpleRatingBar barRB;
        private TextView contentTV;
        private AutoHeightGridView commentImageGV;
        private TextView sellerTV;
        private TextView timeTV;

        public ViewHolder(View itemView) {
            super(itemView);
            commentHeadIV = (ImageView) itemView.findViewById(R.id.commentHeadIV);
            nicknameTV = (TextView) itemView.findViewById(R.id.nicknameTV);
            barRB = (SimpleRatingBar) itemView.findViewById(R.id.barRB);
            contentTV = (TextView) itemView.findViewById(R.id.contentTV);
            commentImageGV = (AutoHeightGridView) itemView.findViewById(R.id.commentImageGV);
            sellerTV = (TextView) itemView.findViewById(R.id.sellerTV);
            timeTV = (TextView) itemView.findViewById(R.id.timeTV);
        }
    }
}
