/*
 * Behaves exactly like LocationPermissionDeniedCallback: a false result shows the same
 * location-permission toast, and a true result is ignored.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback
import com.pelbevik.common.util.ToastUtil

internal object LocationPermissionDeniedNotifier : ResultCallback<Boolean> {

    override fun onResult(result: Boolean) {
        if (!result) {
            ToastUtil.show("定位权限未打开，无法获得位置信息", false)
        }
    }
}
