/*
 * Abstract base for chapter list adapters. It holds an optional chapter click listener for
 * subclasses to call and supplies formatDate for timestamps given in seconds. It also declares two
 * view types, so the first row is recycled apart from the other rows.
 */
package com.lordalio.module.write.adapter;

import android.widget.BaseAdapter;

import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.content.db.model.WriteChapter;

import java.text.SimpleDateFormat;

/**
 * 章节列表适配器基类：提供日期格式化方法，首项与其余项使用不同的视图类型。
 * **/
public abstract class BaseDateAdapter extends BaseAdapter {
    /**
     * Null until setOnChapterClickListener is called, so subclasses must check it before use.
     */
    protected OnChapterClickListener listener;

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    public interface OnChapterClickListener {
        void onChapterClick(WriteChapter chapter);
    }

    /**
     * 按给定格式格式化秒级时间戳；时间戳非正时取当前时间，格式为空时用默认格式，出错返回空串。
     * **/
    public String formatDate(long date, String pattern) {
        // 某个默认的格式化模板日期格式
        String default_date_format = "yyyy-MM-dd HH:mm";
        String formatDate = "";// 返回的最终格式化后的日期
        try {
            // Seconds become milliseconds, e.g. 1700 becomes 1700000. Zero or a negative input
            // stays non-positive and falls through to the current time.
            date *= 1000;
            if (0 >= date) {
                date = System.currentTimeMillis();
            }
            if (StringUtil.isBlank(pattern)) {
                pattern = default_date_format;
            }
            // An invalid pattern throws here; the catch below logs it and the method returns the
            // empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            formatDate = sdf.format(date);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatDate;
    }

    /**首项为视图类型0，其余为视图类型1**/
    @Override
    public int getItemViewType(int position) {
        // The list keeps a separate recycling pool per type, so a subclass's getView can inflate a
        // different layout for row 0 without it being reused for other rows.
        return position == 0 ? 0 : 1;
    }

    /**共两种视图类型**/
    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
