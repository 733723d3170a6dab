package tesla.lanrelor.com.teslaui.util;

import android.text.TextUtils;

/**
 * @Description 表情符号 过滤
 */
public class EmojiTools {

    public static boolean containsEmoji(String str) {
        if (!TextUtils.isEmpty(str)) {
            int sum = str.length();

            int codePoint;

            for (int i = 0; i < sum; i += Character.charCount(codePoint)) {
                // i advances one code point at a time, so a supplementary character is checked
                // once, at its full code point.
                codePoint = str.codePointAt(i);

                if (isEmojiCharacter(codePoint)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断Unicode字符是否为Emoji
     */
    private static boolean isEmojiCharacter(int codePoint) {
        // Besides the listed ranges, any BMP code point outside 32–55295 and 57344–65533 counts,
        // except NUL, tab, LF and CR. This takes in control chars, lone surrogates 55296–57343,
        // and 65534–65535.
        return (codePoint != 0 && codePoint != 9 && codePoint != 10 && codePoint != 13 &&
                        (codePoint < 32 || codePoint > 55295) &&
                        (codePoint < 57344 || codePoint > 65533) &&
                        codePoint < 0x00010000) ||
                        (codePoint == 0x00A9) || (codePoint == 0x00AE) || (codePoint == 0x2122) ||
                        (codePoint == 0x3030)
                        || (codePoint >= 9654 && codePoint <= 10175) ||
                        (codePoint == 9000) ||
                        (codePoint >= 9193 && codePoint <= 9210) ||
                        (codePoint >= 126976 && codePoint <= 131071) ||
                        (codePoint >= 9986 && codePoint <= 10160) ||
                        (codePoint >= 128513 && codePoint <= 128591);
    }

    /**
     * 过滤emoji
     */
    public static String filterEmoji(String source) {
        if (!containsEmoji(source)) {
            return source;//如果不包含，直接返回
        }

        //到这里铁定包含
        StringBuilder buf = null;

        int len = source.length();

        for (int i = 0; i < len; i += Character.charCount(source.codePointAt(i))) {
            // Whole code points are tested and kept, so a supplementary character stays or goes
            // as one; only a lone surrogate falls in the surrogate range.
            int codePoint = source.codePointAt(i);

            if (!isEmojiCharacter(codePoint)) {//不是Emoji表情的字符才保留
                if (buf == null) {//如果这是第一个匹配,则先初始化
                    buf = new StringBuilder(source.length());
                }

                buf.appendCodePoint(codePoint);
            }
        }

        // buf stays null when every char was dropped, and that case returns an empty string.
        if (buf == null || TextUtils.isEmpty(buf.toString())) {//如果没有可保留的字符,则返回空字符串
            return "";
        } else {
            return buf.toString();
        }
    }
}
