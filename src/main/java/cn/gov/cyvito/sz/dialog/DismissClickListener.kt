/*
 * Dismisses the recording dialog when the delete-recording image is clicked.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * Describe: 录音弹窗取消按钮点击监听器
 */
internal class DismissClickListener(private val dialog: RecordingDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
