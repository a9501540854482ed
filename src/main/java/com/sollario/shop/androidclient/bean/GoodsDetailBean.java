/*
 * Maps the JSON reply of a goods detail request with Gson: the outer object holds one
 * GoodsDetailData under "data", and that object nests a GoodsComments block, a list of
 * WarehouseData and a list of GoodsImages. GoodsComments in turn holds GoodsComment entries, and
 * each WarehouseData holds Item entries plus one TaxList. Every nested type is a static class, so
 * Gson can build it through its implicit no-argument constructor without an enclosing instance.
 * Fields are filled by reflection through their @SerializedName keys, so renaming a Java field or
 * getter leaves parsing unchanged, while editing an annotation string breaks the mapping for that
 * key.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:商品详情数据解析类
 */

public class GoodsDetailBean extends BaseBean {

    /**
     * The Java name differs from the "data" key; only the annotation decides which key is read.
     */
    @SerializedName("data")
    private GoodsDetailData goodsDetailData;

    public GoodsDetailData getGoodsDetailData() {
        return goodsDetailData;
    }

    public void setGoodsDetailData(GoodsDetailData goodsDetailData) {
        this.goodsDetailData = goodsDetailData;
    }

    /**
     * Prices, discounts, member level, flags and times are strings as sent; discount,
     * upgrade_discount and member_level must hold numbers, the screen parses them.
     */
    public static class GoodsDetailData {

        /**
         * price, vip_price and old_price are strings, so a reply value such as "99.00" keeps its
         * exact text and no float rounding happens before display.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("vip_price")
        private String vipPrice;

        @SerializedName("old_price")
        private String oldPrice;

        /**
         * A percentage: only values between 0 and 100 mean a member price applies.
         */
        @SerializedName("discount")
        private String discount;

        /**
         * Kept as text like discount; a missing key leaves null rather than "0", so any numeric
         * parse of it by a caller must guard against null.
         */
        @SerializedName("upgrade_discount")
        private String upgradeDiscount;

        @SerializedName("upgrade_vip_price")
        private String upgradeVipPrice;

        /**
         * A string here, whereas MemberInfoBean holds level as an int; the two come from different
         * replies and this code does not link them.
         */
        @SerializedName("member_level")
        private String memberLevel;

        /**
         * "1" marks a cross-border goods.
         */
        @SerializedName("is_cross")
        private String isCross;

        /**
         * start_time, end_time and server_time are raw strings, so any comparison between them
         * needs parsing by the caller, and nothing here checks that they share one format.
         */
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        @SerializedName("server_time")
        private String serverTime;

        /**
         * taxation_amount, vip_taxation_amount and upgrade_taxation_amount are text like the
         * prices beside them, unlike the float taxation below.
         */
        @SerializedName("taxation_amount")
        private String taxationAmount;

        @SerializedName("vip_taxation_amount")
        private String vipTaxationAmount;

        @SerializedName("upgrade_taxation_amount")
        private String upgradeTaxationAmount;

        /**
         * Being a float, a JSON 0.1 is stored as the nearest float value, which compares unequal
         * to the double 0.1; a missing key gives 0.0.
         */
        @SerializedName("taxation")
        private float taxation;

        @SerializedName("goods_title")
        private String goodsTitle;

        /**
         * goods_flag must be a JSON array of strings; Gson builds a String[] of the same length,
         * or leaves null when the key is absent.
         */
        @SerializedName("goods_flag")
        private String[] goodsFlag;

        @SerializedName("delivery_explain")
        private String deliveryExplain;

        /**
         * The description as HTML.
         */
        @SerializedName("goods_des")
        private String goodsDes;

        /**
         * "0" off sale, "1" on sale.
         */
        @SerializedName("onsale")
        private String onSale;

        /**
         * Kept as sent; nothing in this class checks that it is a usable address.
         */
        @SerializedName("onsale_url")
        private String onsaleUrl;

        /**
         * "-1" marks a deleted goods.
         */
        @SerializedName("is_delete")
        private String isDelete;

