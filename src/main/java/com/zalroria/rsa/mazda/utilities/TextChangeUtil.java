/*
 * Rewrites the letter case of strings using ASCII arithmetic. The first-cap methods trim the input
 * and upper-case each a-z letter that starts the string or follows a space. changeStateString
 * chooses between that and full upper case, and the all-cap methods shift every A-Z or a-z letter
 * by 32. Only ASCII letters change, and every other character passes through. The first-cap
 * methods return "" for null or empty input, while the all-cap methods return null.
 */
package com.zalroria.rsa.mazda.utilities;

public class TextChangeUtil {

    /**
     * 首字母大写
     *
     * @param text
     *            需要修改的字符串
     * @return 修改后的字符串，输入为空时返回空字符串
     */
    public static String firstCapText(String text) {
        String s = null;

        if (text != null && !text.equals("")) {
            // Trimming means index 0 is never whitespace, so the first visible character is the
            // one capitalized, and all-space input becomes "" here. Example: "  hello world"
            // becomes "Hello World".
            s = text.trim();
            char[] c = s.toCharArray();
            char temp = 0;

            for (int i = 0; i < c.length; i++) {
                temp = c[i];
                // 获取i-1索引处的字符
                char fff = 0;
                if (i > 1) {
                    fff = c[i - 1];
                }
                // 若字符为小写,且为给定字符串的第一个字符，或者i-1索引处为空格，则将此字符转为大写
                if (i == 0 || fff == ' ') {
                    if (temp >= 97 && temp <= 122) {
                        // 32 is the gap between a lower-case ASCII letter and its capital, e.g.
                        // 'h' (104) becomes 'H' (72).
                        temp -= 32;
                        c[i] = temp;
                    }
                }
            }
            s = String.valueOf(c);
        }
        if (s == null) {
            s = "";
        }
        return s;
    }

    /**
     * 首字母大写 用于Place Type 的转换
     *
     * @param text
     *            需要修改的字符串
     * @return 修改后的字符串，输入为空时返回空字符串
     */
    public static String firstCapTextChange(String text) {
        String s = null;

        if (text != null && !text.equals("")) {
            // Lower-casing first makes the result title case whatever the input, e.g. "NEW YORK"
            // becomes "New York".
            s = text.toLowerCase().trim();
            char[] c = s.toCharArray();
            char temp = 0;

            for (int i = 0; i < c.length; i++) {
                temp = c[i];
                // 获取i-1索引处的字符
                char fff = 0;
                if (i > 1) {
                    fff = c[i - 1];
                }
                // 若字符为小写,且为给定字符串的第一个字符，或者i-1索引处为空格，则将此字符转为大写
                if (i == 0 || fff == ' ') {
                    if (temp >= 97 && temp <= 122) {
                        temp -= 32;
                        c[i] = temp;
                    }
                }
            }
            s = String.valueOf(c);
        }
        if (s == null) {
            s = "";
        }
        return s;
    }

    public static String changeStateString(String state) {
        // state must be non-null, because trim is called before any check. Length is tested on the
        // trimmed text but conversion uses the original, so " ca " becomes " CA " while "texas"
        // becomes "Texas".
        String str = state.trim();
        String result = "";
        if (str.length() != 2) {
            result = firstCapTextChange(state);
        } else {
            result = state.toUpperCase();
        }

        return result;
    }

    /**
     * ASCII A=65 Z=90 a=97 z=122
     */
    public static String allCapLowerCaseTextChange(String text) {
        String s = null;
        if (text != null && !text.equals("")) {
            // Unlike the first-cap methods, no trim happens, and null or "" input returns null.
            char[] c = text.toCharArray();
            for (int i = 0; i < c.length; i++) {
                char temp = c[i];
                if (temp >= 65 && temp <= 90) {
                    c[i] = (char) (temp + 32);
                }
            }
            s = String.valueOf(c);
        }
        return s;
    }

    public static String allCapUpperCaseTextChange(String text) {
        String s = null;
        if (text != null && !text.equals("")) {
            char[] c = text.toCharArray();
            for (int i = 0; i < c.length; i++) {
                char temp = c[i];
                if (temp >= 97 && temp <= 122) {
                    c[i] = (char) (temp - 32);
                }
            }
            s = String.valueOf(c);
        }
        return s;
    }
}
