/*
 * Recorder callbacks. Reaching the limit is only logged, while a recording error is logged and
 * also shown to the user as a toast.
 */
package cn.gov.cyvito.sz.dialog

import com.pelbevik.common.util.LogUtil
import com.pelbevik.common.util.ToastUtil
import com.pelbevik.common.util.async.MediaRecordUtil

/**
 * Describe: 录音过程监听（60秒的结束由倒计时处理）
 */
internal class RecordListener : MediaRecordUtil.RecordListener {
    override fun onLimitReached(filePath: String?) {
        LogUtil.i("RecordListener", "record limit reached: $filePath")
    }

    override fun onError(filePath: String?) {
        LogUtil.e("RecordListener", "record failed: $filePath")
        ToastUtil.show("录音失败，请重试", false)
    }
}
