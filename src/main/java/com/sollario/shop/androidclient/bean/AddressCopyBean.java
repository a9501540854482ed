/*
 * Gson model of the answer to an address parse request: BaseBean's errcode and errmsg plus one
 * CopyData object with the parts found in the text. Each part is a plain string that stays null
 * when the server leaves its key out. Its keys (name, province, city, area, detail) differ from
 * AddressInfo's, so moving a result into an address takes a field-by-field copy.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:地址智能解析数据解析类
 */

public class AddressCopyBean extends BaseBean {

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private CopyData data;

    public CopyData getData() {
        return data;
    }

    public void setData(CopyData data) {
        this.data = data;
    }

    /**
     * The parts the server found in the pasted address text.
     */
    public static class CopyData {

        @SerializedName("name")
        private String name;

        @SerializedName("mobile")
        private String mobile;

        @SerializedName("province")
        private String province;

        @SerializedName("city")
        private String city;

        @SerializedName("area")
        private String area;

        @SerializedName("detail")
        private String detail;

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

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
