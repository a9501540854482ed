/*
 * Maps an image verification-code response: the JSON data key lands in base64Data as a string, and
 * is_new_member lands in an int that reads 0 when absent.
 */
package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * Description:图形验证码数据解析类
 */

public class ImageCodeBean extends BaseBean implements Serializable{

    /**
     * The key is data, not base64Data, so the field may be renamed without breaking parsing.
     */
    @SerializedName("data")
    private String base64Data;

    @SerializedName("is_new_member")
    private int isNewMember;

    public String getBase64Data() {
        return base64Data;
    }

    public void setBase64Data(String base64Data) {
        this.base64Data = base64Data;
    }

    public int getIsNewMember() {
        return isNewMember;
    }

    public void setIsNewMember(int isNewMember) {
        this.isNewMember = isNewMember;
    }
}