        /**
         * "1" an image carousel, "2" a cover image followed by the video address.
         */
        @SerializedName("display_type")
        private String displayType;

        /**
         * is_cart, is_vip_day, level_condition, stock and is_buy are ints, so each reads as 0 when
         * absent, the same value as an explicit 0 from the server.
         */
        @SerializedName("is_cart")
        private int isCart;

        @SerializedName("is_vip_day")
        private int isVipDay;

        /**
         * 0 not taking part, 1 not started, 2 running, 3 over.
         */
        @SerializedName("vip_day_status")
        private int vipDayStatus;

        @SerializedName("level_condition")
        private int levelCondition;

        /**
         * As an int, a stock value above 2147483647 cannot fit, and Gson then fails the whole
         * parse instead of wrapping the number.
         */
        @SerializedName("stock")
        private int stock;

        @SerializedName("is_buy")
        private int isBuy;

        /**
         * Null when the reply has no goods_comments object; an empty object still yields a
         * GoodsComments whose count is 0 and whose list is null.
         */
        @SerializedName("goods_comments")
        private GoodsComments goodsComments;

        /**
         * Null when warehouse_data is absent; an empty JSON array gives an empty list instead, so
         * callers must handle both.
         */
        @SerializedName("warehouse_data")
        private List<WarehouseData> warehouseData;

