package com.sollario.shop.androidclient.bean;

/**
 * <p>
 * Description:品牌分组数据解析类 (only errcode/errmsg are read)
 */

public class BrandGroupBean extends BaseBean {
}
