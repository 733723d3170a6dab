// Stand-in for the Weex SDK (com.taobao.weex.utils.WXUtils): lenient conversions of attribute/style values ("12", "12px", 12.0, ...).
package com.taobao.weex.utils;

public class WXUtils {
    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static boolean getBoolean(Object value, Boolean defaultValue) {
        if (value == null) {
            return defaultValue != null && defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        String s = value.toString().trim();
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue != null && defaultValue;
    }

    /** The value as an int (a number, or a string such as "12", "12.5", "12px"), 0 when it is none. */
    public static int getInt(Object value) {
        Integer i = getInteger(value, 0);
        return i == null ? 0 : i;
    }

    public static Integer getInteger(Object value, Integer defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        float f = parse(value.toString());
        return Float.isNaN(f) ? defaultValue : Integer.valueOf((int) f);
    }

    public static float getFloat(Object value) {
        return getFloat(value, Float.NaN);
    }

    public static float getFloat(Object value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        float f = parse(value.toString());
        return Float.isNaN(f) ? defaultValue : f;
    }

    private static float parse(String s) {
        s = s.trim();
        if (s.endsWith("px")) {
            s = s.substring(0, s.length() - 2).trim();
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
