package app.callback

/**
 * 长连接状态监听器
 */
interface SocketConnectListener {
    /**
     * 连接成功
     */
    fun onConnected()

    /**
     * 连接断开
     */
    fun onDisconnected()
}
