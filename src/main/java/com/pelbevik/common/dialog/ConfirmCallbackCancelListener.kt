/*
 * Forwards dialog cancellation to the callback's cancel; with a null callback nothing happens.
 */
package com.pelbevik.common.dialog

import android.content.DialogInterface
import com.pelbevik.common.callback.ConfirmCallback

/** Calls the callback's cancel when the dialog is cancelled (back key, tap outside). */
internal class ConfirmCallbackCancelListener(private val callback: ConfirmCallback?) : DialogInterface.OnCancelListener {

    override fun onCancel(dialog: DialogInterface) {
        callback?.cancel()
    }
}
