/*
 * Maps the income detail reply with Gson: a count and a list of IncomeData entries, each with a
 * remark, an amount, a status text and a creation time, all four kept as strings.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:收益明细数据解析类
 */

public class IncomeLogBean extends BaseBean {

    /**
     * The total number of entries, beside "data".
     */
    @SerializedName("count")
    private int count;

    @SerializedName("data")
    private List<IncomeData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<IncomeData> getData() {
        return data;
    }

    public void setData(List<IncomeData> data) {
        this.data = data;
    }

    /**
     * amount is text, so values such as "-5.00" or "12.50" are shown as sent, with sign and zeros
     * intact; status_str arrives as a string and is not mapped from any code in this class.
     */
    public static class IncomeData {

        @SerializedName("remark")
        private String remark;

        @SerializedName("amount")
        private String amount;

        @SerializedName("status_str")
        private String statusStr;

        @SerializedName("created_time")
        private String createdTime;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }
}
