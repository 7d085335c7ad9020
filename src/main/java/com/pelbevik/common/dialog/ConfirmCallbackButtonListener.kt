/*
 * Routes a dialog button press to ok or cancel by a fixed flag, ignoring which; a null callback
 * leaves only the dialog's own dismissal.
 */
package com.pelbevik.common.dialog

import android.content.DialogInterface
import com.pelbevik.common.callback.ConfirmCallback

/** A dialog button that calls the callback's ok (ok button) or cancel (cancel button). */
internal class ConfirmCallbackButtonListener(
    private val callback: ConfirmCallback?,
    private val isOkButton: Boolean
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (isOkButton) callback?.ok() else callback?.cancel()
    }
}
