package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResUserInfo

class MapUserInfoCallback(private val activity: MapActivity) : HttpResult<ResUserInfo>() {
    override fun onAfterUIThread(result: ResUserInfo?, code: Int, msg: String?, exception: Exception?) {
        // A null result leaves userInfoLoaded unchanged and skips centering; code is not checked.
        result?.let {
            activity.userInfoLoaded = true
            activity.firstCenter(activity.schedulingInfo?.onlines)
        }
    }

}
