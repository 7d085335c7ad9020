/*
 * Measures and cuts text by display width. An ASCII code point counts as one half-unit and any
 * other code point as two. charLength and truncate share this rule, so truncate(text, n) always
 * has a charLength of at most n. Code points are walked with codePointAt, so a surrogate pair
 * counts once, as two half-units, and is never split.
 */
package com.pelbevik.common.util;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Length in whole characters where an ASCII character counts as half and any other character
     * (Chinese and the like) as one, rounded up: "ab" is 1, "ab字" is 2.
     */
    public static int charLength(String text) {
        if (text == null) {
            return 0;
        }
        return (halfUnits(text) + 1) / 2;
    }

    /**
     * The longest prefix whose charLength does not exceed maxLength; the text itself when it
     * already fits.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        // Example: maxLength 2 allows 4 half-units. For "ab字c", a and b use 2 and 字 brings the
        // count to 4; c would make 5, so "ab字" is returned.
        int limit = maxLength * 2;
        int units = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int w = cp < 128 ? 1 : 2;
            if (units + w > limit) {
                break;
            }
            units += w;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    /**
     * A distance in metres as "850m" below one kilometre, otherwise "1.25km".
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale. Example: 1234 m
        // gives "1.23km".
        return String.format(Locale.US, "%.2fkm", meters / 1000.0);
    }

    private static int halfUnits(String text) {
        int units = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            units += cp < 128 ? 1 : 2;
            i += Character.charCount(cp);
        }
        return units;
    }
}
