/*
 * Checks one permission at once: it returns true when the permission is held, and otherwise starts
 * a request with no callback and returns false. The outcome of that request reaches the caller
 * only when the user tries again.
 */
package lib.common.util.permission.check.helper

import android.content.Context
import common.base.android.app.util.permission.PermissionHelper

/**
 * 使用前检查单个权限
 */
object PermissionChecker {

    /**
     * True when the permission is held. Otherwise it is requested (with a tip naming what it is
     * for, e.g. "录音", on denial) and false is returned; the user acts again once it is granted.
     */
    @JvmStatic
    fun checkPermission(context: Context, permission: String, name: String): Boolean {
        val permissions = arrayOf(permission)
        if (PermissionHelper.allGranted(context, permissions)) return true
        // name appears twice in the tip. With no callback, the tip dialog on a refusal is the only
        // visible outcome.
        PermissionHelper.requestPermissions(context, permissions, "权限提示",
            "没有获取到${name}权限，请到手机权限管理界面开启相关设置，否则${name}功能无法使用！", null)
        return false
    }
}
