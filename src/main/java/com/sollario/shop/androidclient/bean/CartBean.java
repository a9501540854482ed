/*
 * Gson maps a shopping-cart response onto CartBean. The response nests three levels: one
 * WarehouseData holding the total and a list of Warehouse entries, each Warehouse holding its
 * WarehouseGoodsList lines. Each line carries the ids needed to act on it, its display text, its
 * price and tax as strings, and the quantity, stock and selection as ints. A missing key leaves a
 * field null or 0. Getters return the stored objects and lists directly.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:购物车数据解析类
 */

public class CartBean extends BaseBean {

    /**
     * The outer data key holds an object, and that object's own data key holds the warehouse list,
     * so the path is getData().getData().
     */
    @SerializedName("data")
    private WarehouseData data;

    public WarehouseData getData() {
        return data;
    }

    public void setData(WarehouseData data) {
        this.data = data;
    }

    /**
     * The cart: amount is the total of the selected goods, data the goods grouped by warehouse.
     */
    public static class WarehouseData {

        /**
         * Text as sent; it is not recomputed here when a line's selected flag or quantity changes
         * on the client.
         */
        @SerializedName("amount")
        private String amount;

        /**
         * Null when the inner data key is absent.
         */
        @SerializedName("data")
        private List<Warehouse> data;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<Warehouse> getData() {
            return data;
        }

        public void setData(List<Warehouse> data) {
            this.data = data;
        }
    }

    /**
     * One warehouse and its goods in the cart.
     */
    public static class Warehouse {

        @SerializedName("title")
        private String title;

        /**
         * Each warehouse's lines sit in their own list, so totals across the whole cart mean
         * looping over both levels.
         */
        @SerializedName("goods_list")
        private List<WarehouseGoodsList> goodsList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<WarehouseGoodsList> getGoodsList() {
            return goodsList;
        }

        public void setGoodsList(List<WarehouseGoodsList> goodsList) {
            this.goodsList = goodsList;
        }
    }

    /**
     * One cart line; selected is 1 when chosen for checkout, is_cross "1" for cross-border goods.
     */
    public static class WarehouseGoodsList {

        /**
         * cart_id and goods_spec_id are kept as separate strings; the cart line id is the one
         * ClearingData.cart lists.
         */
        @SerializedName("cart_id")
        private String cartId;

        @SerializedName("goods_spec_id")
        private String goodsSpecId;

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        @SerializedName("goods_props")
        private String goodsProps;

        /**
         * Price and tax are both strings, e.g. "99.00" and "9.10", and are left as they came.
         */
        @SerializedName("goods_price")
        private String goodsPrice;

        @SerializedName("taxation_amount")
        private String taxationAmount;

        /**
         * A String, not an int, so test it with "1".equals(getIsCross()); that form also handles
         * null without throwing.
         */
        @SerializedName("is_cross")
        private String isCross;

        /**
         * An int quantity; nothing here keeps it at or below stock.
         */
        @SerializedName("goods_pur_num")
        private int goodsPurNum;

        /**
         * Reads 0 when the key is absent, the same as an item that is out of stock.
         */
        @SerializedName("stock")
        private int stock;

        /**
         * Any value other than 1 counts as not chosen, and that includes the 0 left by a missing
         * key.
         */
        @SerializedName("selected")
        private int selected;

        public String getCartId() {
            return cartId;
        }

        public void setCartId(String cartId) {
            this.cartId = cartId;
        }

        public String getGoodsSpecId() {
            return goodsSpecId;
        }

        public void setGoodsSpecId(String goodsSpecId) {
            this.goodsSpecId = goodsSpecId;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsProps() {
            return goodsProps;
        }

        public void setGoodsProps(String goodsProps) {
            this.goodsProps = goodsProps;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        public String getIsCross() {
            return isCross;
        }

        public void setIsCross(String isCross) {
            this.isCross = isCross;
        }

        public int getGoodsPurNum() {
            return goodsPurNum;
        }

        public void setGoodsPurNum(int goodsPurNum) {
            this.goodsPurNum = goodsPurNum;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }
    }
}
