/*
 * Maps the help center list reply with Gson: the outer object holds a count and a list of
 * HelpData, each with an id, an icon, a title and a content string. A missing data key leaves the
 * list null, and a missing count leaves 0.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:帮助中心数据解析类
 */

public class HelpBean extends BaseBean {

    /**
     * The total number of entries, beside "data".
     */
    @SerializedName("count")
    private int count;

    @SerializedName("data")
    private List<HelpData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HelpData> getData() {
        return data;
    }

    public void setData(List<HelpData> data) {
        this.data = data;
    }

    /**
     * id is an int, so an entry sent without an id reads as 0; the three strings are stored
     * exactly as sent, and an absent one stays null.
     */
    public static class HelpData {

        @SerializedName("id")
        private int id;

        @SerializedName("icon")
        private String icon;

        @SerializedName("title")
        private String title;

        @SerializedName("content")
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
