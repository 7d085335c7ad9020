/*
 * Moves work onto the main thread through HandlerUtil's shared main Handler. runOnMain and
 * runDelayed are aliases of runOnUiThread and postDelayed.
 */
package com.pelbevik.common.util;

import android.os.Looper;

/**
 * 主线程执行工具
 */
public class ThreadUtil {

    /**
     * Runs the task at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        // On the main thread the task runs before this method returns. From any other thread it
        // runs later, in the order of posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HandlerUtil.getMainHandler().post(task);
        }
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        HandlerUtil.postDelayed(task, delayMillis);
    }

    public static void runDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }
}
