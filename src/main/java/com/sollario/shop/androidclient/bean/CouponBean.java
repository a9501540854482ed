/*
 * Gson maps the list of coupons usable for an order onto CouponBean, which adds a count and a list
 * of CouponData to the fields BaseBean parses. Each CouponData holds ids, display strings, the
 * value and discount as text, a status and a validity window. One field is not parsed at all:
 * selected, which the client sets to mark its choice. No method ties count to the list or keeps
 * selections exclusive.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:下单可用优惠券数据解析类
 */

public class CouponBean extends BaseBean {

    /**
     * Parsed separately from data; nothing here makes it equal to data.size().
     */
    @SerializedName("count")
    private int count;

    @SerializedName("data")
    private List<CouponData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<CouponData> getData() {
        return data;
    }

    public void setData(List<CouponData> data) {
        this.data = data;
    }

    /**
     * One usable coupon. content_type 1 is cash, 2 discount; coupon_val is like "10.00".
     */
    public static class CouponData {

        /**
         * id and coupon_id are two different ints, both 0 when absent, so a coupon must be
         * identified by the one its endpoint expects.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("coupon_id")
        private int couponId;

        @SerializedName("card_name")
        private String cardName;

        /**
         * Values outside the types listed above are stored unchanged; the ready-made display text
         * is in content_type_str and content_val_str.
         */
        @SerializedName("content_type")
        private int contentType;

        @SerializedName("content_type_str")
        private String contentTypeStr;

        @SerializedName("content_val_str")
        private String contentValStr;

        /**
         * Both amounts stay strings, e.g. "10.00"; convert them with new BigDecimal before any
         * arithmetic.
         */
        @SerializedName("coupon_val")
        private String couponVal;

        @SerializedName("discount_amount")
        private String discountAmount;

        /**
         * An int that is 0 when the key is absent.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        /**
         * Chosen on the order screen; not sent by the server.
         */
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public String getContentTypeStr() {
            return contentTypeStr;
        }

        public void setContentTypeStr(String contentTypeStr) {
            this.contentTypeStr = contentTypeStr;
        }

        public String getContentValStr() {
            return contentValStr;
        }

        public void setContentValStr(String contentValStr) {
            this.contentValStr = contentValStr;
        }

        public String getCouponVal() {
            return couponVal;
        }

        public void setCouponVal(String couponVal) {
            this.couponVal = couponVal;
        }

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        /**
         * Being transient, selected is skipped by Gson both ways: it starts false on each parse
         * and is never written back out.
         */
        public boolean isSelected() {
            return selected;
        }

        /**
         * Only this flag changes; other coupons' flags are untouched, so single selection is up to
         * the caller.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
