/*
 * First step of the chain for viewing a role's video, handling the permission response. A null
 * result ends the chain with a toast that depends on errorCode. Null data goes on to request the
 * stream URL. Any data ends the chain as insufficient permission.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.RedlistResult
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import com.pelbevik.common.util.ToastUtil

/**
 * 获取监控回调
 */
class RedlistResultCallback(val roleInfo: RoleInfo,val dialog: RoleInfoDialog,val context:Context) : HttpResult<RedlistResult>() {
    override fun onAfterUIThread(result: RedlistResult?, errorCode: Int, errorMsg: String?, throwable: Exception?) {
        if (result == null) {
            // A success code with no result body is treated as having no permission for the
            // device.
            if (errorCode == HttpResult.CODE_SUCCESS)
                ToastUtil.show("您无权调取该设备的视频", false)
            else
                ToastUtil.show("数据请求失败", false)
            dialog.requesting = false
            dialog.stopLoadingAnimation()
        } else if (result.data == null) {
            // The dialog stays in its requesting state here. VideoStatusCallback or
            // PushResultCallback clears it later.
            HttpApi.getLiveStreamUrl(dialog, roleInfo.username ?: "", VideoStatusCallback(this))
        } else {
            dialog.requesting = false
            dialog.stopLoadingAnimation()
            ToastUtil.show("权限不足", false)
        }
    }
}
