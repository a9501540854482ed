/*
 * Maps the order-detail reply. Gson reads the "data" object into OrderInfo, which carries the
 * order's status, amounts and flags plus nested address, logistics, discount and goods arrays, and
 * each goods line holds its own refund records. Money and most flags arrive as strings and are not
 * converted here, while orderType, refundType and isCombo are ints, so a missing key gives 0 for
 * those and null for the strings. Some field names differ from the JSON keys (orderInfo for
 * "data", orderSN for "order_sn"), so match against the API by the @SerializedName value.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:订单详情数据解析类
 */

public class OrderBean extends BaseBean {

    /**
     * Named orderInfo rather than data, so its accessors are getOrderInfo and setOrderInfo; null
     * when the reply lacks "data".
     */
    @SerializedName("data")
    private OrderInfo orderInfo;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Amounts are strings as sent; goods, taxation, card and balance amounts must hold numbers,
     * the confirm screen parses them.
     */
    public static class OrderInfo {

        /**
         * Held as text, so leading zeros or letters in the order number survive unchanged.
         */
        @SerializedName("order_sn")
        private String orderSN;

        /**
         * A status code held as text: compare it with equals, not ==, and note that
         * Integer.parseInt on it throws when the key was missing and the field is null.
         */
        @SerializedName("status")
        private String status;

        /**
         * Raw text of "expire_at"; no time parsing or zone handling is done here.
         */
        @SerializedName("expire_at")
        private String expireAt;

        /**
         * A day count held as text, so arithmetic needs parsing first, e.g. "7" becomes 7; a null
         * value makes Integer.parseInt throw.
         */
        @SerializedName("extend_days")
        private String extendDays;

        /**
         * "1" a cross-border order.
         */
        @SerializedName("overseas")
        private String overseas;

        /**
         * Raw text of "pay_type"; no mapping to payment methods happens in this class.
         */
        @SerializedName("pay_type")
        private String payType;

        @SerializedName("created_time")
        private String createdTime;

        /**
         * Kept as text even when the server sends a number, because the field type is String.
         */
        @SerializedName("member_level")
        private String memberLevel;

        /**
         * Decimal text such as "99.00"; parsing with BigDecimal keeps cents exact, where double
         * arithmetic can round, e.g. 0.1 + 0.2 giving 0.30000000000000004.
         */
        @SerializedName("goods_amount")
        private String goodsAmount;

        @SerializedName("taxation_amount")
        private String taxationAmount;

        /**
         * Shipment fee as text; null when the key is missing, so a parse must guard against it.
         */
        @SerializedName("shipment_fee")
        private String shipmentFee;

        /**
         * Card deduction as text, parsed the same way as goodsAmount.
         */
        @SerializedName("card_amount")
        private String cardAmount;

        @SerializedName("balance_amount")
        private String balanceAmount;

        /**
         * Stored as sent and not summed from the part amounts above, so showing it needs no
         * recomputation and a sum of the parts can differ from it.
         */
        @SerializedName("amount")
        private String amount;

        /**
         * An int, so a missing "order_type" reads as 0 and a non-numeric value makes Gson throw
         * while parsing the whole reply.
         */
        @SerializedName("order_type")
        private int orderType;

        /**
         * Null when the reply carries no "address_info" object; read its fields only after a null
         * check.
         */
        @SerializedName("address_info")
        private AddressInfo addressInfo;

        /**
         * Null when "logistics" is absent, empty when [] is sent; both mean no package to list.
         */
        @SerializedName("logistics")
        private List<Logistics> logistics;

        /**
         * Discount lines in the order sent; each line's sign is held apart from its amount.
         */
        @SerializedName("ump_list")
        private List<OrderUmp> umpList;

        /**
         * The goods lines of this order; each may carry its own refund records.
         */
        @SerializedName("order_goods_list")
        private List<OrderGoods> orderGoodsList;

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

        public String getExpireAt() {
            return expireAt;
        }

        public void setExpireAt(String expireAt) {
            this.expireAt = expireAt;
        }

        public String getExtendDays() {
            return extendDays;
        }

        public void setExtendDays(String extendDays) {
            this.extendDays = extendDays;
        }

        public String getOverseas() {
            return overseas;
        }

