/*
 * On confirm, opens the system overlay-permission screen for this app's package, using request
 * code SYSTEM_ALERT_WINDOW_PERM so WelcomeActivity can check the permission again on return.
 */
package cn.gov.cyvito.sz.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.lxj.xpopup.interfaces.OnConfirmListener

/**
 * 悬浮窗权限弹窗确认：打开本应用的悬浮窗权限设置，结果回到 WelcomeActivity.onActivityResult
 */
internal class PopupConfirmListener(private val activity: WelcomeActivity) : OnConfirmListener {
    override fun onConfirm() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, WelcomeActivity.SYSTEM_ALERT_WINDOW_PERM)
    }
}
