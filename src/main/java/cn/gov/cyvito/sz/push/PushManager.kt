/*
 * Connects the app to the push service in two steps. attach stores the Application as the app
 * starts. init later installs WarningPushHandler for messages and PushRegisterCallback for the
 * token, and that callback calls sendDeviceToken. init does nothing until attach has run.
 */
package cn.gov.cyvito.sz.push

import android.app.Application
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.SpUtils
import com.umeng.message.PushAgent

/**
 * 推送：registers the device with the push service and hands its device token to the server; the
 * service's messages go to [WarningPushHandler].
 */
object PushManager {

    /**
     * Internal so the callbacks in this package log under the same tag.
     */
    internal const val TAG = "PushManager"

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
        // Before attach, application is null and init returns without registering.
        val app = application ?: return
        PushAgent.getInstance(app).setMessageHandler(WarningPushHandler())
        PushAgent.getInstance(app).register(PushRegisterCallback(app))
    }

    /**
     * Posts the token together with PRODUCT_TYPE. The outcome reaches only the log, through
     * DeviceTokenResultCallback.
     */
    internal fun sendDeviceToken(deviceToken: String) {
        HttpApi.registerPushToken(SpUtils.DeviceToken(deviceToken, PRODUCT_TYPE), DeviceTokenResultCallback())
    }
}
