/*
 * Hold-to-record dialog: pressing starts the recorder and a one-second Timer, and releasing stops
 * both. RecordTouchListener owns the countdown state, which CountdownTask and TickRunnable update
 * through the handler. A recording ends either on release or when TickRunnable reaches zero, and
 * then onRecordFinished gets the file path and the dialog closes. A release before three ticks
 * discards the recording and shows a toast.
 */
package cn.gov.cyvito.sz.dialog

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.HandlerUtil
import com.pelbevik.common.util.StorageUtil
import com.pelbevik.common.util.async.MediaRecordUtil
import lib.common.util.permission.check.helper.PermissionChecker
import java.io.File
import java.util.Timer

/**
 * Describe: 录音弹窗
 */
class RecordingDialog(context: Context, callback: OnRecordFinishListener? = null) : BaseDialog(context) {

    internal val handler: Handler = HandlerUtil.newHandler()
    var callback: OnRecordFinishListener? = callback
    internal var recorder = MediaRecordUtil()
    /**
     * Reset to false on each press and set true once a release has been handled, so a later UP or
     * CANCEL in the same gesture does nothing.
     */
    private var recording = false

    init {
        setContentView(R.layout.dialog_recording)
        findViewById<ImageView>(R.id.btnStartRecording).setOnTouchListener(RecordTouchListener())
        findViewById<TextView>(R.id.tvRecordingTime).text = "60s"
        findViewById<ImageView>(R.id.ivDeleteRecording).setOnClickListener(DismissClickListener(this))
    }

    inner class RecordTouchListener : View.OnTouchListener {

        internal val dialog = this@RecordingDialog
        internal var timer: Timer? = null
        /**
         * Counts down from 60, one step per tick, and is 0 both before the first press and after
         * TickRunnable ends a full-length recording.
         */
        internal var secondsLeft: Int = 0

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //按下
                    recording = false
                    if (PermissionChecker.checkPermission(context, Manifest.permission.RECORD_AUDIO, "录音")) {
                        recorder.startRecord(getFilePath(), 61, 250000, RecordListener())
                        findViewById<TextView>(R.id.tvRecordingTime).text = "60s"
                        findViewById<TextView>(R.id.tvRecordingTip).visibility = View.VISIBLE
                        secondsLeft = 60
                        timer = Timer()
                        timer?.schedule(CountdownTask(this), 1000, 1000)
                        return true
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    //松开
                    if (!recording && secondsLeft > 0) {
                        //弹起
                        recording = true
                        //取消计时
                        timer?.cancel()
                        recorder.stopRecord()
                        recorder.release()
                        // 剩余秒数大于57即录音不足三秒
                        if (secondsLeft > 57 || recorder.checkRecordFile(dialog.context) == null) {
                            recording = false
                            findViewById<TextView>(R.id.tvRecordingTime).post(ShortRecordRunnable(this))
                        } else {
                            //通知录音完毕
                            callback?.onRecordFinished(recorder.filePath)
                            dismiss()
                        }
                    }
                }
            }
            // Always consumes the event, even when permission is missing, so the later UP and
            // CANCEL events of the gesture keep arriving here.
            return true
        }
    }

    interface OnRecordFinishListener {
        fun onRecordFinished(path: String)
    }

    /**
     * 创建文件路径
     */
    fun getFilePath(): String {
        // Files go in StorageUtil.getOtherDir(), named by the current time in milliseconds with an
        // .amr extension.
        return "${StorageUtil.getOtherDir()}${File.separator}${System.currentTimeMillis()}.amr"
    }
}
