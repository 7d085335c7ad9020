/*
 * Debounces clicks with one timestamp shared by the whole process. isFastClick compares the
 * elapsed-realtime clock with the last accepted click, and isFastDoubleClick runs the same check.
 * Because the state is shared, a click on one button also suppresses a click on any other button
 * within 500 ms.
 */
package com.pelbevik.common.util

import android.os.SystemClock

/**
 * 防止快速重复点击
 */
object ClickUtil {

    /**
     * Two clicks closer than this count as one.
     */
    private const val MIN_CLICK_INTERVAL = 500L

    /**
     * 0 means no click has been accepted yet, so the first call always returns false.
     */
    private var lastClickTime = 0L

    /**
     * Kotlin callers reach the checks through `ClickUtil.instance` as well as directly.
     */
    @JvmStatic
    val instance: ClickUtil
        get() = this

    /**
     * True when the previous accepted click was less than 500 ms ago; otherwise this click is
     * accepted and remembered. A clock that went back (a new boot) never makes a click fast.
     */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A rejected click does not move the mark. Example: a click accepted at 10 000 ms makes a
        // call at 10 300 return true, and a call at 10 500 is accepted.
        if (lastClickTime != 0L && now >= lastClickTime && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    @JvmStatic
    fun isFastDoubleClick(): Boolean = isFastClick()
}
