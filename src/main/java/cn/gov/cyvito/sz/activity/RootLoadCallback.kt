/*
 * Always dismisses the loading dialog first. A successful answer with a departId stores it as
 * userDepartId and loads that department's organizations. Any other case, including success
 * without a departId, shows the server message or a fallback toast.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResUserInfo
import com.pelbevik.common.util.ToastUtil

/**
 * The current user, fetched when none is stored: the picker then starts at the user's department.
 */
class RootLoadCallback(private val activity: OrganizationActivity) : HttpResult<ResUserInfo>() {
    override fun onAfterUIThread(result: ResUserInfo?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        val departId = result?.data?.departId
        if (code == HttpResult.CODE_SUCCESS && departId != null) {
            activity.userDepartId = departId
            activity.loadOrganizations(departId)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "获取用户信息失败！" else msg, false)
        }
    }
}
