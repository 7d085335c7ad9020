/*
 * Formats epoch milliseconds as local date and time strings, and converts between milliseconds and
 * year, month and day. It always uses the default time zone. The month is 1-based on both sides,
 * converted from Calendar's 0-based month, so toDateParts and dayStartMillis round-trip a day.
 */
package com.pelbevik.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（本地时区）
 */
public class TimeUtil {

    /**
     * Year, month (1 to 12) and day of month of a moment.
     */
    public static class DateParts {
        public final int year;
        public final int month;
        public final int day;

        public DateParts(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String formatDate(long millis) {
        // A new SimpleDateFormat is created on every call; the class is not thread-safe, so one
        // instance could not be shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The date of a moment, with a 1-based month.
     */
    public static DateParts toDateParts(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new DateParts(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Midnight at the start of the given day; month is 1-based.
     */
    public static long dayStartMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear resets the milliseconds that set(...) leaves alone; without it, the result would
        // carry the milliseconds of the current time.
        c.clear();
        // Calendar is lenient by default, so day 32 of month 1 rolls over to 1 February instead of
        // failing.
        c.set(year, month - 1, day, 0, 0, 0);
        return c.getTimeInMillis();
    }
}
