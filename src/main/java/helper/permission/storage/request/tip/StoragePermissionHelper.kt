/*
 * Entry point for the storage group: request passes the activity, the STORAGE group, a fixed title
 * and the caller's tip to PermissionHelper.requestPermissions. The whole flow comes from there,
 * including an immediate true when the permissions are already held.
 */
package helper.permission.storage.request.tip

import android.app.Activity
import com.pelbevik.common.callback.ResultCallback
import com.yanzhenjie.permission.runtime.Permission
import common.base.android.app.util.permission.PermissionHelper

/**
 * 存储读写权限申请，被拒绝时用给定的提示文字说明
 */
class StoragePermissionHelper private constructor() {

    /**
     * Asks for storage read/write; tip is the message shown when it is denied. The callback gets
     * whether it was granted.
     */
    fun request(activity: Activity, tip: String, callback: ResultCallback<Boolean>) {
        PermissionHelper.requestPermissions(activity, Permission.Group.STORAGE, "权限提示", tip, callback)
    }

    companion object {
        /**
         * A static field for Java callers; the private constructor keeps this the only instance.
         */
        @JvmField
        val instance = StoragePermissionHelper()
    }
}
