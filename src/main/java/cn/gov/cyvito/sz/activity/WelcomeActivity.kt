/*
 * Runs the startup gate in order: privacy consent, storage permission, overlay permission, then a
 * delayed move on. onCreate shows the privacy dialog unless the APP_PRIVACY_AGREE flag is set, and
 * in that case goes straight to the storage request. checkOverlayPermission treats the permission
 * as granted below Android M. Otherwise it either proceeds or asks through a confirm popup, and
 * the settings screen's answer returns through onActivityResult. Success waits 1.5 seconds before
 * WelcomeNavigateRunnable runs. Failure toasts a message, runs CacheFlushRunnable and finishes
 * after 2 seconds.
 */
package cn.gov.cyvito.sz.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.PrivacyDialog
import cn.gov.cyvito.sz.utils.SpUtils
import com.pelbevik.common.util.HandlerUtil
import com.pelbevik.common.util.ToastUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import helper.permission.storage.request.tip.StoragePermissionHelper

class WelcomeActivity : AppCompatActivity() {


    /**
     * 悬浮窗权限弹窗
     */
    private var permissionPopup: BasePopupView? = null

    /**
     * Holds the last centred toast so showToastCenter can cancel it before showing a new one.
     */
    var toast: Toast? = null

    // 隐私协议提醒框
    var privacyDialog: PrivacyDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored consent flag defaults to false, so the privacy dialog shows until that flag
        // is saved as true.
        if (SpUtils.getBoolean("APP_PRIVACY_AGREE", false)) {
            showStoragePermissionTip()
        } else {
            showPrivacyDialog()
        }
    }

    /**
     * 存储权限提示，之后检查悬浮权限
     */
    fun showStoragePermissionTip() {
        val permissionTip = "没有获取到读写手机存储权限，请到手机权限管理界面开启相关设置，否则" + resources.getString(
            R.string.app_name
        ) + "平台无法使用!"
        StoragePermissionHelper.instance.request(this, permissionTip, StoragePermissionCallback(this))
    }

    /**
     * 显示获取悬浮权限的弹窗
     */
    private fun showOverlayPermissionDialog() {
        // Back and outside touches cannot close this popup. The choice goes to
        // PopupConfirmListener or PermissionCancelListener.
        permissionPopup = XPopup.Builder(this@WelcomeActivity)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asConfirm(
                "",
                "允许调起APP悬浮窗权限？",
                PopupConfirmListener(this@WelcomeActivity),
                PermissionCancelListener(this@WelcomeActivity)
            )
            .show()
    }

    /**
     * 悬浮权限获取Result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the overlay request code is handled here. On M and later the permission is checked
        // again with canDrawOverlays rather than read from resultCode.
        if (requestCode == SYSTEM_ALERT_WINDOW_PERM) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    proceedAfterDelay()
                } else {
                    //若没有权限，提示缺少权限
                    showErrorAndExit("缺少必要的权限")
                }
            } else {
                proceedAfterDelay()
            }
        }
    }

    /**
     * 隐私协议弹窗
     */
    private fun showPrivacyDialog() {
        privacyDialog = PrivacyDialog(this, PrivacyAgreementCallback(this))
        privacyDialog!!.show()
    }

    /**
     * 关闭隐私协议弹窗
     */
    override fun onDestroy() {
        super.onDestroy()
        // Both dialogs are dismissed so neither outlives the activity.
        privacyDialog?.dismiss()
        permissionPopup?.dismiss()
    }

    /**
     * 统一踢出
     */
    fun showErrorAndExit(msg: String) {
        ToastUtil.show(msg, true)
        // The toast gets two seconds to show before CacheFlushRunnable runs and the screen closes.
        HandlerUtil.postDelayed(CacheFlushRunnable, 2000)
        HandlerUtil.postDelayed({ finish() }, 2000)
    }


    /**
     * 默认居中显示toast
     */
    @SuppressLint("InflateParams")
    fun showToastCenter(content: String) {
        if (toast != null) {
            // Cancelling the previous toast makes repeated calls replace it instead of queueing
            // behind it.
            toast!!.cancel()
        }
        toast = Toast(this)
        toast!!.duration = Toast.LENGTH_LONG
        toast!!.setGravity(Gravity.CENTER, 0, 0)
        val toastView =
            LayoutInflater.from(this).inflate(R.layout.layout_toast, null)
        val textView = toastView.findViewById<TextView>(R.id.tvContent)
        textView.text = content
        toast!!.view = toastView
        toast!!.show()
    }

    /**
     * 检查悬浮权限
     */
    fun checkOverlayPermission() {
        // Below M no runtime overlay check exists, so the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                proceedAfterDelay()
            } else {
                showOverlayPermissionDialog()
            }
        } else {
            proceedAfterDelay()
        }
    }

    /**
     * 进入主页面
     */
    private fun proceedAfterDelay() {
        // The posted runnable keeps a reference to this activity until it runs 1.5 seconds later.
        HandlerUtil.postDelayed(WelcomeNavigateRunnable(this), 1500)
    }

    companion object {
        /**
         * 悬浮窗权限请求码
         */
        const val SYSTEM_ALERT_WINDOW_PERM = 4098
    }
}
