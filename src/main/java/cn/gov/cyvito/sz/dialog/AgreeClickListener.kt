/*
 * Routes an agree-button click to the privacy dialog's onAgree callback, and the dialog itself
 * stays open.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * Describe: 隐私弹窗同意按钮
 */
internal class AgreeClickListener(private val dialog: PrivacyDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.listener.onAgree()
    }
}
