/*
 * Shows the shopping cart grouped by warehouse, with one list row per warehouse and one inflated
 * child view per cart item inside it. Each item view gets a select toggle, a delete icon and
 * minus/plus buttons. The data those buttons need is stored as view tags when the row is bound,
 * and read back in their click handlers. No handler changes the list itself. Each one only reports
 * the intended change through AddDeleteEditGoodsCallback, and new data is expected to arrive
 * through setWarehouseList, which triggers a rebind.
 */
package com.sollario.shop.androidclient.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.google.gson.JsonArray;
import com.sollario.shop.androidclient.R;
import com.sollario.shop.androidclient.bean.CartBean;
import com.sollario.shop.androidclient.glide.CornerTransform;
import com.sollario.shop.androidclient.utils.NumberStringUtils;
import com.sollario.shop.androidclient.utils.ToastUtils;
import com.sollario.shop.androidclient.utils.Util;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    private static final String TAG = "CartAdapter";

    private Context mContext;
    /**
     * Kept by reference. setWarehouseList replaces it with the caller's list rather than copying
     * it.
     */
    private List<CartBean.Warehouse> warehouseList;

    private AddDeleteEditGoodsCallback addDeleteEditGoodsCallback;

    public CartAdapter(Context mContext, List<CartBean.Warehouse> warehouseList, AddDeleteEditGoodsCallback addDeleteEditGoodsCallback) {
        this.mContext = mContext;
        this.warehouseList = warehouseList;
        this.addDeleteEditGoodsCallback = addDeleteEditGoodsCallback;
    }

    /**
     * Swaps in the new warehouse list and asks the attached list to redraw, which rebuilds every
     * visible row's item views.
     */
    public void setWarehouseList(List<CartBean.Warehouse> list) {
        this.warehouseList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return warehouseList.size();
    }

    @Override
    public Object getItem(int position) {
        return warehouseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CartBean.Warehouse warehouse = warehouseList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row shell (warehouse title, destination and item container) is inflated once per
            // recycled view. The item views below are created fresh on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cart_list_item, null);
            viewHolder.warehouseNameTV = (TextView) convertView.findViewById(R.id.warehouseNameTV);
            viewHolder.warehouseToTV = (TextView) convertView.findViewById(R.id.warehouseToTV);
            viewHolder.goodsListLL = (LinearLayout) convertView.findViewById(R.id.goodsListLL);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.warehouseNameTV.setText(warehouse.getTitle() + "仓发货");
        viewHolder.warehouseToTV.setText("送至 " + "中国");
        // A recycled row still holds the item views of whichever warehouse it showed before, so
        // they are removed before this warehouse's items are added.
        viewHolder.goodsListLL.removeAllViews();
        List<CartBean.WarehouseGoodsList> goodsLists = warehouse.getGoodsList();
        Log.e(TAG, "warehouse.getTitle():" + warehouse.getTitle());
        Log.e(TAG, "goodsLists size:" + goodsLists.size());
        for (int index = 0, size = goodsLists.size(); index < size; index++) {
            final CartBean.WarehouseGoodsList warehouseGoodsList = goodsLists.get(index);
            View goodsView = LayoutInflater.from(mContext).inflate(R.layout.cart_list_item_goods_item, null);
            final TextView goodsIsCheckTV = (TextView) goodsView.findViewById(R.id.goodsIsCheckTV);

            Drawable topDrawable = null;
            // selected equal to 1 shows the ticked icon, and any other value shows the unticked
            // one.
            if (warehouseGoodsList.getSelected() == 1) {
                topDrawable = mContext.getDrawable(R.mipmap.select_yes);
            } else {
                topDrawable = mContext.getDrawable(R.mipmap.select_no);
            }
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its own minimum width and height before being placed to the left of the text.
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            goodsIsCheckTV.setCompoundDrawables(topDrawable, null, null, null);
            // The cart id goes in the plain tag and the selected flag in a keyed tag, so the
            // listener can read both without holding on to the item object.
            goodsIsCheckTV.setTag(warehouseGoodsList.getCartId());
            goodsIsCheckTV.setTag(R.id.tag_selected, warehouseGoodsList.getSelected());
            goodsIsCheckTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addDeleteEditGoodsCallback != null) {
                        String cartId = String.valueOf(v.getTag());
                        int isSelected = Integer.parseInt(String.valueOf(v.getTag(R.id.tag_selected)));
                        Log.e(TAG, "goodsIsCheckTV cartId:" + cartId);
                        // The callback receives the opposite of the bound state: a row stored as 1
                        // asks for 0, and any other value asks for 1.
                        if (isSelected == 1) {
                            addDeleteEditGoodsCallback.selectedOrUnselected(cartId, 0);
                        } else {
                            addDeleteEditGoodsCallback.selectedOrUnselected(cartId, 1);
                        }
                    }
                }
            });

            ImageView goodsIMGIV = goodsView.findViewById(R.id.goodsIMGIV);
            CornerTransform cornerTransform = new CornerTransform(mContext, Util.dipToPx(mContext, 5.0F));
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.transform(cornerTransform);
            requestOptions.error(R.mipmap.glide_square_default);
            requestOptions.placeholder(R.mipmap.glide_square_default);
            // The image field holds a path that is appended to the fixed host prefix. The corner
            // transform is given 5dp converted to pixels for this device.
            Glide.with(mContext).load("https://cdn.shop.example/" + warehouseGoodsList.getGoodsImg()).apply(requestOptions).into(goodsIMGIV);

            TextView goodsNameTV = (TextView) goodsView.findViewById(R.id.goodsNameTV);
            goodsNameTV.setText(warehouseGoodsList.getGoodsName());
            TextView goodsSpecTV = (TextView) goodsView.findViewById(R.id.goodsSpecTV);
            goodsSpecTV.setText(warehouseGoodsList.getGoodsProps());

            TextView goodsPriceTV = (TextView) goodsView.findViewById(R.id.goodsPriceTV);
            goodsPriceTV.setText("¥ " + NumberStringUtils.parse2(String.valueOf(warehouseGoodsList.getGoodsPrice())));

            TextView taxationTV = (TextView) goodsView.findViewById(R.id.goodsTaxationTV);
            // The tax line is filled only when the amount is non-empty and not the literal text
            // "null". isCross equal to "1" labels it as tax, and anything else labels it as a fee.
            if (!TextUtils.isEmpty(warehouseGoodsList.getTaxationAmount()) && !"null".equals(warehouseGoodsList.getTaxationAmount())) {
                taxationTV.setText("(含综合" + ("1".equals(warehouseGoodsList.getIsCross()) ? "税: ¥ " : "费: ¥ ") + warehouseGoodsList.getTaxationAmount() + ")");
            }

            TextView skuCountTV = (TextView) goodsView.findViewById(R.id.skuCountTV);
            skuCountTV.setText(warehouseGoodsList.getGoodsPurNum() + "");

            ImageView deleteGoodsIV = (ImageView) goodsView.findViewById(R.id.deleteGoodsIV);

            deleteGoodsIV.setTag(warehouseGoodsList.getCartId());
            deleteGoodsIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addDeleteEditGoodsCallback != null) {
                        // Deletion is reported as a JSON array of cart ids, here holding just the
                        // one tapped item.
                        JsonArray jsonArray = new JsonArray();
                        String cartId = String.valueOf(v.getTag());
                        Log.e(TAG, "deleteGoodsIV cartId:" + cartId);
                        jsonArray.add(cartId);
                        addDeleteEditGoodsCallback.deleteCartGoods(jsonArray);
                    }
                }
            });

            ImageView decreaseBtn = (ImageView)goodsView.findViewById(R.id.decreaseBtn);
            decreaseBtn.setTag(R.id.goods_spec_id, warehouseGoodsList.getGoodsSpecId());
            decreaseBtn.setTag(R.id.goods_cart_id, warehouseGoodsList.getCartId());
            // Quantity and selection are captured at bind time. Until the list is rebound,
            // repeated taps compute from the same stored quantity rather than from the last one
            // sent.
            decreaseBtn.setTag(R.id.goods_quantity, warehouseGoodsList.getGoodsPurNum());
            // Stored as a Boolean so the handler can read it back through its string form with
            // Boolean.parseBoolean.
            decreaseBtn.setTag(R.id.goods_selected, warehouseGoodsList.getSelected() == 1 ? true : false);
            decreaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodsSpecId = String.valueOf(v.getTag(R.id.goods_spec_id));
                    String goodsCartId = String.valueOf(v.getTag(R.id.goods_cart_id));
                    int goodsQuantity = Integer.parseInt(String.valueOf(v.getTag(R.id.goods_quantity))) - 1;

                    // The quantity must stay at least 1. A tap at quantity 1 computes 0, shows a
                    // message and sends nothing, because removal goes through the delete icon
                    // instead.
                    if (goodsQuantity < 1) {
                        ToastUtils.show(mContext, "至少一个商品");
                        return;
                    }

                    boolean goodsSelected = Boolean.parseBoolean(String.valueOf(v.getTag(R.id.goods_selected)));

                    Log.e(TAG, "decreaseBtn goodsSpecId:" + goodsSpecId + ";goodsQuantity:" + goodsQuantity+";goodsSelected:"+goodsSelected);
                    if (addDeleteEditGoodsCallback != null) {
                        addDeleteEditGoodsCallback.addOrEditGoods(goodsCartId, goodsSpecId, goodsQuantity, goodsSelected);
                    }
                }
            });

            ImageView creaseBtn = (ImageView)goodsView.findViewById(R.id.creaseBtn);
            creaseBtn.setTag(R.id.goods_spec_id, warehouseGoodsList.getGoodsSpecId());
            creaseBtn.setTag(R.id.goods_cart_id, warehouseGoodsList.getCartId());
            creaseBtn.setTag(R.id.goods_quantity, warehouseGoodsList.getGoodsPurNum());
            creaseBtn.setTag(R.id.goods_selected, warehouseGoodsList.getSelected() == 1 ? true : false);
            // Stock is tagged only on the plus button, since only increases are checked against
            // it.
            creaseBtn.setTag(R.id.goods_stock, warehouseGoodsList.getStock());
            creaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodsSpecId = String.valueOf(v.getTag(R.id.goods_spec_id));
                    String goodsCartId = String.valueOf(v.getTag(R.id.goods_cart_id));
                    int goodsQuantity = Integer.parseInt(String.valueOf(v.getTag(R.id.goods_quantity))) + 1;

                    int stock = Integer.parseInt(String.valueOf(v.getTag(R.id.goods_stock)));

                    // The new quantity may not exceed stock. With quantity 5 and stock 5, the tap
                    // computes 6, shows the low-stock message and returns without calling back.
                    if (goodsQuantity > stock) {
                        ToastUtils.show(mContext, "库存不足");
                        return;
                    }
                    boolean goodsSelected = Boolean.parseBoolean(String.valueOf(v.getTag(R.id.goods_selected)));

                    Log.e(TAG, "creaseBtn goodsSpecId:" + goodsSpecId + ";goodsQuantity:" + goodsQuantity+";goodsSelected:"+goodsSelected);
                    if (addDeleteEditGoodsCallback != null) {
                        addDeleteEditGoodsCallback.addOrEditGoods(goodsCartId, goodsSpecId, goodsQuantity, goodsSelected);
                    }
                }
            });

            viewHolder.goodsListLL.addView(goodsView);
        }
        return convertView;
    }

    public class ViewHolder {
        private TextView warehouseNameTV;
        private TextView warehouseToTV;
        private LinearLayout goodsListLL;
    }

    /**
     * Implemented by the host to carry out the cart changes the item buttons request. The
     * selection value is 1 for selected and 0 for unselected.
     */
    public interface AddDeleteEditGoodsCallback {
        public void deleteCartGoods(JsonArray jsonArray);

        public void addOrEditGoods(String cartId, String goodsSpecId, int goodsQuantity, boolean isSelect);

        public void selectedOrUnselected(String cartId, int isSelect);
    }

}
