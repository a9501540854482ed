package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:收货地址详情数据解析类
 */

public class AddressInfoBean extends BaseBean {

    @SerializedName("data")
    private AddressInfo data;

    public AddressInfo getData() {
        return data;
    }

    public void setData(AddressInfo data) {
        this.data = data;
    }

    /**
     * The same fields as AddressBean.AddressInfo, all Strings.
     */
    public static class AddressInfo {

        @SerializedName("id")
        private String id;

        @SerializedName("member_id")
        private String memberId;

        @SerializedName("consignee")
        private String consignee;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("province_name")
        private String provinceName;

        @SerializedName("city_name")
        private String cityName;

        @SerializedName("district_name")
        private String districtName;

        @SerializedName("address")
        private String address;

        @SerializedName("is_default")
        private String isDefault;

        @SerializedName("card_name")
        private String cardName;

        @SerializedName("card_no")
        private String cardNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public String getCardName() {
            return cardName;
        }

        public void setCardName(String cardName) {
            this.cardName = cardName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }
    }
}
