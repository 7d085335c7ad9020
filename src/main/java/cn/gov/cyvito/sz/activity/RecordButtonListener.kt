/*
 * Opens the recording dialog only when the activity has no attachment of type 0 yet. Otherwise it
 * toasts that just one voice message may be recorded.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.dialog.RecordingDialog
import com.pelbevik.common.util.ToastUtil

class RecordButtonListener(val activity: CommandActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        val voiceClip =  activity.attachments.firstOrNull { it.type == 0 }
        if(voiceClip == null){
            RecordingDialog(activity, RecordConfirmListener(this)).show()
        }else{
            ToastUtil.show("仅能录制1条语音消息", true)
        }
    }
}
