package com.sollario.shop.androidclient.utils;

/**
 * Text clean-up for TextViews.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Full-width punctuation to half-width and no-break spaces to spaces, so that a TextView does
     * not wrap lines early around them.
     */
    public static String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":")
                .replaceAll("（", "(").replaceAll("）", ")")
                .replaceAll("\u00a0", " ").replaceAll("\u3000", " ");
    }
}
