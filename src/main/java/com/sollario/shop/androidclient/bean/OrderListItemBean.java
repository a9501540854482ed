/*
 * Maps one page of the order list. The reply's "data" object holds a second "data" array, so the
 * JSON shape is {"data":{"data":[...]}} and callers reach the orders through getData().getData().
 * Each OrderData carries the order's id, status text, action flags and amounts, plus a slim
 * OrderGoods per goods line. All flags and amounts are strings, so a missing key leaves null
 * rather than a default value.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:订单列表数据解析类
 */

public class OrderListItemBean extends BaseBean {

    /**
     * Null when the outer "data" is missing, so guard it before calling the second getData().
     */
    @SerializedName("data")
    private OrderListData data;

    public OrderListData getData() {
        return data;
    }

    public void setData(OrderListData data) {
        this.data = data;
    }

    /**
     * One page of orders.
     */
    public static class OrderListData {

        @SerializedName("data")
        private List<OrderData> data;

        public List<OrderData> getData() {
            return data;
        }

        public void setData(List<OrderData> data) {
            this.data = data;
        }
    }

    /**
     * One order row; unlike OrderBean.OrderInfo it carries an order id, a status text and action
     * flags, but no address or logistics.
     */
    public static class OrderData {

        @SerializedName("id")
        private String id;

        @SerializedName("order_sn")
        private String orderSN;

        @SerializedName("status")
        private String status;

        /**
         * Display text sent next to the status code; nothing here derives one from the other, so
         * both come straight from the reply.
         */
        @SerializedName("status_str")
        private String statusStr;

        /**
         * A flag held as text, so test it with equals on the sent value; a missing key gives null,
         * which equals reports as no match.
         */
        @SerializedName("is_can_cancel")
        private String isCanCancel;

        /**
         * Same text-flag rule as isCanCancel.
         */
        @SerializedName("is_can_delivery")
        private String isCanDelivery;

        /**
         * Same text-flag rule as isCanCancel.
         */
        @SerializedName("is_can_comment")
        private String isCanComment;

        /**
         * A string here, while RefundDetailBean keeps is_cross as an int, so the two checks need
         * different comparisons.
         */
        @SerializedName("is_cross")
        private String isCross;

        /**
         * Amount paid as text; parse before any arithmetic and guard against null.
         */
        @SerializedName("amount_paid")
        private String amountPaid;

        @SerializedName("shipment_fee")
        private String shipmentFee;

        @SerializedName("taxation_amount")
        private String taxationAmount;

        /**
         * Goods lines of this row; null when absent, so an adapter must check before counting
         * them.
         */
        @SerializedName("order_goods_list")
        private List<OrderGoods> orderGoodsList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderSN() {
            return orderSN;
        }

        public void setOrderSN(String orderSN) {
            this.orderSN = orderSN;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getIsCanCancel() {
            return isCanCancel;
        }

        public void setIsCanCancel(String isCanCancel) {
            this.isCanCancel = isCanCancel;
        }

        public String getIsCanDelivery() {
            return isCanDelivery;
        }

        public void setIsCanDelivery(String isCanDelivery) {
            this.isCanDelivery = isCanDelivery;
        }

        public String getIsCanComment() {
            return isCanComment;
        }

        public void setIsCanComment(String isCanComment) {
            this.isCanComment = isCanComment;
        }

        public String getIsCross() {
            return isCross;
        }

        public void setIsCross(String isCross) {
            this.isCross = isCross;
        }

        public String getAmountPaid() {
            return amountPaid;
        }

        public void setAmountPaid(String amountPaid) {
            this.amountPaid = amountPaid;
        }

        public String getShipmentFee() {
            return shipmentFee;
        }

        public void setShipmentFee(String shipmentFee) {
            this.shipmentFee = shipmentFee;
        }

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        public List<OrderGoods> getOrderGoodsList() {
            return orderGoodsList;
        }

        public void setOrderGoodsList(List<OrderGoods> orderGoodsList) {
            this.orderGoodsList = orderGoodsList;
        }
    }

    /**
     * Display-only goods fields with no id, so a line here cannot be matched to
     * OrderBean.OrderGoods by id.
     */
    public static class OrderGoods {

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        @SerializedName("props")
        private String props;

        @SerializedName("price")
        private String price;

        /**
         * Quantity as text, as in OrderBean.OrderGoods; parse before use.
         */
        @SerializedName("quantity")
        private String quantity;

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getProps() {
            return props;
        }

        public void setProps(String props) {
            this.props = props;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
