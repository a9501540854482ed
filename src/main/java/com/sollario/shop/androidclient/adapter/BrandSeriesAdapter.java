/*
 * Fills an AdapterView with one goods series entry per row: image, title, price and struck-through
 * original price. Rows are recycled through a ViewHolder stored as the view tag. setSeriesData
 * refreshes the rows by refilling the list given to the constructor in place. The goods id is kept
 * as a view tag: the cart icon passes it to the optional AddCartCallback, and tapping the row
 * opens GoodsDetailActivity with it as the "id" extra.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.BrandSeriesBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;

import java.util.List;

public class BrandSeriesAdapter extends BaseAdapter {
    /**
     * Log output from this adapter appears under this tag.
     */
    private static final String TAG = "CartRecommendAdapter";

    private Context mContext;
    /**
     * Shared with the caller: setSeriesData clears and refills this same list object, so it must
     * be mutable.
     */
    private List<BrandSeriesBean.SeriesData> seriesDataList;
    /**
     * May be null; the cart click then does nothing.
     */
    private AddCartCallback addCartCallback;

    public BrandSeriesAdapter(Context mContext, List<BrandSeriesBean.SeriesData> seriesDataList, AddCartCallback addCartCallback) {
        this.mContext = mContext;
        this.seriesDataList = seriesDataList;
        this.addCartCallback = addCartCallback;
    }

    /**
     * Copies the new entries into the held list instead of swapping the reference, e.g. 3 held
     * entries and a different list of 5 leave 5. Passing the held list itself empties it, because
     * clear runs before addAll.
     */
    public void setSeriesData(List<BrandSeriesBean.SeriesData> seriesDataList) {
        this.seriesDataList.clear();
        Log.e(TAG, "seriesDataList:" + seriesDataList.size());
        this.seriesDataList.addAll(seriesDataList);
        Log.e(TAG, "setData:" + this.seriesDataList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seriesDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids shift when setSeriesData changes the entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BrandSeriesBean.SeriesData seriesData = seriesDataList.get(position);

        View view;
        ViewHolder viewHolder;
        // Child views are inflated and cached only when no recycled row is offered; otherwise the
        // holder saved in the recycled row's tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_brand_series_item, null);
            viewHolder.itemViewLL = view.findViewById(R.id.itemViewLL);
            viewHolder.goodsIMGIV = view.findViewById(R.id.goodsIMGIV);
            viewHolder.goodsNameTV = view.findViewById(R.id.goodsNameTV);
            viewHolder.goodsPriceTV = view.findViewById(R.id.goodsPriceTV);
            viewHolder.goodsOriginalPriceTV = view.findViewById(R.id.goodsOriginalPriceTV);
            viewHolder.addCartIV = view.findViewById(R.id.addCartIV);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // The same default square shows while loading and on failure, which also replaces a
        // recycled row's old image until the new one arrives.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.glide_square_default);
        options.error(R.mipmap.glide_square_default);
        Glide.with(mContext).load("https://cdn.shop.example/" + seriesData.getImg()).apply(options).into(viewHolder.goodsIMGIV);
        viewHolder.goodsNameTV.setText(seriesData.getTitle());
        viewHolder.goodsPriceTV.setText("¥ " + seriesData.getPrice());
        // setFlags replaces the paint's flags with strike-through alone; repeating it on each bind
        // keeps recycled rows consistent.
        viewHolder.goodsOriginalPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.goodsOriginalPriceTV.setText("¥ " + seriesData.getOriginalPrice());

        // The id is stored as an Integer tag on both clickable views. The click handlers turn it
        // back into a string with String.valueOf.
        viewHolder.addCartIV.setTag(Integer.valueOf(seriesData.getId()));
        viewHolder.itemViewLL.setTag(Integer.valueOf(seriesData.getId()));

        // Listeners are reattached on every bind and read the id from the view tag set just above,
        // so a recycled row acts on its current entry.
        viewHolder.addCartIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addCartCallback != null)
                    addCartCallback.addCartClickListener(String.valueOf(v.getTag()));
            }
        });

        viewHolder.itemViewLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "去商品详情");
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", String.valueOf(v.getTag()));
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder {
        private LinearLayout itemViewLL;
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsPriceTV;
        private TextView goodsOriginalPriceTV;
        private ImageView addCartIV;
    }

    /**
     * Implemented by the host; receives the goods id as a string when a row's cart icon is tapped.
     */
    public interface AddCartCallback {
        void addCartClickListener(String goodsID);
    }
}
