/*
 * Handles the start-voice response on the UI thread, and the talking tip is hidden in either case.
 * A non-null successful result stores its groupId on the activity, marks the real-time speech
 * manager as talking and switches the talk view on. A null or failed result shows a toast and
 * re-enables the talk button.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.StartVoiceResult
import com.pelbevik.common.util.ToastUtil

class StartVoiceCallback(
        private val activity: LiveDisplayActivity) : HttpResult<StartVoiceResult>(){
    override fun onAfterUIThread(result: StartVoiceResult?, code: Int, errorMsg: String?, exception: Exception?) {
        val tip = activity.findViewById<TextView>(R.id.tvTalkingTip)
        tip.visibility = View.GONE
        if (result != null && result.isSuccess()) {
            activity.groupId = result.groupId
            RealTimeSpeechManager.getInstance().setTalking(true)
            activity.handleTalkView(true)
        } else {
            ToastUtil.show("连线失败，请重试", false)
            val talkButton = activity.findViewById<RelativeLayout>(R.id.rlLiveTalking)
            talkButton.isEnabled = true
        }
    }

}
