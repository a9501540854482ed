/*
 * Maps the JSON reply for a member's coupon list onto Java objects with Gson, which matches each
 * key to a field through @SerializedName and sets fields by reflection rather than through the
 * setters. The outer object carries three counters next to a list of CouponMonsonData, one per
 * coupon, and Gson also fills any fields that BaseBean declares. A key missing from the reply
 * leaves an int at 0 and the list at null, so callers must check data before iterating it.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:我的优惠券列表数据解析类
 */

public class CouponMonsonBean extends BaseBean {

    /**
     * count, valid and invalid sit beside "data": the page total and the numbers of usable and
     * expired coupons.
     */
    @SerializedName("count")
    private int count;

    /**
     * Each counter is taken exactly as the server sends it; nothing here ties valid plus invalid
     * to count, and an absent key reads as 0, the same as a real zero.
     */
    @SerializedName("valid")
    private int valid;

    @SerializedName("invalid")
    private int invalid;

    @SerializedName("data")
    private List<CouponMonsonData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    /**
     * Returns the list Gson built, not a copy, so adding or removing entries through it changes
     * this bean; it is null when the reply has no data key.
     */
    public List<CouponMonsonData> getData() {
        return data;
    }

    public void setData(List<CouponMonsonData> data) {
        this.data = data;
    }

    /**
     * One coupon of the member; is_condition 0 cash, 1 discount; is_overtime 1 once expired.
     */
    public static class CouponMonsonData {

        @SerializedName("coupon_id")
        private int couponId;

        /**
         * An absent is_condition reads as 0 because an int field cannot be null, so such a coupon
         * looks like a cash coupon.
         */
        @SerializedName("is_condition")
        private int isCondition;

        /**
         * coupon_val and condition_val stay strings, so a value such as "10.00" keeps its trailing
         * zeros; Gson also accepts a JSON number here and stores its text.
         */
        @SerializedName("coupon_val")
        private String couponVal;

        @SerializedName("condition_val")
        private String conditionVal;

        /**
         * start_time and end_time are kept as unparsed text; this class checks neither their
         * format nor that start comes before end.
         */
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        /**
         * As with is_condition, an absent is_overtime becomes 0 and the coupon then reads as not
         * expired.
         */
        @SerializedName("is_overtime")
        private int isOvertime;

        public int getCouponId() {
            return couponId;
        }

        public void setCouponId(int couponId) {
            this.couponId = couponId;
        }

        public int getIsCondition() {
            return isCondition;
        }

        public void setIsCondition(int isCondition) {
            this.isCondition = isCondition;
        }

        public String getCouponVal() {
            return couponVal;
        }

        public void setCouponVal(String couponVal) {
            this.couponVal = couponVal;
        }

        public String getConditionVal() {
            return conditionVal;
        }

        public void setConditionVal(String conditionVal) {
            this.conditionVal = conditionVal;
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

        public int getIsOvertime() {
            return isOvertime;
        }

        public void setIsOvertime(int isOvertime) {
            this.isOvertime = isOvertime;
        }
    }
}
