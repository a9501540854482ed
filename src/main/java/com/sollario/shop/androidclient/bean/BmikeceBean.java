/*
 * Parses a paged history of frozen-point changes: a list of change records, the total count under
 * "_count", the current frozen balance and a recharge flag. Amounts and balances are Strings, so
 * the text is shown as sent and must be parsed before any sum.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BmikeceBean extends BaseBean {

    public class BmikeceData {

        @SerializedName("order_id")
        private String orderId;//   <chr> 返回转入返回转出的订单 ID
        @SerializedName("bmikece")
        private String bmikece;//    <chr> 返回冻结积分变动的数目
        /**
         * An int code stored unchecked, so a switch on it needs a default branch for any number
         * outside the listed ones.
         */
        @SerializedName("type")
        private int type; // <int> 返回变动类型 1.获得积分 2.消耗积分 3.抵报单 4.转账 5.转数 6.冻结结存 7.订单退款
        @SerializedName("final_bmikece")
        private String finalBmikece; //    <chr> 返回变动后冻结积分
        @SerializedName("remark")
        private String remark; //    <chr> 返回变动描述
        @SerializedName("created_time")
        private String createdTime;//   <chr> 返回变动时间

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getBmikece() {
            return bmikece;
        }

        public void setBmikece(String bmikece) {
            this.bmikece = bmikece;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getFinalBmikece() {
            return finalBmikece;
        }

        public void setFinalBmikece(String finalBmikece) {
            this.finalBmikece = finalBmikece;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }

    @SerializedName("data")
    private List<BmikeceData> data;
    /**
     * Read from the "_count" key and independent of data.size(); the two can differ when the list
     * holds only part of the records.
     */
    @SerializedName("_count")
    private int count;
    /**
     * Uses the same key name as the per-record change amount, but it is read at the top level, so
     * it holds the balance rather than a single change.
     */
    @SerializedName("bmikece")
    private String bmikece;  // <chr> 返回冻结积分
    /**
     * 0 when the key is missing, which is the same as an explicit 0.
     */
    @SerializedName("is_recharge")
    private int isRecharge; //  <int> 是否接口商1.是 0.否 返回转出后可充资源

    public List<BmikeceData> getData() {
        return data;
    }

    public void setData(List<BmikeceData> data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getBmikece() {
        return bmikece;
    }

    public void setBmikece(String bmikece) {
        this.bmikece = bmikece;
    }

    public int getIsRecharge() {
        return isRecharge;
    }

    public void setIsRecharge(int isRecharge) {
        this.isRecharge = isRecharge;
    }
}
