/*
 * Receives the push service's registration result and forwards a non-empty device token to
 * PushManager.sendDeviceToken, but only from the main process.
 */
package cn.gov.cyvito.sz.push

import android.app.Application
import com.pelbevik.common.system.process.ProcessUtil
import com.pelbevik.common.util.LogUtil
import com.umeng.message.IUmengRegisterCallback

/**
 * 推送注册结果：in the main process the issued device token goes to the server
 */
class PushRegisterCallback(private val app: Application) : IUmengRegisterCallback {

    override fun onSuccess(deviceToken: String?) {
        LogUtil.d(PushManager.TAG, "device token: $deviceToken")
        // The process check keeps secondary processes, which also register, from posting the token
        // again. A null or empty token is only logged.
        if (!deviceToken.isNullOrEmpty() && ProcessUtil.isMainProcess(app)) {
            PushManager.sendDeviceToken(deviceToken)
        }
    }

    override fun onFailure(errCode: String?, errDesc: String?) {
        LogUtil.d(PushManager.TAG, "push registration failed: $errCode $errDesc")
    }
}
