/*
 * Handles the ancestor-chain answer for OrganizationActivity: it closes the loading dialog,
 * rebuilds the path bar from the chain and then loads the next list unless fromSearch is set. A
 * failed or empty answer falls back to the user's own department, 0 when unknown.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResSearchAncestorDepartment
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ToastUtil
import kotlinx.android.synthetic.main.activity_organization.*

/**
 * The chain from the top department down to one department: the path is rebuilt from the user's
 * own department down to that department's parent. Unless a search already loads the department
 * itself, the parent's children are shown (the user's department alone when it has no parent
 * on the path).
 */
class AncestorLoadCallback(private val activity: OrganizationActivity) : HttpResult<ResSearchAncestorDepartment>() {
    override fun onAfterUIThread(result: ResSearchAncestorDepartment?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        val chain = result?.data.orEmpty()
        if (code != HttpResult.CODE_SUCCESS || chain.isEmpty()) {
            ToastUtil.show(if (msg.isNullOrBlank()) "获取组织机构失败！" else msg, false)
            if (!activity.fromSearch) activity.loadOrganizations(activity.userDepartId.orZero())
            return
        }
        // Example: chain [A, B, C, D] with the user's department B gives start 1 and path [B, C],
        // then C's children load; with the user's department absent, start is 0 and the path is
        // [A, B, C]; a one-entry chain gives an empty path and loads that entry.
        val start = maxOf(0, chain.indexOfFirst { it.id == activity.userDepartId })
        val path = chain.subList(start, chain.size - 1)
        activity.cspvPathView.clearPath()
        path.forEach { activity.cspvPathView.addPathNode(it) }
        if (!activity.fromSearch) {
            if (path.isEmpty()) activity.loadOrganizations(chain.last().id) else activity.loadChildOrganizations(path.last().id)
        }
    }
}
