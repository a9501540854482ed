/*
 * Parses a list of goods for a brand series, one SeriesData per item. The item keys are the same
 * as in AllGoodsBean, with "shelve_at" added and without the act type and promotion fields.
 * Numeric counts here are double where AllGoodsBean uses float, so the same JSON value can read
 * back with more precision. Only the item list is read at the top level; Gson ignores any other
 * keys unless BaseBean declares them.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandSeriesBean extends BaseBean {

    /**
     * Gson writes these fields directly, not through the setters below, so logic added to a setter
     * does not run during parsing.
     */
    public class SeriesData {
        @SerializedName("id")
        private int id;

        @SerializedName("merchant_id")
        private int merchantId;
        @SerializedName("is_cross")
        private int isCross;//<int> 是否跨境商品
        @SerializedName("title")
        private String title;//<chr> 商品标题
        @SerializedName("price")
        private String price;//<chr> 现价
        @SerializedName("original_price")
        private String originalPrice;//<chr> 原价
        @SerializedName("img")
        private String img;//<chr> 图片
        /**
         * Double here but float in AllGoodsBean, so 0.1 read into both compares unequal once the
         * float is widened (0.10000000149011612 against 0.1).
         */
        @SerializedName("base_csale")
        private double baseCSale;//<dec> 起购成长盒
        @SerializedName("is_sku")
        private int isSku;//<int> 是否多规格 1.是 0.否
        /**
         * Kept as text; sorting items by it as strings matches time order only if every value uses
         * the same fixed-width format.
         */
        @SerializedName("shelve_at")
        private String shelveAt;//<chr> 上架时间
        @SerializedName("csale")
        private double cSale;//<dec> 成长盒 (当为多规格时.存在最小为成长盒与最大成长盒不相等的情况)
        @SerializedName("goods_csale")
        private int goodsCSale;//<int> 1.显示成长盒区间(多规格时) 0.不显示
        /**
         * A per-item value only; unlike AllGoodsBean, this bean has no top-level csale_show.
         */
        @SerializedName("csale_show")
        private int cSaleShow;//<int> 可分红 1.是. 0.否
        /**
         * An int code stored as sent, so a goods type outside the listed ones still parses.
         */
        @SerializedName("goods_type")
        private int goodsType;//<int> 商品类型 1. 普通商品 2. H5 商品
        @SerializedName("revenue")
        private String revenue;//<chr> 商品标签
        /**
         * The Java name differs in case from the key. Parsing follows only the SerializedName key,
         * so the field can be renamed without affecting it.
         */
        @SerializedName("pageview")
        private double pageView;//<dec> 商品被浏览次数
        @SerializedName("expected_buy")
        private double expectedBuy;//<dec> 商品可占额封顶数
        /**
         * Null when the server leaves the key out, so open the link only after a null check.
         */
        @SerializedName("onsale_url")
        private String onsaleUrl;//<chr> 商品在售的链接 (当 H5 商品或者不在售此字段才有)

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public int getIsCross() {
            return isCross;
        }

        public void setIsCross(int isCross) {
            this.isCross = isCross;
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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public double getBaseCSale() {
            return baseCSale;
        }

        public void setBaseCSale(double baseCSale) {
            this.baseCSale = baseCSale;
        }

        public int getIsSku() {
            return isSku;
        }

        public void setIsSku(int isSku) {
            this.isSku = isSku;
        }

        public String getShelveAt() {
            return shelveAt;
        }

        public void setShelveAt(String shelveAt) {
            this.shelveAt = shelveAt;
        }

        public double getcSale() {
            return cSale;
        }

        public void setcSale(double cSale) {
            this.cSale = cSale;
        }

        public int getGoodsCSale() {
            return goodsCSale;
        }

        public void setGoodsCSale(int goodsCSale) {
            this.goodsCSale = goodsCSale;
        }

        public int getcSaleShow() {
            return cSaleShow;
        }

        public void setcSaleShow(int cSaleShow) {
            this.cSaleShow = cSaleShow;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
            this.revenue = revenue;
        }

        public double getPageView() {
            return pageView;
        }

        public void setPageView(double pageView) {
            this.pageView = pageView;
        }

        public double getExpectedBuy() {
            return expectedBuy;
        }

        public void setExpectedBuy(double expectedBuy) {
            this.expectedBuy = expectedBuy;
        }

        public String getOnsaleUrl() {
            return onsaleUrl;
        }

        public void setOnsaleUrl(String onsaleUrl) {
            this.onsaleUrl = onsaleUrl;
        }
    }

    /**
     * Null if the response has no "data" key, while an empty array yields an empty list.
     */
    @SerializedName("data")
    private List<SeriesData> data;

    public List<SeriesData> getData() {
        return data;
    }

    public void setData(List<SeriesData> data) {
        this.data = data;
    }
}
