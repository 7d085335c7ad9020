/*
 * Reacts to the user info panel. On dismiss, it marks the role detail as hidden. If a search
 * marker is shown, it removes that marker and redraws the scheduling markers. Every other action
 * does nothing.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.UserInfoAndHandleListener

/**
 *自定义操作监听
 */
class UserInfoActionListener internal constructor(private val activity: MapActivity) : UserInfoAndHandleListener {
    override fun dismiss() {
        activity.roleDetailShown = false
        if (activity.searchMarker != null) {
            activity.removeSearchMarker()
            activity.updateMarkers(activity.schedulingInfo?.onlines)
        }
    }

    override fun showTrack() {

    }

    override fun sendCommand() {

    }

    override fun openCall() {

    }

    override fun talkPhone() {

    }

    override fun openStreamer() {

    }
}
