/*
 * One countdown step on the dialog's handler: it decrements secondsLeft, shows the new value, and
 * at zero finishes the recording the same way a release would.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View
import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.ToastUtil

/**
 * Describe: 定时器刷新runnable
 */
internal class TickRunnable(private val task: CountdownTask) : Runnable {
    override fun run() {
        val touchListener = task.touchListener
        val dialog = touchListener.dialog
        touchListener.secondsLeft--
        if (touchListener.secondsLeft < 0) {
            // Clamped so any further tick leaves the count at 0 rather than going negative.
            touchListener.secondsLeft = 0
        }
        dialog.findViewById<TextView>(R.id.tvRecordingTime).text = "${touchListener.secondsLeft}s"
        // A value of 58 means two ticks have passed, and the tip is hidden at that point.
        if (touchListener.secondsLeft == 58) {
            dialog.findViewById<TextView>(R.id.tvRecordingTip).visibility = View.GONE
        }
        // Reaching 0 (after 60 ticks) ends the recording here, and the later release is then
        // skipped by the secondsLeft > 0 check.
        if (touchListener.secondsLeft == 0) {
            touchListener.timer?.cancel()
            dialog.recorder.stopRecord()
            dialog.recorder.release()
            if (dialog.recorder.checkRecordFile(dialog.context) != null) {
                //通知录音完毕
                dialog.callback?.onRecordFinished(dialog.recorder.filePath)
                dialog.dismiss()
            } else {
                ToastUtil.showToast("未获取到文件，请重试！", true)
            }
        }
    }
}
