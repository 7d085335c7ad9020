/*
 * Handles the server reply to a voice request from TalkingActivity. The raw result is logged
 * first. Only a success code with a body equal to "ok", in any letter case, stops real-time speech
 * and sets the activity's groupId to 0.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager
import cn.gov.cyvito.sz.model.HttpResult
import com.pelbevik.common.util.LogUtil

class TalkingVoiceOkCallback(private val activity: TalkingActivity) : HttpResult<String>() {
    override fun onAfterUIThread(result: String?, code: Int, msg: String?, exception: Exception?) {
        LogUtil.debug(result)
        if (code == HttpResult.CODE_SUCCESS) {
            if ("ok" == result?.toLowerCase()) {
                val realTimeSpeechManager = RealTimeSpeechManager.getInstance()
                // Recording is switched off on the shared instance before stop() is called on it.
                realTimeSpeechManager.setRecording(false)
                activity.groupId = 0
                RealTimeSpeechManager.getInstance().stop()
            }
        }
    }
}
