/*
 * Gson maps the goods-to-comment response for one order onto CommentBean, which adds a CommentData
 * object to the fields BaseBean parses. CommentData wraps a list of CommentGoods rows, each
 * holding the goods' id, comment id, image and name. Missing keys leave fields null.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:订单待评价商品数据解析类
 */

public class CommentBean extends BaseBean {

    @SerializedName("data")
    private CommentData data;

    public CommentData getData() {
        return data;
    }

    public void setData(CommentData data) {
        this.data = data;
    }

    /**
     * The goods of one order.
     */
    public static class CommentData {

        /**
         * Null when the goods key is absent; the list is returned as stored.
         */
        @SerializedName("goods")
        private List<CommentGoods> goods;

        public List<CommentGoods> getGoods() {
            return goods;
        }

        public void setGoods(List<CommentGoods> goods) {
            this.goods = goods;
        }
    }

    /**
     * One goods of the order; cid is empty until it has been commented.
     */
    public static class CommentGoods {

        @SerializedName("id")
        private String id;

        /**
         * Because it is empty until commented, a check should test null and isEmpty() both, e.g.
         * TextUtils.isEmpty(cid).
         */
        @SerializedName("cid")
        private String cid;

        @SerializedName("goods_img")
        private String goodsImg;

        @SerializedName("goods_name")
        private String goodsName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getGoodsImg() {
            return goodsImg;
        }

        public void setGoodsImg(String goodsImg) {
            this.goodsImg = goodsImg;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
