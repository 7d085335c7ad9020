/*
 * Applies a scheduling reply to the map. The loading indicator is hidden on every reply. Only on
 * success does it store the info, mark online roles as loaded, redraw the markers and move the
 * camera to the online entries. info may still be null, and then null onlines go to both calls.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.SchedulingInfo

class SchedulingResultCallback internal constructor(private val activity: MapActivity) : HttpResult<SchedulingInfo>() {

    override fun onAfterUIThread(info: SchedulingInfo?, code: Int, msg: String?, throwable: Exception?) {
        activity.dismissLoading()
        if (code != HttpResult.CODE_SUCCESS) {
            return
        }
        activity.schedulingInfo = info
        activity.onlineRolesLoaded = true

        activity.updateMarkers(info?.onlines)

        val onlines = info?.onlines
        activity.moveCameraToAreas(onlines)
    }
}
