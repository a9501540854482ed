/*
 * Maps a goods search response onto Java objects with Gson: the top level carries the member
 * level, a price field alias, a result count and a sales display flag, and data holds one
 * SearchGoodsData per item. Each item keeps ids, title, prices, image, sales and traffic figures
 * and promotion values as parsed, except discount, which is stored as a double but read and
 * written through int accessors.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchGoodsBean extends BaseBean {

    @SerializedName("member_level")
    private int memberLevel;
    /**
     * price_field_alias is stored as sent; nothing here maps it onto a field of SearchGoodsData.
     */
    @SerializedName("price_field_alias")
    private String priceFieldAlias;
    /**
     * search_count is read from the response, not derived from the size of data, so the two can
     * differ.
     */
    @SerializedName("search_count")
    private int searchCount;
    /**
     * The response has a csale_show flag at the top level and each item has its own; this class
     * keeps both and never combines them.
     */
    @SerializedName("csale_show")
    private int cSaleShow;
    /**
     * A missing or null data key leaves this list null, not empty, so callers must check for null
     * before iterating.
     */
    @SerializedName("data")
    private List<SearchGoodsData> data;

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

    public List<SearchGoodsData> getData() {
        return data;
    }

    public void setData(List<SearchGoodsData> data) {
        this.data = data;
    }

    public class SearchGoodsData {
        @SerializedName("id")
        private int id;
        @SerializedName("merchant_id")
        private int merchantId;
        @SerializedName("is_cross")
        private int isCross;
        @SerializedName("title")
        private String title;
        /**
         * Prices and revenue are strings: Gson stores a JSON number here as its literal text, so
         * 19.90 arrives as "19.90", and any arithmetic needs parsing first.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("original_price")
        private String originalPrice;
        @SerializedName("img")
        private String img;
        /**
         * Sales counts use two types: base_csale and csale are float while goods_csale is int, so
         * a fractional value such as 3.5 under goods_csale makes Gson fail the parse.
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
        @SerializedName("revenue")
        private String revenue;
        /**
         * pageview and expected_buy are float, which holds whole numbers exactly only up to
         * 16,777,216, so larger counts lose their low digits.
         */
        @SerializedName("pageview")
        private float pageview;
        @SerializedName("expected_buy")
        private float expectedBuy;
        @SerializedName("onsale_url")
        private String onSaleUrl;
        @SerializedName("act_type")
        private int actType;
        @SerializedName("is_promotion")
        private int isPromotion;
        /**
         * Held as a double so a fractional discount in the JSON parses; only getDiscount narrows
         * it.
         */
        @SerializedName("discount")
        private double discount;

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

        /**
         * The cast truncates toward zero: 8.9 gives 8 and -2.5 gives -2, and a value beyond the
         * int range is clamped to Integer.MAX_VALUE or Integer.MIN_VALUE.
         */
        public int getDiscount() {
            return (int) discount;
        }

        /**
         * The int widens to a double, so after a set the getter returns the same number; a
         * fraction can only come from parsing.
         */
        public void setDiscount(int discount) {
            this.discount = discount;
        }
    }
}
