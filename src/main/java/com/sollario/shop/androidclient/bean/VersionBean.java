/*
 * Maps a version-check response into three levels: the "data" object becomes VersionData, whose
 * "android" and "weapp" objects become VersionAndroid and VersionWXApp. Code reads it top-down
 * through getData(), then getVersionAndroid() or getWxapp(). Any level missing from the JSON is
 * null, so each step needs a null check. Nothing here compares versions or decides on an upgrade;
 * the bean only carries the values.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

public class VersionBean extends BaseBean {

    @SerializedName("data")
    private VersionData data;


    public VersionData getData() {
        return data;
    }

    public void setData(VersionData data) {
        this.data = data;
    }

    /**
     * An inner class, not a static one: creating one in code takes an enclosing VersionBean, as in
     * bean.new VersionData(), and VersionAndroid and VersionWXApp likewise need a VersionData.
     */
    public class VersionData {
        @SerializedName("android")
        private VersionAndroid versionAndroid;

        @SerializedName("weapp")
        private VersionWXApp wxapp;

        public VersionWXApp getWxapp() {
            return wxapp;
        }

        public void setWxapp(VersionWXApp wxapp) {
            this.wxapp = wxapp;
        }

        public VersionAndroid getVersionAndroid() {
            return versionAndroid;
        }

        public void setVersionAndroid(VersionAndroid versionAndroid) {
            this.versionAndroid = versionAndroid;
        }


        public class VersionAndroid {
            /**
             * The version arrives as text, and plain string comparison would put "1.10" before
             * "1.9", so ordering versions needs parsing.
             */
            @SerializedName("version")
            private String androidVersion;
            /**
             * An int, so a missing "is_force" key leaves 0, the same value as an explicit 0;
             * callers cannot tell the two cases apart.
             */
            @SerializedName("is_force")
            private int isForce;

            @SerializedName("message")
            private String message;

            @SerializedName("desc")
            private String desc;

            @SerializedName("download")
            private String downloadUrl;

            public String getAndroidVersion() {
                return androidVersion;
            }

            public void setAndroidVersion(String androidVersion) {
                this.androidVersion = androidVersion;
            }

            public int getIsForce() {
                return isForce;
            }

            public void setIsForce(int isForce) {
                this.isForce = isForce;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }
        }

        /**
         * Holds the "location" and "appid" values of the "weapp" object, unchanged.
         */
        public class VersionWXApp {
            @SerializedName("location")
            private String appLocation;
            @SerializedName("appid")
            private String appId;

            public String getAppLocation() {
                return appLocation;
            }

            public void setAppLocation(String appLocation) {
                this.appLocation = appLocation;
            }

            public String getAppId() {
                return appId;
            }

            public void setAppId(String appId) {
                this.appId = appId;
            }
        }
    }

}
