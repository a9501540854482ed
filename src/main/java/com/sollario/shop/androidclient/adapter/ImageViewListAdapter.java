/*
 * Shows each URL string of the list as one image row, loading it with Glide into a reused
 * ImageView held by ViewHolder.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;

import java.util.List;

/**
 * 描述简介    图片数据
 */
public class ImageViewListAdapter extends BaseAdapter {

    private static final String TAG = "ImageViewListAdapter";
    private Context mContext;
    /**
     * Must not be null, because getCount reads its size.
     */
    private List<String> urlList;
    class ViewHolder{
        private ImageView desIV;
    }

    public ImageViewListAdapter(Context context, List<String> list) {
        mContext = context;
        urlList = list;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object getItem(int position) {
        return urlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the row's root layout params are not taken from the
            // list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_description_item,null);
            viewHolder.desIV = (ImageView) convertView.findViewById(R.id.desIV);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Glide is handed the target view on every bind, so a reused row shows the URL for its new
        // position rather than the old one.
        Glide.with(mContext).load(urlList.get(position)).into(viewHolder.desIV);
        return convertView;
    }

}
