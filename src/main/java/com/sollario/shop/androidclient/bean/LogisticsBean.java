/*
 * Maps the shipment tracking reply with Gson into one LogisticsData: the carrier logo, name and
 * tracking number, the goods in the parcel, and the tracking steps under the package key. Each
 * step is a LogisticsPackage with one context string, and each goods entry is a LogisticsGoods
 * with image, name and quantity. Gson sets fields directly, so the getlPackage and setlPackage
 * accessors play no part in parsing.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:物流信息数据解析类
 */

public class LogisticsBean extends BaseBean {

    @SerializedName("data")
    private LogisticsData data;

    public LogisticsData getData() {
        return data;
    }

    public void setData(LogisticsData data) {
        this.data = data;
    }

    public static class LogisticsData {

        @SerializedName("logis_logo")
        private String logisLogo;

        @SerializedName("logis_name")
        private String logisName;

        /**
         * A string, so a tracking number with leading zeros such as "0012" keeps them, which an
         * int field would drop.
         */
        @SerializedName("logis_no")
        private String logisNo;

        @SerializedName("goods")
        private List<LogisticsGoods> goods;

        /**
         * "package" is a Java keyword, hence the field name.
         */
        @SerializedName("package")
        private List<LogisticsPackage> lPackage;

        public String getLogisLogo() {
            return logisLogo;
        }

        public void setLogisLogo(String logisLogo) {
            this.logisLogo = logisLogo;
        }

        public String getLogisName() {
            return logisName;
        }

        public void setLogisName(String logisName) {
            this.logisName = logisName;
        }

        public String getLogisNo() {
            return logisNo;
        }

        public void setLogisNo(String logisNo) {
            this.logisNo = logisNo;
        }

        public List<LogisticsGoods> getGoods() {
            return goods;
        }

        public void setGoods(List<LogisticsGoods> goods) {
            this.goods = goods;
        }

        /**
         * Returns the steps in the order the JSON array lists them; this class does not sort them
         * by time, and the result is null when package is absent.
         */
        public List<LogisticsPackage> getlPackage() {
            return lPackage;
        }

        public void setlPackage(List<LogisticsPackage> lPackage) {
            this.lPackage = lPackage;
        }
    }

    public static class LogisticsGoods {

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        /**
         * quantity is an int; an absent key gives 0.
         */
        @SerializedName("quantity")
        private int quantity;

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

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }

    /**
     * One tracking step.
     */
    public static class LogisticsPackage {

        /**
         * context is the only key read from each step; Gson ignores any other keys in a step
         * object.
         */
        @SerializedName("context")
        private String context;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }
    }
}
