package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback

internal class StoragePermissionCallback(private val activity: WelcomeActivity) : ResultCallback<Boolean> {
    override fun onResult(granted: Boolean) {
        // A grant goes on to the overlay check. A denial reports the missing storage
        // read/write permission and leaves.
        if (granted) {
            activity.checkOverlayPermission()
        } else {
            activity.showErrorAndExit("缺少必要的存储卡读写权限")
        }
    }
}
