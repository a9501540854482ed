package com.sollario.shop.androidclient.constants;

/**
 * 公共标记类
 *
 */
public final class CommonMark {
    //金额人名币值
    public static String CNY_VALUE = "CNY";
    //金额人名币符号
    public static String CNY_MARK = "¥";
    //大约等于符号
    public static String APPROXIMATELY_QEUAL = "≈";
}