        public void setOverseas(String overseas) {
            this.overseas = overseas;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getGoodsAmount() {
            return goodsAmount;
        }

        public void setGoodsAmount(String goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public String getTaxationAmount() {
            return taxationAmount;
        }

        public void setTaxationAmount(String taxationAmount) {
            this.taxationAmount = taxationAmount;
        }

        public String getShipmentFee() {
            return shipmentFee;
        }

        public void setShipmentFee(String shipmentFee) {
            this.shipmentFee = shipmentFee;
        }

        public String getCardAmount() {
            return cardAmount;
        }

        public void setCardAmount(String cardAmount) {
            this.cardAmount = cardAmount;
        }

        public String getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(String balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public int getOrderType() {
            return orderType;
        }

        public void setOrderType(int orderType) {
            this.orderType = orderType;
        }

        public AddressInfo getAddressInfo() {
            return addressInfo;
        }

        public void setAddressInfo(AddressInfo addressInfo) {
            this.addressInfo = addressInfo;
        }

        /**
         * Returns the list Gson built, not a copy, so changes through it alter this bean.
         */
        public List<Logistics> getLogistics() {
            return logistics;
        }

        public void setLogistics(List<Logistics> logistics) {
            this.logistics = logistics;
        }

        public List<OrderUmp> getUmpList() {
            return umpList;
        }

        public void setUmpList(List<OrderUmp> umpList) {
            this.umpList = umpList;
        }

        public List<OrderGoods> getOrderGoodsList() {
            return orderGoodsList;
        }

        public void setOrderGoodsList(List<OrderGoods> orderGoodsList) {
            this.orderGoodsList = orderGoodsList;
        }
    }

    /**
     * The delivery address of the order as separate text fields; id is a string here, so compare
     * it with equals.
     */
    public static class AddressInfo {

        @SerializedName("id")
        private String id;

        @SerializedName("consignee")
        private String consignee;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("address")
        private String address;

        /**
         * Text from "card_name"; null when the order has no such value.
         */
        @SerializedName("card_name")
        private String cardName;

        /**
         * Held as text so every digit and letter keeps its exact form, which a numeric type would
         * not preserve for leading zeros.
         */
        @SerializedName("card_number")
        private String cardNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }

    /**
     * One logistics package; its id opens the package's tracking.
     */
    public static class Logistics {

        /**
         * Package id as text, compared with equals.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("content")
        private String content;

        /**
         * Raw date text of the logistics entry; nothing here sorts or parses it.
         */
        @SerializedName("date")
        private String date;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * One discount line, e.g. symbol "-" and abs_amount "5.00".
     */
    public static class OrderUmp {

        /**
         * Text describing the discount, shown as sent.
         */
        @SerializedName("memo")
        private String memo;

        /**
         * The sign is kept apart from abs_amount, so a total over these lines must apply it, e.g.
         * "-" with "3.00" counts as -3.00.
         */
        @SerializedName("symbol")
        private String symbol;

        @SerializedName("abs_amount")
        private String absAmount;

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public String getAbsAmount() {
            return absAmount;
        }

        public void setAbsAmount(String absAmount) {
            this.absAmount = absAmount;
        }
    }

    /**
     * One goods line of the order; OrderListItemBean has its own OrderGoods with only display
     * fields, so imports must name the right nested class.
     */
    public static class OrderGoods {

        /**
         * The order goods id, sent when applying for a refund.
         */
        @SerializedName("id")
        private String id;

        /**
         * Order and goods ids arrive as text here, unlike the int ids in RefundDetailBean.
         */
        @SerializedName("order_id")
        private String orderId;

        @SerializedName("goods_id")
        private String goodsId;

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        /**
         * Props text shown as sent; no splitting into separate options happens here.
         */
        @SerializedName("props")
        private String props;

        @SerializedName("price")
        private String price;

        /**
         * Quantity arrives as text; a line total needs both values parsed, e.g. "2" and "9.90"
         * give 19.80.
         */
        @SerializedName("quantity")
        private String quantity;

        @SerializedName("taxation")
        private String taxation;

        /**
         * Kept as sent; nothing in this class derives it from refundType or the reverse.
         */
        @SerializedName("refund_btn")
        private String refundBtn;

        /**
         * 1 may apply for a refund, 2 has a refund to show.
         */
        @SerializedName("refund_type")
        private int refundType;

        /**
         * An int flag from "is_combo"; a missing key reads as 0.
         */
        @SerializedName("is_combo")
        private int isCombo;

        /**
         * Null when "refund_data_list" is absent; holds only the refund ids.
         */
        @SerializedName("refund_data_list")
        private List<RefundData> refundDataList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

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

        public String getTaxation() {
            return taxation;
        }

        public void setTaxation(String taxation) {
            this.taxation = taxation;
        }

        public String getRefundBtn() {
            return refundBtn;
        }

        public void setRefundBtn(String refundBtn) {
            this.refundBtn = refundBtn;
        }

        public int getRefundType() {
            return refundType;
        }

        public void setRefundType(int refundType) {
            this.refundType = refundType;
        }

        public int getIsCombo() {
            return isCombo;
        }

        public void setIsCombo(int isCombo) {
            this.isCombo = isCombo;
        }

        public List<RefundData> getRefundDataList() {
            return refundDataList;
        }

        public void setRefundDataList(List<RefundData> refundDataList) {
            this.refundDataList = refundDataList;
        }
    }

    /**
     * Holds one refund id; RefundBean has a different RefundData with goods fields, so the names
     * clash across files.
     */
    public static class RefundData {

        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
