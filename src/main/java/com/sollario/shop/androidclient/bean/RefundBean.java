/*
 * Maps the refund-application reply: Gson fills RefundData from the "data" object with the goods
 * line's image, name, props, prices and quantities. RefundWay and RefundReason are not reached
 * from any field of RefundBean, so Gson never fills them through this class. Both implement
 * IPickerViewData and hand the picker their name as the text to show, with an int id beside it.
 */
package com.sollario.shop.androidclient.bean;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:退款申请数据解析类
 */

public class RefundBean extends BaseBean {

    /**
     * Null when "data" is missing; guard before reading the goods fields.
     */
    @SerializedName("data")
    private RefundData data;

    public RefundData getData() {
        return data;
    }

    public void setData(RefundData data) {
        this.data = data;
    }

    /**
     * Goods-line data for the refund form; OrderBean has a different RefundData holding only an
     * id.
     */
    public static class RefundData {

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        @SerializedName("goods_props")
        private String goodsProps;

        /**
         * Price as text, parsed before any arithmetic.
         */
        @SerializedName("goods_price")
        private String goodsPrice;

        /**
         * An int here, while OrderBean.OrderGoods holds quantity as text; a missing key gives 0.
         */
        @SerializedName("goods_quantity")
        private int goodsQuantity;

        /**
         * Amount paid for the line, as text.
         */
        @SerializedName("pay_price")
        private String payPrice;

        /**
         * An int read as sent; no check in this class ties it to goodsQuantity.
         */
        @SerializedName("refund_quantity")
        private int refundQuantity;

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

        public String getGoodsProps() {
            return goodsProps;
        }

        public void setGoodsProps(String goodsProps) {
            this.goodsProps = goodsProps;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public int getGoodsQuantity() {
            return goodsQuantity;
        }

        public void setGoodsQuantity(int goodsQuantity) {
            this.goodsQuantity = goodsQuantity;
        }

        public String getPayPrice() {
            return payPrice;
        }

        public void setPayPrice(String payPrice) {
            this.payPrice = payPrice;
        }

        public int getRefundQuantity() {
            return refundQuantity;
        }

        public void setRefundQuantity(int refundQuantity) {
            this.refundQuantity = refundQuantity;
        }
    }

    /**
     * Filled by hand from the "way" array of the raw reply.
     */
    public static class RefundWay implements IPickerViewData {

        /**
         * Int id of the way; 0 when absent.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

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

        /**
         * Returns name, so an entry with a null name gives the picker null text.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    /**
     * Filled by hand from the "reason" array of the raw reply.
     */
    public static class RefundReason implements IPickerViewData {

        /**
         * Int id of the reason; 0 when absent.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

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

        /**
         * Returns name, so a null name gives the picker null text.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
