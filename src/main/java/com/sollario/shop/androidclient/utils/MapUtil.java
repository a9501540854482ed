/*
 * Flattens a map into a key=value query-style string and reads typed values from maps whose
 * entries may be missing or loosely typed. Each typed getter returns the given default when the
 * map itself is null, and otherwise passes the raw entry and that default to the matching DataUtil
 * converter. The shorter overloads pass 0, false or null as the default. getStringArray reuses
 * getString and splits its result with StringUtils.
 */
package com.sollario.shop.androidclient.utils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapUtil {

    /**
     * 转换Map为字符串
     */
    public static String mapToString(Map<String, Object> map) {
        // Pairs follow the map's key iteration order, values are appended as-is without URL
        // encoding, and null values are skipped, e.g. an ordered map {a="1", b={"x","y"}, c=null}
        // gives "a=1&b=x&b=y".
        StringBuffer outStr = new StringBuffer();

        // Starts empty so the first pair gets no leading "&"; outputParam hands back the separator
        // to use next.
        String separator = "";
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object value = map.get(key);
            if (value != null) {
                // A String[] value repeats its key once per element; an empty array adds nothing.
                if (value instanceof String[]) {
                    String[] valuesStr = (String[]) value;
                    if (valuesStr.length > 1) {
                        for (String string : valuesStr) {
                            separator = outputParam(outStr, separator, key,
                                    string);
                        }
                    } else if (valuesStr.length == 1) {
                        separator = outputParam(outStr, separator, key,
                                valuesStr[0]);
                    }
                } else {
                    // Any other value is written as String.valueOf gives it, i.e. its toString
                    // text.
                    separator = outputParam(outStr, separator, key,
                            String.valueOf(value));
                }
            }
        }
        return outStr.toString();
    }

    /**
     * 追加 separator + key=value，返回后续使用的分隔符
     */
    private static String outputParam(StringBuffer outStr, String separator,
                                      String key, String value) {
        outStr.append(separator);
        outStr.append(key);
        outStr.append("=");
        outStr.append(value);
        // Switches to "&" after the first append and keeps it for every later pair.
        if( separator.length() == 0){
            separator = "&";
        }
        return separator;
    }

    /**
     * 从Map中获取int值，如果不存在则返回默认值
     */
    public static int getInt(Map map, String key, int defvalue) {
        if (map != null) {
            return DataUtil.getInt(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取int值，如果不存在则返回0
     */
    public static int getInt(Map map, String key) {
        return getInt(map, key, 0);
    }

    /**
     * 从Map中获取long值，如果不存在则返回默认值
     */
    public static long getLong(Map map, String key, long defvalue) {
        if (map != null) {
            return DataUtil.getLong(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取long值，如果不存在则返回0
     */
    public static long getLong(Map map, String key) {
        return getLong(map, key, 0);
    }

    /**
     * 从Map中获取float值，如果不存在则返回默认值
     */
    public static float getFloat(Map map, String key, float defvalue) {
        if (map != null) {
            return DataUtil.getFloat(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取float值，如果不存在则返回0
     */
    public static float getFloat(Map map, String key) {
        return getFloat(map, key, (float) 0.0);
    }

    /**
     * 从Map中获取double值，如果不存在则返回默认值
     */
    public static double getDouble(Map map, String key, double defvalue) {
        if (map != null) {
            return DataUtil.getDouble(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取double值，如果不存在则返回0
     */
    public static double getDouble(Map map, String key) {
        return getDouble(map, key, 0.0D);
    }

    /**
     * 从Map中获取Date值，如果不存在则返回默认值
     */
    public static Date getDate(Map map, String key, Date defvalue) {
        if (map != null) {
            return DataUtil.getDate(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取Date值，如果不存在则返回null
     */
    public static Date getDate(Map map, String key) {
        return getDate(map, key, null);
    }

    /**
     * 从Map中获取Boolean值，如果不存在则返回默认值
     */
    public static boolean getBoolean(Map map, String key, boolean defvalue) {
        if (map != null) {
            return DataUtil.getBoolean(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取Boolean值，如果不存在则返回false
     */
    public static boolean getBoolean(Map map, String key) {
        return getBoolean(map, key, false);
    }

    /**
     * 从Map中获取String值，如果不存在则返回默认值
     */
    public static String getString(Map map, String key, String defvalue) {
        if (map != null) {
            return DataUtil.getString(map.get(key), defvalue);
        } else {
            return defvalue;
        }
    }

    /**
     * 从Map中获取String值，如果不存在则返回值null
     */
    public static String getString(Map map, String key) {
        return getString(map, key, null);
    }

    /**
     * 从Map中获取字符串数组值，如果map为空则返回值空数组
     */
    public static String[] getStringArray(Map map, String key, char sep) {
        // Only a null map yields an empty array; otherwise whatever getString returns for the key,
        // with a null default, is split on sep by StringUtils.toStringArray.
        if (map != null) {
            return StringUtils
                    .toStringArray(getString(map, key), sep);
        }
        return new String[0];
    }

    /**
     * 从Map中获取字符串数组值，如果map为空则返回值空数组,默认用';'作为分隔符号
     */
    public static String[] getStringArray(Map map, String key) {
        return getStringArray(map, key, ';');
    }


    public static List getList(Map map, String key) {
        // Has no default or null-map check: the map must be non-null, a present entry must be a
        // List or a ClassCastException is thrown, and a missing key gives null.
        return (List) map.get(key);
    }


}
