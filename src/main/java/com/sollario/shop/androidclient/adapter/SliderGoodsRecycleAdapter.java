/*
 * Feeds a horizontal RecyclerView from a Gson JsonArray of goods objects, building each card in
 * code rather than from a layout. onCreateViewHolder makes a fixed-width vertical card with a
 * square image, a one-line title and a price, and hands those three child views to ViewHolder.
 * onBindViewHolder reads the object at the position, fills the texts and loads the image through
 * Glide with rounded corners. It then sets a click listener that starts GoodsDetailActivity with
 * the goods id. The adapter keeps the caller's array itself, so later changes to it show only
 * after the adapter is notified.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

/**
 * Horizontal goods strip of the home "sliderGoods" module, reading straight from the module's
 * "goods" array (id, title, img, price of each goods). A tap opens GoodsDetailActivity.
 * The item views are built in code.
 */
public class SliderGoodsRecycleAdapter extends RecyclerView.Adapter<SliderGoodsRecycleAdapter.ViewHolder> {
    /**
     * Serves as the Context for building views and Glide requests, and also starts the detail
     * screen.
     */
    private FragmentActivity mActivity;
    private JsonArray goodsJsonArray;

    public SliderGoodsRecycleAdapter(FragmentActivity activity, JsonArray goodsJsonArray) {
        this.mActivity = activity;
        this.goodsJsonArray = goodsJsonArray;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Card width in pixels. At density 2.75, dp(110) gives 302.5 + 0.5 = 303 px, and the image
        // is width by width, so every picture is a square of that size.
        int width = dp(110);
        LinearLayout itemLayout = new LinearLayout(mActivity);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        RecyclerView.LayoutParams itemParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Spacing between neighbouring cards comes only from each card's right margin, so the last
        // card carries it too.
        itemParams.rightMargin = dp(8);
        itemLayout.setLayoutParams(itemParams);

        ImageView goodsIV = new ImageView(mActivity);
        goodsIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        itemLayout.addView(goodsIV, new LinearLayout.LayoutParams(width, width));

        TextView titleTV = new TextView(mActivity);
        titleTV.setTextColor(Color.parseColor("#333333"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A single line with an end ellipsis keeps long titles from giving cards different
        // heights.
        titleTV.setSingleLine(true);
        titleTV.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dp(4);
        itemLayout.addView(titleTV, titleParams);

        TextView priceTV = new TextView(mActivity);
        priceTV.setTextColor(Color.parseColor("#CA2638"));
        priceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        itemLayout.addView(priceTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The child views are passed in directly because there is no layout resource to call
        // findViewById on.
        return new ViewHolder(itemLayout, goodsIV, titleTV, priceTV);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each goods object must carry id, title, img and price.
        JsonObject goodsJsonObject = goodsJsonArray.get(position).getAsJsonObject();
        // Final so the anonymous click listener below can capture this item's id.
        final String id = goodsJsonObject.get("id").getAsString();
        holder.titleTV.setText(goodsJsonObject.get("title").getAsString());
        // The price string is shown as sent, only prefixed with the yuan sign; no number
        // formatting happens.
        holder.priceTV.setText("¥" + goodsJsonObject.get("price").getAsString());

        RequestOptions options = new RequestOptions();
        // Rounded corners with radius 5, in whatever units CornerTransform uses; the same default
        // image stands in while loading and on failure.
        options.transform(new CornerTransform(mActivity, 5));
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);
        // img is taken as a path and appended to the fixed CDN base.
        Glide.with(mActivity)
                .load("https://cdn.shop.example/" + goodsJsonObject.get("img").getAsString())
                .apply(options)
                .into(holder.goodsIV);

        // A new listener is set on every bind, so a recycled card opens the goods it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                intent.putExtra("id", id);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the array size, so an empty array shows an empty strip.
        return goodsJsonArray.size();
    }

    /**
     * Converts dp to pixels rounded to the nearest whole pixel: at density 2.75, dp(8) = 22 + 0.5
     * = 22.5, which the cast cuts to 22.
     */
    private int dp(float dp) {
        return (int) (dp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Holds the three child views built in onCreateViewHolder, so binding needs no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goodsIV;
        TextView titleTV;
        TextView priceTV;

        ViewHolder(View itemView, ImageView goodsIV, TextView titleTV, TextView priceTV) {
            super(itemView);
            this.goodsIV = goodsIV;
            this.titleTV = titleTV;
            this.priceTV = priceTV;
        }
    }
}
