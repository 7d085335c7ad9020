/*
 * Saves the area-cluster response on MapActivity, even when it is null, and redraws areas only
 * when the saved list has items.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.AreasCluster
import cn.gov.cyvito.sz.model.HttpResult
import com.livinglifetechway.k4kotlin.orFalse

class AreasClusterCallback(private val activity: MapActivity) : HttpResult<ArrayList<AreasCluster>>() {
    override fun onAfterUIThread(result: ArrayList<AreasCluster>?, code: Int, msg: String?, exception: Exception?) {
        activity.areaClusters = result
        if (activity.areaClusters?.isNotEmpty().orFalse()) {
            activity.refreshAreas()
        }
        // This runs whatever the result or code, so the camera is still aimed at the scheduling
        // info's onlines after an empty or failed response.
        activity.moveCameraToAreas(activity.schedulingInfo?.onlines)
    }

}
