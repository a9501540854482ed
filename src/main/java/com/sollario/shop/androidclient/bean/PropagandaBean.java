/*
 * Maps the material-list reply: "data" is an array of entries, each read into PropagandaData with
 * an int id, a title and an image string.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:素材列表数据解析类
 */

public class PropagandaBean extends BaseBean {

    /**
     * Null when "data" is missing and empty when [] is sent; an array is required.
     */
    @SerializedName("data")
    private List<PropagandaData> data;

    public List<PropagandaData> getData() {
        return data;
    }

    public void setData(List<PropagandaData> data) {
        this.data = data;
    }

    public static class PropagandaData {

        /**
         * Read as an int, so a missing id gives 0 and a non-numeric value makes Gson throw while
         * parsing the reply.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("title")
        private String title;

        /**
         * Image string kept exactly as sent; nothing here checks or builds it.
         */
        @SerializedName("image")
        private String image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
