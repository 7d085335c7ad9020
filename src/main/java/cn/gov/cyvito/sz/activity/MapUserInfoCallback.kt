package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResUserInfo

class MapUserInfoCallback(private val activity: MapActivity) : HttpResult<ResUserInfo>() {
    override fun onAfterUIThread(result: ResUserInfo?, code: Int, msg: String?, exception: Exception?) {
        // A null result skips centering; code is not checked.
        result?.let {
            activity.moveCameraToAreas(activity.schedulingInfo?.onlines)
        }
    }

}
