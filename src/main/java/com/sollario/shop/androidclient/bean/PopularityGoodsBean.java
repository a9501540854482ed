/*
 * Maps a list of popular goods together with settings for the whole list: member level, a price
 * field alias, a sales-display flag and a search count. Each element of data becomes a
 * PopularityGoodsData with ids, texts, prices and sales figures. Prices and revenue stay as
 * strings. Sales, views and expected purchases are floats, and the discount is a double, so
 * callers formatting them must choose their own rounding.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:热门商品数据解析类
 */

public class PopularityGoodsBean extends BaseBean {

    @SerializedName("member_level")
    private int memberLevel;

    @SerializedName("price_field_alias")
    private String priceFieldAlias;

    /**
     * The csale_show key appears both here and on each item. Gson fills the two fields
     * independently, and nothing here decides which one applies.
     */
    @SerializedName("csale_show")
    private int cSaleShow;

    @SerializedName("search_count")
    private int searchCount;

    /**
     * Null when data is absent and empty for an empty array. search_count is read separately and
     * is not checked against the list size.
     */
    @SerializedName("data")
    private List<PopularityGoodsData> data;

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getPriceFieldAlias() {
        return priceFieldAlias;
    }

    public void setPriceFieldAlias(String priceFieldAlias) {
        this.priceFieldAlias = priceFieldAlias;
    }

    /**
     * Gson binds by field, not by accessor, so the lowercase-c names getcSaleShow and setcSaleShow
     * do not affect parsing and matter only to code that calls them.
     */
    public int getcSaleShow() {
        return cSaleShow;
    }

    public void setcSaleShow(int cSaleShow) {
        this.cSaleShow = cSaleShow;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setSearchCount(int searchCount) {
        this.searchCount = searchCount;
    }

    public List<PopularityGoodsData> getData() {
        return data;
    }

    public void setData(List<PopularityGoodsData> data) {
        this.data = data;
    }

    public class PopularityGoodsData {

        @SerializedName("id")
        private int id;

        @SerializedName("merchant_id")
        private int merchantId;

        /**
         * is_cross, is_sku and is_promotion are int flags, so a JSON boolean under these keys
         * fails to parse.
         */
        @SerializedName("is_cross")
        private int isCross;

        @SerializedName("title")
        private String title;

        /**
         * price and original_price are strings, so a numeric JSON value such as 9.9 is kept as the
         * text "9.9", and any comparison needs a parse first.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("original_price")
        private String originalPrice;

        @SerializedName("img")
        private String img;

        /**
         * base_csale and csale are floats, whereas goods_csale is an int, so a fractional value
         * under goods_csale such as 3.5 makes Gson throw.
         */
        @SerializedName("base_csale")
        private float baseCSale;

        @SerializedName("is_sku")
        private int isSku;

        @SerializedName("csale")
        private float cSale;

        @SerializedName("goods_csale")
        private int goodsCSale;

        @SerializedName("csale_show")
        private int cSaleShow;

        @SerializedName("goods_type")
        private int goodsType;

        /**
         * discount is the only double among the item's fields and is read as sent with no scaling,
         * so 8.5 stays 8.5.
         */
        @SerializedName("discount")
        private double discount;

        @SerializedName("revenue")
        private String revenue;

        /**
         * pageview and expected_buy are floats, which hold integers exactly only up to 16777216,
         * so larger counts are rounded.
         */
        @SerializedName("pageview")
        private float pageview;

        @SerializedName("expected_buy")
        private float expectedBuy;

        /**
         * onsale_url is kept as a string with no validation.
         */
        @SerializedName("onsale_url")
        private String onSaleUrl;

        /**
         * act_type and goods_type are plain ints with no fixed set of values here, and an absent
         * key reads as 0.
         */
        @SerializedName("act_type")
        private int actType;

        @SerializedName("is_promotion")
        private int isPromotion;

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

        public float getBaseCSale() {
            return baseCSale;
        }

        public void setBaseCSale(float baseCSale) {
            this.baseCSale = baseCSale;
        }

        public int getIsSku() {
            return isSku;
        }

        public void setIsSku(int isSku) {
            this.isSku = isSku;
        }

        public float getcSale() {
            return cSale;
        }

        public void setcSale(float cSale) {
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

        public float getPageview() {
            return pageview;
        }

        public void setPageview(float pageview) {
            this.pageview = pageview;
        }

        public float getExpectedBuy() {
            return expectedBuy;
        }

        public void setExpectedBuy(float expectedBuy) {
            this.expectedBuy = expectedBuy;
        }

        public String getOnSaleUrl() {
            return onSaleUrl;
        }

        public void setOnSaleUrl(String onSaleUrl) {
            this.onSaleUrl = onSaleUrl;
        }

        public int getActType() {
            return actType;
        }

        public void setActType(int actType) {
            this.actType = actType;
        }

        public int getIsPromotion() {
            return isPromotion;
        }

        public void setIsPromotion(int isPromotion) {
            this.isPromotion = isPromotion;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }
    }
}
