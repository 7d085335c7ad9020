/*
 * Fills the list in SignPointsListActivity from a sign-point response, leaving out any point whose
 * id matches one in excludedPoints. The loading indicator is dismissed first, whatever the
 * outcome. A failure code, or a null or empty list, shows a toast with the server message instead,
 * or a default text when msg is null.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.model.SignPointResult
import com.livinglifetechway.k4kotlin.orFalse
import com.pelbevik.common.util.ToastUtil

class SignPointsLoadCallback(private val activity: SignPointsListActivity, private val excludedPoints: ArrayList<SignPoint>) : HttpResult<SignPointResult>() {
    override fun onAfterUIThread(result: SignPointResult?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        if (code == HttpResult.CODE_SUCCESS) {
            // orFalse turns a null data list into false, so null and empty data both reach the "no
            // data" toast.
            if (result?.data?.isNotEmpty().orFalse()) {
                if (excludedPoints.isEmpty()) {
                    activity.mSignPointsListAdapter.setItems(result?.data)
                } else {
                    // Matched by id, so a point moved or renamed on screen is still left out; an empty
                    // exclusion list skips this filter pass.
                    val remaining = result?.data?.filter {
                        return@filter excludedPoints.none { p -> p.id == it.id }
                    }
                    activity.mSignPointsListAdapter.setItems(remaining)
                }
            } else {
                // The list keeps its previous items here, because setItems is not called.
                ToastUtil.show(msg ?: "暂无数据", false)
            }
        } else {
            ToastUtil.show(msg ?: "数据获取失败", false)
        }
    }

}
