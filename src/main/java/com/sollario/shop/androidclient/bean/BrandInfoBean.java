package com.sollario.shop.androidclient.bean;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:品牌介绍数据解析类
 */

public class BrandInfoBean extends BaseBean {

    @SerializedName("data")
    private InfoData data;

    public InfoData getData() {
        return data;
    }

    public void setData(InfoData data) {
        this.data = data;
    }

    /**
     * The brand page: a list of images, each with an optional link.
     */
    public static class InfoData {

        @SerializedName("show")
        private List<InfoShow> show;

        public List<InfoShow> getShow() {
            return show;
        }

        public void setShow(List<InfoShow> show) {
            this.show = show;
        }
    }

    /**
     * One image of the brand page.
     */
    public static class InfoShow {

        @SerializedName("img_url")
        private String imgUrl;

        @SerializedName("img_link")
        private InfoImgLink imgLink;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public InfoImgLink getImgLink() {
            return imgLink;
        }

        public void setImgLink(InfoImgLink imgLink) {
            this.imgLink = imgLink;
        }
    }

    /**
     * Where a tap goes: type is the link type number as text, id is handed on to CommonTypeUtil as
     * it came.
     */
    public static class InfoImgLink {

        @SerializedName("type")
        private String type;

        @SerializedName("name")
        private String name;

        @SerializedName("id")
        private JsonElement id;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public JsonElement getId() {
            return id;
        }

        public void setId(JsonElement id) {
            this.id = id;
        }
    }
}
