/*
 * Gson maps a buyer-article list response onto BuyerBean, which adds a data list to the fields
 * BaseBean parses. Each BuyerData is one article with its author details and an ImgJson list.
 * Every field is set from the JSON key in its @SerializedName, and a key that is absent leaves the
 * field null. No getter copies or checks anything, so callers see exactly what Gson built.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:品牌买手文章列表数据解析类
 */

public class BuyerBean extends BaseBean {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list instead.
     * Callers should tell the two apart before iterating.
     */
    @SerializedName("data")
    private List<BuyerData> data;

    public List<BuyerData> getData() {
        return data;
    }

    public void setData(List<BuyerData> data) {
        this.data = data;
    }

    /**
     * One article; the first img_json entry is its cover.
     */
    public static class BuyerData {

        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        /**
         * The list may be null or empty, so reading the cover with get(0) needs a size check
         * first.
         */
        @SerializedName("img_json")
        private List<ImgJson> imgJson;

        @SerializedName("author")
        private String author;

        @SerializedName("author_img")
        private String authorImg;

        @SerializedName("author_intro")
        private String authorIntro;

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

        /**
         * Returns the stored list itself, so a caller that changes it also changes this bean.
         */
        public List<ImgJson> getImgJson() {
            return imgJson;
        }

        public void setImgJson(List<ImgJson> imgJson) {
            this.imgJson = imgJson;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAuthorImg() {
            return authorImg;
        }

        public void setAuthorImg(String authorImg) {
            this.authorImg = authorImg;
        }

        public String getAuthorIntro() {
            return authorIntro;
        }

        public void setAuthorIntro(String authorIntro) {
            this.authorIntro = authorIntro;
        }
    }

    /**
     * One image of an article.
     */
    public static class ImgJson {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
