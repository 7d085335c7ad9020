/*
 * Posted through the time label after a too-short release, it shows the toast and resets the label
 * to 60s for the next press.
 */
package cn.gov.cyvito.sz.dialog

import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.ToastUtil

/**
 * Describe: 录音不足三秒runnable
 */
internal class ShortRecordRunnable(private val listener: RecordingDialog.RecordTouchListener) : Runnable {
    override fun run() {
        ToastUtil.showToast("录制不足三秒钟不能形成录音记录", true)
        listener.dialog.findViewById<TextView>(R.id.tvRecordingTime).text = "60s"
    }
}
