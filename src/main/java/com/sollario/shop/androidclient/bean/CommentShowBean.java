/*
 * Gson maps a single-comment response onto CommentShowBean, which adds a ShowData object to the
 * fields BaseBean parses. ShowData holds the score, the text, the image list and the goods list,
 * and ShowGoods keeps only each goods' image.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:评价详情数据解析类
 */

public class CommentShowBean extends BaseBean {

    @SerializedName("data")
    private ShowData data;

    public ShowData getData() {
        return data;
    }

    public void setData(ShowData data) {
        this.data = data;
    }

    /**
     * One comment as written.
     */
    public static class ShowData {

        /**
         * A float, so a score like 4.5 is kept as it is; it is 0 when the key is absent.
         */
        @SerializedName("score")
        private float score;

        @SerializedName("content")
        private String content;

        /**
         * Plain strings, one per image; null when the key is missing and empty when none were
         * sent.
         */
        @SerializedName("images")
        private List<String> images;

        @SerializedName("goods")
        private List<ShowGoods> goods;

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public List<ShowGoods> getGoods() {
            return goods;
        }

        public void setGoods(List<ShowGoods> goods) {
            this.goods = goods;
        }
    }

    /**
     * The goods commented on.
     */
    public static class ShowGoods {

        @SerializedName("goods_img")
        private String goodsImg;

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }
    }
}
