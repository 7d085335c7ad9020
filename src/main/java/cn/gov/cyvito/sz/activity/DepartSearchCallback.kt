/*
 * On success the department adapter's rows are replaced by the answer and showResults gets the new
 * row count; a failure shows the server's message, or a fixed text when it is blank, and leaves
 * the rows as they were.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResSearchDepartment
import com.pelbevik.common.util.ToastUtil

/**
 * Departments found by name (tag 1).
 */
class DepartSearchCallback(private val activity: SearchActivity) : HttpResult<ResSearchDepartment>() {
    override fun onAfterUIThread(result: ResSearchDepartment?, code: Int, msg: String?, exception: Exception?) {
        if (code == HttpResult.CODE_SUCCESS) {
            activity.departAdapter.replaceItems(result?.data)
            activity.showResults(activity.departAdapter.count)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "搜索失败！" else msg, false)
        }
    }
}
