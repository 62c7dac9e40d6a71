package com.lordalio.module.write.editor;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Shows server texts that carry simple HTML (font colours, line breaks).
 */
public class HtmlTextUtil {

    public static Spanned fromHtml(String html) {
        if (html == null) {
            html = "";
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
