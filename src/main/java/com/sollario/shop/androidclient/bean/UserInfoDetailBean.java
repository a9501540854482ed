/*
 * Holds a user-profile response that Gson builds from JSON: the outer object's "detailuserinfo"
 * object is mapped field by field into the nested DetailUserInfoBean through the @SerializedName
 * keys. Code reads it by calling getDetailUserInfo() and then the nested getters. Neither level
 * computes or checks anything, so each value is exactly what the JSON held, or null when its key
 * was absent.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Extends BaseBean, so any fields BaseBean declares are filled from the same JSON object as
 * detailUserInfo.
 */
public class UserInfoDetailBean extends BaseBean {
    

    /**
     * Filled from the JSON key "detailuserinfo"; a renamed key or a missing object leaves it null,
     * and Gson raises no error in either case.
     */
    @SerializedName("detailuserinfo")
    private DetailUserInfoBean detailUserInfo;

    /**
     * Returns the nested object as stored, with no copy and no default, so callers must check for
     * null before reading its fields.
     */
    public DetailUserInfoBean getDetailUserInfo() {
        return detailUserInfo;
    }

    public void setDetailUserInfo(DetailUserInfoBean detailUserInfo) {
        this.detailUserInfo = detailUserInfo;
    }

    /**
     * A static nested class, so an instance needs no enclosing UserInfoDetailBean and can be made
     * with new UserInfoDetailBean.DetailUserInfoBean() on its own.
     */
    public static class DetailUserInfoBean{
        /**
         * Every field below is a String whatever its JSON type; Gson stores a JSON number or
         * boolean as its text, so a value of 1 arrives as "1" and comparisons must be made on
         * strings.
         */
        @SerializedName("userid")
        private String userId;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("email")
        private String email;
        @SerializedName("realname")
        private String realName;
        @SerializedName("istrpwd")
        private String isTrPwd;
        @SerializedName("valiidnumber")
        private String valiIdNumber;
        @SerializedName("valiemail")
        private String valiEmail;
        @SerializedName("valimobile")
        private String valiMobile;
        @SerializedName("status")
        private String status;
        @SerializedName("countrycode")
        private String countryCode;
        @SerializedName("safeverifyswitch")
        private String safeVerifySwitch;
        /**
         * Returned as plain text by getGoogleSecret(); the bean neither alters nor clears the
         * value after deserialization.
         */
        @SerializedName("googlesecret")
        private String googleSecret;
        @SerializedName("valigooglesecret")
        private String valiGoogleSecret;
        @SerializedName("username")
        private String userName;
        /**
         * The amount stays text, such as "12.50"; any sum or comparison has to parse it first, and
         * parsing fails on null or non-numeric text.
         */
        @SerializedName("estimatedfund")
        private String estimatedFund;
        @SerializedName("invitedcode")
        private String invitedCode;
        @SerializedName("countryname")
        private String countryName;
        @SerializedName("idnumber")
        private String idNumber;

        /**
         * The getters here return the stored field directly; a key missing from the JSON shows up
         * as null, not as an empty string.
         */
        public String getUserId() {
            return userId;
        }

        /**
         * The setters overwrite the field without validation, so they accept null or any text.
         */
        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIsTrPwd() {
            return isTrPwd;
        }

        public void setIsTrPwd(String isTrPwd) {
            this.isTrPwd = isTrPwd;
        }

        public String getValiIdNumber() {
            return valiIdNumber;
        }

        public void setValiIdNumber(String valiIdNumber) {
            this.valiIdNumber = valiIdNumber;
        }

        public String getValiEmail() {
            return valiEmail;
        }

        public void setValiEmail(String valiEmail) {
            this.valiEmail = valiEmail;
        }

        public String getValiMobile() {
            return valiMobile;
        }

        public void setValiMobile(String valiMobile) {
            this.valiMobile = valiMobile;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getSafeVerifySwitch() {
            return safeVerifySwitch;
        }

        public void setSafeVerifySwitch(String safeVerifySwitch) {
            this.safeVerifySwitch = safeVerifySwitch;
        }

        public String getGoogleSecret() {
            return googleSecret;
        }

        public void setGoogleSecret(String googleSecret) {
            this.googleSecret = googleSecret;
        }

        public String getValiGoogleSecret() {
            return valiGoogleSecret;
        }

        public void setValiGoogleSecret(String valiGoogleSecret) {
            this.valiGoogleSecret = valiGoogleSecret;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getEstimatedFund() {
            return estimatedFund;
        }

        public void setEstimatedFund(String estimatedFund) {
            this.estimatedFund = estimatedFund;
        }

        public String getInvitedCode() {
            return invitedCode;
        }

        public void setInvitedCode(String invitedCode) {
            this.invitedCode = invitedCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        /**
         * Like the other getters, this returns null when the "idnumber" key was absent from the
         * response.
         */
        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }
    }

}
