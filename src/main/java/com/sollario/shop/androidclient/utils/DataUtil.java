/*
 * Static converters from a loosely typed value to a Java type, each with a default. A Number is
 * converted directly; any other non-null value is trimmed text parsed by the matching JDK parser.
 * Null, or text that fails to parse, gives the default. The class keeps no state.
 */
package com.sollario.shop.androidclient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions of loosely typed values (numbers, text) for MapUtil; null or a value that does not
 * convert gives the default.
 */
public final class DataUtil {

    private DataUtil() {
    }

    /**
     * Text goes through a double and is then cast, which truncates toward zero: "3.9" gives 3,
     * "-2.5" gives -2 and "1e3" gives 1000; a Number is narrowed with intValue in the same way.
     */
    public static int getInt(Object value, int defValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defValue : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Parsing through a double loses exact digits for text beyond 2^53.
     */
    public static long getLong(Object value, long defValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defValue : (long) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static float getFloat(Object value, float defValue) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            // Float.parseFloat takes the same forms as the double parser, such as "1e3".
            return value == null ? defValue : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static double getDouble(Object value, double defValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? defValue : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * A Date, milliseconds, or "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-dd" text.
     */
    public static Date getDate(Object value, Date defValue) {
        // A Number is read as milliseconds since the epoch; the 10-character cut-off is the length
        // of the date-only form, so longer text needs seconds, and any parse error gives the
        // default.
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value == null) {
            return defValue;
        }
        String text = value.toString().trim();
        String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * true for Boolean true, "true" and non-zero numbers.
     */
    public static boolean getBoolean(Object value, boolean defValue) {
        // Numbers are truncated before the test, so 0.5 counts as 0, which is false; text other
        // than true/false/1/0, such as "yes", gives the default.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value == null) {
            return defValue;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defValue;
    }

    public static String getString(Object value, String defValue) {
        // Any non-null value is returned as its toString, so an empty string stays "" instead of
        // taking the default.
        return value == null ? defValue : value.toString();
    }
}
