/*
 * Keeps one process-wide slot each for the socket connection, command result and user event
 * listeners. Setting a slot replaces the listener held before.
 */
package app.dispatch

import app.callback.ResultListener
import app.callback.SocketConnectListener
import com.pelbevik.common.socket.listener.UserEventTriggeredListener

/**
 * 全局监听器注册表
 */
object ListenerRegistry {
    var socketConnectListener: SocketConnectListener? = null
    var resultListener: ResultListener? = null
    var userEventTriggeredListener: UserEventTriggeredListener? = null

    /**
     * These setters take only non-null listeners; a slot can be cleared only by assigning null to
     * the property directly.
     */
    fun setSocketConnectListenerNotNull(listener: SocketConnectListener) {
        socketConnectListener = listener
    }

    fun setResultListenerNotNull(listener: ResultListener) {
        resultListener = listener
    }

    fun setUserEventTriggeredListenerNotNull(listener: UserEventTriggeredListener) {
        userEventTriggeredListener = listener
    }
}
