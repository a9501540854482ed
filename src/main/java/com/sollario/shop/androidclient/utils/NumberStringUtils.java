package com.sollario.shop.androidclient.utils;

import java.math.BigDecimal;

/**
 * Number formatting for prices and percentages; text that is not a number is returned as it is.
 */
public final class NumberStringUtils {

    private NumberStringUtils() {
    }

    /**
     * Two decimals, rounded half up: "50.915" gives "50.92", "90" gives "90.00".
     */
    public static String parse2(String number) {
        return formatBigNumber1(number, 2);
    }

    /**
     * The given count of decimals, rounded half up.
     */
    public static String formatBigNumber1(String number, int scale) {
        try {
            return new BigDecimal(number.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            return number;
        }
    }
}
