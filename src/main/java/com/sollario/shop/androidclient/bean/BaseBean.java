package com.sollario.shop.androidclient.bean;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * Description:所有返回数据的基类，解析外层的 errcode / errmsg
 */

public class BaseBean {

    /**
     * "0" is success; "10001" asks for a new token, "10010" a new member.
     */
    @SerializedName("errcode")
    private String code;

    @SerializedName("errmsg")
    private String msg;

    /**
     * Set by the view models to tell results apart (e.g. an order id); never parsed.
     */
    private transient String tag;

    public boolean isSuccessful() {
        return "0".equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
