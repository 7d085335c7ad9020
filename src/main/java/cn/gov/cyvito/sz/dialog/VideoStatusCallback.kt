/*
 * Second step of the video chain. A null or empty status starts a push for the role id. Otherwise
 * it clears the dialog's busy state and opens live display with the status as the stream.
 */
package cn.gov.cyvito.sz.dialog

import cn.gov.cyvito.sz.activity.LiveDisplayActivity
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.transfer.HttpApi
import com.pelbevik.common.util.LogUtil

/**
 * 视频状态回调
 */
class VideoStatusCallback(val owner: RedlistResultCallback) : HttpResult<String>() {
    override fun onAfterUIThread(status: String?, errorCode: Int, errorMsg: String?, throwable: Exception?) {
        LogUtil.e((status ?: "") + "没有人打开视频")
        if (status.isNullOrEmpty()) {
            // The role id is sent as text, and PushResultCallback receives this callback to reach
            // the dialog and role.
            HttpApi.startPush(owner.dialog, owner.roleInfo.id.toString(), PushResultCallback(this))
        } else {
            owner.dialog.requesting = false
            owner.dialog.stopLoadingAnimation()
            LiveDisplayActivity.start(owner.context, owner.roleInfo.username ?: "", status ?: "", owner.roleInfo.id)
        }
    }
}
