/*
 * Models a goods list response: a list of items with prices, images, sales-box counts and
 * promotion flags, plus page-level values such as the price field alias, search total and member
 * level. Gson fills the fields by their SerializedName keys, so renaming a Java field does not
 * change parsing, but changing a key string does. Flag fields are ints holding small codes, not
 * booleans. Missing keys leave primitives at 0 and strings at null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllGoodsBean extends BaseBean {


    /**
     * One entry of the data list. Its csale_show is read from the item object, separately from the
     * top-level key of the same name.
     */
    public class AllGoodsData {
        @SerializedName("id")
        private int id;
        @SerializedName("merchant_id")
        private int merchantId;
        @SerializedName("is_cross")
        private int isCross; //    <int> 是否支持跨境 0.不支持 1.支持
        @SerializedName("title")
        private String title;//    <chr> 商品名称
        /**
         * Kept as a String, so the text arrives exactly as the server formats it, and any
         * arithmetic needs parsing first.
         */
        @SerializedName("price")
        private String price;//    <chr> 商品实际售价
        @SerializedName("original_price")
        private String originalPrice; //  <chr> 商品原价
        @SerializedName("img")
        private String img;//   <chr> 商品图片
        /**
         * Held as float, which keeps about seven significant digits; a count such as 123456789
         * reads back as 123456792.
         */
        @SerializedName("base_csale")
        private float baseCSale;  // <dec> 起购成长盒
        @SerializedName("is_sku")
        private int isSku;  // <int> 是否多规格 1 是 0否
        @SerializedName("csale")
        private float cSale;  // <dec> 成长盒 (当为多规格时.存在最小为成长盒与最大成长盒不相等的情况)
        @SerializedName("goods_csale")
        private int goodsCSale;  // <int> 1.显示成长盒区间(多规格时) 0.不显示
        @SerializedName("csale_show")
        private int cSaleShow; // <int> 可分红 1.是. 0.否
        @SerializedName("goods_type")
        private int goodsType;// <int> 商品类型 1. 普通商品 2. H5 商品
        @SerializedName("revenue")
        private String revenue;// <chr> 商品标签
        /**
         * Float, so a view count above 16777216 can lose its last digit when parsed; 16777217
         * reads back as 16777216.
         */
        @SerializedName("pageview")
        private float pageview; // <dec> 商品被浏览次数
        @SerializedName("expected_buy")
        private float expectedBuy;// <dec> 商品可占额封顶数
        /**
         * Null for items whose response leaves out the link, so a caller that opens it checks for
         * null first.
         */
        @SerializedName("onsale_url")
        private String onSaleUrl; //  <chr> 商品在售的链接 (当 H5 商品或者不在售此字段才有)
        @SerializedName("act_type")
        private int actType;
        /**
         * Any value other than 1 means no promotion, so a check should compare with 1 rather than
         * test for non-zero.
         */
        @SerializedName("is_promotion")
        private int isPromotion; // <int> 表示是否是特价商品 1 是 其他 否
        /**
         * Double, so a value such as 8.5 is kept whole. CartRecommendBean reads the same key but
         * returns it as an int.
         */
        @SerializedName("discount")
        private double discount; // <dec> discount 此字段表示折扣 仅当 is_promotion 为 1 是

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

    /**
     * Null when the key is missing, while an empty JSON array gives an empty list, so callers
     * check for both.
     */
    @SerializedName("data")
    private List<AllGoodsData> data;
    /**
     * Names which price key applies to this user. The items here map only the "price" key, so an
     * alias naming another key has no field in this class to receive it.
     */
    @SerializedName("price_field_alias")
    private String priceFieldAlias;// <chr> 表示获取用户价格字段正常为 price
    @SerializedName("csale_show")
    private int cSaleShow;//  <int> 表示获取用户是否可显示成长盒的 alias (0.不显示)
    /**
     * Stays 0 both when the total is 0 and when the server omits it, so the two cases cannot be
     * told apart here.
     */
    @SerializedName("search_count")
    private int searchCount;// <int> 此字段表示搜索总数量 当参数 show_search_count 为 1 时返回
    /**
     * Stored exactly as sent with no range check, so a code outside the listed ones still parses.
     */
    @SerializedName("member_level")
    private int memberLevel;// <int> 会员等级 0 普通会员 1 达人 2 麦客 3 麦赢 4 团长 5 创始人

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

    public List<AllGoodsData> getData() {
        return data;
    }

    public void setData(List<AllGoodsData> data) {
        this.data = data;
    }
}
