/*
 * Gson model of the single-address answer: BaseBean's status fields plus one AddressInfo under
 * data, which inherits every field from AddressBean.AddressInfo.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:收货地址详情数据解析类
 */

public class AddressInfoBean extends BaseBean {

    /**
     * Null when the response has no data key.
     */
    @SerializedName("data")
    private AddressInfo data;

    public AddressInfo getData() {
        return data;
    }

    public void setData(AddressInfo data) {
        this.data = data;
    }

    /**
     * The same fields as AddressBean.AddressInfo.
     */
    public static class AddressInfo extends AddressBean.AddressInfo {
    }
}
