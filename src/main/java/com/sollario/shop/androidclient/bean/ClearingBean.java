/*
 * Gson maps a checkout-summary response onto ClearingBean, which adds a list of ClearingData
 * groups to the fields BaseBean parses. Each group gives a title, a goods count, an amount string
 * and the ids of the cart lines it covers. The size of the list is how callers see that the order
 * splits.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:购物车结算数据解析类
 */

public class ClearingBean extends BaseBean {

    @SerializedName("data")
    private List<ClearingData> data;

    public List<ClearingData> getData() {
        return data;
    }

    public void setData(List<ClearingData> data) {
        this.data = data;
    }

    /**
     * The chosen cart lines of one warehouse; several entries mean the order has to be split.
     */
    public static class ClearingData {

        @SerializedName("title")
        private String title;

        /**
         * An int that is 0 when the key is absent; it is not checked against the size of cart.
         */
        @SerializedName("goods_num")
        private int goodsNum;

        @SerializedName("goods_amount")
        private String goodsAmount;

        /**
         * Plain string ids, not parsed line objects, so matching them to CartBean lines means
         * comparing strings.
         */
        @SerializedName("cart")
        private List<String> cart;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(String goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public List<String> getCart() {
            return cart;
        }

        public void setCart(List<String> cart) {
            this.cart = cart;
        }
    }
}
