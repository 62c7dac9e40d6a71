/*
 * Joins chapter ids with commas into one request string; an empty list gives an empty string.
 */
package com.lordalio.module.subscript;

import android.text.TextUtils;

import java.util.List;

/**
 * 选购章节：把选中的章节拼成请求用的章节号串
 */
public class SubscriptSelectChaptersActivity {

    /** 以逗号连接，例如 [1, 2, 3] 得 "1,2,3" */
    public static String buildChapterIds(List<String> chapterIds) {
        return TextUtils.join(",", chapterIds);
    }
}
