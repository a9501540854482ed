/*
 * Parses a recommendation list for the cart: item records with prices, sales-box counts and
 * promotion fields, plus the page-level price alias, csale_show flag, search count and member
 * level. Gson fills the items from each SerializedName key. Only the discount is stored as double
 * but read and written through int accessors, so callers see whole numbers while parsing keeps the
 * value as sent.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recommendation list for the cart. The shape matches AllGoodsBean, with shelve_at added and
 * discount returned as int.
 */
public class CartRecommendBean extends BaseBean {

    /**
     * Gson writes these fields directly, so the int conversion in getDiscount and setDiscount
     * applies only to code that calls them, never to parsing.
     */
    public class RecommendData {
        @SerializedName("id")
        private int id;
        @SerializedName("merchant_id")
        private int merchantId;// <int> 商户 ID
        /**
         * 0 when the key is missing, which is the same as an explicit 0.
         */
        @SerializedName("is_cross")
        private int isCross;// <int> 是否跨境商品
        @SerializedName("title")
        private String title;// <chr> 商品标题
        /**
         * Stored as text; compare prices only after parsing, because as Strings "9.9" sorts after
         * "10.0".
         */
        @SerializedName("price")
        private String price;// <chr> 现价
        @SerializedName("original_price")
        private String originalPrice;// <chr> 原价
        @SerializedName("img")
        private String img;// <chr> 图片
        /**
         * Double, as in BrandSeriesBean, where AllGoodsBean uses float for the same key.
         */
        @SerializedName("base_csale")
        private double baseCSale;//<dec> 起购成长盒
        @SerializedName("is_sku")
        private int isSku;//<int> 是否多规格 1.是 0.否
        /**
         * Raw text from the server; this bean does no date parsing.
         */
        @SerializedName("shelve_at")
        private String shelveAt;//<chr> 上架时间
        @SerializedName("csale")
        private double cSale;// <dec> 成长盒 (当为多规格时.存在最小为成长盒与最大成长盒不相等的情况)
        @SerializedName("goods_csale")
        private int goodsCSale;// <int> 1.显示成长盒区间(多规格时) 0.不显示
        @SerializedName("csale_show")
        private int cSaleShow; //<int> 可分红 1.是. 0.否
        @SerializedName("goods_type")
        private int goodsType;// <int> 商品类型 1. 普通商品 2. H5 商品
        @SerializedName("revenue")
        private String revenue; //<chr> 商品标签
        /**
         * Double, so whole counts up to 2^53 parse exactly.
         */
        @SerializedName("pageview")
        private double pageView;// <dec> 商品被浏览次数
        @SerializedName("expected_buy")
        private double expectedBuy;// <dec> 商品可占额封顶数
        /**
         * Null for items that have no link in the response, so check for null before opening it.
         */
        @SerializedName("onsale_url")
        private String onsaleUrl; // <chr> 商品在售的链接 (当 H5 商品或者不在售此字段才有)
        /**
         * An int code with no listed values; it stays 0 when the key is absent.
         */
        @SerializedName("act_type")
        private int actType;
        /**
         * Compare with 1 to test for a promotion, since any other value, zero or not, means none.
         */
        @SerializedName("is_promotion")
        private int isPromotion;// <int> 表示是否是特价商品 1 是 其他 否
        /**
         * Parsed as double, as AllGoodsBean reads the same key, so a fractional value such as 8.5
         * is accepted. getDiscount returns it as int, dropping the fraction.
         */
        @SerializedName("discount")
        private double discount;//此字段表示折扣 仅当 is_promotion 为 1 是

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
         * The cast truncates toward zero, so 8.9 gives 8 and -0.5 gives 0. NaN gives 0, and a
         * value past the int range clamps to Integer.MAX_VALUE or Integer.MIN_VALUE.
         */
        public int getDiscount() {
            return (int) discount;
        }

        /**
         * The int widens to double exactly, so a value set here reads back unchanged through
         * getDiscount.
         */
        public void setDiscount(int discount) {
            this.discount = discount;
        }
    }

    /**
     * Null when the response has no "data" key, while an empty array gives an empty list.
     */
    @SerializedName("data")
    private List<RecommendData> data;
    /**
     * The items map only the "price" key, so an alias naming another key has no field here to
     * receive it.
     */
    @SerializedName("price_field_alias")
    private String priceFieldAlias; //<chr> 表示获取用户价格字段正常为 price
    /**
     * A top-level flag read from its own level, separate from each item's cSaleShow under the same
     * key.
     */
    @SerializedName("csale_show")
    private int cSaleShow; //  <int> 表示获取用户是否可显示成长盒的 alias (0.不显示)
    /**
     * 0 both when the server omits the count and when the count is truly 0.
     */
    @SerializedName("search_count")
    private int searchCount; // <int> 此字段表示搜索总数量 当参数 show_search_count 为 1 时返回
    /**
     * Stored as sent with no range check, so codes beyond the listed ones still parse.
     */
    @SerializedName("member_level")
    private int memberLevel;    // <int> 会员等级 0 普通会员 1 达人 2 麦客 3 麦赢 4 团长 5 创始人

    public List<RecommendData> getData() {
        return data;
    }

    public void setData(List<RecommendData> data) {
        this.data = data;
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

    public int getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }
}
