/*
 * Handles the department-id reply for the map screen. It hides loading and shows a toast when the
 * reply is null, unsuccessful or has no ids. Otherwise it replaces the selected organization ids,
 * clears the markers and refreshes roles in the background.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.DepartIdResult
import cn.gov.cyvito.sz.model.HttpResult
import com.pelbevik.common.util.ToastUtil

class DepartTreeCallback(private val activity: MapActivity) : HttpResult<DepartIdResult>() {

    override fun onAfterUIThread(result: DepartIdResult?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        if (result == null || result.success != true || result.data.isNullOrEmpty()) {
            ToastUtil.showToast("网络连接异常", true)
            return
        }
        activity.selectedOrganizationIds.clear()
        activity.selectedOrganizationIds.addAll(result.data ?: emptyList())
        activity.removeMarkersForZoom()
        activity.refreshRolesInBackground()
    }
}
