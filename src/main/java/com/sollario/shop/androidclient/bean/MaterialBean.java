/*
 * Maps the material center reply with Gson as a list of MaterialData, one per material type, each
 * holding a numeric type, a display name and a list of DataData groups with an id and an icon. The
 * key "data" appears at two depths: once for the top-level list, and again for the groups inside
 * each type, which the dataData field reads.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:素材中心数据解析类
 */

public class MaterialBean extends BaseBean {

    @SerializedName("data")
    private List<MaterialData> data;

    public List<MaterialData> getData() {
        return data;
    }

    public void setData(List<MaterialData> data) {
        this.data = data;
    }

    /**
     * One material type with its groups.
     */
    public static class MaterialData {

        /**
         * type is an int and reads as 0 when absent; MoreData in MaterialMoreBean carries no type
         * at all.
         */
        @SerializedName("type")
        private int type;

        @SerializedName("type_name")
        private String typeName;

        @SerializedName("data")
        private List<DataData> dataData;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<DataData> getDataData() {
            return dataData;
        }

        public void setDataData(List<DataData> dataData) {
            this.dataData = dataData;
        }
    }

    /**
     * One material group.
     */
    public static class DataData {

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
