/*
 * Normalizes a form label so that it ends in exactly one colon, full-width or half-width.
 */
package com.solvetec.froadsqbk.util;

public class StringUtil {
    /**
     * 获得冒号：全角或半角
     */
    public static char getColon(boolean fullWidth) {
        return fullWidth ? '：' : ':';
    }

    public static String normalizeLabel(CharSequence label) {
        return normalizeLabelWithColon(label, true);
    }

    public static String normalizeLabelWithColon(CharSequence label, boolean fullWidth) {
        // Blank labels give an empty string. The label is otherwise not trimmed, so " Name " gives
        // " Name ：".
        if (label == null || label.toString().trim().length() < 1)
            return "";
        String labelStr = label.toString();
        // Strips any trailing run of either colon before adding one; "Name:：" with fullWidth true
        // gives "Name：".
        labelStr = removeTrailingChars(labelStr, getColon(true), getColon(false));
        return concatIfNotNull(labelStr, String.valueOf(getColon(fullWidth)));
    }

    /**
     * 两个字符串均非空时将其连接，否则返回第一个字符串
     */
    public static String concatIfNotNull(String s1, String s2) {
        return s1 != null && s2 != null ? s1 + s2 : s1;
    }

    /**
     * 删除字符串结尾指定的字符。
     */
    public static String removeTrailingChars(String str, char... chars) {
        if (str == null || chars == null || chars.length < 1)
            return str;

        // The chars go into the character class unescaped, so characters such as ']', '^' or '\\'
        // change what the pattern matches.
        return str.replaceAll(buildCharClassRegex(false, chars), "");
    }

    private static String buildCharClassRegex(boolean single, char... chars) {
        // StringBuilder.append(char[]) adds the characters themselves, so the colons give
        // "[：:]+$", and single drops the "+".
        return new StringBuilder().append("[").append(chars).append("]")
                .append(single ? "" : "+").append("$").toString();
    }
}
