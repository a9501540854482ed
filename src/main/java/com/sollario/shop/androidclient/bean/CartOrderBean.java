/*
 * Gson maps the response to placing an order from the cart onto CartOrderBean, which adds an
 * OrderData object to the fields BaseBean parses. OrderData holds the two identifiers of the new
 * order.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:购物车下单数据解析类
 */

public class CartOrderBean extends BaseBean {

    @SerializedName("data")
    private OrderData data;

    public OrderData getData() {
        return data;
    }

    public void setData(OrderData data) {
        this.data = data;
    }

    /**
     * The order made from the chosen cart lines.
     */
    public static class OrderData {

        /**
         * order_id and order_sn are two separate strings, and both are null when missing.
         */
        @SerializedName("order_id")
        private String orderId;

        @SerializedName("order_sn")
        private String orderSn;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
