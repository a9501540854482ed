/*
 * Shows the goods of one order with image, name, spec, price, tax note and quantity, and wires two
 * taps per row. The refund button opens either the refund application or the refund detail screen;
 * the goods area opens the goods detail screen and closes the host activity. Refund visibility and
 * tax wording depend on the overseas flag and order type passed to setRefundCondition, which is
 * read at bind time. Rows are reused through ViewHolder, and both listeners are set again on every
 * bind.
 */
package com.sollario.shop.androidclient.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.OrderBean;
import com.sollario.shop.androidclient.ui.detail.GoodsDetailActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.OrderRefundActivity;
import com.sollario.shop.androidclient.ui.usercenter.order.RefundDetailActivity;

import java.util.List;

public class OrderGoodsListAdapter extends BaseAdapter {

    private static final String TAG = "OrderGoodsListAdapter";
    /**
     * The value "1" picks the tax wording and hides the refund button; any other value, null
     * included, counts as not "1".
     */
    private String overseas;          // 是否跨境
    /**
     * An order type of 8 hides the refund button.
     */
    private int orderType;            // 订单类型
    /**
     * Kept as an Activity because the goods tap finishes it after opening the detail screen.
     */
    private Activity mContext;
    private List<OrderBean.OrderGoods> mOrderGoodsList;

    public OrderGoodsListAdapter(Activity context, List<OrderBean.OrderGoods> orderGoodsList) {
        mContext = context;
        mOrderGoodsList = orderGoodsList;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the rows redraw only when the caller
     * triggers it.
     */
    public void setData(List<OrderBean.OrderGoods> orderGoodsList) {
        mOrderGoodsList = orderGoodsList;
    }

    @Override
    public int getCount() {
        return mOrderGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderGoodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Read only while binding, so rows already drawn keep their old wording and button state until
     * they are bound again.
     */
    public void setRefundCondition(String overseas, int orderType) {
        this.overseas = overseas;
        this.orderType = orderType;
    }

    class ViewHolder {
        private RelativeLayout goodsItemRL;  //点击商品跳转
        private ImageView goodsIMGIV;      //商品图片
        private TextView goodsNameTV;      //商品名称
        private TextView goodsSpecTV;      //商品规格
        private TextView goodsPriceTV;     //商品价格
        private TextView goodsTaxationTV;  //商品跨境税费
        private TextView goodsCountTV;     //商品数量
        private TextView refundOrderTV;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final OrderBean.OrderGoods orderGoods = mOrderGoodsList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_goods_item, null);
            viewHolder.goodsIMGIV = (ImageView) convertView.findViewById(R.id.goodsIMGIV);
            viewHolder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
            viewHolder.goodsSpecTV = (TextView) convertView.findViewById(R.id.goodsSpecTV);
            viewHolder.goodsPriceTV = (TextView) convertView.findViewById(R.id.goodsPriceTV);
            viewHolder.goodsTaxationTV = (TextView) convertView.findViewById(R.id.goodsTaxationTV);
            viewHolder.goodsCountTV = (TextView) convertView.findViewById(R.id.goodsCountTV);
            viewHolder.refundOrderTV = (TextView) convertView.findViewById(R.id.refundOrderTV);
            viewHolder.goodsItemRL = (RelativeLayout) convertView.findViewById(R.id.goodsItemRL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 商品和详情描写进行跳转
        viewHolder.goodsItemRL.setTag(R.id.tag_id, orderGoods.getGoodsId());

        // The image path is appended to a fixed host prefix.
        Glide.with(mContext).load("https://cdn.shop.example/" + orderGoods.getGoodsImg()).into(viewHolder.goodsIMGIV);
        viewHolder.goodsNameTV.setText(orderGoods.getGoodsName());
        viewHolder.goodsSpecTV.setText(orderGoods.getProps());
        viewHolder.goodsPriceTV.setText("¥" + orderGoods.getPrice());
        String taxation = orderGoods.getTaxation();   // item[orderGoodsList][taxation]
        // The tax note shows unless the value is empty or exactly "0.00". Example: overseas "1"
        // and taxation "3.20" show (含综合税 ¥ 3.20); with any other overseas value the text reads 费
        // instead of 税.
        if (!(TextUtils.isEmpty(taxation) || "0.00".equals(taxation))) {
            viewHolder.goodsTaxationTV.setText("(含综合" + ("1".equals(overseas) ? "税 ¥ " : "费 ¥ ") + taxation + ")");
        } else {
            // Cleared so a reused row does not keep the previous goods' tax note.
            viewHolder.goodsTaxationTV.setText("");
        }

        viewHolder.goodsCountTV.setText("x" + orderGoods.getQuantity());  // item[orderGoodsList][quantity]

        // 显示退款按钮, 条件:
        // 1.商品属性 [refundType] > 0;
        // 2.不是组合商品
        // 3.不是跨境订单
        // 4.订单类型不是 8
        boolean isShowRefBtn = (orderGoods.getRefundType() > 0 && orderGoods.getIsCombo() == 0
                && !"1".equals(overseas) && orderType != 8);
        viewHolder.refundOrderTV.setVisibility(isShowRefBtn ? View.VISIBLE : View.GONE);
        // The label text comes from the item, while refundType decides what a tap does.
        viewHolder.refundOrderTV.setText(orderGoods.getRefundBtn());
        // This listener captures this bind's orderGoods directly instead of reading a tag.
        viewHolder.refundOrderTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int refundType = orderGoods.getRefundType();
                Log.e(TAG, "refundType:" + refundType);
                // Type 1 opens the refund application with the order and order-goods ids; type 2
                // opens the refund detail; other types do nothing.
                if (refundType == 1) {
                    // 申请退款
                    Intent applyIntent = new Intent(mContext, OrderRefundActivity.class);
                    applyIntent.putExtra("orderId", orderGoods.getOrderId());
                    applyIntent.putExtra("orderGoodsId", orderGoods.getId());
                    mContext.startActivity(applyIntent);
                } else if (refundType == 2) {
                    // 退款详情
                    Intent refundIntent = new Intent(mContext, RefundDetailActivity.class);
                    // Takes the first refund entry, so the refund list must not be empty when
                    // refundType is 2.
                    refundIntent.putExtra("refundId", orderGoods.getRefundDataList().get(0).getId());
                    mContext.startActivity(refundIntent);
                }
            }
        });
        //点击进入商品详情，购物车里的商品和详情描述进行跳转
        viewHolder.goodsItemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id comes back through the tag in its String form and is sent as the
                // String extra "id".
                String idClick = String.valueOf(v.getTag(R.id.tag_id));
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", idClick);
                mContext.startActivity(intent);
                // The host activity finishes right after the launch, so pressing back does not
                // return to this list.
                mContext.finish();
            }
        });

        return convertView;
    }
}
