/*
 * Provides Handlers bound to the main looper. One shared instance serves postDelayed here and
 * ThreadUtil's posting through getMainHandler. newHandler creates a separate Handler on the same
 * looper on every call.
 */
package com.pelbevik.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class HandlerUtil {

    /**
     * Created when the class loads; Looper.getMainLooper can be called from any thread, so the
     * first use may come from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A new Handler on the main looper.
     */
    public static Handler newHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs the task on the main thread after delayMillis.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    static Handler getMainHandler() {
        return mainHandler;
    }
}
