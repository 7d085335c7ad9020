/*
 * Every socket message, whatever its text, starts a background role refresh and reloads scheduling
 * info on the UI thread; connect and close are logged only.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.socket.SocketListener
import com.pelbevik.common.util.LogUtil

/**
 * 地图长连接监听：服务端推送一条消息即重新加载在线角色和顶部在岗人员/在线设备数量
 */
class MapWebSocketListener(private val activity: MapActivity) : SocketListener {

    override fun onConnected() {
        LogUtil.d("map socket connected")
    }

    override fun onMessage(text: String) {
        activity.refreshRolesInBackground()
        activity.runOnUiThread(activity::loadSchedulingInfo)
    }

    override fun onDisconnected(reason: String?) {
        LogUtil.d("map socket closed: $reason")
    }
}
