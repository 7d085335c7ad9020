/*
 * Handles the server reply to ending a talk on the live display. Only a success code with a reply
 * of "ok", in any letter case, resets the talk view and state, releases the speech manager and
 * re-enables the talking control. Any other reply changes nothing.
 */
package cn.gov.cyvito.sz.activity

import android.widget.RelativeLayout
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager
import com.pelbevik.common.util.LogUtil

/**
 * 通话结束结果回调
 */
class TalkEndResultCallback(private val activity: LiveDisplayActivity) : HttpResult<String>() {

    override fun onAfterUIThread(reply: String?, code: Int, desc: String?, exception: Exception?) {
        LogUtil.debug(reply)
        if (code == HttpResult.CODE_SUCCESS && "ok" == reply?.toLowerCase()) {
            activity.handleTalkView(false)
            RealTimeSpeechManager.getInstance().setTalking(false)
            activity.talkState = 0
            RealTimeSpeechManager.getInstance().release()
            activity.findViewById<RelativeLayout>(R.id.rlLiveTalking).isEnabled = true
        }
    }
}
