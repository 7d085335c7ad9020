/*
 * On success, the persons adapter gets result's graPhicUsers, and showResults then receives the
 * adapter's count. A null result on success passes null to replaceItems. Any other code shows the
 * server message, or 搜索失败！ when that is blank.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PersonAndDeviceResult
import com.pelbevik.common.util.ToastUtil

/**
 * Persons and devices of the department found by name (tag 2).
 */
class OrgSearchCallback(private val activity: SearchActivity) : HttpResult<PersonAndDeviceResult>() {
    override fun onAfterUIThread(result: PersonAndDeviceResult?, code: Int, msg: String?, exception: Exception?) {
        if (code == HttpResult.CODE_SUCCESS) {
            activity.mPersionsAdapter.replaceItems(result?.graPhicUsers)
            activity.showResults(activity.mPersionsAdapter.count)
        } else {
            ToastUtil.show(if (msg.isNullOrBlank()) "搜索失败！" else msg, false)
        }
    }
}
