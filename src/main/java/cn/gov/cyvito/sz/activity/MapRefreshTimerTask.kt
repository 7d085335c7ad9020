package cn.gov.cyvito.sz.activity

import com.livinglifetechway.k4kotlin.orFalse
import com.pelbevik.common.util.LogUtil

/**
 * 地图刷新计时器
 */
internal class MapRefreshTimerTask(private val activity: MapActivity) : Runnable {

    override fun run() {
        LogUtil.debug("-------------startRefreshTimer--------------")
        if (!activity.isRefreshing)
            activity.loadOnlines()
        // A null schedule and an empty online list both clear the onlines.
        if (activity.schedulingInfo == null || activity.schedulingInfo?.onlines?.isEmpty().orFalse()) {
            activity.clearOnlines()
        }
        if (activity.roleList == null || activity.roleList?.isEmpty().orFalse()) {
            activity.clearRoles()
        }
        // Markers are redrawn only when both onlines and roles have entries.
        if (activity.schedulingInfo?.onlines?.isNotEmpty().orFalse() && activity.roleList?.isNotEmpty().orFalse() && activity.isRefreshing) {
            activity.refreshMarkers()
        }
    }
}
