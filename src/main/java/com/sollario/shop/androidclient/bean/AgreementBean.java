/*
 * Gson model of the agreement answer: BaseBean's status fields plus an AgreementData object whose
 * single value field holds the text.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:跨境购买须知数据解析类
 */

public class AgreementBean extends BaseBean {

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private AgreementData data;

    public AgreementData getData() {
        return data;
    }

    public void setData(AgreementData data) {
        this.data = data;
    }

    /**
     * value holds the agreement as HTML.
     */
    public static class AgreementData {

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
