/*
 * Maps the reply for more material of one type with Gson: a single MoreData under "data" that
 * holds the type name and its DataData groups. DataData here is its own nested class, so a list of
 * MaterialBean.DataData cannot be assigned to it even though both read id and icon.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:更多素材数据解析类
 */

public class MaterialMoreBean extends BaseBean {

    @SerializedName("data")
    private MoreData data;

    public MoreData getData() {
        return data;
    }

    public void setData(MoreData data) {
        this.data = data;
    }

    /**
     * One material type with all its groups.
     */
    public static class MoreData {

        @SerializedName("type_name")
        private String typeName;

        @SerializedName("data")
        private List<DataData> data;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<DataData> getData() {
            return data;
        }

        public void setData(List<DataData> data) {
            this.data = data;
        }
    }

    /**
     * One material group.
     */
    public static class DataData {

        /**
         * id is an int; a group sent without an id gets 0.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("icon")
        private String icon;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
