/*
 * Maps the material-detail reply, where "data" is a single object holding a title, an update time
 * and an image, read into DetailData.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:素材详情数据解析类
 */

public class PropagandaDetailBean extends BaseBean {

    /**
     * Null when "data" is missing; check before reading the title or image.
     */
    @SerializedName("data")
    private DetailData data;

    public DetailData getData() {
        return data;
    }

    public void setData(DetailData data) {
        this.data = data;
    }

    /**
     * Same simple name as MessageDetailBean.DetailData but with other fields, so imports must pick
     * the right one.
     */
    public static class DetailData {

        @SerializedName("title")
        private String title;

        /**
         * Raw text of "updated_time"; nothing here parses or formats it.
         */
        @SerializedName("updated_time")
        private String updatedTime;

        /**
         * Image string as sent, possibly null when the key is absent.
         */
        @SerializedName("image")
        private String image;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdatedTime() {
            return updatedTime;
        }

        public void setUpdatedTime(String updatedTime) {
            this.updatedTime = updatedTime;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
