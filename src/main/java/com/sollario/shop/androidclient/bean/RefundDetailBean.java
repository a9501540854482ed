/*
 * Maps the refund-detail reply: the "data" object becomes RefundDetailData with the refund's ids,
 * status code and texts, way and reason text, quantity, amounts and flags. Ids, status, quantity,
 * integral, isCross and ifAgainRefund are ints, so a missing key gives 0 and a non-numeric value
 * makes Gson throw, while the amounts stay as text. These ids are ints although OrderBean keeps
 * its ids as strings, so matching the two needs a conversion.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:退款详情数据解析类
 */

public class RefundDetailBean extends BaseBean {

    /**
     * Null when "data" is missing; check before reading any refund field.
     */
    @SerializedName("data")
    private RefundDetailData data;

    public RefundDetailData getData() {
        return data;
    }

    public void setData(RefundDetailData data) {
        this.data = data;
    }

    public static class RefundDetailData {

        /**
         * Int id; 0 when the key is absent, which cannot be told apart from a real 0.
         */
        @SerializedName("refund_id")
        private int refundId;

        @SerializedName("order_id")
        private int orderId;

        /**
         * An int, so matching it with a string id needs a conversion first, e.g.
         * String.valueOf(12) equals "12", while comparing an Integer 12 with "12" via equals is
         * false.
         */
        @SerializedName("order_goods_id")
        private int orderGoodsId;

        /**
         * Numeric status; the texts below come with it and are not derived from it here.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("status_msg")
        private String statusMsg;

        /**
         * Raw time text for the status; not parsed here.
         */
        @SerializedName("status_time")
        private String statusTime;

        @SerializedName("status_test")
        private String statusTest;

        /**
         * Text of the chosen way, not the int id that RefundBean.RefundWay carries.
         */
        @SerializedName("way")
        private String way;

        /**
         * Text of the reason, likewise not an id.
         */
        @SerializedName("reason")
        private String reason;

        /**
         * Refunded quantity as an int; 0 when absent.
         */
        @SerializedName("quantity")
        private int quantity;

        @SerializedName("price")
        private String price;

        /**
         * Freight amount as text; parse before adding it to price.
         */
        @SerializedName("freight_price")
        private String freightPrice;

        @SerializedName("bmikece")
        private String bmikece;

        /**
         * An int, so a decimal value in the reply makes Gson throw.
         */
        @SerializedName("integral")
        private int integral;

        @SerializedName("describe")
        private String describe;

        /**
         * An int flag compared with ==, unlike OrderListItemBean where is_cross is a string.
         */
        @SerializedName("is_cross")
        private int isCross;

        /**
         * Tax amount as text, parsed like price.
         */
        @SerializedName("taxation")
        private String taxation;

        /**
         * 1 a new refund may be applied for, 0 not.
         */
        @SerializedName("if_again_refund")
        private int ifAgainRefund;

        public int getRefundId() {
            return refundId;
        }

        public void setRefundId(int refundId) {
            this.refundId = refundId;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getOrderGoodsId() {
            return orderGoodsId;
        }

        public void setOrderGoodsId(int orderGoodsId) {
            this.orderGoodsId = orderGoodsId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        public String getStatusTime() {
            return statusTime;
        }

        public void setStatusTime(String statusTime) {
            this.statusTime = statusTime;
        }

        public String getStatusTest() {
            return statusTest;
        }

        public void setStatusTest(String statusTest) {
            this.statusTest = statusTest;
        }

        public String getWay() {
            return way;
        }

        public void setWay(String way) {
            this.way = way;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFreightPrice() {
            return freightPrice;
        }

        public void setFreightPrice(String freightPrice) {
            this.freightPrice = freightPrice;
        }

        public String getBmikece() {
            return bmikece;
        }

        public void setBmikece(String bmikece) {
            this.bmikece = bmikece;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public int getIsCross() {
            return isCross;
        }

        public void setIsCross(int isCross) {
            this.isCross = isCross;
        }

        public String getTaxation() {
            return taxation;
        }

        public void setTaxation(String taxation) {
            this.taxation = taxation;
        }

        /**
         * Also returns 0 when the key is absent, so a missing flag reads the same as 0.
         */
        public int getIfAgainRefund() {
            return ifAgainRefund;
        }

        public void setIfAgainRefund(int ifAgainRefund) {
            this.ifAgainRefund = ifAgainRefund;
        }
    }
}
