/*
 * Handles the audio permission result for the live display screen: a grant starts the talk, while
 * a refusal shows a toast.
 */
package cn.gov.cyvito.sz.activity

import android.widget.RelativeLayout
import cn.gov.cyvito.sz.R
import com.livinglifetechway.k4kotlin.orFalse
import com.pelbevik.common.callback.ResultCallback
import com.pelbevik.common.util.ToastUtil

/**
 * 音频许可回调
 */
class AudioPermissionCallback(private val activity: LiveDisplayActivity) : ResultCallback<Boolean> {

    override fun onResult(success: Boolean) {
        if (success.orFalse()) {
            activity.startTalk()
        } else {
            // Makes the talking control tappable again after a refusal so the user can retry.
            activity.findViewById<RelativeLayout>(R.id.rlLiveTalking).isEnabled = true
            ToastUtil.show("请授予平安深圳录音权限", false)
        }
    }
}
