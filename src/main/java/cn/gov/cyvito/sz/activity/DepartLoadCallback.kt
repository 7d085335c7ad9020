/*
 * Closes the loading dialog and shows the loaded rows; when fromSearch is set they are first added
 * to the adapter's selection, a step skipped while the adapter is null. A failure shows the
 * server's message or a fixed text.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.OrganizationInfo
import com.pelbevik.common.util.ToastUtil

/**
 * A department itself (a one-row list). When a search led here, that department is selected.
 */
class DepartLoadCallback(private val activity: OrganizationActivity) : HttpResult<ArrayList<OrganizationInfo>>() {
    override fun onAfterUIThread(result: ArrayList<OrganizationInfo>?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        if (code == HttpResult.CODE_SUCCESS) {
            if (activity.fromSearch) {
                result?.forEach { activity.adapter?.selectedSet?.add(it) }
            }
            activity.showOrganizations(result)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "获取组织机构失败！" else msg, false)
        }
    }
}
