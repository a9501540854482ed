/*
 * Maps a search keyword response with Gson: data becomes a list of KeyData, each a keyword string
 * with its quantity, and a missing data key leaves the list null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchKeyBean extends BaseBean {

    @SerializedName("data")
    private List<KeyData> data;

    public List<KeyData> getData() {
        return data;
    }

    public void setData(List<KeyData> data) {
        this.data = data;
    }

    public class KeyData {

        @SerializedName("search_keys")
        private String searchKeys;
        /**
         * quantity stays 0 when the key is absent, so a 0 cannot be told apart from a missing
         * value.
         */
        @SerializedName("quantity")
        private int quantity;

        public String getSearchKeys() {
            return searchKeys;
        }

        public void setSearchKeys(String searchKeys) {
            this.searchKeys = searchKeys;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
    }
}
