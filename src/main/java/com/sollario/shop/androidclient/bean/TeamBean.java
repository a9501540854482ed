/*
 * Gson maps a team reply: "count" goes to count and the "data" array to a list of TeamData, one
 * per member, with account, name, avatar, level and upgrade time all as strings.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:我的团队数据解析类
 */

public class TeamBean extends BaseBean {

    /**
     * The total number of members, beside "data".
     */
    @SerializedName("count")
    private int count;

    /**
     * Null when the key is absent; its size need not match count, which is read from a key of its
     * own.
     */
    @SerializedName("data")
    private List<TeamData> data;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<TeamData> getData() {
        return data;
    }

    public void setData(List<TeamData> data) {
        this.data = data;
    }

    public static class TeamData {

        @SerializedName("account")
        private String account;

        @SerializedName("name")
        private String name;

        @SerializedName("avatar")
        private String avatar;

        /**
         * "1" to "4".
         */
        @SerializedName("level")
        private String level;

        /**
         * Kept as the server's text; nothing here parses it into a date, so sorting or formatting
         * is left to whoever reads the bean.
         */
        @SerializedName("upgrade_time")
        private String upgradeTime;

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Returns a string such as "3", so callers compare it with equals on strings, not as a
         * number.
         */
        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getUpgradeTime() {
            return upgradeTime;
        }

        public void setUpgradeTime(String upgradeTime) {
            this.upgradeTime = upgradeTime;
        }
    }
}
