package com.sollario.shop.androidclient.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String splitting for MapUtil.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Splits on the separator; null or empty text gives an empty array, empty parts are kept.
     */
    public static String[] toStringArray(String str, char sep) {
        if (str == null || str.length() == 0) {
            return new String[0];
        }
        List<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == sep) {
                parts.add(str.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(str.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
