/*
 * Gson maps a goods-category response onto CategoryBean, which adds a list of CategoryTitleData
 * entries to the fields BaseBean parses. Each entry holds a category's title, a banner image and
 * two lists: BrandData rows with id, title and logo, and GoodsData rows with id, title and image.
 * Every field is a string or a list, null when its key is absent. The lists are returned as
 * stored.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:商品分类数据解析类
 */

public class CategoryBean extends BaseBean {

    /**
     * Each element is one category; an empty array gives an empty list, while a missing key gives
     * null.
     */
    @SerializedName("data")
    private List<CategoryTitleData> data;

    public List<CategoryTitleData> getData() {
        return data;
    }

    public void setData(List<CategoryTitleData> data) {
        this.data = data;
    }

    /**
     * One category: its banner, brands and goods.
     */
    public static class CategoryTitleData {

        @SerializedName("title")
        private String title;

        /**
         * A single image string, unlike the brand and goods entries, which hold lists.
         */
        @SerializedName("banner")
        private String banner;

        /**
         * Brands and goods are separate lists that are not linked to each other; either can be
         * null on its own.
         */
        @SerializedName("brand_data_list")
        private List<BrandData> brandDataList;

        @SerializedName("goods_data_list")
        private List<GoodsData> goodsDataList;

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

        public List<BrandData> getBrandDataList() {
            return brandDataList;
        }

        public void setBrandDataList(List<BrandData> brandDataList) {
            this.brandDataList = brandDataList;
        }

        public List<GoodsData> getGoodsDataList() {
            return goodsDataList;
        }

        public void setGoodsDataList(List<GoodsData> goodsDataList) {
            this.goodsDataList = goodsDataList;
        }
    }

    /**
     * One brand of a category.
     */
    public static class BrandData {

        /**
         * The brand id is kept as a String whatever the JSON sends.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("logo")
        private String logo;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }

    /**
     * One goods of a category.
     */
    public static class GoodsData {

        /**
         * The goods id is also a String; it is not the same kind of value as BrandData.id.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("title")
        private String title;

        @SerializedName("img")
        private String img;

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

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
