/*
 * Holds a parsed response whose "data" object carries an order's fee, discount, coupon, credit and
 * tax amounts, which Gson reads into the inner APileData using the key in each SerializedName.
 * Five amounts arrive as float and the last two as String, so callers format or parse the two
 * kinds differently.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class APileBean extends BaseBean{

    public class APileData {
        /**
         * If a key is absent, Gson leaves a float amount at 0 and the two String amounts below at
         * null, so a missing float value and a real zero look the same.
         */
        @SerializedName("shipment_fee")
        private float shipmentFee;//<chr> 运费
        @SerializedName("discount_amount")
        private float discountAmount;//<dec> 总折扣
        @SerializedName("coupon_amount")
        private float couponAmount;//<dec> 优惠券优惠
        @SerializedName("credit_amount")
        private float creditAmount;//<dec> 支付 H5 信用额度
        @SerializedName("credit_ded_amount")
        private float creditDedAmount;//<dec> 冻结积分
        @SerializedName("taxation_amount")
        private String taxationAmount;//<chr> 实付信用额度 (含税)
        @SerializedName("balance_amount")
        private String balanceAmount;//<dec> 实付信用额度 (无税

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        public float getShipmentFee() {
            return shipmentFee;
        }

        public void setShipmentFee(float shipmentFee) {
            this.shipmentFee = shipmentFee;
        }

        public float getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(float discountAmount) {
            this.discountAmount = discountAmount;
        }

        public float getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(float couponAmount) {
            this.couponAmount = couponAmount;
        }

        public float getCreditAmount() {
            return creditAmount;
        }

        public void setCreditAmount(float creditAmount) {
            this.creditAmount = creditAmount;
        }

        public float getCreditDedAmount() {
            return creditDedAmount;
        }

        /**
         * Takes an int, which is widened to float on assignment. Gson writes the field itself, so
         * a fractional value such as 2.5 can only arrive through parsing, not through this setter.
         */
        public void setCreditDedAmount(int creditDedAmount) {
            this.creditDedAmount = creditDedAmount;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }
    }
    /**
     * Null when the response has no "data" key, so check it before reading any amount.
     */
    @SerializedName("data")
    private APileData data;

    public APileData getData() {
        return data;
    }

    public void setData(APileData data) {
        this.data = data;
    }
}
