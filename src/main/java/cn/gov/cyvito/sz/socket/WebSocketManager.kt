/*
 * Keeps at most one live WebSocket for the map. init blocks to fetch the address, so it belongs
 * off the main thread and must come before connect. connect builds a client from OkGo's OkHttp
 * client and opens the socket, and Forwarder relays its events to a SocketListener on the main
 * thread. address and socket are shared across threads: both are volatile, and connect and
 * disconnect are synchronized, so only one socket is current at a time.
 */
package cn.gov.cyvito.sz.socket

import android.os.Handler
import android.os.Looper
import cn.gov.cyvito.sz.transfer.HeadSyncCaller
import com.lzy.okgo.OkGo
import com.pelbevik.common.util.LogUtil
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import java.util.concurrent.TimeUnit

/**
 * The map's live socket. [init] asks the server for the socket address (the `ws` header of
 * ServerUrls.WS_URL, read by HeadSyncCaller); [connect] opens it with OkHttp, [disconnect] closes it.
 */
object WebSocketManager {

    private const val TAG = "WebSocketManager"
    /**
     * Close code 1000, which the WebSocket standard defines as normal closure.
     */
    private const val NORMAL_CLOSURE = 1000

    /**
     * All listener calls are posted through this handler so they arrive on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var address: String? = null

    @Volatile
    private var socket: WebSocket? = null

    /** Blocking: fetches the socket address. Returns whether the server gave one. */
    fun init(): Boolean {
        // Any failure of the header request is logged and treated as having no address.
        val ws = try {
            HeadSyncCaller.call()
        } catch (e: Exception) {
            LogUtil.e(TAG, "socket address: ${e.message}")
            null
        }
        // An empty header counts as no address, so connect reports onDisconnected instead of
        // trying to open an empty URL.
        address = if (ws.isNullOrEmpty()) null else ws
        return address != null
    }

    /**
     * Opens the socket at the address [init] fetched, closing any earlier one. Without an address the
     * listener hears onDisconnected at once.
     */
    @Synchronized
    fun connect(listener: SocketListener) {
        val url = address
        if (url == null) {
            // Posted rather than called directly, so this listener call also arrives on the main
            // thread, like socket events, whichever thread calls connect.
            mainHandler.post { listener.onDisconnected("no socket address") }
            return
        }
        // Clears socket first, so late events from the old socket fail the identity check in
        // Forwarder and are dropped.
        disconnect()
        // The app's client (cookies, timeouts) without its logging, which would read the upgrade.
        val client = OkGo.getInstance().okHttpClient.newBuilder()
            .apply { interceptors().clear() }
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
            .build()
        // A read timeout of 0 means no timeout, so a quiet socket stays open. Pings every 30 s
        // keep the link alive and expose a dead one as a failure.
        socket = client.newWebSocket(Request.Builder().url(url).build(), Forwarder(listener))
    }

    /** Closes the socket, if one is open. */
    @Synchronized
    fun disconnect() {
        // close only begins the closing handshake. The later onClosed finds socket changed and is
        // dropped, so a deliberate disconnect never reaches the listener.
        socket?.close(NORMAL_CLOSURE, "client closed")
        socket = null
    }

    /**
     * Hands OkHttp's socket events to the listener on the main thread; events of a socket that was
     * replaced or closed by [disconnect] are dropped.
     */
    private class Forwarder(private val listener: SocketListener) : WebSocketListener() {

        private fun deliver(webSocket: WebSocket, event: () -> Unit) {
            // The identity check runs on the main thread at delivery time, not when OkHttp raises
            // the event, so an event queued just before disconnect is still dropped.
            mainHandler.post { if (webSocket === socket) event() }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            deliver(webSocket) { listener.onConnected() }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            deliver(webSocket) { listener.onMessage(text) }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            deliver(webSocket) { listener.onDisconnected(reason) }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // Failures are logged as they happen, even for a replaced socket whose listener call
            // is then dropped.
            LogUtil.e(TAG, "socket failed: ${t.message}")
            deliver(webSocket) { listener.onDisconnected(t.message) }
        }
    }
}
