package com.sollario.shop.androidclient.utils;

import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the server sends them: "yyyy-MM-dd HH:mm:ss" (also without seconds, or the date
 * alone), or a unix time in seconds or milliseconds.
 */
public final class DateUtil {
    private static final String TAG = "DateUtil";
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private DateUtil() {
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * The time in milliseconds; 0 when the text is empty or not a time.
     */
    public static long getTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        time = time.trim();
        if (time.matches("\\d+")) {
            long value = Long.parseLong(time);
            // 10 digits are seconds, 13 are milliseconds.
            return time.length() <= 10 ? value * 1000L : value;
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        Log.e(TAG, "getTime: not a time " + time);
        return 0;
    }

    /**
     * Whole seconds from now until the time; 0 once it has passed.
     */
    public static long getSeconds(String time) {
        long diff = getTime(time) - getNow().getTime();
        return diff > 0 ? diff / 1000L : 0;
    }

    /**
     * Whole minutes from now until the time; 0 once it has passed.
     */
    public static long getMinutes(String time) {
        return getSeconds(time) / 60L;
    }
}
