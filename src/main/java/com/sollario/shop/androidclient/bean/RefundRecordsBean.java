/*
 * Maps a refund detail response. data becomes a RefundRecordsData with order, payment and goods
 * details plus a list of RefundRecord entries under the key record. The classes declare only
 * private fields with no accessors, and Gson fills them by reflection.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:退款详情数据解析类
 */

public class RefundRecordsBean extends BaseBean {

    @SerializedName("data")
    private RefundRecordsData data;

    public class RefundRecordsData {

        @SerializedName("order_no")
        private String orderNo;

        @SerializedName("refund_no")
        private String refundNo;

        /**
         * pay_price, goods_price and original_price are strings, while pay_type and goods_quantity
         * are ints that read 0 when absent.
         */
        @SerializedName("pay_price")
        private String payPrice;

        @SerializedName("pay_type")
        private int payType;

        @SerializedName("goods_name")
        private String goodsName;

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_price")
        private String goodsPrice;

        @SerializedName("goods_quantity")
        private int goodsQuantity;

        @SerializedName("goods_props")
        private String goodsProps;

        @SerializedName("original_price")
        private String originalPrice;

        @SerializedName("bmikece")
        private String bmikece;

        @SerializedName("refund_time")
        private String refundTime;

        /**
         * The JSON key is record, not recordList. An absent key gives null, and an empty array
         * gives an empty list.
         */
        @SerializedName("record")
        private List<RefundRecord> recordList;
    }

    public class RefundRecord {

        @SerializedName("title")
        private String title;

        @SerializedName("time")
        private String time;

        @SerializedName("who")
        private String who;

        @SerializedName("who_name")
        private String whoName;

        /**
         * who_type is an int, while who and who_name are strings taken as sent.
         */
        @SerializedName("who_type")
        private int whoType;
    }

    /**
     * Maps an object with a single title key.
     */
    public class RecordDetaill {

        @SerializedName("title")
        private String title;
    }
}
