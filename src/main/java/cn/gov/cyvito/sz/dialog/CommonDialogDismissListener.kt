/*
 * Click listener that closes a CommonDialog; one instance can serve all of that dialog's buttons.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * 对话框按钮点击监听
 */
class CommonDialogDismissListener(private val dialog: CommonDialog) : View.OnClickListener {

    /**
     * Closes the dialog, whichever view was clicked.
     */
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
