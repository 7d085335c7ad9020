package cn.gov.cyvito.sz.activity

import com.pelbevik.common.util.LogUtil

/**
 * 地图刷新计时器
 */
internal class MapRefreshTimerTask(private val activity: MapActivity) : Runnable {

    override fun run() {
        LogUtil.debug("-------------startRefreshTimer--------------")
        activity.runOnUiThread {
            // Until the areas have arrived (the first tick, or after a failed load) the user info
            // and the areas are fetched too; both feed the first centring.
            if (activity.areaClusters.isNullOrEmpty()) {
                activity.refreshAllRoles()
                activity.refreshRoles()
            }
            // Online roles and header counts; both skip while a role detail is shown.
            activity.queryOnlineRoles()
            activity.loadSchedulingInfo()
        }
    }
}
