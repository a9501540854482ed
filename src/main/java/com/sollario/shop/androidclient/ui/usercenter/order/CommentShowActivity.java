/*
 * Displays one saved rating: the goods image, star score, text and any attached photos. The rating
 * id comes from the "cid" Intent extra and is sent to CommentViewModel once, in onCreate. The
 * observer then fills the views and binds a fresh ImageBaseAdapter over the returned image paths.
 * That adapter reads imageList on every call.
 */
package com.sollario.shop.androidclient.ui.usercenter.order;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.base.BaseActivity;
import com.sollario.shop.androidclient.bean.CommentShowBean;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.views.AutoHeightGridView;
import com.sollario.shop.androidclient.views.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

public class CommentShowActivity extends BaseActivity {
    private static final String TAG = "CommentShowActivity";

    /**
     * Rating id from the launching Intent. When it is empty, no request is made and the views keep
     * their layout defaults.
     */
    private String cid;
    private CommentViewModel commentViewModel;

    //控件
    private ImageView goodsIMGIV;
    private SimpleRatingBar barRB;
    private TextView commentTV;
    private AutoHeightGridView commentImageGV;
    private Button backButton;

    //数据
    private List<String> imageList = new ArrayList<>();
    //适配器
    private ImageBaseAdapter imageBaseAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_comment_goods);
        commentViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        getLifecycle().addObserver(commentViewModel);

        setTitle("评价晒单");

        cid = getIntent().getStringExtra("cid");
        Log.e(TAG, "cid:" + cid);

        goodsIMGIV = (ImageView) findViewById(R.id.goodsIMGIV);
        barRB = (SimpleRatingBar) findViewById(R.id.barRB);
        commentTV = (TextView) findViewById(R.id.commentTV);
        commentImageGV = (AutoHeightGridView) findViewById(R.id.commentImageGV);
        backButton = (Button) findViewById(R.id.backButton);
        // The back button only closes this screen. Nothing is sent or saved.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request is sent before the observer is attached. LiveData keeps its latest value and
        // delivers it to an observer once that observer is active, so a response that arrives
        // first is still shown.
        if (!TextUtils.isEmpty(cid)) {
            commentViewModel.requestGoodsCommentInfo(cid);
        }

        subscribeCommentInfo();
    }

    private void subscribeCommentInfo() {
        commentViewModel.getCommentInfoCallback().observe(this, new Observer<CommentShowBean>() {
            @Override
            public void onChanged(@Nullable CommentShowBean response) {
                if (response.isSuccessful()) {
                    // Only the first goods entry's image is shown. Its path is appended to the
                    // fixed image base URL, the same way the list screen builds it.
                    Glide.with(CommentShowActivity.this).load("https://cdn.shop.example/" + response.getData().getGoods().get(0).getGoodsImg()).into(goodsIMGIV);
                    barRB.setRating(response.getData().getScore());
                    commentTV.setText(response.getData().getContent());

                    // imageList is replaced by the server's list. A new adapter is then created
                    // and set, so the grid lays out the new paths from the start instead of
                    // reusing the earlier count.
                    imageList = response.getData().getImages();
                    Log.e(TAG, "评论图片大小：" + imageList.size());

                    imageBaseAdapter = new ImageBaseAdapter();
                    commentImageGV.setAdapter(imageBaseAdapter);
                } else {
                    // On failure only the message is shown, and the views keep whatever they held
                    // before.
                    ToastUtils.show(getApplicationContext(), response.getMsg());
                }
            }
        });
    }

    /**
     * 展示评论中的图片
     */
    class ImageBaseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public Object getItem(int position) {
            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            String imagePath = imageList.get(position);
            Log.e(TAG, "imagePath:" + imagePath);

            ViewHolder holder = null;
            // The ViewHolder is stored under the keyed tag R.id.object_tag, so a recycled cell
            // skips the lookup. Reads must use the same key as the write, or getTag returns null.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(CommentShowActivity.this).inflate(R.layout.comment_images_item, null);

                holder.commentImageIV = (ImageView) view.findViewById(R.id.commentImageIV);

                view.setTag(R.id.object_tag, holder);
            } else {
                holder = (ViewHolder) view.getTag(R.id.object_tag);
            }

            //显示图片
            Glide.with(CommentShowActivity.this).load("https://cdn.shop.example/" + imagePath).into(holder.commentImageIV);

            return view;
        }

        class ViewHolder {
            private ImageView commentImageIV;
        }
    }
}
