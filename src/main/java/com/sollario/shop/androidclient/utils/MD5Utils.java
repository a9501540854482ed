/*
 * Hashes a string with MD5 and returns the 16-byte digest as lowercase hexadecimal, or an empty
 * string for null or empty input or when the algorithm is unavailable. getBytes uses the platform
 * default charset.
 */
package com.sollario.shop.androidclient.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 进行MD5加密
     * 一般用在密码处
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) return "";
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] digest = instance.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            // 把每一个byte做一个与运算 0xff
            for (byte b : digest) {
                // 与运算
                int i = b & 0xff;
                // 转化为16进制
                String hexString = Integer.toHexString(i);
                // Integer.toHexString drops leading zeros, so a byte 0x0a gives "a"; padding it to
                // "0a" keeps the result at 32 characters.
                if (hexString.length() == 1){
                    hexString = "0" + hexString;
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
