/*
 * On success the user and device adapter is refilled from the answer and showResults gets its new
 * count; on failure a toast shows the server's message or a fixed text.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResSearchDevOrUser
import com.pelbevik.common.util.ToastUtil

/**
 * Users and devices found by name (tag 0).
 */
class DevUserSearchCallback(private val activity: SearchActivity) : HttpResult<ResSearchDevOrUser>() {
    override fun onAfterUIThread(result: ResSearchDevOrUser?, code: Int, msg: String?, exception: Exception?) {
        if (code == HttpResult.CODE_SUCCESS) {
            activity.devUserAdapter.replaceItems(result?.data)
            activity.showResults(activity.devUserAdapter.count)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "搜索失败！" else msg, false)
        }
    }
}
