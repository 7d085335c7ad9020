/*
 * Shows a message dialog at once with one ok button. An activity that is already finishing gets no
 * dialog, since showing one then can fail on a stale window.
 */
package com.pelbevik.common.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.pelbevik.common.R

/**
 * 显示简单对话框
 */
object DialogHelper {

    /**
     * Shows a message with one ok button (which calls onOk, if given) on a live activity.
     */
    @JvmStatic
    fun showMessage(activity: Activity, title: String?, message: String?, onOk: DialogInterface.OnClickListener?) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(activity.getString(R.string.ok), onOk)
            .show()
    }
}
