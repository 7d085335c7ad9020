/*
 * Handles the user-info response for PersionsActivity. An error code shows the server message, or
 * a fallback toast when there is none. On success with a department id, it stores that id on the
 * activity, then loads that department and the activity's current page of persons. A missing data
 * object or id does nothing.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResUserInfo
import com.pelbevik.common.util.ToastUtil

class DepartIdCallback(private val mActivity: PersionsActivity) : HttpResult<ResUserInfo>(){
    override fun onAfterUIThread(result: ResUserInfo?, errorCode: Int, errorMsg: String?, exception: Exception?) {
        if (errorCode!=0) {
            ToastUtil.show(errorMsg ?: "数据获取失败",false)
        }else if(result!=null&&result.data!=null){
            var depaId=result.data!!.departId
            if(depaId!=null){
                mActivity.departId=depaId
                mActivity.loadDepartment(mActivity.departId)
                mActivity.loadPersons(mActivity.departId,mActivity.pageIndex,mActivity.pageSize)
            }
        }
    }
}
