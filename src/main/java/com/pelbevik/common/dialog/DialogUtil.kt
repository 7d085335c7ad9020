/*
 * Builds, without showing, alert and confirm dialogs that report to a ConfirmCallback. Button
 * listeners and the cancel listener each call exactly one callback method. A button press
 * dismisses rather than cancels, so ok is never followed by a cancel.
 */
package com.pelbevik.common.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.pelbevik.common.R
import com.pelbevik.common.callback.ConfirmCallback

/**
 * 创建提示框与确认框（由调用方决定何时show）
 */
object DialogUtil {

    /**
     * One button: it calls ok; cancelling the dialog (back, outside) calls cancel.
     */
    @JvmStatic
    fun createAlertDialog(context: Context, title: String?, message: String?, button: String?,
                          callback: ConfirmCallback?): Dialog {
        val dialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button ?: context.getString(R.string.ok), ConfirmCallbackButtonListener(callback, true))
            .create()
        // Back key or an outside tap cancels, which is the only way to reach cancel from this
        // one-button dialog.
        dialog.setOnCancelListener(ConfirmCallbackCancelListener(callback))
        return dialog
    }

    /**
     * An ok button and, when showCancel is true, a cancel button; cancelling the dialog counts as
     * cancel.
     */
    @JvmStatic
    fun createConfirmDialog(context: Context, title: String?, message: String?, okText: String?,
                            cancelText: String?, showCancel: Boolean, callback: ConfirmCallback?): Dialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okText ?: context.getString(R.string.confirm), ConfirmCallbackButtonListener(callback, true))
        // Without the cancel button, back or an outside tap still calls cancel through the
        // listener below.
        if (showCancel) {
            builder.setNegativeButton(cancelText ?: context.getString(R.string.cancel), ConfirmCallbackButtonListener(callback, false))
        }
        val dialog = builder.create()
        // Null texts have fallen back to the confirm and cancel strings above.
        dialog.setOnCancelListener(ConfirmCallbackCancelListener(callback))
        return dialog
    }
}
