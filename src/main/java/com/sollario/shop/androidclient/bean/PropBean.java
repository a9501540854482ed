/*
 * Maps the goods-parameter reply, where "data" is an array of name/value pairs read into PropData.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:商品参数数据解析类
 */

public class PropBean extends BaseBean {

    /**
     * Declared as a List, so Gson expects a JSON array here and throws a JsonSyntaxException if
     * "data" is an object.
     */
    @SerializedName("data")
    private List<PropData> data;

    public List<PropData> getData() {
        return data;
    }

    public void setData(List<PropData> data) {
        this.data = data;
    }

    public static class PropData {

        @SerializedName("name")
        private String name;

        /**
         * Value text from "prop_value" that belongs with the name above.
         */
        @SerializedName("prop_value")
        private String propValue;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPropValue() {
            return propValue;
        }

        public void setPropValue(String propValue) {
            this.propValue = propValue;
        }
    }
}
