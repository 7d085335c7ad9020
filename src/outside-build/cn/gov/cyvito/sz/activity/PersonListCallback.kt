/*
 * Applies one page of the person-and-device response to PersionsActivity. It hides the loading
 * indicator, sets the page-turning view and total count, replaces the adapter items and refreshes
 * the header item's choose state. Failure means a non-zero code or success that is not true, and
 * it shows the server message or a fallback toast.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.PersonAndDeviceResult
import cn.gov.cyvito.sz.view.PageTurningView
import cn.gov.cyvito.sz.view.PersionChooseItemView
import com.livinglifetechway.k4kotlin.orFalse
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.StringUtil
import com.pelbevik.common.util.ToastUtil

class PersonListCallback(private val activity: PersionsActivity, private val pageSize:Int, private val pageIndex:Int): HttpResult<PersonAndDeviceResult>(){
    override fun onAfterUIThread(result: PersonAndDeviceResult?, errorCode: Int, errorMsg: String?, exception: Exception?) {
        // Dismissed before the branch, so loading ends on both success and failure.
        activity.dismissLoading()
        if (errorCode==0 && result?.success.orFalse()) {
            //设置分页视图
            if (result!!.total.orZero() > pageSize) {//有多页
                val pageTotalCount = (result.total.orZero() + pageSize - 1) / pageSize
                var ptView=activity.findViewById<PageTurningView>(R.id.ptView)
                ptView.setPage(pageIndex, pageTotalCount)
            } else {//一页
                var ptView=activity.findViewById<PageTurningView>(R.id.ptView)
                ptView.setPage(pageIndex, 1)
            }
            activity.updateTotalCount(result.total.orZero())

            activity.mPersionsAdapter.replaceItems(result.graPhicUsers)
            var pItemView=activity.findViewById<PersionChooseItemView>(R.id.pcItemView)
            // The choose state is read after the items are replaced, so it matches the new page.
            pItemView.setChooseState(activity.mPersionsAdapter.chooseState())
        } else {
            ToastUtil.show(errorMsg.run { if (StringUtil.isEmpty(errorMsg)) "数据获取失败" else errorMsg }, false)

        }
    }
}
