/*
 * Turns numbers and numeric strings into text with a chosen count of decimal places through
 * java.text.DecimalFormat. Each public formatter builds a pattern with one of the two private
 * getFormatString helpers and formats the value with it. The string overloads parse with
 * Double.valueOf, so non-numeric text throws NumberFormatException. DecimalFormat rounds half-even
 * and uses the default locale's symbols.
 */
package com.sollario.shop.androidclient.utils;

import java.text.DecimalFormat;

public class ImmUtils {

    /**
     * 小数点后四位转化后 只显示小数点后两位
     */
    public static String numberFormat(String str, int num) {
        String[] strings = str.split("\\.");
        // Only plain decimal text is trimmed; text in scientific notation such as "1.5E-7" skips
        // this, since its split fraction would include the exponent.
        if (!str.contains("E") && strings.length > 1) {
            String s = strings[1];
            if (s.length() > 4) {
                String substring = s.substring(s.length() - 4, s.length());
                // When the last four fractional digits read as under 10 (0000 to 0009) they are
                // cut off before formatting, e.g. "1.230005" has fraction "230005" and tail
                // "0005", which is 5, so "1.23" is formatted.
                if (Double.valueOf(substring) < 10) {
                    str = str.substring(0, str.length() - 4);
                }
            }
        }
        String formatString = getFormatString(num);
        DecimalFormat df = new DecimalFormat(formatString);
        return df.format(Double.valueOf(str));
    }

    /**
     * 保留小数点
     */
    public static String numberFormatGetZero(String str, int num) {
        String formatString = getFormatString(num, 1);
        DecimalFormat df = new DecimalFormat(formatString);
        return df.format(Double.valueOf(str));
    }

    /**
     * Appends num characters after "#0.": the first two are "0" (always printed) and the rest "#"
     * (printed only when non-zero), e.g. num 4 gives "#0.00##", which prints 1.5 as "1.50" and
     * 1.23456 as "1.2346".
     */
    private static String getFormatString(int num) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#0.");
        for (int i = 0; i < num; i++) {
            if (i != 0 && i != 1) {
                stringBuffer.append("#");
            } else {
                stringBuffer.append("0");
            }
        }
        return stringBuffer.toString();


    }

    /**
     * Every decimal place is a "0", so num places always print, e.g. num 3 gives "#0.000" and 2
     * prints as "2.000".
     */
    private static String getFormatString(int num, int x) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("#0.");
        for (int i = 0; i < num; i++) {
            stringBuffer.append("0");
        }
        return stringBuffer.toString();
    }

    public static String numberFormat(double number, int num) {
        String formatString = getFormatString(num);
        DecimalFormat df = new DecimalFormat(formatString);
        return df.format(number);
    }

    public static String numberFormat(float number, int num) {
        String formatString = getFormatString(num);
        DecimalFormat df = new DecimalFormat(formatString);
        return df.format(number);
    }

    /**
     * 保留小数
     */
    public static void dfFormat(Object s) {

        double d = Double.valueOf("123.00001632");
        System.out.println("" + d);

        java.text.DecimalFormat df = new java.text.DecimalFormat("0");
        System.out.println(df.format(d));

        df = new java.text.DecimalFormat("0.00");
        System.out.println(df.format(d));

        df = new java.text.DecimalFormat("#0.00000000");
        System.out.println(df.format(d));

        df = new java.text.DecimalFormat("#"); //取整
        System.out.println(df.format(d));

        df = new java.text.DecimalFormat("#.##%");
        System.out.println(df.format(d));

        long c = 299792458;    //光速

        df = new java.text.DecimalFormat("#.#####E0");
        System.out.println(df.format(c));    //返回 2.99792E8

        df = new java.text.DecimalFormat("00.####E0");
        System.out.println(df.format(c));    //返回 29.9792E7

        df = new java.text.DecimalFormat(",###");
        System.out.println(df.format(c));    //返回 299,792,458

        df = new java.text.DecimalFormat("光速大小为每秒,###米。");
        System.out.println(df.format(c));    //返回 光速大小为每秒299,792,458米。
    }

}
