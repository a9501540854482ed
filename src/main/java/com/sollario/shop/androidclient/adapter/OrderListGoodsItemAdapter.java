/*
 * Binds a list of OrderListItemBean.OrderGoods entries to rows of layout_orderlist_goodsitem, one
 * row per goods entry. getView reuses recycled rows through a ViewHolder stored as the row's tag.
 * It then starts a Glide image load from a fixed CDN prefix joined to the goods image path, and
 * fills in the name, spec, price and quantity text. The list is kept by reference, so if the
 * caller edits it, the caller must also notify the adapter before the rows change.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.OrderListItemBean;

import java.util.List;

public class OrderListGoodsItemAdapter extends BaseAdapter {

    private static final String TAG = "OrderListGoodsItemAdapter";
    private Context mContext;
    /**
     * Kept by reference, not copied; getCount, getItem and getView all read it directly, so it
     * must be non-null.
     */
    private List<OrderListItemBean.OrderGoods> orderGoodsList;

    public OrderListGoodsItemAdapter(Context mContext, List<OrderListItemBean.OrderGoods> orderGoodsList) {
        this.mContext = mContext;
        this.orderGoodsList = orderGoodsList;
    }

    @Override
    public int getCount() {
        return orderGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item ID, so IDs shift whenever entries are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListItemBean.OrderGoods orderGoods = orderGoodsList.get(position);
        ViewHolder orderViewHolder = null;
        // A null convertView means no recycled row is available; the new row keeps its holder via
        // setTag so later reuse skips the findViewById lookups.
        if (null == convertView) {
            orderViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_orderlist_goodsitem, null);
            orderViewHolder.goodsIMGIV = (ImageView) convertView.findViewById(R.id.goodsIMGIV);
            orderViewHolder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
            orderViewHolder.goodsSpecTV = (TextView) convertView.findViewById(R.id.goodsSpecTV);
            orderViewHolder.goodsPriceTV = (TextView) convertView.findViewById(R.id.goodsPriceTV);
            orderViewHolder.goodsCountTV = (TextView) convertView.findViewById(R.id.goodsCountTV);
            convertView.setTag(orderViewHolder);
        } else {
            orderViewHolder = (ViewHolder) convertView.getTag();
        }
        // The load runs on every bind, recycled rows included, so a reused row gets a new request
        // for its current item's image.
        Glide.with(mContext)
                .load("https://cdn.shop.example/" + orderGoods.getGoodsImg())
                .into(orderViewHolder.goodsIMGIV);
        orderViewHolder.goodsNameTV.setText(orderGoods.getGoodsName());
        orderViewHolder.goodsSpecTV.setText(orderGoods.getProps());
        // Price and quantity get fixed prefixes over the raw values, e.g. price 12.5 shows as
        // ¥12.5 and quantity 3 as x3.
        orderViewHolder.goodsPriceTV.setText("¥" + orderGoods.getPrice());
        orderViewHolder.goodsCountTV.setText("x" + orderGoods.getQuantity());
        return convertView;
    }

    /**
     * Caches the five child views of one inflated row so rebinding only sets content.
     */
    class ViewHolder {
        private ImageView goodsIMGIV;
        private TextView goodsNameTV;
        private TextView goodsSpecTV;
        private TextView goodsPriceTV;
        private TextView goodsCountTV;
    }
}
