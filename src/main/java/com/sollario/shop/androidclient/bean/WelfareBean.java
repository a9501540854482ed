/*
 * Gson maps a new-member welfare reply onto WelfareData: the member's level, a claim status, an
 * expiry flag and time, and two lists of goods. PrizeGoods and RecommendGoods share id, image,
 * title and price; only RecommendGoods adds is_combo. Prices arrive as strings, so no amount
 * passes through floating point here.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:新人福利数据解析类
 */

public class WelfareBean extends BaseBean {

    @SerializedName("data")
    private WelfareData data;

    public WelfareData getData() {
        return data;
    }

    public void setData(WelfareData data) {
        this.data = data;
    }

    public static class WelfareData {

        /**
         * memberLevel and status are ints, so an absent key reads as 0; for status that is the
         * same value as not claimed.
         */
        @SerializedName("member_level")
        private int memberLevel;

        /**
         * 0 not claimed yet, 1 claimed.
         */
        @SerializedName("status")
        private int status;

        /**
         * Read as an int flag, 0 when the key is absent; the bean itself never compares it with
         * expiresTime, which stays the server's text.
         */
        @SerializedName("is_expires")
        private int isExpires;

        /**
         * Not parsed into a date here; a missing key leaves it null.
         */
        @SerializedName("expires_time")
        private String expiresTime;

        /**
         * Null, not empty, when the key is absent, so callers check before iterating; the same
         * holds for recommendGoods.
         */
        @SerializedName("prize_goods")
        private List<PrizeGoods> prizeGoods;

        @SerializedName("recommend_goods")
        private List<RecommendGoods> recommendGoods;

        public int getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(int memberLevel) {
            this.memberLevel = memberLevel;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsExpires() {
            return isExpires;
        }

        public void setIsExpires(int isExpires) {
            this.isExpires = isExpires;
        }

        public String getExpiresTime() {
            return expiresTime;
        }

        public void setExpiresTime(String expiresTime) {
            this.expiresTime = expiresTime;
        }

        public List<PrizeGoods> getPrizeGoods() {
            return prizeGoods;
        }

        public void setPrizeGoods(List<PrizeGoods> prizeGoods) {
            this.prizeGoods = prizeGoods;
        }

        public List<RecommendGoods> getRecommendGoods() {
            return recommendGoods;
        }

        public void setRecommendGoods(List<RecommendGoods> recommendGoods) {
            this.recommendGoods = recommendGoods;
        }
    }

    public static class PrizeGoods {

        @SerializedName("id")
        private int id;

        @SerializedName("img")
        private String img;

        @SerializedName("title")
        private String title;

        /**
         * Kept as text so the amount shows exactly as the server formats it; parse it before doing
         * any arithmetic.
         */
        @SerializedName("price")
        private String price;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Same fields as PrizeGoods plus is_combo; the two are separate classes, so a list of one
     * cannot be passed where the other is expected.
     */
    public static class RecommendGoods {

        @SerializedName("id")
        private int id;

        @SerializedName("img")
        private String img;

        @SerializedName("title")
        private String title;

        @SerializedName("price")
        private String price;

        /**
         * The name follows the JSON key, and its getter and setter keep the underscore; an absent
         * key reads as 0.
         */
        @SerializedName("is_combo")
        private int is_combo;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIs_combo() {
            return is_combo;
        }

        public void setIs_combo(int is_combo) {
            this.is_combo = is_combo;
        }
    }
}