        /**
         * Each entry is an object with a goods_img key, not a bare address string, so the list
         * holds GoodsImages wrappers in the order the array gives them.
         */
        @SerializedName("goods_images")
        private List<GoodsImages> goodsImages;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice) {
            this.oldPrice = oldPrice;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getUpgradeDiscount() {
            return upgradeDiscount;
        }

        public void setUpgradeDiscount(String upgradeDiscount) {
            this.upgradeDiscount = upgradeDiscount;
        }

        public String getUpgradeVipPrice() {
            return upgradeVipPrice;
        }

        public void setUpgradeVipPrice(String upgradeVipPrice) {
            this.upgradeVipPrice = upgradeVipPrice;
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getIsCross() {
            return isCross;
        }

        public void setIsCross(String isCross) {
            this.isCross = isCross;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        public String getVipTaxationAmount() {
            return vipTaxationAmount;
        }

        public void setVipTaxationAmount(String vipTaxationAmount) {
            this.vipTaxationAmount = vipTaxationAmount;
        }

        public String getUpgradeTaxationAmount() {
            return upgradeTaxationAmount;
        }

        public void setUpgradeTaxationAmount(String upgradeTaxationAmount) {
            this.upgradeTaxationAmount = upgradeTaxationAmount;
        }

        public float getTaxation() {
            return taxation;
        }

        public void setTaxation(float taxation) {
            this.taxation = taxation;
        }

        public String getGoodsTitle() {
            return goodsTitle;
        }

        public void setGoodsTitle(String goodsTitle) {
            this.goodsTitle = goodsTitle;
        }

        /**
         * Returns the array itself, so writing into an element changes what this bean holds.
         */
        public String[] getGoodsFlag() {
            return goodsFlag;
        }

        public void setGoodsFlag(String[] goodsFlag) {
            this.goodsFlag = goodsFlag;
        }

        public String getDeliveryExplain() {
            return deliveryExplain;
        }

        public void setDeliveryExplain(String deliveryExplain) {
            this.deliveryExplain = deliveryExplain;
        }

        public String getGoodsDes() {
            return goodsDes;
        }

        public void setGoodsDes(String goodsDes) {
            this.goodsDes = goodsDes;
        }

        public String getOnSale() {
            return onSale;
        }

        public void setOnSale(String onSale) {
            this.onSale = onSale;
        }

        public String getOnsaleUrl() {
            return onsaleUrl;
        }

        public void setOnsaleUrl(String onsaleUrl) {
            this.onsaleUrl = onsaleUrl;
        }

        public String getIsDelete() {
            return isDelete;
        }

        public void setIsDelete(String isDelete) {
            this.isDelete = isDelete;
        }

        public String getDisplayType() {
            return displayType;
        }

        public void setDisplayType(String displayType) {
            this.displayType = displayType;
        }

        public int getIsCart() {
            return isCart;
        }

        public void setIsCart(int isCart) {
            this.isCart = isCart;
        }

        public int getIsVipDay() {
            return isVipDay;
        }

        public void setIsVipDay(int isVipDay) {
            this.isVipDay = isVipDay;
        }

        public int getVipDayStatus() {
            return vipDayStatus;
        }

        public void setVipDayStatus(int vipDayStatus) {
            this.vipDayStatus = vipDayStatus;
        }

        public int getLevelCondition() {
            return levelCondition;
        }

        public void setLevelCondition(int levelCondition) {
            this.levelCondition = levelCondition;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        /**
         * Can return null, as the field is only set when the reply carries goods_comments or
         * setGoodsComments is called.
         */
        public GoodsComments getGoodsComments() {
            return goodsComments;
        }

        public void setGoodsComments(GoodsComments goodsComments) {
            this.goodsComments = goodsComments;
        }

        public List<WarehouseData> getWarehouseData() {
            return warehouseData;
        }

        public void setWarehouseData(List<WarehouseData> warehouseData) {
            this.warehouseData = warehouseData;
        }

        public List<GoodsImages> getGoodsImages() {
            return goodsImages;
        }

        public void setGoodsImages(List<GoodsImages> goodsImages) {
            this.goodsImages = goodsImages;
        }
    }

    /**
     * comment_count is taken as sent and nothing checks it against the list, so it can exceed the
     * number of GoodsComment entries actually included.
     */
    public static class GoodsComments {

        @SerializedName("comment_count")
        private int commentCount;

        @SerializedName("goods_comment")
        private List<GoodsComment> goodsComment;

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public List<GoodsComment> getGoodsComment() {
            return goodsComment;
        }

        public void setGoodsComment(List<GoodsComment> goodsComment) {
            this.goodsComment = goodsComment;
        }
    }

    /**
     * One comment under the goods, as the detail page lists it.
     */
    public static class GoodsComment {

        @SerializedName("member_avatar")
        private String memberAvatar;

        @SerializedName("nickname")
        private String nickname;

        /**
         * A float, so a half score such as 4.5 survives; a missing key gives 0.0.
         */
        @SerializedName("score")
        private float score;

        @SerializedName("content")
        private String content;

        /**
         * The time is kept as raw text and is never parsed in this class.
         */
        @SerializedName("created_time")
        private String createdTime;

        public String getMemberAvatar() {
            return memberAvatar;
        }

        public void setMemberAvatar(String memberAvatar) {
            this.memberAvatar = memberAvatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }

    /**
     * Wraps one image address per JSON object.
     */
    public static class GoodsImages {

        @SerializedName("goods_img")
        private String goodsImg;

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }
    }

    /**
     * One bonded warehouse of a cross-border goods.
     */
    public static class WarehouseData {

        @SerializedName("title")
        private String title;

        /**
         * Each Item carries tag, title and desc strings; the list is null when the key is absent.
         */
        @SerializedName("item")
        private List<Item> item;

        /**
         * tax_list maps to a single TaxList object, so a JSON array under that key makes Gson fail
         * the parse.
         */
        @SerializedName("tax_list")
        private TaxList taxList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Item> getItem() {
            return item;
        }

        public void setItem(List<Item> item) {
            this.item = item;
        }

        public TaxList getTaxList() {
            return taxList;
        }

        public void setTaxList(TaxList taxList) {
            this.taxList = taxList;
        }
    }

    /**
     * Three strings read from tag, title and desc; any of them is null when its key is missing.
     */
    public static class Item {

        @SerializedName("tag")
        private String tag;

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String desc;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Only desc is read from the tax_list object; Gson skips any other keys it contains.
     */
    public static class TaxList {

        @SerializedName("desc")
        private String desc;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
