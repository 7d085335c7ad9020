/*
 * Catches uncaught exceptions on every thread, writes a text report for each into a crash folder
 * and then passes the exception on to the handler that was installed before. init must run first,
 * because it picks the folder and installs the handler; until then logDir is null and no report is
 * saved. saveCrashLog builds the report from the time, the app version, the device and the thread,
 * and names the file by the same time to the millisecond. Any failure while saving is logged and
 * swallowed, so the earlier handler still runs.
 */
package cn.gov.cyvito.sz.utils.crash

import android.content.Context
import android.os.Build
import android.util.Log
import com.pelbevik.common.util.AppInfo
import com.pelbevik.common.util.LogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 全局异常捕获：未被捕获的异常写入崩溃日志文件，然后交给原来的处理者（系统会结束应用）
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    /**
     * The default handler before init; it is called after the log is written, so the usual crash
     * handling still happens.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var logDir: File? = null

    /**
     * Becomes the default handler for uncaught exceptions; logs go to crash/ under the app's
     * external files folder (its files folder when there is none).
     */
    fun init(context: Context) {
        // The application context outlives any activity passed in; context itself is used only
        // when this is null.
        val app = context.applicationContext ?: context
        logDir = File(app.getExternalFilesDir(null) ?: app.filesDir, "crash")
        val current = Thread.getDefaultUncaughtExceptionHandler()
        // Without this check, a second init would store this handler as its own predecessor, and
        // uncaughtException would then call itself forever.
        if (current !== this) {
            defaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val file = saveCrashLog(thread, throwable)
            LogUtil.e("CrashHandler", "crash saved to ${file?.absolutePath}")
        } catch (e: Exception) {
            // Writing the log must never hide the original exception.
            LogUtil.e("CrashHandler", "crash log not saved: $e")
        }
        val previous = defaultHandler
        if (previous != null) {
            previous.uncaughtException(thread, throwable)
        } else {
            // With no earlier handler, the thread name and the stack trace still reach standard
            // error.
            System.err.println("Exception in thread \"${thread.name}\"")
            System.err.println(Log.getStackTraceString(throwable))
        }
    }

    /**
     * Writes the device, the app version and the stack trace into crash-<time>.log; returns the file.
     */
    private fun saveCrashLog(thread: Thread, throwable: Throwable): File? {
        val dir = logDir ?: return null
        // mkdirs can fail, for example on missing or read-only storage; then no file is written
        // and null is returned.
        if (!dir.exists() && !dir.mkdirs()) return null
        val time = Date()
        val text = buildString {
            append("time: ").append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time)).append('\n')
            append("version: ").append(AppInfo.instance.versionName).append('\n')
            append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n")
            append("thread: ").append(thread.name).append("\n\n")
            append(Log.getStackTraceString(throwable))
        }
        // Milliseconds in the name keep two crashes in the same second in separate files, for
        // example names ending in -123 and -456.
        val file = File(dir, "crash-" + SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(time) + ".log")
        // writeText encodes in UTF-8 and replaces any file with the same name.
        file.writeText(text)
        return file
    }

    companion object {
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance(): CrashHandler = instance
    }
}
