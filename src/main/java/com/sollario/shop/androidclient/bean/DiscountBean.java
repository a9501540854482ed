/*
 * Holds the parsed discount response, whose data key is a JSON array of typed entries. Gson fills
 * the data list with DiscountData objects. Each one keeps its type string and leaves its own data
 * payload as an unparsed JsonElement, so the payload can be any JSON shape and the caller must
 * convert it. Alongside these, DiscountBestowal maps an object with a single data string and
 * DiscountCoupon maps a coupon record. Every field is bound to its JSON key by @SerializedName, so
 * Java names can change freely but the key strings must match the response.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:优惠券个代金券数据解析类
 */

public class DiscountBean extends BaseBean {

    /**
     * Gson leaves this null when the response has no data key, and an empty JSON array gives an
     * empty list, so callers must handle both.
     */
    @SerializedName("data")
    private List<DiscountData> data;

    public List<DiscountData> getData() {
        return data;
    }

    public void setData(List<DiscountData> data) {
        this.data = data;
    }

    /**
     * One typed entry; the type string is stored as sent, and nothing here ties it to what the
     * payload holds.
     */
    public class DiscountData {

        @SerializedName("type")
        private String type;

        /**
         * Kept as a raw JsonElement so an object, array or plain value all parse without error; an
         * absent key leaves it null. Converting it, for example with Gson's fromJson(JsonElement,
         * Class), is left to the caller and fails there if the shape does not match the target
         * class.
         */
        @SerializedName("data")
        private JsonElement data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public JsonElement getData() {
            return data;
        }

        public void setData(JsonElement data) {
            this.data = data;
        }
    }

    /**
     * Uses the same key name, data, that DiscountData maps to a JsonElement, but here the field is
     * a String, so a JSON object or array under that key makes Gson throw instead of being kept.
     */
    public class DiscountBestowal {
        @SerializedName("data")
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    /**
     * Numeric keys land in int or float fields, so a missing key reads back as 0 rather than null,
     * and a value that is not a number makes Gson throw while parsing.
     */
    public class DiscountCoupon {

        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("content_type")
        private int contentType;

        /**
         * coupon_val and condition_val are floats, so an amount such as 0.1 is held as the nearest
         * float rather than exactly.
         */
        @SerializedName("coupon_val")
        private float couponVal;

        /**
         * is_condition is an int, not a boolean, so a JSON true or false under this key fails to
         * parse.
         */
        @SerializedName("is_condition")
        private int isCondition;

        @SerializedName("condition_val")
        private float conditionVal;

        @SerializedName("rang_goods")
        private String rangGoods;

        @SerializedName("card_color")
        private String cardColor;

        @SerializedName("coupon_sum")
        private int couponSum;

        @SerializedName("send_num")
        private int sendNum;

        /**
         * Parses from a JSON array of integers, so [1,3] gives a two-element array. The getter
         * hands out this same array, so writes through it change the object.
         */
        @SerializedName("level")
        private int[] level;

        @SerializedName("time_type")
        private int timeType;

        @SerializedName("effect_time")
        private int effectTime;

        /**
         * The period and both validity bounds stay as raw strings; no date parsing happens here.
         */
        @SerializedName("period_time")
        private String periodTime;

        @SerializedName("dt_validity_begin")
        private String dtValidityBegin;

        @SerializedName("dt_validity_end")
        private String dtValidityEnd;

        @SerializedName("get_num")
        private int getNum;

        @SerializedName("channel")
        private int channel;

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

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public float getCouponVal() {
            return couponVal;
        }

        public void setCouponVal(float couponVal) {
            this.couponVal = couponVal;
        }

        public int getIsCondition() {
            return isCondition;
        }

        public void setIsCondition(int isCondition) {
            this.isCondition = isCondition;
        }

        public float getConditionVal() {
            return conditionVal;
        }

        public void setConditionVal(float conditionVal) {
            this.conditionVal = conditionVal;
        }

        public String getRangGoods() {
            return rangGoods;
        }

        public void setRangGoods(String rangGoods) {
            this.rangGoods = rangGoods;
        }

        public String getCardColor() {
            return cardColor;
        }

        public void setCardColor(String cardColor) {
            this.cardColor = cardColor;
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

        public int[] getLevel() {
            return level;
        }

        public void setLevel(int[] level) {
            this.level = level;
        }

        public int getTimeType() {
            return timeType;
        }

        public void setTimeType(int timeType) {
            this.timeType = timeType;
        }

        public int getEffectTime() {
            return effectTime;
        }

        public void setEffectTime(int effectTime) {
            this.effectTime = effectTime;
        }

        public String getPeriodTime() {
            return periodTime;
        }

        public void setPeriodTime(String periodTime) {
            this.periodTime = periodTime;
        }

        public String getDtValidityBegin() {
            return dtValidityBegin;
        }

        public void setDtValidityBegin(String dtValidityBegin) {
            this.dtValidityBegin = dtValidityBegin;
        }

        public String getDtValidityEnd() {
            return dtValidityEnd;
        }

        public void setDtValidityEnd(String dtValidityEnd) {
            this.dtValidityEnd = dtValidityEnd;
        }

        public int getGetNum() {
            return getNum;
        }

        public void setGetNum(int getNum) {
            this.getNum = getNum;
        }

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public int getIsUpper() {
            return isUpper;
        }

        public void setIsUpper(int isUpper) {
            this.isUpper = isUpper;
        }
    }
}
