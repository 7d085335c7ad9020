package cn.gov.cyvito.sz.push

import android.app.Application
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PostResult
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.SpUtils
import com.pelbevik.common.system.process.ProcessUtil
import com.pelbevik.common.util.LogUtil
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

/**
 * 推送：registers the device with the push service and hands its device token to the server.
 */
object PushManager {

    private const val TAG = "PushManager"

    /** The push service (product) the server files the token under. */
    private const val PRODUCT_TYPE = "umeng"

    private var application: Application? = null

    /** Called in every process as the application starts, before consent: only keeps the application. */
    fun attach(application: Application) {
        this.application = application
    }

    /**
     * Registers with the push service. In the main process the device token it issues is sent to
     * the server; other processes only keep the service's connection.
     */
    fun init() {
        val app = application ?: return
        PushAgent.getInstance(app).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                LogUtil.d(TAG, "device token: $deviceToken")
                if (!deviceToken.isNullOrEmpty() && ProcessUtil.isMainProcess(app)) {
                    sendDeviceToken(deviceToken)
                }
            }

            override fun onFailure(errCode: String?, errDesc: String?) {
                LogUtil.d(TAG, "push registration failed: $errCode $errDesc")
            }
        })
    }

    private fun sendDeviceToken(deviceToken: String) {
        HttpApi.registerPushToken(SpUtils.DeviceToken(deviceToken, PRODUCT_TYPE), object : HttpResult<PostResult>() {
            override fun onAfterUIThread(result: PostResult?, code: Int, msg: String?, exception: Exception?) {
                LogUtil.d(TAG, "device token sent: code=$code ${result?.message ?: msg}")
            }
        })
    }
}
