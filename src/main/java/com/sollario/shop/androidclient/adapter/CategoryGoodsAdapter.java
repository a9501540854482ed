/*
 * Binds CategoryBean.GoodsData items to cells that show a product image and title, recycling cells
 * through a ViewHolder kept in the view's tag. Every bind replaces the cell's click listener with
 * one that captures the current item. Tapping a cell therefore opens GoodsDetailActivity with the
 * id of the product that cell shows, under the extra "id".
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CategoryBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

import java.util.List;

public class CategoryGoodsAdapter extends BaseAdapter {
    private static final String TAG = "CategoryGoodsAdapter";
    private List<CategoryBean.GoodsData> goodsDataList;
    private Activity mActivity;
    public CategoryGoodsAdapter(List<CategoryBean.GoodsData> goodsDataList, Activity activity) {
        this.goodsDataList = goodsDataList;
        this.mActivity = activity;
    }

    @Override
    public int getCount() {
        return goodsDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the anonymous click listener below can capture it.
        final CategoryBean.GoodsData goodsData = goodsDataList.get(position);
        ViewHolder holder = null;
        if(null == convertView){
            holder = new ViewHolder();
            // A null parent means the item layout's root layout params are ignored.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.category_goods_item,null);
            holder.goodsImageIV = convertView.findViewById(R.id.goodsImageIV);
            holder.goodsNameTV = convertView.findViewById(R.id.goodsNameTV);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String url = "https://cdn.shop.example/" + goodsData.getImg();
        RequestOptions options = new RequestOptions();
        // Square placeholder, used both while loading and on error.
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);
        Glide.with(mActivity)
                .load("https://cdn.shop.example/" + goodsData.getImg())
                .apply(options)
                .into(holder.goodsImageIV);
        holder.goodsNameTV.setText(goodsData.getTitle());
        // A new listener is set on every bind, so a recycled cell opens the product it currently
        // shows rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,GoodsDetailActivity.class);
                // The extra's type follows the return type of getId, so the receiving activity
                // must read it with the matching getter.
                intent.putExtra("id",goodsData.getId());
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }
    class ViewHolder {
        private ImageView goodsImageIV;
        private TextView goodsNameTV;
    }
}
