/*
 * Handles the server reply to a video quality switch on the live display screen: on success it
 * stores the new quality and updates the underlined quality label, otherwise it toasts the
 * server's message or a generic failure.
 */
package cn.gov.cyvito.sz.activity

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PushResult
import com.pelbevik.common.util.ToastUtil

/**
 * 视频清晰度回调
 */
class PushQualityCallback(private val activity: LiveDisplayActivity, private val quality: Int) : HttpResult<PushResult>() {

    override fun onAfterUIThread(pushResult: PushResult?, code: Int, desc: String?, exception: Exception?) {
        // A null result does nothing at all, not even a toast.
        pushResult?.let {
            if (code == HttpResult.CODE_SUCCESS && it.isSuccess) {
                // Quality 1 and 2 have their own labels; any other value, such as 3 or 0, gets the
                // third label.
                val strQuality = when (quality) {
                    1 -> "流畅"
                    2 -> "高清"
                    else -> "超清"
                }
                activity.currentQuality = quality
                activity.findViewById<TextView>(R.id.tvDisplayQuality).text = strQuality
                activity.setUnderline(activity.findViewById<TextView>(R.id.tvDisplayQuality), Color.WHITE)
            } else {
                if (!TextUtils.isEmpty(it.result)) {
                    ToastUtil.show(it.result, false)
                } else {
                    ToastUtil.show("切换清晰度失败", false)
                }
            }
        }
    }
}
