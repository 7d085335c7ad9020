/*
 * Checks text against precompiled patterns for digits, mobile numbers and e-mail addresses. Each
 * check uses matches(), so the whole string must fit the pattern, and null is always rejected.
 */
package com.pelbevik.common.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtil {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
    private static final Pattern CELLPHONE = Pattern.compile("1[3-9][0-9]{9}");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");

    /**
     * Digits only, at least one.
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMERIC.matcher(text).matches();
    }

    /**
     * An 11-digit mainland mobile number starting 13 to 19.
     */
    public static boolean isCellphone(String text) {
        return text != null && CELLPHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
