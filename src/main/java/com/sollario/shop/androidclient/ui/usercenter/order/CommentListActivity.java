/*
 * Shows the goods of one order as a list in which each row says whether the item has been rated
 * yet, and a tap opens a screen to write or view that rating. The order id arrives in the
 * launching Intent. Each time the screen resumes, it asks CommentViewModel for that order's goods.
 * The observer set up in onCreate then swaps the new list into commentGoodsList and redraws
 * through CommentAdapter, which reads that field on every call.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.CommentBean;
import com.sollario.shop.androidclient.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {
    private static final String TAG = "CommentListActivity";

    private CommentViewModel commentViewModel;
    //数据
    private List<CommentBean.CommentGoods> commentGoodsList = new ArrayList<>();

    /**
     * Read once from the "orderId" extra. It is used for the list request and is passed on to
     * CommentActivity when an unrated item is tapped.
     */
    private String orderId;

    //控件
    private ListView commentLV;
    //适配器
    private CommentAdapter commentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        // The ViewModel is scoped to this activity, so it survives configuration changes. It is
        // also registered as an observer of the activity's lifecycle.
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        getLifecycle().addObserver(commentViewModel);

        setTitle("评价晒单");

        orderId = getIntent().getStringExtra("orderId");

        commentLV = (ListView) findViewById(R.id.commentLV);

        commentAdapter = new CommentAdapter();
        commentLV.setAdapter(commentAdapter);

        commentLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes commentGoodsList directly, the same list the adapter draws
                // from, so the tapped row and the chosen item always agree.
                CommentBean.CommentGoods commentGoods = commentGoodsList.get(position);
                // An empty cid means the item has no rating yet, so the tap opens CommentActivity
                // with the goods id, image path and order id. Otherwise CommentShowActivity gets
                // the cid to show the saved rating.
                if (TextUtils.isEmpty(commentGoods.getCid())) {//还未评价
                    Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
                    intent.putExtra("goods_id", commentGoods.getId());
                    intent.putExtra("orderImage", commentGoods.getGoodsImg());
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else {//已经评价
                    Intent intent = new Intent(CommentListActivity.this, CommentShowActivity.class);
                    intent.putExtra("cid", commentGoods.getCid());
                    startActivity(intent);
                }
            }
        });

        // Subscribing here, before onResume sends the first request, means an observer is already
        // waiting when the first response is published.
        subscribeCommentList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume rather than only in onCreate, so returning from
        // CommentActivity reloads the list and a newly rated item switches to the view label.
        // Nothing is requested when no order id was passed.
        if (commentViewModel != null && !TextUtils.isEmpty(orderId)) {
            commentViewModel.requestCommentList(orderId);
        }
    }

    private void subscribeCommentList() {
        commentViewModel.getCommentListCallback().observe(this, new Observer<CommentBean>() {
            @Override
            public void onChanged(@Nullable CommentBean response) {
                if (response.isSuccessful()) {
                    // The old list is emptied and then the reference is replaced. Because
                    // CommentAdapter reads commentGoodsList anew on each call,
                    // notifyDataSetChanged is enough to show the new rows.
                    commentGoodsList.clear();
                    commentGoodsList = response.getData().getGoods();

                    commentAdapter.notifyDataSetChanged();
                } else {
                    // On failure the rows already shown stay as they are, and only the message is
                    // displayed.
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
            }
        });
    }

    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentGoodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentGoodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentBean.CommentGoods commentGoods = commentGoodsList.get(position);

            // When the ListView passes a recycled row, its ViewHolder is taken from the view's
            // tag, so findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.comment_list_item, null);

                holder.goodsIMGIV = (ImageView) convertView.findViewById(R.id.goodsIMGIV);
                holder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
                holder.commentOperateTV = (TextView) convertView.findViewById(R.id.commentOperateTV);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The goods image field holds a path that is appended to the fixed image base URL
            // before Glide loads it into the row.
            Glide.with(CommentListActivity.this).load("https://cdn.shop.example/" + commentGoods.getGoodsImg()).into(holder.goodsIMGIV);
            holder.goodsNameTV.setText(commentGoods.getGoodsName());
            // This is the same empty-cid test as the click handler, so the label always matches
            // the screen a tap will open.
            if (TextUtils.isEmpty(commentGoods.getCid())) {
                holder.commentOperateTV.setText("我要评价");
            } else {
                holder.commentOperateTV.setText("查看评价");
            }

            return convertView;
        }

        class ViewHolder {
            private ImageView goodsIMGIV;
            private TextView goodsNameTV;
            private TextView commentOperateTV;
        }
    }
}
