/*
 * Gson maps a cooperation-page response onto CooperationBean, which adds a CooperationData object
 * carrying one string to the fields BaseBean parses.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:合作信息数据解析类
 */

public class CooperationBean extends BaseBean {

    @SerializedName("data")
    private CooperationData data;

    public CooperationData getData() {
        return data;
    }

    public void setData(CooperationData data) {
        this.data = data;
    }

    /**
     * value holds the page body as HTML.
     */
    public static class CooperationData {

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
