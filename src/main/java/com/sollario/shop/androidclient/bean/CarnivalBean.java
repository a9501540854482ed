/*
 * Gson maps a member-day response onto CarnivalBean, which adds one CarnivalData object to the
 * fields BaseBean parses. CarnivalData holds the event's time window, its status, the member's
 * level, and two lists: GoodsInfo rows for the goods and CouponInfo rows for the coupons. Numeric
 * keys go into int and float fields, which stay 0 when a key is absent. Money amounts stay as
 * strings. Nothing here parses times or compares prices, so callers do that work on the raw
 * values.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:会员日活动详情数据解析类
 */

public class CarnivalBean extends BaseBean {

    @SerializedName("data")
    private CarnivalData data;

    public CarnivalData getData() {
        return data;
    }

    public void setData(CarnivalData data) {
        this.data = data;
    }

    /**
     * The member day: status 1 not started, 2 running, 3 ended; times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class CarnivalData {

        /**
         * Kept as text. Because the format is fixed-width and zero-padded, comparing two such
         * strings with compareTo gives the same order as comparing the times.
         */
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        /**
         * Same format as start_time and end_time, so the three can be compared with each other the
         * same way or parsed with one SimpleDateFormat pattern.
         */
        @SerializedName("server_time")
        private String serverTime;

        /**
         * Reads 0 when status is absent, which matches none of the listed states, so a switch on
         * it needs a default branch.
         */
        @SerializedName("status")
        private int status;

        /**
         * An int that is 0 when member_level is absent; GoodsInfo.levelCondition is the matching
         * per-goods int.
         */
        @SerializedName("member_level")
        private int memberLevel;

        /**
         * Both lists are null when their key is missing and are returned as stored, without
         * copies.
         */
        @SerializedName("goods_info_list")
        private List<GoodsInfo> goodsInfoList;

        @SerializedName("coupon_info_list")
        private List<CouponInfo> couponInfoList;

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

        /**
         * Plain field read; the number comes straight from the JSON with no mapping to named
         * states.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public List<GoodsInfo> getGoodsInfoList() {
            return goodsInfoList;
        }

        public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
            this.goodsInfoList = goodsInfoList;
        }

        public List<CouponInfo> getCouponInfoList() {
            return couponInfoList;
        }

        public void setCouponInfoList(List<CouponInfo> couponInfoList) {
            this.couponInfoList = couponInfoList;
        }
    }

    /**
     * One goods of the member day. Prices and tax amounts are strings as sent; discounts and
     * taxation are percentages.
     */
    public static class GoodsInfo {

        @SerializedName("id")
        private String id;

        @SerializedName("img")
        private String img;

        @SerializedName("title")
        private String title;

        /**
         * A String array filled from a JSON array, so ["a","b"] gives length 2. An absent key
         * leaves null, not an empty array.
         */
        @SerializedName("flag")
        private String[] flag;

        /**
         * price, vip_price and upgrade_vip_price are three independent strings. Nothing here
         * derives one from another or checks their order.
         */
        @SerializedName("price")
        private String price;

        @SerializedName("vip_price")
        private String vipPrice;

        @SerializedName("upgrade_vip_price")
        private String upgradeVipPrice;

        /**
         * An int that stays 0 when level_condition is absent.
         */
        @SerializedName("level_condition")
        private int levelCondition;

        /**
         * A per-goods int, separate from CarnivalData.status and not kept in step with it.
         */
        @SerializedName("vip_day_status")
        private int vipDayStatus;

        /**
         * An int count of units; 0 both when sent as 0 and when the key is absent.
         */
        @SerializedName("stock")
        private int stock;

        /**
         * Parsed as a float, so a JSON value like 0.25 or 25 is kept as it came. Nothing here
         * rescales it.
         */
        @SerializedName("sales_rate")
        private float salesRate;

        /**
         * discount and upgrade_discount are separate floats. As percentages, 85 means 85 out of
         * 100; that value is kept exactly, not divided.
         */
        @SerializedName("discount")
        private float discount;

        @SerializedName("upgrade_discount")
        private float upgradeDiscount;

        /**
         * A float percentage; the tax money itself arrives separately as text in the three amount
         * fields below.
         */
        @SerializedName("taxation")
        private float taxation;

        /**
         * One tax amount for each of the three price tiers above. Each is a string, so arithmetic
         * needs a conversion such as new BigDecimal("5.50").
         */
        @SerializedName("taxation_amount")
        private String taxationAmount;

        @SerializedName("vip_taxation_amount")
        private String vipTaxationAmount;

        @SerializedName("upgrade_taxation_amount")
        private String upgradeTaxationAmount;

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

        public String[] getFlag() {
            return flag;
        }

        public void setFlag(String[] flag) {
            this.flag = flag;
        }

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

        public String getUpgradeVipPrice() {
            return upgradeVipPrice;
        }

        public void setUpgradeVipPrice(String upgradeVipPrice) {
            this.upgradeVipPrice = upgradeVipPrice;
        }

        public int getLevelCondition() {
            return levelCondition;
        }

        public void setLevelCondition(int levelCondition) {
            this.levelCondition = levelCondition;
        }

        public int getVipDayStatus() {
            return vipDayStatus;
        }

        public void setVipDayStatus(int vipDayStatus) {
            this.vipDayStatus = vipDayStatus;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public float getSalesRate() {
            return salesRate;
        }

        public void setSalesRate(float salesRate) {
            this.salesRate = salesRate;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public float getUpgradeDiscount() {
            return upgradeDiscount;
        }

        public void setUpgradeDiscount(float upgradeDiscount) {
            this.upgradeDiscount = upgradeDiscount;
        }

        public float getTaxation() {
            return taxation;
        }

        public void setTaxation(float taxation) {
            this.taxation = taxation;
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
    }

    /**
     * One coupon of the member day; is_upper is 1 once the member has taken it.
     */
    public static class CouponInfo {

        /**
         * Unlike the string ids elsewhere in this file, a coupon id is an int and defaults to 0
         * when absent.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("coupon_val")
        private String couponVal;

        /**
         * An int flag that pairs with condition_val below. It stays 0 when the key is missing.
         */
        @SerializedName("is_condition")
        private int isCondition;

        @SerializedName("condition_val")
        private String conditionVal;

        /**
         * coupon_sum and send_num are two separate ints. Nothing here subtracts one from the other
         * or limits either.
         */
        @SerializedName("coupon_sum")
        private int couponSum;

        @SerializedName("send_num")
        private int sendNum;

        /**
         * 0 both when the key is absent and when the coupon has not been taken, so the two cases
         * cannot be told apart.
         */
        @SerializedName("is_upper")
        private int isUpper;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCouponVal() {
            return couponVal;
        }

        public void setCouponVal(String couponVal) {
            this.couponVal = couponVal;
        }

        public int getIsCondition() {
            return isCondition;
        }

        public void setIsCondition(int isCondition) {
            this.isCondition = isCondition;
        }

        public String getConditionVal() {
            return conditionVal;
        }

        public void setConditionVal(String conditionVal) {
            this.conditionVal = conditionVal;
        }

        public int getCouponSum() {
            return couponSum;
        }

        public void setCouponSum(int couponSum) {
            this.couponSum = couponSum;
        }

        public int getSendNum() {
            return sendNum;
        }

        public void setSendNum(int sendNum) {
            this.sendNum = sendNum;
        }

        public int getIsUpper() {
            return isUpper;
        }

        public void setIsUpper(int isUpper) {
            this.isUpper = isUpper;
        }
    }
}
