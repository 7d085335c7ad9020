package com.pelbevik.common.async

import bolts.Continuation
import bolts.Task
import java.util.concurrent.Callable

/**
 * 后台执行，结果在主线程交给后续处理
 */
object AsyncUtil {

    /**
     * Runs the callable on a background thread, then the continuation with its task on the main
     * thread.
     */
    @JvmStatic
    fun <T, R> execute(callable: Callable<T>, continuation: Continuation<T, R>): Task<R> =
        Task.callInBackground(callable).continueWith(continuation, Task.UI_THREAD_EXECUTOR)
}
