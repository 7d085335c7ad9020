/*
 * Tells whether the current process is the app's main process by comparing its name with the
 * package name.
 */
package com.pelbevik.common.system.process

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * 进程工具
 */
object ProcessUtil {

    /**
     * Whether this process is the app's main one, whose name is the package name.
     */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        // When the name can't be found, the process is taken to be the main one.
        val name = processName(context) ?: return true
        return name == context.packageName
    }

    /**
     * The name of this process, null when the system does not tell it.
     */
    private fun processName(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From Android 9 on, the name is read directly. Before that, or when it comes back
            // null, the name is looked up among the running processes by pid.
            Application.getProcessName()?.let { return it }
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return null
        val pid = Process.myPid()
        return am.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
