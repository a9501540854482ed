/*
 * Gson reads a reply into this bean, putting its "data" object into RuleData, whose one string
 * field holds the rule; with no "data" key, getData() returns null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:规则数据解析类
 */

public class RuleBean extends BaseBean {

    @SerializedName("data")
    private RuleData data;

    public RuleData getData() {
        return data;
    }

    public void setData(RuleData data) {
        this.data = data;
    }

    /**
     * value holds the rule as HTML.
     */
    public static class RuleData {

        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
