/*
 * Forwards to android.util.Log at debug, info and error level. The tag comes from a string, from a
 * class's simple name, or from the fixed TAG when none is given. debug, log and info are only
 * aliases of d and i. Every message and every string tag goes through String.valueOf, so null is
 * logged as "null" instead of making Log throw.
 */
package com.pelbevik.common.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    /**
     * Unlike a string tag, clazz is dereferenced directly, so a null class throws
     * NullPointerException here and in the other Class overloads.
     */
    public static void d(Class<?> clazz, String msg) {
        Log.d(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), String.valueOf(msg));
    }
}
