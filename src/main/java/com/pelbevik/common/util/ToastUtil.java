/*
 * Shows one toast at a time from any thread. display moves to the main thread through ThreadUtil,
 * cancels the toast kept in current and shows the new one. current is read and written only inside
 * those main-thread runnables, so two replacements never interleave. The Context comes from init
 * once it has run, otherwise from ContextHolder; while neither is set, nothing is shown.
 */
package com.pelbevik.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 轻量提示：一次只显示一条，新的替换旧的
 */
public class ToastUtil {

    private static Context context;
    private static Toast current;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    /**
     * @param isLong true for Toast.LENGTH_LONG
     */
    public static void show(final String message, final boolean isLong) {
        display(message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG, or a time in milliseconds (over the 2 s of
     *                 a short toast gives a long one)
     */
    public static void show(final String message, final int duration) {
        // Example: 3500 ms gives LENGTH_LONG and 1500 ms gives LENGTH_SHORT. LENGTH_SHORT itself
        // is 0, so it also stays short.
        display(message, duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(final String message, final boolean isLong) {
        show(message, isLong);
    }

    /**
     * Told of the top activity whenever the number of activities changes; with none left, the
     * toast on screen is withdrawn.
     */
    public static void setTopActivity(Activity top) {
        // Only a null activity has an effect; a non-null top leaves the current toast alone.
        if (top == null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (current != null) {
                        current.cancel();
                        current = null;
                    }
                }
            });
        }
    }

    private static void display(final String message, final int length) {
        // Null or empty text is dropped before anything is posted.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is read inside the runnable, so one set by init after the call was
                // posted is still used.
                Context c = context != null ? context : ContextHolder.getContext();
                if (c == null) {
                    return;
                }
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(c, message, length);
                current.show();
            }
        });
    }
}
