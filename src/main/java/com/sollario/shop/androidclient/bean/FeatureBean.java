/*
 * Maps a page-settings response into a chain of nested objects. FeatureData carries page ids and
 * background settings, and its nav holds a DataNav with a type and a NavContent. That content
 * carries a list of NavData entries, each ending in a NavLink. A reader walks data, nav, content,
 * the list, then each navLink, and any link of that chain is null when the server omits its key.
 * Gson fills the fields directly by reflection, so the getters and setters play no part in
 * parsing.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description: app页面基础数据解析类
 */

@Deprecated
public class FeatureBean extends BaseBean {

    /**
     * Null when the response has no data key, so every nested read below it must check for that
     * first.
     */
    @SerializedName("data")
    private FeatureData data;

    public FeatureData getData() {
        return data;
    }

    public void setData(FeatureData data) {
        this.data = data;
    }

    public class FeatureData {

        /**
         * id and merchant_id are ints and read as 0 when absent, while the page's other settings
         * stay as strings.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("merchant_id")
        private int merchantId;

        /**
         * bg_transparency is a string, so any numeric use needs a parse by the caller.
         */
        @SerializedName("bg_transparency")
        private String bgTransparency ;

        @SerializedName("bg_color")
        private String bgColor;

        @SerializedName("page_type")
        private String pageType;

        /**
         * index is kept as a string and is not checked against any set of values.
         */
        @SerializedName("index")
        private String index;

        @SerializedName("nav")
        private DataNav nav;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public String getBgTransparency() {
            return bgTransparency;
        }

        public void setBgTransparency(String bgTransparency) {
            this.bgTransparency = bgTransparency;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public DataNav getNav() {
            return nav;
        }

        public void setNav(DataNav nav) {
            this.nav = nav;
        }
    }

    /**
     * The type string is stored as sent; nothing here ties it to the shape of content.
     */
    public class DataNav {

        @SerializedName("type")
        private String type;

        @SerializedName("content")
        private NavContent content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public NavContent getContent() {
            return content;
        }

        public void setContent(NavContent content) {
            this.content = content;
        }
    }

    /**
     * This key is bgcolor without an underscore, unlike bg_color on FeatureData, though both land
     * in a Java field named bgColor, so the two key strings must not be swapped.
     */
    public class NavContent {
        @SerializedName("bgcolor")
        private String bgColor;

        /**
         * An empty JSON array gives an empty list, and an absent key gives null.
         */
        @SerializedName("data")
        private List<NavData> data;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public List<NavData> getData() {
            return data;
        }

        public void setData(List<NavData> data) {
            this.data = data;
        }
    }

    /**
     * One navigation item holding a name, normal and hover colours, normal and hover icons, and a
     * link. Colours and icons are kept as strings with no format check.
     */
    public class NavData {

        @SerializedName("nav_name")
        private String navName ;

        @SerializedName("nav_color")
        private String navColor;

        @SerializedName("nav_hover_color")
        private String navHoverColor;

        @SerializedName("nav_icon")
        private String navIcon;

        @SerializedName("nav_hover_icon")
        private String navHoverIcon;

        @SerializedName("nav_link")
        private NavLink navLink;

        public String getNavName() {
            return navName;
        }

        public void setNavName(String navName) {
            this.navName = navName;
        }

        public String getNavColor() {
            return navColor;
        }

        public void setNavColor(String navColor) {
            this.navColor = navColor;
        }

        public String getNavHoverColor() {
            return navHoverColor;
        }

        public void setNavHoverColor(String navHoverColor) {
            this.navHoverColor = navHoverColor;
        }

        public String getNavIcon() {
            return navIcon;
        }

        public void setNavIcon(String navIcon) {
            this.navIcon = navIcon;
        }

        public String getNavHoverIcon() {
            return navHoverIcon;
        }

        public void setNavHoverIcon(String navHoverIcon) {
            this.navHoverIcon = navHoverIcon;
        }

        public NavLink getNavLink() {
            return navLink;
        }

        public void setNavLink(NavLink navLink) {
            this.navLink = navLink;
        }
    }

    public class NavLink {

        @SerializedName("type")
        private String type;

        @SerializedName("name")
        private String name;

        /**
         * This id is a string, unlike the int ids of FeatureData, so a JSON number here is read as
         * its text, for example 42 becomes "42".
         */
        @SerializedName("id")
        private String id;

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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
