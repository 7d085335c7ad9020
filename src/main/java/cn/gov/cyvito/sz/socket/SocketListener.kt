/*
 * Callback contract for WebSocketManager's socket. Every method runs on the main thread, so
 * implementations may touch views directly.
 */
package cn.gov.cyvito.sz.socket

/**
 * Receives the events of the socket opened by [WebSocketManager.connect], on the main thread.
 */
interface SocketListener {

    /**
     * Called after the socket handshake succeeds.
     */
    fun onConnected()

    /** One text frame from the server. */
    fun onMessage(text: String)

    /** The socket closed or failed; reason says why, when known. */
    fun onDisconnected(reason: String?)
}
