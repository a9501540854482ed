/*
 * Binds a list of goods entries to RecyclerView cards showing an image, title, price and
 * struck-through original price. The image URL is a fixed CDN prefix plus the entry's image value.
 * Each card's goods id is kept as a view tag. The cart icon hands that id to the optional
 * AddCartCallback, and tapping the card opens GoodsDetailActivity with it as the "id" extra.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BuyerDetailBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

import java.util.List;

public class BrandBuyerDetailAdapter  extends RecyclerView.Adapter<BrandBuyerDetailAdapter.ViewHolder> {
    private static final String TAG = "BrandBuyerDetailAdapter";

    private Context mContext;
    private List<BuyerDetailBean.DataGoodsIds> dataGoodsIdsList;
    /**
     * May be null; the cart click then does nothing.
     */
    private AddCartCallback addCartCallback;

    public BrandBuyerDetailAdapter(Context mContext, List<BuyerDetailBean.DataGoodsIds> dataGoodsIdsList, AddCartCallback addCartCallback) {
        this.mContext = mContext;
        this.dataGoodsIdsList = dataGoodsIdsList;
        this.addCartCallback = addCartCallback;
    }

    /**
     * Implemented by the host; receives the goods id as a string when a card's cart icon is
     * tapped.
     */
    public interface AddCartCallback {
        void addCartClickListener(String goodsID);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemViewLL;
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsPriceTV;
        private TextView goodsOriginalPriceTV;
        private ImageView addCartIV;

        public ViewHolder(View view) {
            super(view);
            itemViewLL = view.findViewById(R.id.itemViewLL);
            goodsIMGIV = view.findViewById(R.id.goodsIMGIV);
            goodsNameTV = view.findViewById(R.id.goodsNameTV);
            goodsPriceTV = view.findViewById(R.id.goodsPriceTV);
            goodsOriginalPriceTV = view.findViewById(R.id.goodsOriginalPriceTV);
            addCartIV = view.findViewById(R.id.addCartIV);
        }
    }

    @Override
    public BrandBuyerDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; child views are looked up once, in the ViewHolder
        // constructor, and reused on every bind of that holder.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_brand_buyerdetail_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BuyerDetailBean.DataGoodsIds dataGoodsIds = dataGoodsIdsList.get(position);

        // The stored image value is appended to the fixed prefix as is, e.g. a/b.jpg loads from
        // the prefix followed by a/b.jpg; no placeholder or error image is set.
        Glide.with(mContext).load("https://cdn.shop.example/" + dataGoodsIds.getImg()).into(holder.goodsIMGIV);
        holder.goodsNameTV.setText(dataGoodsIds.getTitle());
        holder.goodsPriceTV.setText("¥ " + dataGoodsIds.getPrice());
        // setFlags replaces the paint's flags with strike-through alone; running it on every bind
        // keeps recycled holders consistent.
        holder.goodsOriginalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.goodsOriginalPriceTV.setText("原价¥ " + dataGoodsIds.getOriginalPrice());

        // The id goes in as an Integer tag on both clickable views. The listeners read it back
        // from the clicked view and turn it into a string with String.valueOf, so the bound item
        // is not captured.
        holder.addCartIV.setTag(Integer.valueOf(dataGoodsIds.getId()));
        holder.itemViewLL.setTag(Integer.valueOf(dataGoodsIds.getId()));

        holder.addCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCartCallback != null)
                    addCartCallback.addCartClickListener(String.valueOf(v.getTag()));
            }
        });

        holder.itemViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged at error level under this class's tag.
                Log.e(TAG, "去商品详情");
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", String.valueOf(v.getTag()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor; there is no setter, so changes
        // show only if that same list is changed and the adapter notified.
        return dataGoodsIdsList.size();
    }
}
