/*
 * Gson maps a buyer-article detail response onto BuyerDetailBean, which adds one DetailData object
 * to the fields BaseBean parses. The article's title and body sit beside a list of DataGoodsIds
 * rows, each holding the id, image, title and both prices of one goods. Every field is filled from
 * its @SerializedName key and is null when that key is absent. The beans only carry data and do no
 * conversion.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:品牌买手文章详情数据解析类
 */

public class BuyerDetailBean extends BaseBean {

    @SerializedName("data")
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }

    /**
     * The article: content is HTML, goods_ids the goods shown under it.
     */
    public static class DetailData {

        @SerializedName("title")
        private String title;

        /**
         * Passed on unchanged as the parsed string; nothing here escapes or trims it.
         */
        @SerializedName("content")
        private String content;

        /**
         * Null when goods_ids is missing; the whole list is replaced by the setter rather than
         * merged.
         */
        @SerializedName("goods_ids")
        private List<DataGoodsIds> goodsIds;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<DataGoodsIds> getGoodsIds() {
            return goodsIds;
        }

        public void setGoodsIds(List<DataGoodsIds> goodsIds) {
            this.goodsIds = goodsIds;
        }
    }

    /**
     * One goods of the article; id must be numeric.
     */
    public static class DataGoodsIds {

        /**
         * Kept as a String even though it must be numeric, so a caller that needs a number parses
         * it itself, e.g. Integer.parseInt("42") gives 42.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("img")
        private String img;

        @SerializedName("title")
        private String title;

        /**
         * Both prices stay text exactly as sent; for arithmetic convert first, e.g. new
         * BigDecimal("99.00").
         */
        @SerializedName("price")
        private String price;

        @SerializedName("original_price")
        private String originalPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }
    }
}
