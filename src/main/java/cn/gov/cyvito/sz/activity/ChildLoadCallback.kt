/*
 * Closes the loading dialog and on success hands the child list, possibly null, to
 * showOrganizations; otherwise it shows the server's message, or a fixed failure text when that
 * message is blank.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.OrganizationInfo
import com.pelbevik.common.util.ToastUtil

/**
 * The child departments of the department entered.
 */
class ChildLoadCallback(private val activity: OrganizationActivity) : HttpResult<ArrayList<OrganizationInfo>>() {
    override fun onAfterUIThread(result: ArrayList<OrganizationInfo>?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        if (code == HttpResult.CODE_SUCCESS) {
            activity.showOrganizations(result)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "获取组织机构失败！" else msg, false)
        }
    }
}
