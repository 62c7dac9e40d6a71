/*
 * Holds a fixed, ordered table of emoticon codes and the emoji each one stands for, and parse
 * swaps every code in a text for its emoji. FaceRelativeLayout builds its panel from the same
 * table, so the table order is the panel order.
 */
package com.lordalio.module.emoticon;

import android.content.Context;
import android.text.SpannableString;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情：文字中的表情代码（如 [微笑]）显示为对应的表情符号
 */
public class EmoticonParser {
    private static final EmoticonParser instance = new EmoticonParser();

    /** 表情代码和表情符号，按面板中的顺序 */
    static final Map<String, String> EMOTICONS = new LinkedHashMap<>();

    static {
        String[][] pairs = {{"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[流泪]", "\uD83D\uDE2D"},
                {"[害羞]", "\uD83D\uDE33"}, {"[生气]", "\uD83D\uDE20"}, {"[惊讶]", "\uD83D\uDE2E"},
                {"[晕]", "\uD83D\uDE35"}, {"[无语]", "\uD83D\uDE11"}, {"[爱心]", "\u2764"},
                {"[赞]", "\uD83D\uDC4D"}, {"[再见]", "\uD83D\uDC4B"}, {"[鲜花]", "\uD83C\uDF39"}};
        for (String[] pair : pairs) {
            EMOTICONS.put(pair[0], pair[1]);
        }
    }

    public static EmoticonParser getInstance() {
        return instance;
    }

    public SpannableString parse(Context context, String text) {
        if (text == null) {
            // Null text gives an empty SpannableString instead of failing.
            return new SpannableString("");
        }
        for (Map.Entry<String, String> emoticon : EMOTICONS.entrySet()) {
            // Each code is replaced at every place it occurs, one table entry at a time, and the
            // result carries no spans.
            text = text.replace(emoticon.getKey(), emoticon.getValue());
        }
        return new SpannableString(text);
    }
}
