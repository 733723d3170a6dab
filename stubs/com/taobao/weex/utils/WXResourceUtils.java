// Stand-in for the Weex SDK (com.taobao.weex.utils.WXResourceUtils): CSS colours ("#rgb", "#rrggbb", "#aarrggbb", "rgb()", "rgba()", names) to int.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {
    public static int getColor(String color) {
        return getColor(color, Integer.MIN_VALUE);
    }

    /** The colour, or defaultColor when color is empty or not a colour. */
    public static int getColor(String color, int defaultColor) {
        if (color == null) {
            return defaultColor;
        }
        String c = color.trim();
        if (c.isEmpty()) {
            return defaultColor;
        }
        try {
            if (c.startsWith("#") && c.length() == 4) {
                int r = Integer.parseInt(c.substring(1, 2), 16);
                int g = Integer.parseInt(c.substring(2, 3), 16);
                int b = Integer.parseInt(c.substring(3, 4), 16);
                return Color.rgb(r * 17, g * 17, b * 17);
            }
            if (c.startsWith("#") && (c.length() == 7 || c.length() == 9)) {
                long v = Long.parseLong(c.substring(1), 16);
                return c.length() == 7 ? (int) (0xFF000000L | v) : (int) v;
            }
            String lower = c.toLowerCase();
            if (lower.startsWith("rgb(") || lower.startsWith("rgba(")) {
                String[] parts = lower.substring(lower.indexOf('(') + 1, lower.lastIndexOf(')')).split(",");
                int r = Integer.parseInt(parts[0].trim());
                int g = Integer.parseInt(parts[1].trim());
                int b = Integer.parseInt(parts[2].trim());
                int a = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            if ("transparent".equals(lower)) {
                return Color.TRANSPARENT;
            }
            return Color.parseColor(lower);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }
}
