// Stand-in for Anko's async helpers (org.jetbrains.anko, anko-commons): `doAsync { ... uiThread { ... } }`.
// Anko 0.10.x is not served by any registry. The block runs on a shared background executor; uiThread runs
// on the main looper while the receiver is still reachable through a weak reference.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Receiver of a [doAsync] block: holds the caller weakly so a finished screen can be collected. */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object BackgroundExecutor {
    val executor: ExecutorService = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors()) { r ->
        Thread(r, "anko-async").apply { isDaemon = true }
    }
}

/**
 * Runs [task] on a background thread. An exception thrown by the task is logged and ends the task,
 * as Anko's default crash logger does.
 */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            Log.e("Anko", "doAsync task failed", thr)
        }
    }
}

/**
 * Runs [f] with the receiver on the main thread (at once when already there, else posted to the main
 * looper). Returns false, running nothing, when the receiver has been collected.
 */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val ref = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(ref)
    } else {
        Handler(Looper.getMainLooper()).post { f(ref) }
    }
    return true
}
