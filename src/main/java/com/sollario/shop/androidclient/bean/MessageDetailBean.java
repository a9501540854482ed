/*
 * Maps the announcement-detail reply, where "data" holds one "content" string read into
 * DetailData.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:消息公告详情数据解析类
 */

public class MessageDetailBean extends BaseBean {

    @SerializedName("data")
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }

    /**
     * PropagandaDetailBean has a nested class with the same simple name but other fields, so
     * imports must pick the right one.
     */
    public static class DetailData {

        @SerializedName("content")
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
