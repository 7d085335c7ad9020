/*
 * Front door for runtime permission requests. A check through ContextCompat answers at once when
 * everything is already held. Otherwise the request goes through PermissionRequestFragment on the
 * caller's FragmentActivity, and its answer passes through PermissionResultCallback, which shows
 * the settings tip on a refusal before the caller's callback runs. request and requestPermission
 * are static forwarders for Java callers, and requestLocationPermission fixes the location group
 * and its tip text.
 */
package common.base.android.app.util.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.pelbevik.common.R
import com.pelbevik.common.callback.ResultCallback
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil
import com.yanzhenjie.permission.runtime.Permission

/**
 * 运行时权限申请：已授予时直接回调true；否则通过Activity向系统申请，结果回调；被拒绝时弹出提示框（可去设置）。
 */
object PermissionHelper {

    /**
     * Java callers reach the requests through `PermissionHelper.instance`.
     */
    @JvmField
    val instance: PermissionHelper = this

    private const val LOCATION_TITLE = "权限提示"
    private const val LOCATION_TIP = "没有获取到定位权限，请到手机权限管理界面开启相关设置，否则定位功能无法使用！"

    /**
     * Asks for every permission of the group at once; the callback gets true only when all are
     * granted. On a denial a dialog with title and message offers the app's settings page.
     *
     * @param context an activity, or any context while an activity is on top
     */
    fun requestPermissions(context: Context, permissions: Array<String>, title: String?, message: String?,
                           callback: ResultCallback<Boolean>?) {
        // An empty permissions array counts as all granted, because all() on an empty array is
        // true, so the callback gets true without any prompt.
        if (allGranted(context, permissions)) {
            callback?.onResult(true)
            return
        }
        // A FragmentActivity is needed to host the request fragment. A plain Activity, no activity
        // or a finishing one answers false at once, with no dialog.
        val activity = ContextHolder.getActivity(context)
        if (activity !is FragmentActivity || activity.isFinishing) {
            LogUtil.e("PermissionHelper", "no activity to ask for ${permissions.joinToString()}")
            callback?.onResult(false)
            return
        }
        // The callback runs later, when the system answers, not before this call returns.
        PermissionRequestFragment.request(activity, permissions, PermissionResultCallback(activity, title, message, callback))
    }

    fun requestLocationPermission(context: Context, callback: ResultCallback<Boolean>?) {
        requestPermissions(context, Permission.Group.LOCATION, LOCATION_TITLE, LOCATION_TIP, callback)
    }

    @JvmStatic
    fun request(context: Context, permissions: Array<String>, title: String?, message: String?,
                callback: ResultCallback<Boolean>?) {
        requestPermissions(context, permissions, title, message, callback)
    }

    @JvmStatic
    fun requestPermission(context: Context, permissions: Array<String>, title: String?, message: String?,
                          callback: ResultCallback<Boolean>?) {
        requestPermissions(context, permissions, title, message, callback)
    }

    /**
     * Whether the app holds every one of the permissions now.
     */
    fun allGranted(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    internal fun showDeniedTip(activity: Activity, title: String?, message: String?) {
        // A null or empty message means no dialog at all, so a caller that passes none only gets
        // the false result.
        if (activity.isFinishing || message.isNullOrEmpty()) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton("去设置", OpenAppSettingsClickListener(activity))
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .show()
    }
}
