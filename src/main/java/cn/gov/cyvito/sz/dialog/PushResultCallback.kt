/*
 * Last step of the role video chain, handling the startPush response. It always clears the role
 * dialog's requesting flag and loading animation. On success it opens live display; otherwise it
 * shows the server's message or a generic failure toast.
 */
package cn.gov.cyvito.sz.dialog

import android.text.TextUtils
import cn.gov.cyvito.sz.activity.LiveDisplayActivity
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PushResult
import com.pelbevik.common.util.ToastUtil
import com.livinglifetechway.k4kotlin.orFalse

/**
 * 获取推流结果回调
 */
class PushResultCallback(private val owner: VideoStatusCallback) : HttpResult<PushResult>() {
    override fun onAfterUIThread(result: PushResult?, errorCode: Int, errorMsg: String?, throwable: Exception?) {
        // owner.owner is the RedlistResultCallback, which holds the dialog, role and context for
        // the whole chain.
        owner.owner.dialog.requesting = false
        owner.owner.dialog.stopLoadingAnimation()
        if (result?.isSuccess.orFalse()) {
            // The stream argument is empty here, and a null username becomes an empty string.
            LiveDisplayActivity.start(owner.owner.context, owner.owner.roleInfo.username
                    ?: "", "", owner.owner.roleInfo.id)
        } else if (!TextUtils.isEmpty(result?.result)) {
            ToastUtil.show(result?.result, false)
        } else {
            ToastUtil.show("数据请求失败", false)
        }
    }
}
