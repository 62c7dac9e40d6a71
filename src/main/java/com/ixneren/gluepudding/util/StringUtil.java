/*
 * Static string helpers for emptiness checks, width counting and truncation in which characters
 * above 127 count double, filtering characters for headers and file names, joining and splitting,
 * number formatting and keyword highlighting. length and getSubword apply the same weight rule
 * separately, and getWordLength builds on length. The number formatters take their separators from
 * the default locale.
 */
package com.ixneren.gluepudding.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * The \s* branch already matches runs of ASCII spaces, tabs and line breaks, so replaceAll
     * removes all of them wherever they occur.
     */
    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isWhitespace decides, so " \t\n" counts as blank and so does the empty
            // string.
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 纯数字(非空)
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits such as full-width ones, while a
            // sign or decimal point makes the result false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 长度：汉字等非ASCII字符算2，其余算1
     */
    public static int length(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            // The weight is counted per UTF-16 char: "ab中" gives 4, and a character outside the
            // BMP counts 4 because it takes two chars.
            len += str.charAt(i) > 127 ? 2 : 1;
        }
        return len;
    }

    /**
     * 字数：一个汉字算一个字，两个英文字符算一个字(不足两个按一个算)
     */
    public static int getWordLength(String str) {
        // Rounds halves up: "abc" has length 3, so (3+1)/2 = 2 words; "中" has length 2, giving 1.
        return (length(str) + 1) / 2;
    }

    /**
     * 按字数(见getWordLength)截取前maxWords个字
     */
    public static String getSubword(String str, int maxWords) {
        if (str == null) {
            return null;
        }
        int max = maxWords * 2;
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 127 ? 2 : 1;
            // Cuts before the char that would pass the limit: with maxWords 2, max is 4, and
            // "ab中文" reaches 6 at 文, so "ab中" is returned; maxWords 0 gives "" for any non-empty
            // text.
            if (len > max) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * 把请求头不接受的字符(控制字符和非ASCII字符)替换为replacement
     */
    public static String filterInvisiableChar(String str, String replacement) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each char from U+0000 to U+001F, or from U+007F upward, is replaced on its own, so
            // one Chinese character becomes one replacement.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(replacement);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 把url中不能做文件名的字符替换为+
     */
    public static String replaceUrlWithPlus(String url) {
        if (url == null) {
            return null;
        }
        return url.replaceAll("[:/\\\\?&=*\"<>|]", "+");
    }

    /**
     * 去掉空格、制表符和换行
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        return BLANK.matcher(str).replaceAll("");
    }

    /**
     * 去掉所有空格(含全角空格)和首尾空白
     */
    public static String trimSpace(String str) {
        if (str == null) {
            return null;
        }
        // Removes ASCII and full-width spaces anywhere in the text, then trim strips leading and
        // trailing tabs, line breaks and other control characters.
        return str.replace(" ", "").replace("\u3000", "").trim();
    }

    /**
     * 逗号分隔的字符串转为数组，空串得到空数组
     */
    public static String[] convertStrToArray(String str) {
        if (isBlank(str)) {
            return new String[0];
        }
        // split drops trailing empty pieces: "a,b," gives two items, while "a,,b" keeps an empty
        // middle item; pieces are not trimmed.
        return str.split(",");
    }

    public static String listToString(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Elements are added in their string form, so a null element becomes "null".
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    public static String stringListToString(List<String> list, String separator) {
        return listToString(list, separator);
    }

    /**
     * 每groupSize位加逗号，如 1234567 -> 1,234,567
     */
    public static String formatNumberByGroup(long number, int groupSize) {
        // With groupSize 4, 12345678 gives 1234,5678 where the locale's grouping symbol is a
        // comma.
        DecimalFormat format = new DecimalFormat();
        format.setGroupingUsed(true);
        format.setGroupingSize(groupSize);
        return format.format(number);
    }

    /**
     * 保留fractionDigits位小数
     */
    public static String formatNumberFractionDigits(double number, int fractionDigits) {
        // HALF_UP with one digit turns 1.25 into 1.3, and the minimum turns 2 into 2.0.
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }

    /**
     * 四舍五入为整数文字，如 4.6 -> "5"
     */
    public static String formatDouble(double number) {
        // Math.round rounds .5 toward positive infinity, so -4.5 gives "-4".
        return String.valueOf(Math.round(number));
    }

    /**
     * 万以上以"万"为单位，保留一位小数，如 123456 -> 12.3万
     */
    public static String formatNumberWithW(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        DecimalFormat format = new DecimalFormat("0.#");
        // DOWN truncates instead of rounding, so 129999 gives 12.9万 rather than 13万; "0.#" drops a
        // zero decimal, so 10000 gives 1万.
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(number / 10000d) + "万";
    }

    /**
     * 把text中出现的keyword都标为color色
     */
    public static SpannableString getSpanText(String text, String keyword, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // A null text yields an empty span; an empty keyword returns the text uncoloured, which
        // also keeps the loop from spinning at index 0.
        if (text == null || isEmpty(keyword)) {
            return span;
        }
        int from = text.indexOf(keyword);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(color), from, from + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so overlapping matches are skipped: keyword
            // "aa" in "aaa" colours only the first two letters.
            from = text.indexOf(keyword, from + keyword.length());
        }
        return span;
    }
}
