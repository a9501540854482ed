/*
 * Shows a comment's image paths as rounded-corner thumbnails, one path per cell, recycling cells
 * through a ViewHolder kept in the view's tag. Each path is relative, so a fixed base URL is
 * prefixed before Glide loads it.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.glide.CornerTransform;

public class CommentImageAdapter extends BaseAdapter {
    private static final String TAG = "CommentImageAdapter";

    private Context mContext;
    /**
     * Held by reference; getCount returns its length and getItem returns the raw path.
     */
    private String[] images;

    public CommentImageAdapter(Context mContext, String[] images) {
        this.mContext = mContext;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        String image = images[position];
        ViewHolder holder = null;
        if(null ==  view){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_image_item,null);
            holder.commentImageView = view.findViewById(R.id.commentImageView);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // A new transform is built on every bind.
        CornerTransform cornerTransform = new CornerTransform(mContext,5);
        RequestOptions options=new RequestOptions();
        // The transform applies to the loaded thumbnail only; Glide does not transform the
        // placeholder and error drawables.
        options.transforms(cornerTransform);
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);
        Glide.with(mContext)
                .load("https://cdn.shop.example/" + image)
                .apply(options)
                .into(holder.commentImageView);
        return view;
    }

    class ViewHolder{
        private ImageView commentImageView;
    }
}
