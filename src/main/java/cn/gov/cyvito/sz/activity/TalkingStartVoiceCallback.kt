/*
 * Handles the start-voice request. A successful result stores the returned groupId on
 * TalkingActivity and turns recording on in the RealTimeSpeechManager singleton.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.StartVoiceResult
import com.pelbevik.common.util.ToastUtil

class TalkingStartVoiceCallback(private val activity: TalkingActivity) : HttpResult<StartVoiceResult>() {
    override fun onAfterUIThread(result: StartVoiceResult?, code: Int, msg: String?, exception: Exception?) {
        // A null result shows a retry toast; a non-success result is ignored without feedback.
        if (result == null) {
            ToastUtil.show("连线失败，请重试", false)
        } else {
            // Success comes from the result body's isSuccess, not from code; code, msg and
            // exception are never read.
            if (result.isSuccess()) {
                // groupId is saved before recording is switched on.
                activity.groupId = result.groupId
                val realTimeSpeechManager = RealTimeSpeechManager.getInstance()
                realTimeSpeechManager.setRecording(true)
            }
        }
    }
}
