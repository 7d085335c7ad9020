/*
 * Fills the role dialog from a scheduling response. The first online role becomes dialog.roleInfo,
 * the info views are refreshed and the handle bar is shown. If the response or its list is missing
 * or empty, it shows a toast and closes the dialog.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View
import android.widget.LinearLayout
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.SchedulingInfo
import com.pelbevik.common.util.LogUtil
import com.pelbevik.common.util.ToastUtil
import com.livinglifetechway.k4kotlin.orZero

/**
 * 排班信息回调
 */
class SchedulingResultCallback constructor(private val dialog: RoleInfoDialog) : HttpResult<SchedulingInfo>() {
    override fun onAfterUIThread(info: SchedulingInfo?, errorCode: Int, errorMsg: String?, throwable: Exception?) {
        LogUtil.e("onAfterUIThread",info.toString())
        val roles = info?.onlines
        // The loading animation stops before the result is checked, so it stops in both branches.
        dialog.stopLoadingAnimation()
        // orZero makes a null info or null list count as size 0, which sends it to the failure
        // branch.
        if ((roles?.size).orZero() > 0) {
            if (roles != null) {
                // Only the first role is used; any further entries are ignored.
                dialog.roleInfo = roles.get(0)
                dialog.refreshInfoViews()
                val llHandle = dialog.findViewById<LinearLayout>(R.id.llHandle)
                llHandle.visibility = View.VISIBLE
            }
        } else {
            ToastUtil.show("数据获取失败", false)
            dialog.dismiss()
        }
    }
}
