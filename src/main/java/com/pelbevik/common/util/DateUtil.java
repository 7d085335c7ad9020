/*
 * Parses date text into epoch milliseconds and counts calendar days between two moments. Both work
 * in the device's default time zone. getDaysBetween moves each moment to its local midnight
 * through dayStart before subtracting.
 */
package com.pelbevik.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期解析与计算（本地时区）
 */
public class DateUtil {

    /**
     * Milliseconds of the text read with the pattern; 0 when it does not parse.
     */
    public static long parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            LogUtil.e("DateUtil", "parseDate " + text + ": " + e.getMessage());
            return 0L;
        }
    }

    /**
     * Whole calendar days from the day of start to the day of end (negative when end is earlier).
     */
    public static int getDaysBetween(long start, long end) {
        // Example: 23:50 on one day and 00:10 on the next are only 20 minutes apart, but they give
        // 1 because both are first moved to local midnight.
        long from = dayStart(start);
        long to = dayStart(end);
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one.
        return (int) Math.round((to - from) / (24d * 60 * 60 * 1000));
    }

    /**
     * Local midnight of the day that contains millis, in the default time zone.
     */
    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
