/*
 * Maps the filter-options reply: "data" is an array of type/msg pairs, each read into AccountType.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:筛选条件数据解析类
 */

public class RecordScreenBean extends BaseBean {

    /**
     * A List, so Gson needs a JSON array; null when missing and empty when [] is sent.
     */
    @SerializedName("data")
    private List<AccountType> data;

    public List<AccountType> getData() {
        return data;
    }

    public void setData(List<AccountType> data) {
        this.data = data;
    }

    /**
     * One choice of the bottom dialog: the type code and the text shown.
     */
    public static class AccountType {

        /**
         * A type code held as text, so compare it with equals; a number in the reply is still
         * stored as text.
         */
        @SerializedName("type")
        private String type;

        /**
         * Text shown for the option; null when the key is absent.
         */
        @SerializedName("msg")
        private String msg;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
