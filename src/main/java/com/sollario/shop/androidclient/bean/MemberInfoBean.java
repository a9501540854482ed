/*
 * Maps the member profile reply with Gson into a single MemberData under "data": account and
 * contact details, location, invite code, a numeric level, a virtual flag and the unread message
 * count. Fields are set by reflection through their @SerializedName keys, and any key the reply
 * omits leaves null for strings and 0 for ints.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:会员信息数据解析类
 */

public class MemberInfoBean extends BaseBean {

    @SerializedName("data")
    private MemberData data;

    public MemberData getData() {
        return data;
    }

    public void setData(MemberData data) {
        this.data = data;
    }

    public static class MemberData {

        @SerializedName("account")
        private String account;

        @SerializedName("name")
        private String name;

        @SerializedName("avatar")
        private String avatar;

        /**
         * A string, so a number with a leading plus or zero keeps it as sent.
         */
        @SerializedName("mobile")
        private String mobile;

        /**
         * "0" unknown, "1" male, "2" female.
         */
        @SerializedName("gender")
        private String gender;

        /**
         * country, province and city are separate strings, with no check that they agree with each
         * other.
         */
        @SerializedName("country")
        private String country;

        @SerializedName("province")
        private String province;

        @SerializedName("city")
        private String city;

        /**
         * Kept as sent; nothing here checks its length or characters.
         */
        @SerializedName("invite_code")
        private String inviteCode;

        /**
         * An int, unlike member_level in GoodsDetailBean, which is a string; a missing level reads
         * as 0.
         */
        @SerializedName("level")
        private int level;

        /**
         * 1 a virtual member.
         */
        @SerializedName("is_virtual")
        private int isVirtual;

        /**
         * The number of unread messages.
         */
        @SerializedName("message")
        private int message;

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        /**
         * A missing gender leaves null, which matches none of the three codes, so a caller
         * comparing strings falls through every case.
         */
        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getIsVirtual() {
            return isVirtual;
        }

        public void setIsVirtual(int isVirtual) {
            this.isVirtual = isVirtual;
        }

        /**
         * Returns the stored count; it changes only when a new reply is parsed or setMessage is
         * called.
         */
        public int getMessage() {
            return message;
        }

        public void setMessage(int message) {
            this.message = message;
        }
    }
}
