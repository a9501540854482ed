/*
 * Gson model of the brand hall list: BaseBean's status fields plus one BrandData per brand under
 * data, each with an id, a title and a banner path.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:品牌馆列表数据解析类
 */

public class BrandBean extends BaseBean {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    private List<BrandData> data;

    public List<BrandData> getData() {
        return data;
    }

    public void setData(List<BrandData> data) {
        this.data = data;
    }

    /**
     * One brand of the hall; banner is a path below the image host.
     */
    public static class BrandData {

        /**
         * The id is a string, so comparing ids needs equals.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("banner")
        private String banner;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }
}
