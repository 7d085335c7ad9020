/*
 * Reaches the command screen through the owning RecordButtonListener and adds the finished
 * recording's path as attachment type 0.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.dialog.RecordingDialog

/**
 * 录音完成：语音作为附件（类型0）加入指令
 */
class RecordConfirmListener(private val owner: RecordButtonListener) : RecordingDialog.OnRecordFinishListener {
    override fun onRecordFinished(path: String) {
        owner.activity.addFileIdPath(0, path)
    }
}
