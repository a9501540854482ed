/*
 * Gson maps the "data" object of an order reply onto SuccessData: the order's numeric id, its
 * serial string and a QR code string, all as sent.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:下单成功数据解析类
 */

public class SuccessBean extends BaseBean {

    @SerializedName("data")
    private SuccessData data;

    public SuccessData getData() {
        return data;
    }

    public void setData(SuccessData data) {
        this.data = data;
    }

    public static class SuccessData {

        /**
         * An int, so a reply without "id" leaves it at 0 rather than null, and that 0 cannot be
         * told apart from a real zero id.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("order_sn")
        private String orderSN;

        @SerializedName("qr_code")
        private String qrCode;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOrderSN() {
            return orderSN;
        }

        public void setOrderSN(String orderSN) {
            this.orderSN = orderSN;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
