/*
 * Gson maps a reply's "data" object onto SeckillData: four strings for sharing, the page
 * background and its banner, each stored exactly as sent and null when its key is absent.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:会员日秒杀数据解析类
 */

public class SeckillBean extends BaseBean {

    /**
     * Null when the reply carries no "data", so callers check it before reading any of the four
     * fields.
     */
    @SerializedName("data")
    private SeckillData data;

    public SeckillData getData() {
        return data;
    }

    public void setData(SeckillData data) {
        this.data = data;
    }

    public static class SeckillData {

        @SerializedName("share_img")
        private String shareImg;

        @SerializedName("share_title")
        private String shareTitle;

        /**
         * Kept as the server's text, not as a colour int, so whoever applies it must parse it and
         * cope with a missing or malformed value.
         */
        @SerializedName("bg_color")
        private String bgColor;

        @SerializedName("banner")
        private String banner;

        public String getShareImg() {
            return shareImg;
        }

        public void setShareImg(String shareImg) {
            this.shareImg = shareImg;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }
    }
}
