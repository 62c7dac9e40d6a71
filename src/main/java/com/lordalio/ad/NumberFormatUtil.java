/*
 * Text helpers: compact counts in Chinese units, two-part styled text split at the first newline,
 * and copying plain text to the clipboard.
 */
package com.lordalio.ad;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.text.DecimalFormat;

/**
 * 数字和文字的显示格式
 */
public class NumberFormatUtil {

    /**
     * 一万以下原样显示，一万起以"万"为单位保留一位小数，一亿起以"亿"为单位，如 12345 → "1.2万"
     */
    public static String format(double number) {
        // The pattern "0.#" keeps at most one decimal and drops a trailing zero: 20000 gives "2万",
        // and 12345 gives 1.2345, shown as "1.2万". Negative numbers are compared by absolute
        // value, so -25000 gives "-2.5万".
        DecimalFormat oneDecimal = new DecimalFormat("0.#");
        if (Math.abs(number) >= 100000000) {
            return oneDecimal.format(number / 100000000) + "亿";
        }
        if (Math.abs(number) >= 10000) {
            return oneDecimal.format(number / 10000) + "万";
        }
        // Below ten thousand, up to two decimals show: 3.456 gives "3.46".
        return new DecimalFormat("0.##").format(number);
    }

    /**
     * 以第一个换行分成两段：第一段 color1、size1（dp），其余 color2、size2
     */
    public static SpannableString buildStyledText(String text, String color1, String color2, int size1, int size2) {
        return buildStyledText(text, color1, color2, size1, size2, false);
    }

    /**
     * 同上，firstBold 为 true 时第一段加粗
     */
    public static SpannableString buildStyledText(String text, String color1, String color2, int size1, int size2, boolean firstBold) {
        SpannableString styled = new SpannableString(text);
        // The newline itself falls in the second segment: "12\nfans" splits at 2 into "12" and
        // "\nfans".
        int split = text.indexOf('\n');
        if (split < 0) {
            split = text.length();
        }
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
        styled.setSpan(new ForegroundColorSpan(Color.parseColor(color1)), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag means the size is in dp.
        styled.setSpan(new AbsoluteSizeSpan(size1, true), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (firstBold) {
            styled.setSpan(new StyleSpan(Typeface.BOLD), 0, split, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a newline the whole text takes the first style, and color2 and size2 are
        // ignored.
        if (split < text.length()) {
            styled.setSpan(new ForegroundColorSpan(Color.parseColor(color2)), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styled.setSpan(new AbsoluteSizeSpan(size2, true), split, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    /**
     * 复制文字到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is given a null label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
