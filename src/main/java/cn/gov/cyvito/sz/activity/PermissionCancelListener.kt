/*
 * Popup cancel listener on the welcome screen that calls showErrorAndExit with a
 * missing-permission message.
 */
package cn.gov.cyvito.sz.activity

import com.lxj.xpopup.interfaces.OnCancelListener

/**
 * 权限取消屏幕监听
 */
internal class PermissionCancelListener(private val activity: WelcomeActivity) : OnCancelListener {
    override fun onCancel() {
        activity.showErrorAndExit("缺少必要的权限")
    }
}
