/*
 * Formats and parses timestamps with SimpleDateFormat in the China locale and the device's default
 * time zone, and builds relative labels for feed and bill times. Second-based methods multiply by
 * 1000 before formatting. Calendar-day checks go through isSameDay, which compares year and day of
 * year.
 */
package com.ixneren.gluepudding.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。除formatDate和isToday的参数是毫秒外，其余时间参数都是秒。
 */
public class DateFormatUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private static String format(String pattern, long millis) {
        // Builds a new formatter on each call, because SimpleDateFormat keeps mutable state and is
        // not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * @param millis  毫秒
     * @param pattern 为null时用 yyyy-MM-dd HH:mm
     */
    public static String formatDate(long millis, String pattern) {
        return format(pattern == null ? DEFAULT_PATTERN : pattern, millis);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatDateInSS(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的文字转为秒，不能解析时为0
     */
    public static long date2Long(String date) {
        try {
            // The result is truncated to whole seconds.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * yyyy年MM月dd日
     */
    public static String dateForTime(long seconds) {
        return format("yyyy年MM月dd日", seconds * 1000);
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDateDay(long seconds) {
        return format("yyyy-MM-dd", seconds * 1000);
    }

    public static String getYear(long seconds) {
        return format("yyyy", seconds * 1000);
    }

    /**
     * 月份，不补0，如 "3"
     */
    public static String getMonth(long seconds) {
        return format("M", seconds * 1000);
    }

    public static boolean isToday(long millis) {
        return isSameDay(millis, System.currentTimeMillis());
    }

    private static boolean isSameDay(long millis1, long millis2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        // The year must match too, because the day-of-year value repeats every year.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean isYesterday(long millis) {
        Calendar c = Calendar.getInstance();
        // Yesterday means now minus one calendar day, so any time on that date matches.
        c.add(Calendar.DAY_OF_YEAR, -1);
        return isSameDay(millis, c.getTimeInMillis());
    }

    /**
     * 动态的更新时间：刚刚、x分钟前、x小时前、昨天 HH:mm、今年内 MM-dd HH:mm，更早 yyyy-MM-dd
     */
    public static String formatUpdateTime(long seconds) {
        long millis = seconds * 1000;
        long diff = System.currentTimeMillis() - millis;
        // A future time gives a negative diff and shows 刚刚. 90 seconds ago gives 1分钟前, because the
        // division truncates.
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 3600 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (isSameDay(millis, System.currentTimeMillis())) {
            return diff / (3600 * 1000L) + "小时前";
        } else if (isYesterday(millis)) {
            return "昨天 " + format("HH:mm", millis);
        } else if (getYear(seconds).equals(getYear(System.currentTimeMillis() / 1000))) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd", millis);
    }

    /**
     * 今天的只显示时分，其余显示 MM-dd HH:mm(不是今年的带年份)
     */
    public static String formatStoryNewbookUpdateTime(long seconds) {
        long millis = seconds * 1000;
        if (isToday(millis)) {
            return format("HH:mm", millis);
        } else if (getYear(seconds).equals(getYear(System.currentTimeMillis() / 1000))) {
            return format("MM-dd HH:mm", millis);
        }
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /**
     * 账单时间：今天、昨天或 MM-dd，后跟 HH:mm
     */
    public static String formatRewardUpdateTime(long seconds) {
        long millis = seconds * 1000;
        if (isToday(millis)) {
            return "今天 " + format("HH:mm", millis);
        } else if (isYesterday(millis)) {
            return "昨天 " + format("HH:mm", millis);
        }
        return format("MM-dd HH:mm", millis);
    }

    /**
     * 由生日(yyyy-MM-dd)算周岁，没有或不能解析时为0
     */
    public static int getAgeFromBirthTime(String birthday) {
        if (StringUtil.isBlank(birthday)) {
            return 0;
        }
        Date birth;
        try {
            birth = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday);
        } catch (ParseException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Drops one year if this year's birthday has not come yet: born on the 15th of a month and
        // checked on the 14th of that month, the year difference falls by one.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future clamps to 0.
        return Math.max(age, 0);
    }
}
