/*
 * Logs the outcome of sending the push device token to the server; nothing else acts on it.
 */
package cn.gov.cyvito.sz.push

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PostResult
import com.pelbevik.common.util.LogUtil

/**
 * 设备令牌上报结果
 */
class DeviceTokenResultCallback : HttpResult<PostResult>() {

    override fun onAfterUIThread(result: PostResult?, code: Int, msg: String?, exception: Exception?) {
        // Prefers the server's message and falls back to msg when the result or its message is
        // null.
        LogUtil.d(PushManager.TAG, "device token sent: code=$code ${result?.message ?: msg}")
    }
}
