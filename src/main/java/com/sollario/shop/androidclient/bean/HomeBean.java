/*
 * Maps the home page layout reply with Gson into a HomeData holding a count and a list of
 * Component entries kept in the JSON array's order. Each Component stores its type string and its
 * content as a raw Gson JsonObject, so one class serves every module shape and the caller picks
 * fields out of content by type.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:首页装修组件数据解析类
 */

public class HomeBean extends BaseBean {

    @SerializedName("data")
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public void setData(HomeData data) {
        this.data = data;
    }

    public static class HomeData {

        @SerializedName("count")
        private int count;

        @SerializedName("component_list")
        private List<Component> componentList;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<Component> getComponentList() {
            return componentList;
        }

        public void setComponentList(List<Component> componentList) {
            this.componentList = componentList;
        }
    }

    /**
     * One page module; content is read by the screen according to type.
     */
    public static class Component {

        @SerializedName("type")
        private String type;

        /**
         * Gson copies the content object into a JsonObject tree rather than a typed class; calling
         * get on it for a key it lacks returns null, and the field itself is null when content is
         * absent.
         */
        @SerializedName("content")
        private JsonObject content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public JsonObject getContent() {
            return content;
        }

        public void setContent(JsonObject content) {
            this.content = content;
        }
    }
}
