/*
 * Maps a profile response by reading data into one MineData that holds account details, a level, a
 * coupon count and a nested OrderCount. OrderCount turns a JSON object keyed by the strings 1 to 5
 * into five named counters, so each digit key lands in its matching field. Absent counters read as
 * 0, and absent strings as null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:个人信息数据解析类
 */

public class MineBean extends BaseBean {

    @SerializedName("data")
    private MineData data;

    public MineData getData() {
        return data;
    }

    public void setData(MineData data) {
        this.data = data;
    }

    public class MineData {

        /**
         * is_virtual is an int flag, so a JSON boolean under this key fails to parse.
         */
        @SerializedName("is_virtual")
        private int isVirtual;

        @SerializedName("account")
        private String account;

        @SerializedName("name")
        private String name;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("gender")
        private String gender;

        /**
         * level is a string and level_name is its label; neither is parsed or checked against the
         * other.
         */
        @SerializedName("level")
        private String level;

        /**
         * The field keeps the underscore of its key, so its accessors are getLevel_name and
         * setLevel_name.
         */
        @SerializedName("level_name")
        private String level_name;

        /**
         * coupon_count is a string, so a JSON number such as 3 arrives as "3" and must be parsed
         * before any arithmetic.
         */
        @SerializedName("coupon_count")
        private String couponCount;

        @SerializedName("order_count")
        private OrderCount orderCount;

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(String couponCount) {
            this.couponCount = couponCount;
        }

        public OrderCount getOrderCount() {
            return orderCount;
        }

        public void setOrderCount(OrderCount orderCount) {
            this.orderCount = orderCount;
        }
    }

    /**
     * Keys are the digits 1 to 5. For example {"1":2,"3":1} gives pendingPayment 2,
     * goodsToBeReceived 1 and 0 for the other three. Gson ignores any key outside that range.
     */
    public class OrderCount {

        /**
         * The digit-to-field mapping is fixed by these strings, so changing one moves a count into
         * a different field.
         */
        @SerializedName("1")
        private int pendingPayment;

        @SerializedName("2")
        private int toBeShipped;

        @SerializedName("3")
        private int goodsToBeReceived;

        @SerializedName("4")
        private int completed;

        @SerializedName("5")
        private int afterSale;

        public int getPendingPayment() {
            return pendingPayment;
        }

        public void setPendingPayment(int pendingPayment) {
            this.pendingPayment = pendingPayment;
        }

        public int getToBeShipped() {
            return toBeShipped;
        }

        public void setToBeShipped(int toBeShipped) {
            this.toBeShipped = toBeShipped;
        }

        public int getGoodsToBeReceived() {
            return goodsToBeReceived;
        }

        public void setGoodsToBeReceived(int goodsToBeReceived) {
            this.goodsToBeReceived = goodsToBeReceived;
        }

        public int getCompleted() {
            return completed;
        }

        public void setCompleted(int completed) {
            this.completed = completed;
        }

        public int getAfterSale() {
            return afterSale;
        }

        public void setAfterSale(int afterSale) {
            this.afterSale = afterSale;
        }
    }
}
