/*
 * Maps the announcement-list reply. Gson reads the "data" object into MessageData, whose "count"
 * number and "list" array of announcements are each read into a MessageList. Each field is bound
 * by its @SerializedName key, so renaming a Java field keeps the mapping but changing a key string
 * breaks it. Keys absent from the reply leave objects and strings null and ints 0.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:消息公告数据解析类
 */

public class MessageBean extends BaseBean {

    /**
     * Null when the reply has no "data" key or sends JSON null, so callers must check it before
     * reading count or list.
     */
    @SerializedName("data")
    private MessageData data;

    public MessageData getData() {
        return data;
    }

    public void setData(MessageData data) {
        this.data = data;
    }

    public static class MessageData {

        /**
         * Read from the reply as is and not derived from list, so it can differ from list.size(),
         * e.g. a total of 25 next to a page of 10 items.
         */
        @SerializedName("count")
        private int count;

        /**
         * Null when "list" is absent and empty when [] is sent; callers that iterate must handle
         * both.
         */
        @SerializedName("list")
        private List<MessageList> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<MessageList> getList() {
            return list;
        }

        public void setList(List<MessageList> list) {
            this.list = list;
        }
    }

    /**
     * One announcement.
     */
    public static class MessageList {

        /**
         * Read as an int, so a missing id becomes 0, which cannot be told apart from a real id of
         * 0.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("content")
        private String content;

        /**
         * Kept as the raw text of "release_time"; no date parsing or time zone handling happens
         * here.
         */
        @SerializedName("release_time")
        private String releaseTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }
    }
}
