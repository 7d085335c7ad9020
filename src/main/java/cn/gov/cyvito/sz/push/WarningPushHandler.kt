/*
 * Handles custom push messages. Only those whose extra "type" equals
 * WarningMessageDetailActivity.TYPE start the warning voice and open the detail screen with the
 * notification parameter.
 */
package cn.gov.cyvito.sz.push

import android.content.Context
import cn.gov.cyvito.sz.activity.WarningMessageDetailActivity
import cn.gov.cyvito.sz.utils.WarningVoiceUtil
import com.umeng.message.entity.UMessage
import com.umeng.message.UmengMessageHandler

/**
 * 推送消息：a warning starts the alarm and opens its details; other messages change nothing
 */
class WarningPushHandler : UmengMessageHandler() {

    override fun dealWithCustomMessage(context: Context, msg: UMessage) {
        // A missing type reads as null and is ignored like any other type.
        if (msg.extra["type"] != WarningMessageDetailActivity.TYPE) return
        WarningVoiceUtil.getInstance().startVoice()
        // The voice is started first, so it is already playing whether or not the launch succeeds.
        WarningMessageDetailActivity.launch(context, msg.extra[WarningMessageDetailActivity.NOTIFICATION_PARAM_NAME])
    }
}
