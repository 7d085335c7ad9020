/*
 * Closes the given animated dialog on click; any cleanup belongs to that dialog's own dismiss.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * Cancel/close button of the sign point dialogs: closes without a result (the name dialog's dismiss
 * also hides the keyboard).
 */
class AnimDialogDismissListener(private val dialog: BaseAnimDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
