/*
 * Gson model of the withdrawal account list: BaseBean's status fields plus one BankData per
 * account under data. Each BankData holds its values as strings under their JSON keys, with
 * bankname mapped to bankName and identity_card to identityCard. attribute tells a personal
 * account from a company one; the model itself does not check which of the other fields are filled
 * for either kind.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>
 * Description:提现账户列表数据解析类
 */

public class BankBean extends BaseBean {

    /**
     * Null when the response has no data key; an empty JSON array gives an empty list.
     */
    @SerializedName("data")
    private List<BankData> data;

    public List<BankData> getData() {
        return data;
    }

    public void setData(List<BankData> data) {
        this.data = data;
    }

    /**
     * One account, with the fields WithdrawalAddActivity's forms post.
     */
    public static class BankData {

        @SerializedName("id")
        private String id;

        /**
         * "1" personal, "2" company.
         */
        @SerializedName("attribute")
        private String attribute;

        /**
         * Kept as sent; its possible values are not defined here.
         */
        @SerializedName("type")
        private String type;

        @SerializedName("name")
        private String name;

        @SerializedName("mobile")
        private String mobile;

        /**
         * A string, so an account number keeps any leading zeros and is never parsed as a number.
         */
        @SerializedName("account")
        private String account;

        @SerializedName("bankname")
        private String bankName;

        /**
         * The opening branch.
         */
        @SerializedName("remark")
        private String remark;

        /**
         * The identity card and license values are stored as plain strings with no format checks.
         */
        @SerializedName("identity_card")
        private String identityCard;

        @SerializedName("license")
        private String license;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAttribute() {
            return attribute;
        }

        public void setAttribute(String attribute) {
            this.attribute = attribute;
        }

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getIdentityCard() {
            return identityCard;
        }

        public void setIdentityCard(String identityCard) {
            this.identityCard = identityCard;
        }

        public String getLicense() {
            return license;
        }

        public void setLicense(String license) {
            this.license = license;
        }
    }
}
