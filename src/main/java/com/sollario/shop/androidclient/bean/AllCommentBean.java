/*
 * Gson model of a goods' comment list: BaseBean's status fields plus one CommentData per comment
 * under data. The score parses into a float, so fractional values are kept, and img_list becomes a
 * String array. has_img is a separate string flag, so the flag and the array are read
 * independently of each other.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:商品全部评价数据解析类
 */

public class AllCommentBean extends BaseBean {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    private List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }

    /**
     * One comment. has_img is "1" when img_list holds images.
     */
    public static class CommentData {

        @SerializedName("member_avatar")
        private String memberAvatar;

        @SerializedName("nickname")
        private String nickname;

        /**
         * A primitive float, so an absent key leaves 0 rather than null.
         */
        @SerializedName("score")
        private float score;

        @SerializedName("content")
        private String content;

        @SerializedName("reply")
        private String reply;

        /**
         * Kept as the string the server sends; no date parsing happens here.
         */
        @SerializedName("created_time")
        private String createdTime;

        @SerializedName("has_img")
        private String hasImg;

        /**
         * Null when the key is absent, while an empty JSON array gives a zero-length array.
         */
        @SerializedName("img_list")
        private String[] imgList;

        public String getMemberAvatar() {
            return memberAvatar;
        }

        public void setMemberAvatar(String memberAvatar) {
            this.memberAvatar = memberAvatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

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

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getHasImg() {
            return hasImg;
        }

        public void setHasImg(String hasImg) {
            this.hasImg = hasImg;
        }

        public String[] getImgList() {
            return imgList;
        }

        public void setImgList(String[] imgList) {
            this.imgList = imgList;
        }
    }
}
