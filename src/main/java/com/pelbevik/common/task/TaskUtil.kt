/*
 * Runs tasks on a shared cached thread pool that reuses idle threads and creates new ones as
 * needed. Its daemon threads are named TaskUtil-1, TaskUtil-2 and so on.
 */
package com.pelbevik.common.task

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * 后台任务执行
 */
object TaskUtil {

    private val counter = AtomicInteger()

    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        Thread(runnable, "TaskUtil-" + counter.incrementAndGet()).apply { isDaemon = true }
    }

    /**
     * Runs the task on a background thread.
     */
    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
