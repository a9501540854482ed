/*
 * Backs a ListView-style list with a List of GoodsDetailBean.GoodsComment, reusing the
 * all-comments row layout. getView inflates a row only when it is given no recycled view. It
 * stores the row's views in a ViewHolder kept as the view's tag and hides the image grid and
 * seller parts once, at creation. Each call then fills avatar, nickname, rating, content and time
 * from the comment at that position. Positions double as item ids.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.GoodsDetailBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.views.SimpleRatingBar;

import java.util.List;

/**
 * The few comments shown on the goods detail page, in the row layout of the all-comments list
 * (avatar, nickname, stars, text, time; no images or reply here).
 */
public class UserCommentAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and as the Glide context.
     */
    private Context mContext;
    /**
     * Kept as the caller's list; getCount, getItem and getView all index into it.
     */
    private List<GoodsDetailBean.GoodsComment> commentList;

    public UserCommentAdapter(Context mContext, List<GoodsDetailBean.GoodsComment> commentList) {
        this.mContext = mContext;
        this.commentList = commentList;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a comment if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from the XML, and the
            // list then assigns its own.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_comment_item, null);
            holder = new ViewHolder();
            holder.commentHeadIV = convertView.findViewById(R.id.commentHeadIV);
            holder.nicknameTV = convertView.findViewById(R.id.nicknameTV);
            holder.barRB = convertView.findViewById(R.id.barRB);
            holder.contentTV = convertView.findViewById(R.id.contentTV);
            holder.timeTV = convertView.findViewById(R.id.timeTV);
            // These parts are hidden only when the row is created; recycled rows come from this
            // adapter, so they are already hidden.
            convertView.findViewById(R.id.commentImageGV).setVisibility(View.GONE);
            convertView.findViewById(R.id.sellerTV).setVisibility(View.GONE);
            // Rating is display-only: swallow touches
            holder.barRB.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            convertView.setTag(holder);
        } else {
            // A recycled row keeps the holder that was stored in its tag at creation.
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsDetailBean.GoodsComment comment = commentList.get(position);
        RequestOptions options = new RequestOptions();
        // Avatars get a corner radius of 7 through CornerTransform.
        options.transform(new CornerTransform(mContext, 7));
        options.error(R.mipmap.glide_square_default);
        options.placeholder(R.mipmap.glide_square_default);
        // Full http(s) avatar URLs are used as they are, relative paths get the CDN base.
        String memberAvatar = comment.getMemberAvatar();
        // A null or empty avatar loads a fixed default icon without the corner, placeholder and
        // error options.
        if (TextUtils.isEmpty(memberAvatar)) {
            Glide.with(mContext).load("https://cdn.shop.example/applet_weapp/images/icon/icon_177.png").into(holder.commentHeadIV);
        } else if (memberAvatar.startsWith("http")) {
            Glide.with(mContext).load(memberAvatar).apply(options).into(holder.commentHeadIV);
        } else {
            Glide.with(mContext).load("https://cdn.shop.example/" + memberAvatar).apply(options).into(holder.commentHeadIV);
        }
        holder.nicknameTV.setText(comment.getNickname());
        holder.barRB.setRating(comment.getScore());
        holder.contentTV.setText(comment.getContent());
        String createdTime = comment.getCreatedTime();
        // Visibility is set in both branches because a recycled row may still be hidden or shown
        // from its previous comment.
        if (!TextUtils.isEmpty(createdTime)) {
            holder.timeTV.setText(createdTime);
            holder.timeTV.setVisibility(View.VISIBLE);
        } else {
            holder.timeTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds one row's looked-up views so later calls skip findViewById.
     */
    class ViewHolder {
        ImageView commentHeadIV;
        TextView nicknameTV;
        SimpleRatingBar barRB;
        TextView contentTV;
        TextView timeTV;
    }
}
