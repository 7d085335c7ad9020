package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * Cancel button closes without a result; the dialog's dismiss also hides the keyboard.
 */
class DismissClickListener2(private val dialog: SignPointNameDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
