/*
 * Reacts only to a denied location permission by toasting that no position can be obtained.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback
import com.pelbevik.common.util.ToastUtil

/**
 * 定位权限回调
 */
object LocationPermissionCallback : ResultCallback<Boolean> {

    override fun onResult(success: Boolean) {
        if (!success) {
            ToastUtil.show("定位权限未打开，无法获得位置信息", false)
        }
    }
}
